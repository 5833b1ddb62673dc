/*
 * Applies a school info response to SchoolInfoActivity. Progress is hidden first and a business
 * error ends the call with a toast. On success the bean, its fence location and its parsed weekday
 * map are stored on the activity. The fence list row is then refreshed, and updateScheduleFragment
 * runs last so it sees every stored field.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import android.text.TextUtils;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.guardian.SchoolInfoBuilder;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.GsonMapParser;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SchoolInfoHandler extends TypedJsonHandler<SchoolInfoBean> {

    final SchoolInfoActivity activity;

    SchoolInfoHandler(SchoolInfoActivity activity, Class<SchoolInfoBean> cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject oResponse, JSONArray aResponse,
                              SchoolInfoBean responseBean, List<SchoolInfoBean> responseList) {
        // Dismissed before the error check so the indicator is hidden on both outcomes.
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            return;
        }
        // On success responseBean and its schedule must be non-null, since both are dereferenced
        // here before any check.
        Logger.log(SchoolInfoActivity.TAG, "responseBean.getCircleRadius():"+responseBean.getCircleRadius()+",responseBean.getSchedule:" + responseBean.getSchedule());
        Logger.log(SchoolInfoActivity.TAG, "weekday string:" + responseBean.getSchedule().getWeekDay());
        activity.fenceInfo = responseBean;
        activity.schoolFenceText=responseBean.getFenceLocation();
        Logger.log(SchoolInfoActivity.TAG, "mSchoolFenceLocation:"+activity.schoolFenceText);
        // The parser may return null, which is logged below and still stored and forwarded to the
        // fragment as null.
        activity.weekdayMap = GsonMapParser.create2().parseIntegerMap(responseBean.getSchedule().getWeekDay());
        if (activity.weekdayMap == null) {
            Logger.log(SchoolInfoActivity.TAG, "weekday is null");
        } else {
            Logger.log(SchoolInfoActivity.TAG, "weekday.size():" + activity.weekdayMap.size());
        }
        // weekdayMap is stored on the activity even when scheduleFragment does not exist yet.
        if (activity.scheduleFragment != null) {
            activity.scheduleFragment.updateWeekDayNumbers(activity.weekdayMap);
        }
        // An empty location shows the "school not set" text. Otherwise row 1 of listItems is
        // removed and then re-inserted, so the list keeps its size but must already hold at least
        // two items.
        if(TextUtils.isEmpty(activity.schoolFenceText)){
            // The placeholder is stored only in schoolFenceText; listItems and the adapter are
            // left untouched in this branch.
            activity.schoolFenceText= AppResources.getString3(R.string.school_not_set);
        }else {
            activity.listItems.remove(1);
            SchoolInfoBuilder.insertContentItem(activity.listItems, 1, responseBean.getFenceLocation());
            activity.adapter.setItems(activity.listItems);
        }

        // Runs after both branches, so the schedule view is refreshed whether or not a location
        // was set.
        activity.updateScheduleFragment();
    }
}
