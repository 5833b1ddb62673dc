/*
 * Shows the current child's call log as a list that can be extended one page at a time. Each load
 * posts user id, child id, page, size and session key. Each page that comes back is appended to
 * `records`. A full page of 20 adds a load-more footer once. A shorter or empty page, or a
 * business error, sets hasMore to false and removes the footer, and after that a load request only
 * shows a toast. A network failure steps pageNum back so the same page can be asked for again.
 * Both callbacks clear the list view's loading state so that it can trigger another load.
 */
package cn.ixneto.appring.ui.avtivity.component.history;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.bean.CallRecordBean;
import cn.ixneto.appring.ui.adapter.CallRecordAdapter;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.custom.widget.CustomListView;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallRecordActivity extends BaseNoActionBarActivity implements
        CustomListView.OnLoadMoreListener {
    static final String TAG = CallRecordActivity.class.getSimpleName();
    private static final int FIRST_PAGE = 1;
    private static final int PAGE_SIZE = 20;
    CustomListView listView;
    CallRecordAdapter adapter;
    /**
     * Grows with every page received, and the same list is handed to the adapter each time, so it
     * always holds all loaded rows in order.
     */
    List<CallRecordBean> records = new ArrayList<CallRecordBean>();
    int pageNum = FIRST_PAGE;
    private View footerView;
    /**
     * Once it is set to false, no code here sets it back to true, so the end of the list is final
     * for this activity instance.
     */
    boolean hasMore = true;
    /**
     * Ensures that the footer is added only once across several full pages.
     */
    boolean footerAdded = false;
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backButton;

    /**
     * Inflates the footer on first use and reuses the same view later; the caller is the one that
     * sets footerAdded.
     */
    void addLoadMoreFooter() {
        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.load_more_footer, null);
        }
        listView.addFooterView(footerView);
    }


    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        titleView.setText(getString(R.string.call_record));
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        listView = (CustomListView) findViewById(R.id.customListView);
        adapter = new CallRecordAdapter(this, null);
        listView.setAdapter(adapter);
        // The list view calls this anonymous listener, not the activity's own onLoadMore, and the
        // page number it reports is only logged; the page requested comes from pageNum.
        listView.setOnLoadMoreListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageNumber) {
                Logger.debug(TAG, "onLoadMore,pageNum=" + pageNumber);
                loadRecords();
            }
        });

        View emptyView = findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
    }

    /**
     * Removes the footer only if it was added before.
     */
    void removeLoadMoreFooter() {
        if (footerAdded) {
            listView.removeFooterView(footerView);
        }
    }

    @Override
    public void onLoadMore(int pageNumber) {
        Logger.debug(TAG, "onLoadMore,pageNum=" + pageNumber);
    }


    private void loadRecords() {
        // When the check fails, no request is sent and the list's loading state is not touched.
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            if (!hasMore) {
                ToastUtils.showLong(R.string.all_call_record_loaded);
            } else {
                JSONObject params = new JSONObject();
                try {
                    params.put("userId", DataManager
                            .getInstance().getLoginResponse().getUserId());
                    params.put("childId", DataManager
                            .getInstance().getCurrentChildInfo().getChildId());
                    // Post-increment: the first call sends page 1 and leaves 2 here, ready for the
                    // next page.
                    params.put("page", pageNum++);
                    params.put("size", PAGE_SIZE);
                    // logged before the session key is added so that it stays out of the log
                    Logger.debug(TAG, "params=" + params);
                    params.put("SessionKey", DataManager
                            .getInstance().getLoginResponse().getSessionKey());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String url = ServerConfig.BASE_URL + "/Service/logservice.asmx/GetCallLogByChildId";
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                        url, params, new BeanResponseListener<CallRecordBean>(CallRecordBean.class) {
                    @Override
                    protected void onResult(BusinessError e, JSONObject response, JSONArray array, CallRecordBean bean, List<CallRecordBean> beanList) {
                        Logger.debug(TAG, "response=" + response + ",array=" + array);
                        dismissLoadingDialog();
                        listView.setIsLoading(false);
                        // A business error is treated as the end of the list, so no further pages
                        // are asked for.
                        if (e != null) {
                            removeLoadMoreFooter();
                            hasMore = false;
                            Logger.debug(TAG, "do not has more");
                            ToastUtils.showLong(e.getMessage());
                        } else if (beanList != null && beanList.size() >= 1) {
                            Logger.debug(TAG, "beanList is not null");
                            for (CallRecordBean record : beanList) {
                                records.add(record);
                            }
                            adapter.setData(records);
                            // Example: a first page of 20 adds the footer and keeps hasMore true.
                            // A second page of 7 brings `records` to 27, removes the footer and
                            // ends paging.
                            if (beanList.size() < PAGE_SIZE) {
                                removeLoadMoreFooter();
                                hasMore = false;
                            } else {
                                if (!footerAdded) {
                                    addLoadMoreFooter();
                                    footerAdded = true;
                                }
                            }
                        } else {
                            // A null or empty list also means there are no more pages.
                            removeLoadMoreFooter();
                            hasMore = false;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoadingDialog();
                        // The page counter is stepped back, so a later load request asks for the
                        // same page again.
                        pageNum--;
                        ToastUtils.showLong(R.string.network_exception);
                        listView.setIsLoading(false);
                    }
                });
                // The dialog is opened just before the request is queued, and each response path
                // closes it.
                showLoadingDialog();
                RequestManager.getInstance().addRequest(request);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record);
        initViews();
        loadRecords();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
