/*
 * Receives the parsed friend list reply for ContactsActivity. It logs the raw array and dismisses
 * progress, then shows any business error as a toast. Otherwise a non-null bean list replaces the
 * activity's friend list through updateFriendList.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.FriendBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendListCallback extends TypedJsonHandler<FriendBean> {
  final ContactsActivity activity;

  FriendListCallback(ContactsActivity activity, Class<FriendBean> clazz) {
    super(clazz);
    this.activity = activity;
  }

  @Override
  protected void onTypedResult(BusinessError error, JSONObject root, JSONArray body,
                               FriendBean modelClass, List<FriendBean> beanList) {
    Logger.log(ContactsActivity.TAG, "array:" + body);
    activity.dismissProgress();
    if (error != null) {
      ToastUtils2.showShortToast(error.getMessage());
    }
    else {
      // A null list returns early, so the friends already on screen stay unchanged.
      if( beanList == null){
        Logger.log(ContactsActivity.TAG, "beanList is null");
        return;
      }else if (beanList.size() < 0){
        return;
      }
      Logger.log(ContactsActivity.TAG, "beanList.size()=" + beanList.size());
      activity.updateFriendList(beanList);
    }
  }
}
