/*
 * Handles a latest-version reply: a business error shows its message, a non-empty description is
 * stored on the owner for a dialog, and otherwise the user is told the version is already the
 * latest.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LatestVersionResponse extends TypedJsonHandler<VersionUpdate.VersionInfoBean> {
		private final VersionUpdate owner;

		LatestVersionResponse(VersionUpdate owner, Class<VersionUpdate.VersionInfoBean> clazz) {
			super(clazz);
			this.owner = owner;
		}

		@Override
		protected void onTypedResult(BusinessError error, JSONObject response, JSONArray responseArray, VersionUpdate.VersionInfoBean data, List<VersionUpdate.VersionInfoBean> dataList) {
			Logger.log(VersionUpdate.TAG, "onResponse");
			if (error != null) {
				ToastUtils2.showLongToast(error.getMessage());
				return;
			} else {
				// Null data is treated like an empty description and clears any earlier watchDesc
				// before the check below.
				owner.watchDesc = data != null ? data.getDesc() : null;
				// A non-empty description goes to the owner's handler as MSG_WATCH_DIALOG.
				if (!StringUtils2.isEmpty(owner.watchDesc)) {
					owner.handler.sendEmptyMessage(VersionUpdate.MSG_WATCH_DIALOG);
				} else {
					// Reached for null data, a null description or an empty one.
					ToastUtils2.showLongToastRes(R.string.version_latest_info);
				}
			}
		}
	}
