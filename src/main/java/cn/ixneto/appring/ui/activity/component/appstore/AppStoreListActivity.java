/*
 * Shows the app store for the current child: a collapsing toolbar, an ad banner and a RecyclerView
 * of apps, filled by two Volley POSTs sent on create, one for ad positions and one for the app
 * list. Item clicks open the detail page, and app-button clicks send install or update operations,
 * with a confirmation dialog when the app is marked disabled. Toolbar clicks pass through a 300 ms
 * double-click filter. While resumed, the activity is the AppStoreResponse text callback, so
 * pushed status messages are parsed and applied to appList on the UI thread. Results from the
 * settings, download and detail screens are merged back into appList, and settings changes are
 * passed on as this activity's own result.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.component.network.response.AppStoreResponse;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.AppStoreAdBean;
import cn.ixneto.appring.data.bean.AppStoreBean;
import cn.ixneto.appring.data.bean.AppStoreDetailBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.callback2.Callbacks;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity;
import cn.ixneto.appring.ui.adapter.WatchAppStoreAdapter;
import cn.ixneto.appring.ui.adapter.base.BaseRecyclerViewAdapter;
import cn.ixneto.appring.ui.custom.banner.BannerView;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStoreListActivity extends BaseNoActionBarActivity implements View.OnClickListener, BannerView.OnBannerItemClickListener, BaseRecyclerViewAdapter.OnItemClickListener, WatchAppStoreAdapter.AppClickListener,
        Callbacks.OnTextCallback {
    public static final int REQUEST_SETTING = 106;
    /**
     * Request codes are offsets from REQUEST_SETTING: 109 for download, 110 for detail and 111 for
     * web, and onActivityResult tells the returning screen apart by them.
     */
    public static final int REQUEST_DOWNLOAD = REQUEST_SETTING + 3;
    public static final int REQUEST_DETAIL = REQUEST_SETTING + 4;
    public static final int REQUEST_WEB = REQUEST_SETTING + 5;

    public static final int PAGE_SIZE = 200;
    public static final String EXTRA_UPDATE_MODE = "update_mode";
    public static final String EXTRA_APP_CHANGE_LIST = "app_change_list";
    public static final String EXTRA_APP_CHANGE_DETAIL = "app_change_detail";
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Both lists are filled by the response handlers; appList is also the data handed to the
     * adapter, and adapter positions index straight into it.
     */
    List<AppStoreAdBean> adList = new ArrayList();
    List<AppStoreBean> appList = new ArrayList();

    WatchAppStoreAdapter adapter;
    BannerView bannerView;

    /**
     * The flow flag, flow limit and update mode are only carried between the launching intent, the
     * settings screen and this activity's result; nothing here acts on their values.
     */
    private boolean flowFlag;
    private int flowLimit;
    private int updateMode;

    /**
     * A single result intent is reused, so each setSettingsResult call overwrites the extras put
     * there before.
     */
    private Intent resultIntent = new Intent();

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;

    /**
     * Filled once by the static initializer below; onClick reads it on every click to build the
     * join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    private static String TAG = "AppStoreListActivity";

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AppStoreListActivity.java", AppStoreListActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.appstore.AppStoreListActivity",
                        "android.view.View", "v", "", "void"), 223);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store_list);
        initView();
        // readIntentExtras also starts both network requests, so the views and adapter must
        // already exist when it runs.
        readIntentExtras();
    }

    private void initView() {
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbar);
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getString(R.string.title_app_store));
            collapsingToolbarLayout.setExpandedTitleTextColor(getResources().getColorStateList(R.color.dark));
            collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.dark));
        }
        toolbar = findViewById(R.id.toolbar);
        ImageView backButton = toolbar.findViewById(R.id.ic_back);
        ImageView downloadButton = toolbar.findViewById(R.id.ic_download);
        ImageView settingsButton = toolbar.findViewById(R.id.ic_setting);
        setSupportActionBar(toolbar);
        downloadButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        bannerView = findViewById(R.id.banner_app);
        // Converts 10 dp to pixels for the screen density; for example, a density of 3.0 gives a
        // 30 px gap between banner pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        bannerView.setPageMargin(pageMargin);
        bannerView.setBannerItemOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview_app);

        adapter = new WatchAppStoreAdapter(this, R.layout.item_watch_app_store);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnAppClickListener(this);
        adapter.setOnItemClickListener(this);
        // The adapter starts out bound to the still-empty appList.
        adapter.setItems(appList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static callback slot points at this activity only between onResume and onPause,
        // because onPause clears it.
        AppStoreResponse.setCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppStoreResponse.setCallback(null);
    }

    /**
     * The pushed text is a JSON object whose brief field holds a second JSON document as a string,
     * so it is parsed twice: first for childid, then for the package name, status, disable flag,
     * install time, operation time and nType.
     */
    @Override
    public void onText(String text) {
        try {
            JSONObject jsonObject = new JSONObject(text);
            long childid = jsonObject.getInt("childid");
            // Messages for any child other than the one currently selected are ignored.
            if (childid == DataManager.getInstance().getCurrentChildInfo().getChildId()) {
                JSONObject brief = new JSONObject(jsonObject.getString("brief"));
                String packageName = brief.getString("packageName");
                int appStatus = brief.getInt("appStatus");
                int isDisable = brief.getInt("isDisable");
                long installTime = brief.getLong("iTime");
                long opTime = brief.getLong("opTime");
                int type = brief.getInt("nType");
                // The fields go to AppStoreListRefreshTask, posted with runOnUiThread because the
                // resulting list update touches views and the adapter.
                runOnUiThread(new AppStoreListRefreshTask(AppStoreListActivity.this, type, appStatus, packageName, isDisable, installTime, opTime)
                );
            }
        } catch (JSONException e) {
            // A missing or mistyped field abandons the whole message, which is only logged.
            Log.d(TAG, "onDataUpdate ==" + e.toString());
        }
    }

    /**
     * Sets the status on every entry whose package name matches, so duplicate entries all change,
     * then rebinds the adapter with the whole list once.
     */
    final void updateAppStatus(AppStoreBean appStoreBean, int status) {
        if (appList != null) {
            for (AppStoreBean bean : appList) {
                if (appStoreBean.getPackageName().equals(bean.getPackageName())) {
                    bean.setAppStatus(status);
                }
            }
            adapter.setItems(appList);
        }
    }

    /**
     * These package-level bridges let helper classes in this package reach showOpTip,
     * updateAppState and requestAppOperation.
     */
    static void access$4300(AppStoreListActivity activity, int nType, int state) {
        activity.showOpTip(nType, state);
    }

    static void access$4400(AppStoreListActivity activity, String packageName, int appStatus, int isDisable, long iTime, long opTime) {
        activity.updateAppState(packageName, appStatus, isDisable, iTime, opTime);
    }

    static void access$4600(AppStoreListActivity activity, AppStoreBean bean, int operationType) {
        activity.requestAppOperation(bean, operationType);
    }

    /**
     * Copies the status and disable flag from a bean returned by another screen onto each matching
     * entry, then refreshes the adapter once after the loop.
     */
    private void syncAppStatus(AppStoreBean appStoreBean) {
        if (appList != null) {
            for (AppStoreBean bean : appList) {
                if (appStoreBean.getPackageName().equals(bean.getPackageName())) {
                    bean.setAppStatus(appStoreBean.getAppStatus());
                    bean.setIsDisable(appStoreBean.getIsDisable());
                }
            }
            adapter.setItems(appList);
        }
    }

    private void requestAdPositions() {
        // Every request body here carries the login user id, session key and current child id; a
        // JSONException while building it is only printed, and the request is still sent with the
        // fields already added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/AppStoreService.asmx/GetAdPositionList", jsonObject, new AppStoreAdCallback2(this, AppStoreAdBean.class),
                new AppStoreListAdErrorListener(this)
        );
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    private void requestAppList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // The page number is derived from how many apps are already held: 0 apps gives page 1,
            // 200 gives page 2, and 199 still gives page 1.
            jsonObject.put("page", (appList.size() / PAGE_SIZE + 1));
            jsonObject.put("size", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/AppStoreService.asmx/GetAppList", jsonObject, new AppStoreListCallback(this, AppStoreBean.class),
                new AppStoreListLoadErrorListener(this)
        );
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        flowFlag = intent.getBooleanExtra("flowFlag", false);
        flowLimit = intent.getIntExtra("flowLimit", 0);
        // The update mode defaults to 2 when no extra is present; the settings result is read with
        // the same default.
        updateMode = intent.getIntExtra(EXTRA_UPDATE_MODE, 2);
        // Both requests are queued back to back without waiting for each other, and each one shows
        // the loading dialog.
        requestAdPositions();
        requestAppList();
    }

    private void openDownloadPage() {
        Intent intent = new Intent(AppStoreListActivity.this, AppDownloadActivity.class);
        startActivityForResult(intent, REQUEST_DOWNLOAD);
    }

    private void openSettings() {
        Intent intent = new Intent(AppStoreListActivity.this, AppStoreSettingActivity.class);
        intent.putExtra("flowLimit", flowLimit);
        intent.putExtra("flowFlag", flowFlag);
        intent.putExtra(EXTRA_UPDATE_MODE, updateMode);
        startActivityForResult(intent, REQUEST_SETTING);
    }

    /**
     * Passes the current settings back to the caller with REQUEST_SETTING (106) as the result
     * code.
     */
    private void setSettingsResult() {
        resultIntent.putExtra("flowLimit", flowLimit);
        resultIntent.putExtra("flowFlag", flowFlag);
        resultIntent.putExtra(EXTRA_UPDATE_MODE, updateMode);
        setResult(REQUEST_SETTING, resultIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked on its own, and a null data intent, for example when a
        // screen closes without setting a result, skips that branch.
        if (requestCode == REQUEST_SETTING && data != null) {
            flowFlag = data.getBooleanExtra("flowFlag", false);
            flowLimit = data.getIntExtra("flowLimit", 0);
            updateMode = data.getIntExtra(EXTRA_UPDATE_MODE, 2);
            // The settings chosen on the settings screen are forwarded at once as this activity's
            // own result.
            setSettingsResult();
        }
        if (requestCode == REQUEST_DOWNLOAD && data != null) {
            // The download screen returns a serializable list of changed apps, and each one is
            // merged into appList.
            ArrayList<AppStoreBean> appChangeList = (ArrayList<AppStoreBean>) data.getSerializableExtra(EXTRA_APP_CHANGE_LIST);
            onAppChangeList(appChangeList);
        }
        if (requestCode == REQUEST_DETAIL && data != null) {
            AppStoreDetailBean appChangeDetail = (AppStoreDetailBean) data.getSerializableExtra(EXTRA_APP_CHANGE_DETAIL);
            onAppDetailResult(appChangeDetail);
        }
    }


    @Override
    public void onClick(View view) {
        // Every toolbar click is wrapped in a join point and run through onClickAdvice rather than
        // handled directly.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAdvice(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Handles the click only if the clicked view was not clicked again within 300 ms
    private static final void onClickAdvice(AppStoreListActivity activity, View view, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        // The first View among the join point's arguments is taken; for onClick that is the view
        // parameter itself, and if none is found the click is dropped.
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // DoubleClickChecker decides per view, so a second click on the same view within 300 ms is
        // ignored.
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            onClickBody(activity, view, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(AppStoreListActivity activity, View view, JoinPoint joinPoint) {
        // Dispatches on the clicked view's id; an id other than back, download or settings does
        // nothing.
        switch (view.getId()) {
            case R.id.ic_back:
                activity.handleBackAction();
                break;
            case R.id.ic_download:
                activity.openDownloadPage();
                break;
            case R.id.ic_setting:
                activity.openSettings();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(BannerView.BannerItem item) {
        // An ad of type 1 with a non-empty package name opens the detail screen, and an ad of type
        // 2 with a link opens that link in the web view; other types and non-ad banner items are
        // ignored.
        if (item instanceof AppStoreAdBean) {
            AppStoreAdBean adItem = (AppStoreAdBean) item;
            if (adItem.getAppType() == 1 && !StringUtils2.isEmpty(adItem.getPackageName())) {
                Intent intent = new Intent(AppStoreListActivity.this, AppStoreDetailActivity.class);
                intent.putExtra("app_package_name", adItem.getPackageName());
                startActivityForResult(intent, REQUEST_DETAIL);
            } else if (adItem.getAppType() == 2 && adItem.getAdLinks() != null) {
                Intent intent = new Intent(AppStoreListActivity.this, WebViewActivity.class);
                intent.putExtra("URL_TO_OPEN", adItem.getAdLinks());
                startActivityForResult(intent, REQUEST_WEB);
            }
        }
    }

    @Override
    public void onLoadImage(ImageView imageView, String imagePath) {
         // Banner images load through Glide with their corners rounded by 19 px.
         Glide.with(this)
                .load(imagePath)
                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(19)))
                .into(imageView);
    }

    @Override
    public void onAppClick(AppStoreBean bean) {
        // Status 1 or 8 maps to operation 1, labelled with the install title, and status 2 maps to
        // operation 2, labelled with the update title. A nonzero isDisable asks for confirmation
        // before sending, and any other status leaves the tap without effect.
        switch (bean.getAppStatus()) {
            case 1:
            case 8:
                if (bean.getIsDisable() == 0) {
                    requestAppOperation(bean, 1);
                } else {
                    showConfirmDialog(bean, getString(R.string.title_install), 1);
                }
                break;
            case 2:
                if (bean.getIsDisable() == 0) {
                    requestAppOperation(bean, 2);
                } else {
                    showConfirmDialog(bean, getString(R.string.title_update), 2);
                }
                break;
            default:
                break;
        }
    }

    private void showConfirmDialog(AppStoreBean bean, String opString, int operationType) {
        // The message combines the app name with the operation title; the negative button only
        // dismisses, and the positive button passes the bean and operation type to
        // AppStoreDownloadDialogListener.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(AppResources.getFormattedString(R.string.tip_op_disable, bean.getName(), opString))
                .setNegativeButton(getString(R.string.negative_dialog_tips), null)
                .setPositiveButton(getString(R.string.positive_dialog_tips), new AppStoreDownloadDialogListener(this, bean, operationType))
                .show();
        // The buttons are fetched after show(), since AlertDialog only creates them once the
        // dialog is built; before that, getButton returns null.
        Button bt_enter = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button bt_cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        bt_enter.setTextColor(getResources().getColor(R.color.blue));
        bt_cancel.setTextColor(getResources().getColor(R.color.blue));
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(AppStoreListActivity.this, AppStoreDetailActivity.class);
        // The position indexes appList directly, which matches only because the adapter was given
        // appList in the same order.
        intent.putExtra("app_package_name", appList.get(position).getPackageName());
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    /**
     * Posts opApp with the package name and operation type; AppStoreItemCountCallback is given the
     * bean so the reply can be tied to that app.
     */
    void requestAppOperation(AppStoreBean bean, int operationType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("packageName", bean.getPackageName());
            jsonObject.put("opType", operationType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/AppStoreService.asmx/opApp", jsonObject,
                new AppStoreItemCountCallback(this, bean),
                new AppStoreListErrorListener(this)
        );
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * The detail screen returns a detail bean, and only its inner AppStoreBean is merged into the
     * list.
     */
    private void onAppDetailResult(AppStoreDetailBean detailBean) {
        syncAppStatus(detailBean.getAppStoreBean());
    }

    private void onAppChangeList(ArrayList<AppStoreBean> appList) {
        // A null or empty list is ignored, and each changed bean triggers its own sync and adapter
        // refresh.
        if (appList != null && appList.size() > 0) {
            for (AppStoreBean bean : appList) {
                syncAppStatus(bean);
            }
        }
    }

    /**
     * Picks the toast text from the tip_app_op string array at index nType - 1. Types 1 to 3 toast
     * only when state is 1 or 6, types above 3 always toast, and zero or negative types show
     * nothing. For example, nType 2 with state 6 shows element 1.
     */
    void showOpTip(int nType, int state) {
        String opTip[] = getResources().getStringArray(R.array.tip_app_op);
        if (nType > 0 && nType < 4) {
            if (state == 6 || state == 1) {
                ToastUtils2.showShortToast(opTip[nType - 1]);
            }
        } else if (nType > 3) {
            ToastUtils2.showShortToast(opTip[nType - 1]);
        }
    }

    /**
     * Writes all four pushed fields onto each entry with a matching package name, and rebinds the
     * adapter after every match rather than once at the end.
     */
    void updateAppState(String packageName, int appStatus, int isDisable, long installTime, long opTime) {
        for (AppStoreBean store : appList) {
            if (store.getPackageName().equals(packageName)) {
                store.setAppStatus(appStatus);
                store.setIsDisable(isDisable);
                store.setInstallTime(installTime);
                store.setOpTime(opTime);
                adapter.setItems(appList);
            }
        }
    }
}
