/*
 * Shows the current child's call log page by page in a CustomListView that supports loading more.
 * loadCallRecords posts one page request at a time, and CallRecordRequest appends each returned
 * page to recordList, updates the footer and clears hasMore once the log is exhausted.
 * CallRecordErrorListener steps pageNum back on failure. pageNum, hasMore, recordList, listView,
 * adapter and footerAdded are package-visible state shared by this activity, its listeners and the
 * response handler. Reaching the end of the list calls CallRecordLoadMoreListener, which calls
 * loadCallRecords again.
 */
package cn.ixneto.appring.ui.activity.component.history;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.CallRecordBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.adapter.CallRecordAdapter;
import cn.ixneto.appring.ui.custom.widget.CustomListView;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话记录历史
 */
public class CallRecordActivity extends BaseNoActionBarActivity implements CustomListView.OnLoadMoreListener {
    /**
     * The tag is package-visible so that the helper classes log under the same tag.
     */
    static final String TAG = CallRecordActivity.class.getSimpleName();
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backIcon;

    private static final int FIRST_PAGE = 1;
    private static final int PAGE_SIZE = 20;

    CustomListView listView;
    CallRecordAdapter adapter;

    /**
     * This list collects every page received, and the adapter is always given the whole list, not
     * just the newest page.
     */
    List<CallRecordBean> recordList = new ArrayList<>();

    int pageNum = FIRST_PAGE;
    /**
     * CallRecordRequest clears this on an error reply, an empty page or a page shorter than 20.
     * Once it is false, loadCallRecords shows the all-loaded toast and sends nothing.
     */
    boolean hasMore = true;

    final void loadCallRecords() {
        // The login check runs before the hasMore check, so a failed login returns without any
        // toast.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        if (!hasMore) {
            ToastUtils2.showLongToastRes(R.string.all_call_record_loaded);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // The page advances as the request is built, so calls go 1, 2, 3 and so on; a network
            // error steps it back so the same page is requested again.
            params.put("page", pageNum++);
            params.put("size", PAGE_SIZE);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with the fields
            // already set.
            e.printStackTrace();
        }

        Logger.d(TAG, "params=" + params);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl +
                "/Service/logservice.asmx/GetCallLogByChildId", params,
                new CallRecordRequest(this, CallRecordBean.class), new CallRecordErrorListener(this));

        // The dialog is shown before queueing because both callbacks dismiss it.
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    private View footerView;
    /**
     * Only CallRecordRequest sets this, right after calling showFooter, so a run of full pages
     * adds the footer just once.
     */
    boolean footerAdded = false;

    /**
     * The footer is inflated once and then reused. This method does not set footerAdded, so the
     * caller has to.
     */
    final void showFooter() {
        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.load_more_footer, null);
        }

        listView.addFooterView(footerView);
    }

    final void hideFooter() {
        if (footerAdded)
            listView.removeFooterView(footerView);
    }

    private void initView(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);

        titleView.setText(getString(R.string.call_record));
        titleView.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new CallRecordBackClickListener(this));

        listView = (CustomListView)findViewById(R.id.customListView);
        adapter = new CallRecordAdapter(this, null);
        listView.setAdapter(adapter);
        // Load-more events are handled by CallRecordLoadMoreListener, which is what actually calls
        // loadCallRecords.
        listView.setOnLoadMoreListener(new CallRecordLoadMoreListener(this));

        View emptyView = findViewById(R.id.empty_view);
        // The empty view shows while the adapter has no rows, including before the first page
        // comes back.
        listView.setEmptyView(emptyView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record);
        initView();
        // The first page is requested as soon as the screen is created.
        loadCallRecords();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void onLoadMore(int pageNum) {
        Logger.d(TAG, "onLoadMore,pageNum=" + pageNum);
    }
}
