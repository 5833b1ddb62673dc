/*
 * Handles the family-list reply for ContactsActivity. TypedJsonHandler parses the entries into
 * FamilyBean, and onTypedResult first dismisses progress. It then either shows a business error's
 * message and stops, or passes the parsed list to updateFamilyList.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FamilyListCallback extends TypedJsonHandler<FamilyBean> {
   final ContactsActivity activity;
   FamilyListCallback(ContactsActivity activity,Class<FamilyBean> clazz) {
      super(clazz);
      this.activity = activity;
   }

   @Override
   protected void onTypedResult(BusinessError err, JSONObject json, JSONArray jsonArray, FamilyBean childBean,
         List<FamilyBean> beanList)
   {
      Logger.debug(ContactsActivity.TAG,"array:" + jsonArray);
      activity.dismissProgress();
      if (err != null) {
         //服务器错误
         ToastUtils2.showShortToast(err.getMessage());
         return;
      }
      // A missing list is only logged, and the displayed list is left unchanged.
      if (beanList == null) {
         Logger.debug(ContactsActivity.TAG, "beanList is null");
      } else {
         if (beanList.size() < 0) {
            return;
         }
         Logger.debug(ContactsActivity.TAG, "beanList.size()=" + beanList.size());
         activity.updateFamilyList(beanList);
      }
   }
}
