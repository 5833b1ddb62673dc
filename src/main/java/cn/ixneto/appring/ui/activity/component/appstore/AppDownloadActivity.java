/*
 * Shows the current child's apps as a two-section list and lets the user act on them. On creation
 * it posts a request for the installed-app list, handing this activity to separate success and
 * error listener objects. buildDisplayList refills the shared displayList field that the adapter
 * shows. recordAppChange, recordAppStatusChange and updateAppState edit beans in that list in
 * place and re-set the adapter. The record methods also append to changedList, which is returned
 * to the caller on back press. Pushed text updates come through the AppStoreResponse callback set
 * in onResume and cleared in onPause, are parsed in onText and are applied on the UI thread.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.component.network.response.AppStoreResponse;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.AppStoreBean;
import cn.ixneto.appring.data.bean.AppStoreDetailBean;
import cn.ixneto.appring.callback2.Callbacks;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.adapter.WatchAppManagerAdapter;
import cn.ixneto.appring.ui.adapter.base.BaseRecyclerViewAdapter;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ToastUtils2;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDownloadActivity extends BaseNoActionBarActivity implements BaseRecyclerViewAdapter.OnItemClickListener,
        WatchAppManagerAdapter.AppActionListener, Callbacks.OnTextCallback {
    Toolbar toolbar;
    ImageView backButton;
    TextView titleView;

    RecyclerView recyclerView;
    WatchAppManagerAdapter adapter;
    RelativeLayout emptyView;

    List<AppStoreBean> appList = new ArrayList<>();
    /**
     * The adapter shows this list. buildDisplayList clears and refills this same instance, and the
     * update methods change its beans in place, so onItemClick can use adapter positions as
     * indexes into it.
     */
    List<AppStoreBean> displayList = new ArrayList<>();

    /**
     * Holds each bean recorded by recordAppChange or recordAppStatusChange, duplicates included.
     * Declared as ArrayList so it can be put into the result Intent as a Serializable extra.
     */
    ArrayList<AppStoreBean> changedList = new ArrayList<>();

    public static final String TAG = AppDownloadActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_download);
        initViews();
        requestInstallAppList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-binds the adapter to displayList each time the screen comes back to the front, before
        // pushed updates are registered.
        adapter.setItems(displayList);
        // Pairs with the null set in onPause, so this activity is the registered callback only
        // while it is in front.
        AppStoreResponse.setCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppStoreResponse.setCallback(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 110 is the request code that onItemClick uses to open the detail screen. A result that
        // carries no Intent is ignored.
        if (requestCode == 110 && data != null) {
            applyDetailChange((AppStoreDetailBean) data.getSerializableExtra("app_change_detail"));
        }
    }

    private void applyDetailChange(AppStoreDetailBean detailBean) {
        AppStoreBean bean = detailBean.getAppStoreBean();
        recordAppChange(bean);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Always sent with RESULT_OK. An empty list tells the caller that nothing changed.
        intent.putExtra("app_change_list", changedList);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void requestInstallAppList() {
        JSONObject paramsObject = new JSONObject();
        try {
            // These are the same three identifiers that requestAppOperation sends.
            paramsObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            paramsObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            paramsObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success and failure go to separate listener objects that hold this activity. The success
        // listener is also given AppStoreBean.class.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/AppStoreService.asmx/GetInstallAppList", paramsObject, new AppDownloadListListener(this, AppStoreBean.class), new AppDownloadErrorListener(this));
        // The loading dialog is shown before the request is queued, so it is already up while the
        // request runs.
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    // Header (showType 1) with apps of status 2 or 4, then header (showType 2) with apps of status 5, 6 or 7
    List<AppStoreBean> buildDisplayList(List<AppStoreBean> rawList) {
        // The header added first gets showType 1, and the one added between the two sections gets
        // showType 2. Neither is given a package name here, and the click and update paths check
        // for that name before acting on a row.
        AppStoreBean enableBean = new AppStoreBean();
        AppStoreBean disableBean = new AppStoreBean();
        enableBean.setShowType(2);
        disableBean.setShowType(1);
        // Clears and refills the field itself rather than building a new list, so the list
        // returned is the one the adapter and onItemClick use. Example: raw statuses [2,5,4,9]
        // give [header 1, app 2, app 4, header 2, app 5], and the status-9 app appears nowhere.
        displayList.clear();


        displayList.add(disableBean);
        for (AppStoreBean bean : rawList) {
            if (bean.getAppStatus() == 2 || bean.getAppStatus() == 4) {
                displayList.add(bean);
            }
        }
        displayList.add(enableBean);


        for (AppStoreBean bean : rawList) {
            if (bean.getAppStatus() == 6 || bean.getAppStatus() == 5 || bean.getAppStatus() == 7) {
                displayList.add(bean);
            }
        }

        return displayList;
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.title_app_download));

        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_download);
        // The adapter reports row clicks through onItemClick and per-app actions through
        // onAppAction, both on this activity.
        adapter = new WatchAppManagerAdapter(this, R.layout.adapter_watch_app_manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setAppActionListener(this);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
    }

    /**
     * Copies the disable flag and status from the detail screen's bean onto every displayList
     * entry with the same package name. The bean is added to changedList even when no entry
     * matched.
     */
    private void recordAppChange(AppStoreBean bean) {
        if (displayList != null) {
            for (AppStoreBean temp : displayList) {
                if (bean.getPackageName().equals(temp.getPackageName())) {
                    temp.setIsDisable(bean.getIsDisable());
                    temp.setAppStatus(bean.getAppStatus());
                }
            }
            adapter.setItems(displayList);
        }
        changedList.add(bean);
    }

    /**
     * Changes only the status of matching entries and skips rows without a package name. Like
     * recordAppChange, it refreshes the adapter and logs the bean as changed.
     */
    final void recordAppStatusChange(AppStoreBean bean, int appStatus) {
        if (displayList != null) {
            for (AppStoreBean temp : displayList) {
                if (temp.getPackageName() != null && bean.getPackageName().equals(temp.getPackageName())) {
                    temp.setAppStatus(appStatus);
                }
            }
            adapter.setItems(displayList);
        }
        changedList.add(bean);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Uses the position directly as an index into displayList. Header rows have no package
        // name, so clicking them does nothing.
        AppStoreBean bean = displayList.get(position);
        if (bean.getPackageName() != null) {
            Intent intent = new Intent(this, AppStoreDetailActivity.class);
            intent.putExtra("app_package_name", displayList.get(position).getPackageName());
            // onActivityResult handles the reply under the same code 110.
            startActivityForResult(intent, 110);
        }
    }

    @Override
    public void onAppAction(AppStoreBean bean) {
        // Only status 2 has an action. When isDisable is 0, opType 2 is sent right away. Otherwise
        // the user must confirm first, and the dialog is labelled with the update title.
        if (bean.getAppStatus() == 2) {
            if (bean.getIsDisable() == 0) {
                requestAppOperation(bean, 2);
            } else {
                showConfirmDialog(bean, getString(R.string.title_update), 2);
            }
        }
    }

    /**
     * Unlike the record methods, this stops at the first match and does not add to changedList. If
     * no entry matches, the adapter is not refreshed.
     */
    final void updateAppState(String packageName, int appState, int isDisable, long installTime, long opTime) {
        for (AppStoreBean bean : displayList) {
            if (bean.getPackageName() != null && bean.getPackageName().equals(packageName)) {
                bean.setAppStatus(appState);
                bean.setIsDisable(isDisable);
                bean.setInstallTime(installTime);
                bean.setOpTime(opTime);
                adapter.setItems(displayList);
                return;
            }
        }
    }

    void requestAppOperation(final AppStoreBean bean, final int opType) {
        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            paramsObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            paramsObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            paramsObject.put("packageName", bean.getPackageName());
            paramsObject.put("opType", opType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The success listener gets both this activity and the bean, and failures go to a separate
        // error listener.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/AppStoreService.asmx/opApp", paramsObject, new AppDownloadCountCallback(this, bean), new AppDownloadErrorListener2(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    private void showConfirmDialog(final AppStoreBean bean, String opString, final int opType) {
        // The message is built from the app name and the operation label. The negative button has
        // no listener, so it only closes the dialog. Confirming goes to AppDownloadConfirmListener
        // with the same bean and opType.
        AlertDialog confirmDialog = new AlertDialog.Builder(this).setMessage(AppResources.getFormattedString(R.string.tip_op_disable,bean.getName(), opString)).setNegativeButton(getString(R.string.negative_dialog_tips), null).setPositiveButton(getString(R.string.positive_dialog_tips), new AppDownloadConfirmListener(this, bean, opType)).show();
        // Both buttons are given the same color.
        Button positive = confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = confirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positive.setTextColor(getResources().getColor(R.color.blue));
        negative.setTextColor(getResources().getColor(R.color.blue));
    }

    // Tips for types 1-3 are only shown for results 1 or 6
    void showOperationTip(int opType, int opResult) {
        // Entry opType-1 is read, so the array needs at least opType entries. Example: opType 2
        // with result 6 shows opTip[1], opType 2 with result 3 shows nothing, opType 5 shows
        // opTip[4] whatever the result, and opType 0 shows nothing.
        String[] opTip = getResources().getStringArray(R.array.tip_app_op);
        if (opType > 0 && opType < 4) {
            if (opResult == 6 || opResult == 1) {
                ToastUtils2.showShortToast(opTip[opType - 1]);
            }
        } else if (opType > 3) {
            ToastUtils2.showShortToast(opTip[opType - 1]);
        }
    }

    @Override
    public void onText(String data) {
        try {
            JSONObject originObject = new JSONObject(data);
            int childId = originObject.getInt("childid");
            // Messages for any child other than the one currently selected are dropped silently.
            if (childId == DataManager.getInstance().getCurrentChildInfo().getChildId()) {
                // brief holds a JSON object encoded as a string, so it needs a second parse.
                String packageInfo = originObject.getString("brief");
                JSONObject packageInfoObject = new JSONObject(packageInfo);
                final String packageName = packageInfoObject.getString("packageName");
                final int appState = packageInfoObject.getInt("appStatus");
                final int isDisable = packageInfoObject.getInt("isDisable");
                final long installTime = packageInfoObject.getLong("iTime");
                final long opTime = packageInfoObject.getLong("opTime");
                final int nType = packageInfoObject.getInt("nType");
                // The parsed values are handed to a runnable on the UI thread, because views and
                // displayList are changed there.
                runOnUiThread(new AppDownloadRunnable(this, nType, appState, packageName, isDisable, installTime, opTime));
            }
        } catch (JSONException e) {
            Log.d(TAG, "onDataUpdate ==" + e.toString());
        }
    }
}
