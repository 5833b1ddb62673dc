/*
 * Handles a reply that carries a description: on success it copies the description onto the owner,
 * may post a dialog message to the owner's handler, and records in preferences when this reply
 * arrived. A business error only shows its message.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CheckTimeResponse extends TypedJsonHandler<VersionUpdate.VersionInfoBean> {
		private final VersionUpdate owner;
		private final String preferenceKey;

		CheckTimeResponse(VersionUpdate owner, Class<VersionUpdate.VersionInfoBean> clazz, String preferenceKey) {
			super(clazz);
			this.owner = owner;
			this.preferenceKey = preferenceKey;
		}

		@Override
		protected void onTypedResult(BusinessError error, JSONObject response, JSONArray responseArray, VersionUpdate.VersionInfoBean data, List<VersionUpdate.VersionInfoBean> dataList) {
			Logger.log(VersionUpdate.TAG, "onResponse");
			// Returning here skips the timestamp write, so the stored time keeps its old value.
			if (error != null) {
				ToastUtils2.showLongToast(error.getMessage());
				return;
			} else {
				owner.watchDesc = data != null ? data.getDesc() : null;
				if (!StringUtils2.isEmpty(owner.watchDesc)) {
					// MSG_WATCH_DIALOG is posted only for a non-empty description.
					owner.handler.sendEmptyMessage(VersionUpdate.MSG_WATCH_DIALOG);
				}
				// Runs on every non-error reply, even for null data or an empty description;
				// stored in seconds, e.g. 1700000000999 ms / 1000 = 1700000000.
				PreferenceUtils.putLong2(owner.context.getPackageName(), preferenceKey, System.currentTimeMillis() / 1000L);
			}
		}
	}
