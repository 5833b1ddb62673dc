/*
 * Turns the update-check reply into calls on an optional UpdateCallback and into fields on the
 * VersionUpdate owner, whose handler is sent the dialog message.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the update-check reply. It copies the description and download URL onto the owner, and
 * posts MSG_UPDATE_DIALOG only when that URL is non-empty.
 */
class CheckUpdateResponse extends TypedJsonHandler<VersionUpdate.VersionInfoBean> {
	private final VersionUpdate owner;
	private final VersionUpdate.UpdateCallback listener;

	CheckUpdateResponse(VersionUpdate owner, Class<VersionUpdate.VersionInfoBean> clazz, VersionUpdate.UpdateCallback listener) {
		super(clazz);
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	protected void onTypedResult(BusinessError error, JSONObject response, JSONArray responseArray, VersionUpdate.VersionInfoBean data, List<VersionUpdate.VersionInfoBean> dataList) {
		Logger.log(VersionUpdate.TAG, "onResponse");
		if (error != null) {
			ToastUtils2.showLongToast(error.getMessage());
			// A business error reports through onUpdate, matching the network-error path.
			if (listener != null) {
				listener.onUpdate();
			}
			return;
		} else if (data != null) {
			// With no error but null data nothing runs at all. A version code of exactly the
			// string "0" first fires onLater, and onCancel below still follows, so that case gets
			// both callbacks.
			if ("0".equals(data.getVersionCode())) {
				if (listener != null) {
					listener.onLater();
				}
			}
			if (listener != null) {
				listener.onCancel();
			}
			owner.updateDesc = data.getDesc();
			owner.downloadUrl = data.getDownLoadUrl();
			// The owner fields are overwritten even when no dialog is posted, so an empty URL
			// replaces any earlier one.
			if (owner.downloadUrl != null && !owner.downloadUrl.isEmpty()) {
				owner.handler.sendEmptyMessage(VersionUpdate.MSG_UPDATE_DIALOG);
			}
		}
	}
}
