/*
 * Handles each book list page. It parses the JSON with Gson into LearnBodyBean, appends the page's
 * books to the activity's allList and refilters, then either requests the next page or closes the
 * loading dialog.
 */
package cn.ixneto.appring.ui.activity.component.learn;

import android.util.Log;

import cn.ixneto.appring.data.bean.LearnBodyBean;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

class ListResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final LearnListActivity activity;

    ListResponseListener(LearnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d(LearnListActivity.TAG, response.toString());
        Gson gson = new Gson();
        LearnBodyBean bean = gson.fromJson(response.toString(), LearnBodyBean.class);
        List<LearnBodyBean.BodyBean.ContentBean> content = bean.getBody().getContent();
        activity.allList.addAll(content);
        activity.applyFilters();

        // A full page of 300 or more means more may follow, so getData asks for the next page; for
        // example, 300 held books give page 2. A short or empty page ends the loop.
        if (content.size() >= LearnListActivity.PAGE_SIZE) {
            activity.getData();
        } else {
            activity.dismissProgress();
        }

    }
}
