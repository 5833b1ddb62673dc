/*
 * Shows a phone-charge message list for the currently selected child's watch. The list combines
 * rows cached in a local CallChargeDao with records fetched from, or sent through, the watch
 * service. onCreate builds the views and an empty shared list first, then opens the store and
 * loads its first page. Each onResume posts a fetch keyed by the stored last query time and
 * registers with ChargeResponse so that onReset can trigger another fetch, and onPause
 * unregisters. Helper listener classes are each handed this activity, whose package-level and
 * public methods append, prepend or save rows and adjust scrolling.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.component.network.response.ChargeResponse;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.callback2.Callbacks;
import cn.ixneto.appring.database.CallChargeDao;
import cn.ixneto.appring.chat.adapter.CallChargeAdapter;
import cn.ixneto.appring.k2.entity.CallChargeBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * 缴费查询界面
 */
public class CallChargeActivity extends BaseNoActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, Callbacks.OnResetCallback {

    private static final String TAG = CallChargeActivity.class.getSimpleName();

    /**
     * Count of rows most recently prepended by updateCharges. Being static, it is shared across
     * instances and outlives the activity, and it is updated only when the adapter exists.
     */
    static int lastQueryCount;

    ListView callChargeList;

    CallChargeAdapter chargeAdapter;

    private CallChargeDao chargeStore;

    ArrayList<CallChargeBean> chargeList;

    /**
     * Read from preferences in initData and sent as lastTime with each fetch; it is zero until
     * initData runs.
     */
    long lastSyncTime;

    Button flowQueryButton, chargeQueryButton;

    private SwipeRefreshLayout refreshLayout;

    private CheckBox keyboardCheckBox;

    EditText chargeQueryEdit;

    RelativeLayout editLayout;

    private ImageView sendButton;

    private Toolbar toolbar;

    private ImageView backButton;

    private TextView titleView;

    /**
     * Adds the store's next page straight into the list object the adapter already holds, so
     * initView must have created chargeList and the adapter first.
     */
    private void loadStoredCharges() {
        ArrayList<CallChargeBean> callChargeBeen = chargeStore.loadPage();
        chargeList.addAll(callChargeBeen);
    }

    /**
     * Posts the user id, watch id, session key and lastSyncTime to the fare service. The reply and
     * any error go to the callback and listener built here, each given this activity; the response
     * callback also receives CallChargeBean.class.
     */
    private void requestCallCharges() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestJson.put("IMEI", DataManager.getInstance().getCurrentChildInfo().getWatchId());
            requestJson.put("lastTime", lastSyncTime);
            requestJson.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still queued with whatever
            // fields were put before the failure.
            e.printStackTrace();
        }
        JsonObjectRequest chargeRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/WatchService.asmx/GetWatchTelephoneFare", requestJson, new CallChargeListCallback(this, CallChargeBean.class),
                new CallChargeSilentErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(chargeRequest);
    }

    private void initData() {
        int userId = DataManager.getInstance().getLoginResponse().getUserId();
        int childId = DataManager.getInstance().getCurrentChildInfo().getChildId();

        String serializedKey = "CallChargeActivity";
        // Per-child entry name: child id 42 gives CALL_CHARGE_LAST_TIME_42, so each child keeps
        // its own last query time under the CallChargeActivity key.
        String spValue = String.format("%s%d", "CALL_CHARGE_LAST_TIME_", DataManager.getInstance().getCurrentChildInfo().getChildId());
        // The store is scoped by both user and child. It must exist before loadStoredCharges runs
        // and before onDestroy closes it.
        chargeStore = new CallChargeDao(this, userId, childId);
        // Retrieve last query time (timestamp).
        lastSyncTime = PreferenceUtils.getLong2(serializedKey, spValue);
        loadStoredCharges();
    }

    private void scrollToBottom() {
        // Posting defers the selection to the UI queue, so it runs after the caller's adapter
        // change has been handled.
        callChargeList.post(new CallChargeSelectPositionRunnable(this));
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        setSupportActionBar(toolbar);

        titleView.setText(getString(R.string.call_charge));
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new CallChargeRefreshClickListener(this));
        flowQueryButton = findViewById(R.id.btn_flow_query);
        chargeQueryButton = findViewById(R.id.btn_charge_query);

        callChargeList = findViewById(R.id.listView_call_charge);
        callChargeList.setEmptyView(findViewById(R.id.empty_view));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);


        // The adapter starts with this same list object, so addAll calls on it are visible to the
        // adapter until updateCharges replaces the reference.
        chargeList = new ArrayList<>();
        chargeAdapter = new CallChargeAdapter(this, chargeList);
        callChargeList.setAdapter(chargeAdapter);

        chargeQueryButton.setOnClickListener(new CallChargeTypeOneClickListener(this));
        flowQueryButton.setOnClickListener(new CallChargeTypeTwoClickListener(this));

        keyboardCheckBox = findViewById(R.id.cb_keyboard);
        chargeQueryEdit = findViewById(R.id.et_charge_query);

        editLayout = findViewById(R.id.lyt_edit);

        keyboardCheckBox.setOnCheckedChangeListener(new CallChargeToggleListener(this));

        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new CallChargeSendClickListener(this));
    }

    public void scrollToEnd() {
        callChargeList.post(new CallChargeSelectLastRunnable(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_charge);

        // initView must come first because it creates chargeList and the adapter that initData's
        // loadStoredCharges fills; swapping the calls would hit a null list.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the store opened in initData.
        chargeStore.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears ChargeResponse's static callback, so onReset reaches this activity only between
        // onResume and onPause.
        ChargeResponse.setCallback((Callbacks.OnResetCallback) null);
    }

    @Override
    public void onRefresh() {
        // Loading from the store is synchronous, so the spinner can be stopped immediately
        // afterwards.
        reloadCharges();
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, including the first one after onCreate, by which point
        // chargeStore and lastSyncTime are already set.
        requestCallCharges();
        ChargeResponse.setCallback(this);
    }

    @Override
    public void onReset() {
        requestCallCharges();
    }

    /**
     * Pull-to-refresh path: the store's next page is prepended above the rows already shown.
     */
    private void reloadCharges() {
        ArrayList<CallChargeBean> callChargeBeen = chargeStore.loadPage();
        updateCharges(callChargeBeen);
    }

    /**
     * Appends call charges to the list and persists them to the local database.
     *
     * @param chargeBeen call charges to add
     */
    final void addChargesAndSave(List<CallChargeBean> chargeBeen) {
        // Empty input returns before touching the list, the store or the offset.
        if (chargeBeen.size() <= 0) {
            return;
        }
        chargeList.addAll(chargeBeen);
        chargeStore.insertAll(chargeBeen);
        // Moves the store's offset forward by the number of rows just inserted; for example, 3 new
        // rows advance it by 3.
        chargeStore.advanceOffset(chargeBeen.size());
        chargeAdapter.notifyDataSetChanged();
        scrollToEnd();
    }

    /**
     * Records a user-sent entry locally with type 1, the current watch and child ids, and a time
     * tick in seconds (milliseconds divided by 1000). Unlike addChargesAndSave, it neither
     * advances the store offset nor scrolls.
     */
    final void addLocalRecord(String content) {
        CallChargeBean callChargeBean = new CallChargeBean();
        callChargeBean.setType(1);
        callChargeBean.setContent(content);
        callChargeBean.setIMEI(DataManager.getInstance().getCurrentChildInfo().getWatchId());
        callChargeBean.setChildId(DataManager.getInstance().getCurrentChildInfo().getChildId());
        callChargeBean.setTimeTick(System.currentTimeMillis() / 1000);

        chargeList.add(callChargeBean);
        chargeStore.insert(callChargeBean);
        chargeAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a list of call charges to the adapter.
     *
     * @param chargeBeen call charges to append
     */
    public void appendToAdapter(List<CallChargeBean> chargeBeen) {
        // Display-only: rows are appended in memory without being saved to the store, and the
        // adapter is refreshed and scrolled only if it exists.
        if (chargeBeen.size() <= 0) {
            return;
        }

        for (CallChargeBean bean : chargeBeen) {
            chargeList.add(bean);
        }

        if (chargeAdapter != null) {
            chargeAdapter.setItems(chargeList);
            scrollToEnd();
        }
    }

    /**
     * Sends a request asking the server to notify the watch to query
     * its set meal.
     *
     * @param content query content sent to the server
     */
    final void notifyQuerySetMeal(final String content, final int chargeType) {
        // The loading dialog is shown just before queueing. The reply goes to a callback that
        // holds both chargeType and content.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestJson.put("IMEI", DataManager.getInstance().getCurrentChildInfo().getWatchId());
            requestJson.put("content", content);
            requestJson.put("type", chargeType);
            requestJson.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest querySetMealRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/WatchService.asmx/NotifyWatchQuerySetMeal", requestJson, new CallChargeSendCallback(this, chargeType, content),
                new CallChargeErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(querySetMealRequest);
    }

    /**
     * Prepends the given call charges to the internal list
     * and updates the adapter/list.
     *
     * @param chargeBeen List of call charge beans.
     */
    public void updateCharges(ArrayList<CallChargeBean> chargeBeen) {
        if (chargeBeen.size() <= 0) {
            return;
        }

        // Builds a new list instead of inserting at index 0: shown [C, D] plus loaded [A, B] gives
        // [A, B, C, D]. Because chargeList then points at a new object, setItems must hand it to
        // the adapter.
        ArrayList<CallChargeBean> temp = new ArrayList<>();
        temp.addAll(chargeBeen);
        temp.addAll(chargeList);
        chargeList = temp;
        //呼叫消息数据刷新显示
        if (chargeAdapter != null) {
            chargeAdapter.setItems(chargeList);
            // Remembers how many rows came in on top (for example, 2 for [A, B]) before
            // scrollToBottom posts its selection.
            lastQueryCount = chargeBeen.size();
            scrollToBottom();
        }

    }
}
