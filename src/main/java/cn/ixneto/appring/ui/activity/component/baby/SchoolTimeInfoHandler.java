/*
 * Applies a school info response to SchoolTimeActivity. Progress is hidden first, and a business
 * error or missing bean ends the call. Otherwise the bean is stored and, unless skipChildUpdate is
 * set, its schedule is copied onto the current child. The weekday map is parsed, pushed to an
 * existing schedule fragment, and refreshScheduleFragment runs last.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.utils.GsonMapParser;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SchoolTimeInfoHandler extends TypedJsonHandler<SchoolInfoBean> {

    final SchoolTimeActivity activity;
    /**
     * True skips copying the schedule into the current ChildTrackInfo held by DataManager.
     */
    final boolean skipChildUpdate;

    SchoolTimeInfoHandler(SchoolTimeActivity activity, Class<SchoolInfoBean> cls, boolean skipChildUpdate) {
        super(cls);
        this.activity = activity;
        this.skipChildUpdate = skipChildUpdate;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject oResponse, JSONArray aResponse,
                              SchoolInfoBean responseBean, List<SchoolInfoBean> responseList) {
        activity.dismissProgress();
        // A null bean with no error returns silently, with no toast.
        if (error != null || responseBean == null) {
            if (error != null) ToastUtils2.showShortToast(error.getMessage());
            return;
        }
        Logger.log(SchoolTimeActivity.TAG, "responseBean.getCircleRadius():" + responseBean.getCircleRadius() + ",responseBean.getSchedule:" + responseBean.getSchedule());
        Logger.log(SchoolTimeActivity.TAG, "weekday string:" + responseBean.getSchedule().getWeekDay());
        activity.schoolInfo = responseBean;

        // copy the schedule onto the current child's info
        if (!skipChildUpdate) {
            // No child selected gives null, in which case the schedule copy is skipped.
            ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
            if (info != null) {
                info.setSchedule(activity.schoolInfo.getSchedule());
            }
        }

        // May be null; it is still stored and passed to the fragment.
        activity.weekdays = GsonMapParser.create2().parseIntegerMap(responseBean.getSchedule().getWeekDay());
        if (activity.weekdays == null) {
            Logger.log(SchoolTimeActivity.TAG, "weekday is null");
        } else {
            Logger.log(SchoolTimeActivity.TAG, "weekday.size():" + activity.weekdays.size());
        }
        if (activity.scheduleFragment != null) {
            activity.scheduleFragment.updateWeekDayNumbers(activity.weekdays);
        }

        activity.refreshScheduleFragment();
    }
}
