/*
 * Applies a fetched school schedule to SchoolInfoActivity. On a good reply it stores the bean and
 * the fence location as the school name, parses the schedule's weekday string into a map, and
 * pushes that map to the schedule fragment when one exists. It then fills list row 1 with the
 * location and finally refreshes the schedule fragment.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import android.text.TextUtils;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.component.ui.SchoolInfoItems;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.utils.GsonHelper;
import cn.ixneto.appring.utils.ResourceUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SchoolInfoResponseListener extends TypedResponseListener<SchoolInfoBean> {
    final SchoolInfoActivity activity;

    SchoolInfoResponseListener(SchoolInfoActivity activity, Class<SchoolInfoBean> responseClass) {
        super(responseClass);
        this.activity = activity;
    }

    @Override
    protected void onResponse(BusinessError error, JSONObject jsonObject, JSONArray jsonArray, SchoolInfoBean responseBean, List<SchoolInfoBean> responseList) {
        // Dismissed before the early return so the dialog closes on every reply, an error or a
        // missing bean included.
        activity.dismissLoadingDialog();
        if (error != null || responseBean == null) {
            return;
        }
        Logger.log(SchoolInfoActivity.TAG, "responseBean.getCircleRadius():" + responseBean.getCircleRadius() + ",responseBean.getSchedule:" + responseBean.getSchedule());
        Logger.log(SchoolInfoActivity.TAG, "weekday string:" + responseBean.getSchedule().getWeekDay());

        activity.scheduleInfo = responseBean;
        activity.schoolName = responseBean.getFenceLocation();
        Logger.log(SchoolInfoActivity.TAG, "mSchoolFenceLocation:" + activity.schoolName);
        // parseIntMap can give null, which is only logged below; a null map is still handed to the
        // fragment.
        activity.weekdayMap = GsonHelper.getInstance().parseIntMap(responseBean.getSchedule().getWeekDay());
        if (activity.weekdayMap == null) {
            Logger.log(SchoolInfoActivity.TAG, "weekday is null");
        } else {
            Logger.log(SchoolInfoActivity.TAG, "weekday.size():" + activity.weekdayMap.size());
        }
        if (activity.scheduleFragment != null) {
            activity.scheduleFragment.updateWeekDayData(activity.weekdayMap);
        }
        // An empty location sets schoolName to the localized not-set text but leaves row 1 as it
        // was. Otherwise row 1 is replaced by removing it and inserting the location at the same
        // index, which needs items to hold at least two entries.
        if (TextUtils.isEmpty(activity.schoolName)) {
            activity.schoolName = ResourceUtils.getString2(R.string.school_not_set);
        } else {
            activity.items.remove(1);
            SchoolInfoItems.insertContent(activity.items, 1, responseBean.getFenceLocation());
            activity.adapter.setItems(activity.items);
        }
        activity.updateScheduleFragment();
    }
}
