/*
 * Applies a fetched school schedule to SchoolTimeActivity. The loading dialog is dismissed first,
 * and a reply without a bean is only logged. Otherwise the bean becomes schoolInfo, its weekday
 * string is parsed into weekdaySelection, and that map goes to the schedule fragment before the
 * fragment is refreshed. When updateChildSchedule is false, the schedule is also copied onto the
 * current child held by DataManager.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.utils.GsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SchoolScheduleResponse extends TypedResponseListener<SchoolInfoBean> {

    private final SchoolTimeActivity activity;
    private final boolean updateChildSchedule;

    SchoolScheduleResponse(SchoolTimeActivity activity, Class clazz, boolean updateChildSchedule) {
        super(clazz);
        this.activity = activity;
        this.updateChildSchedule = updateChildSchedule;
    }

    @Override
    protected void onResponse(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray, SchoolInfoBean responseBean, List<SchoolInfoBean> beanList) {
        //dismiss the waiting dialog
        activity.dismissLoadingDialog();
        if (responseBean == null) {
            Logger.log(SchoolTimeActivity.TAG, "schedule response has no bean, businessError:" + businessError);
            return;
        }
        // The schedule of responseBean is dereferenced here without checks, so it must be
        // non-null when this runs.
        Logger.log(SchoolTimeActivity.TAG, "responseBean.getCircleRadius():" + responseBean.getCircleRadius() + ",responseBean.getSchedule:" + responseBean.getSchedule());
        Logger.log(SchoolTimeActivity.TAG, "weekday string:" + responseBean.getSchedule().getWeekDay());
        activity.schoolInfo = responseBean;

        // For example, the refresh that ScheduleUpdateResponse starts passes false, so the current
        // child's cached schedule is replaced with the new one; with no current child nothing is
        // copied.
        if (!updateChildSchedule) {
            ChildTrackInfo childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
            if (childTrackInfo != null)
                childTrackInfo.setSchedule(activity.schoolInfo.getSchedule());
        }


        // parseIntMap turns the weekday string into a map or null; a null result is only logged
        // below, and the fragment receives it either way.
        activity.weekdaySelection = GsonHelper.getInstance().parseIntMap(responseBean.getSchedule().getWeekDay());

        if (activity.weekdaySelection == null) {
            Logger.log(SchoolTimeActivity.TAG, "weekday is null");
        } else {
            Logger.log(SchoolTimeActivity.TAG, "weekday.size():" + activity.weekdaySelection.size());
        }

        // The fragment may not exist yet, but refreshScheduleFragment runs regardless.
        if (activity.scheduleFragment != null)
            activity.scheduleFragment.updateWeekdays(activity.weekdaySelection);
        activity.refreshScheduleFragment();
    }
}
