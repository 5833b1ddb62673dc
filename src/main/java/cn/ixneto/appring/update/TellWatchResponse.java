/*
 * Handles a typed reply with toasts alone: the business error message on failure, a fixed
 * confirmation when data arrives; the owner is never read.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TellWatchResponse extends TypedJsonHandler<VersionUpdate.VersionInfoBean> {
		private final VersionUpdate owner;

		TellWatchResponse(VersionUpdate owner, Class<VersionUpdate.VersionInfoBean> clazz) {
			super(clazz);
			this.owner = owner;
		}

		@Override
		protected void onTypedResult(BusinessError error, JSONObject response, JSONArray responseArray, VersionUpdate.VersionInfoBean data, List<VersionUpdate.VersionInfoBean> dataList) {
			Logger.log(VersionUpdate.TAG, "onResponse");
			if (error != null) {
				ToastUtils2.showLongToast(error.getMessage());
				return;
			} else if (data != null) {
				// Success with null data shows nothing; the fields of data are not read, only its
				// presence matters.
				ToastUtils2.showLongToastRes(R.string.tell_watch_already);
			}
		}
	}
