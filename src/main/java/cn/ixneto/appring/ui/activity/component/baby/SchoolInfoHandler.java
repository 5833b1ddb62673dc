package cn.ixneto.appring.ui.activity.component.baby;

import android.text.TextUtils;

import cn.ixneto.appring.R;
import cn.ixneto.appring.core.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.guardian.SchoolInfoBuilder;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.GsonMapParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Copies the school info response onto SchoolInfoActivity's fields, then refreshes its views.
 */
class SchoolInfoHandler extends TypedJsonHandler<SchoolInfoBean> {

    final SchoolInfoActivity activity;

    SchoolInfoHandler(SchoolInfoActivity activity, Class<SchoolInfoBean> cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onResponse(BusinessError error, JSONObject oResponse, JSONArray aResponse,
                              SchoolInfoBean responseBean, List<SchoolInfoBean> responseList) {
        activity.hideLoading();
        Logger.log(SchoolInfoActivity.TAG, "responseBean.getCircleRadius():"+responseBean.getCircleRadius()+",responseBean.getSchedule:" + responseBean.getSchedule());
        Logger.log(SchoolInfoActivity.TAG, "weekday string:" + responseBean.getSchedule().getWeekDay());
        // All activity fields are assigned before updateViews at the end, so that call sees the
        // new values.
        activity.schoolInfoBean = responseBean;
        activity.schoolFenceLocation=responseBean.getFenceLocation();
        Logger.log(SchoolInfoActivity.TAG, "mSchoolFenceLocation:"+activity.schoolFenceLocation);
        activity.weekdays = GsonMapParser.create2().parseIntegerMap(responseBean.getSchedule().getWeekDay());
        if (activity.weekdays == null) {
            Logger.log(SchoolInfoActivity.TAG, "weekday is null");
        } else {
            Logger.log(SchoolInfoActivity.TAG, "weekday.size():" + activity.weekdays.size());
        }
        // weekdays is stored on the activity even when scheduleView does not exist yet.
        if (activity.scheduleView != null) {
            activity.scheduleView.setWeekdays(activity.weekdays);
        }
        // An empty location shows the "school not set" text. Otherwise row 1 of infoItems is
        // removed and then re-inserted, so the list keeps its size but must already hold at least
        // two items.
        if(TextUtils.isEmpty(activity.schoolFenceLocation)){
            activity.schoolFenceLocation= AppResources.getString3(R.string.school_not_set);
        }else {
            activity.infoItems.remove(1);
            SchoolInfoBuilder.insertContentItem(activity.infoItems, 1, responseBean.getFenceLocation());
            activity.infoAdapter.setData(activity.infoItems);
        }

        activity.updateViews();
    }
}
