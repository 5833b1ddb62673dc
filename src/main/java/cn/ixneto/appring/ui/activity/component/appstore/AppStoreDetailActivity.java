/*
 * Shows one watch app-store entry for the current child and lets the user install, update,
 * uninstall, disable or re-enable it. onCreate binds the views, reads the package name from the
 * launching intent and posts a GetAppInfo request. Button and toolbar clicks pass through onClick,
 * then the 300 ms repeat filter in throttleClick, then handleClick, which either posts an opApp
 * request at once or first asks in a confirm dialog. The shared detailBean holds the entry, and
 * updateButtons redraws the buttons and update panel from its appStatus and isDisable after
 * applyStatus, updateFromPush or the push handler onText change it. While resumed the activity is
 * the AppStoreResponse text callback, and on back it returns detailBean as its result.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.component.network.response.AppStoreResponse;
import cn.ixneto.appring.data.bean.AppStoreDetailBean;
import cn.ixneto.appring.callback2.Callbacks;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.adapter.WatchAppLargeIconAdapter;
import cn.ixneto.appring.ui.adapter.WatchAppStoreAdapter;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStoreDetailActivity extends BaseNoActionBarActivity implements View.OnClickListener, Callbacks.OnTextCallback {
    /**
     * Intent extra key that callers must set; without it the activity finishes in loadPackageName
     * before any request is made.
     */
    public static final String EXTRA_PACKAGE_NAME = "app_package_name";

    public static final String TAG = AppStoreDetailActivity.class.getSimpleName();

    /**
     * Package from the intent, used only for the first GetAppInfo request; later opApp requests
     * take the package from detailBean instead.
     */
    String packageName;
    /**
     * Stays null until assigned from outside this file's methods; handleClick ignores every click
     * while it is null, and onBackPressed returns whatever it holds.
     */
    AppStoreDetailBean detailBean;
    TextView titleTextView;
    ImageView backButton;
    TextView rightActionView;
    Toolbar toolbar;
    //手表APP
    ImageView iconView;
    TextView nameView;
    TextView sizeView;
    TextView sloganView;
    TextView updateTimeView;
    TextView updateVersionView;
    TextView updateDetailView;
    TextView detailView;
    Button installButton;
    Button uninstallButton;
    Button updateButton;
    TextView enableView;

    LinearLayout buttonUpdateLayout;
    RelativeLayout updateLayout;
    RecyclerView imagesRecyclerView;
    WatchAppLargeIconAdapter largeIconAdapter;
    /**
     * Set to horizontal in initViews so the large screenshots scroll sideways.
     */
    LinearLayoutManager layoutManager;// 如果是水平 就向右滚动，垂直 就向下滚动


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store_detail);

        initViews();

        // Runs after initViews, since loading shows a dialog and later fills views that must
        // already be bound.
        loadPackageName();

    }

    private void loadPackageName() {
        // A missing extra yields null here, which ends the activity instead of sending a request
        // with no package.
        packageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);

        if (packageName != null) {
            loadAppDetail(packageName);
        } else {
            finish();
        }
    }

    private void initViews() {
        initToolbar();

        iconView = findViewById(R.id.iv_app_icon);
        nameView = findViewById(R.id.tv_app_name);
        sizeView = findViewById(R.id.tv_app_size);
        sloganView = findViewById(R.id.tv_app_slogan);
        updateTimeView = findViewById(R.id.tv_update_time);
        updateDetailView = findViewById(R.id.tv_update_detail);
        updateVersionView = findViewById(R.id.tv_update_version);
        detailView = findViewById(R.id.tv_app_detail);
        installButton = findViewById(R.id.bt_app_install);
        updateButton = findViewById(R.id.bt_app_update);
        uninstallButton = findViewById(R.id.bt_app_uninstall);
        enableView = findViewById(R.id.tv_enable);

        // The three action buttons share this activity as listener, so their clicks all reach
        // onClick and are told apart by view id in handleClick.
        installButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);

        buttonUpdateLayout = findViewById(R.id.rl_button_update);
        updateLayout = findViewById(R.id.rl_update);
        imagesRecyclerView = findViewById(R.id.rv_app_image);
        // The adapter starts empty; fillDetail hands it the screenshot URLs once detail data is
        // there.
        largeIconAdapter = new WatchAppLargeIconAdapter(this, R.layout.adapter_app_large_img);
        imagesRecyclerView.setAdapter(largeIconAdapter);
        // Fixed size lets RecyclerView skip re-measuring itself when the screenshot list changes.
        imagesRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imagesRecyclerView.setLayoutManager(layoutManager);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar = findViewById(R.id.toolbar);
        // The shared toolbar layout's title is hidden and its right-hand text view becomes the
        // disable toggle.
        titleTextView = toolbar.findViewById(R.id.title);
        titleTextView.setVisibility(View.GONE);
        rightActionView = toolbar.findViewById(R.id.rightActionTv);
        rightActionView.setVisibility(View.VISIBLE);
        // Initial label assumes the app is not disabled; updateButtons replaces it once the real
        // isDisable value is known.
        rightActionView.setText(getString(R.string.title_disable));
        rightActionView.setTextColor(getResources().getColor(R.color.color_collection));
        // Clicks on this label reach handleClick under the rightActionTv case.
        rightActionView.setOnClickListener(this);

        backButton = toolbar.findViewById(R.id.ic_back);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new BackClickListener(this));
    }

    private void loadAppDetail(String packageName) {
        JsonObjectRequest request = null;
        JSONObject req = new JSONObject();
        try {
            // Every request carries the logged-in user, session key and current child, so
            // DataManager must already hold a login response and a selected child.
            req.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            req.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            req.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            req.put("packageName", packageName);

        } catch (JSONException e) {
            // A JSON failure is only printed; the request is still sent with whichever fields were
            // put before the failure.
            e.printStackTrace();
        }
        // The success callback is given the bean class to parse into; load failures go to a
        // separate listener from the one used for operations.
        request = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/AppStoreService.asmx/GetAppInfo",
                req, new AppStoreDetailCallback(this, AppStoreDetailBean.class),
                new AppStoreDetailLoadErrorListener(this));

        // The loading dialog is shown before the request is queued so it is up before any response
        // can arrive.
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

     /**
      * Sends an opApp request for the app in detailBean, so detailBean must be non-null;
      * handleClick checks this before calling. The opType values used in this file are 1 from
      * install, 2 from update and 4 from re-enable, while 3 and 5 reach the confirm dialog
      * instead.
      */
     final void requestOperation(int opType) {
        JsonObjectRequest request = null;
        JSONObject req = new JSONObject();
        try {
            req.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            req.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            req.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            req.put("packageName", detailBean.getPackageName());
            req.put("opType", opType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The success callback keeps opType so the reply can be matched to the operation that was
        // asked for.
        request = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/AppStoreService.asmx/opApp",
                req, new AppStoreDetailCountCallback(this,opType),
                new AppStoreDetailErrorListener(this));

        showLoadingDialog();

        VolleyManager.getInstance().addToRequestQueue(request);
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns the possibly changed entry to the caller; the result must be set before
        // super.onBackPressed finishes the activity, or it would not be delivered.
        intent.putExtra("app_change_detail",detailBean);

        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Wraps this call in an AspectJ join point built from the static part made in
        // initJoinPoint, so throttleClick can read the clicked view from its arguments.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        throttleClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null on pause and this on resume means pushes are routed to the activity only
        // while it is in the foreground.
        AppStoreResponse.setCallback(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStoreResponse.setCallback(this);

    }

    @Override
    public void onText(String text) {
        try {
            JSONObject body = new JSONObject(text);
            // Pushes for a child other than the one currently selected are ignored.
            int childId = body.getInt("childid");
            if (childId == DataManager.getInstance().getCurrentChildInfo()
                    .getChildId()) {
                String brief = body.getString("brief");
                // The brief field is itself a JSON document stored as a string, so it is parsed a
                // second time.
                JSONObject briefObject = new JSONObject(brief);
                String packageName = briefObject.getString("packageName");

                int appStatus = briefObject.getInt("appStatus");
                int isDisable = briefObject.getInt("isDisable");
                long installTime = briefObject.getLong("iTime");
                long opTime = briefObject.getLong("opTime");

                int nType = briefObject.getInt("nType");

                AppStoreDetailRefreshTask refreshTask = new AppStoreDetailRefreshTask(this,nType,appStatus,packageName,isDisable,installTime,opTime);
                // Pushes may arrive off the main thread, so the view refresh is posted to the UI
                // thread; any missing key raises JSONException and the push is only logged.
                runOnUiThread(refreshTask);
            }


        } catch (JSONException e) {
            Log.d(TAG, "onDataUpdate ==" + e.toString());
        }
    }

    /**
     * The disable flag decides the banner and toolbar label, while appStatus picks one of three
     * layouts: the update panel for 2 and 4, a clickable button for 1, 6, 8 and any other value,
     * or an unclickable waiting button for 5 and 7.
     */
    private void updateButtons(AppStoreDetailBean bean) {
        if (bean.getIsDisable()==0) {
            enableView.setVisibility(View.GONE);
            rightActionView.setText(getText(R.string.title_disable));
        } else {
            enableView.setVisibility(View.VISIBLE);
            rightActionView.setText(getString(R.string.title_cancel_disable));
        }
        // The switch reads the detailBean field rather than the bean argument; every caller in
        // this file passes detailBean, so both hold the same object.
        switch (detailBean.getAppStatus()) {
            case 1:
                setInstallButton(installButton, getString(R.string.title_install));
                break;
            case 2:
                updateLayout.setVisibility(View.VISIBLE);
                // Status 2 and status 4 fill the same update panel and differ only in the update
                // button label, with title_update for 2 and title_update_wait for 4.
                updateVersionView.setText(String.format("%s%s", getString(R.string.title_update_version), bean.getUpdateableVersion()));
                updateTimeView.setText(String.format("%s%s", getString(R.string.title_update_time), formatTime(bean.getPublishTime())));
                // The server text holds a literal backslash-r-backslash-n sequence, not a real
                // line break, so it is turned into a newline here.
                updateDetailView.setText(String.format("%s%s", getString(R.string.title_update_detail), bean.getDetail().replace("\\r\\n", "\n")));

                buttonUpdateLayout.setVisibility(View.VISIBLE);
                updateButton.setText(getString(R.string.title_update));
                // The install button is hidden because the update row replaces it in this state.
                installButton.setVisibility(View.GONE);
                break;
            case 5:
                setInstalledButton(installButton, getString(R.string.title_install_wait));
                break;
            case 6:
                setInstallButton(installButton, getString(R.string.title_uninstall));
                break;
            case 7:
                setInstalledButton(installButton, getString(R.string.title_uninstall_wait));
                break;
            case 4:
                updateLayout.setVisibility(View.VISIBLE);
                updateVersionView.setText(String.format("%s%s", getString(R.string.title_update_version), bean.getUpdateableVersion()));
                updateTimeView.setText(String.format("%s%s", getString(R.string.title_update_time), formatTime(bean.getPublishTime())));
                updateDetailView.setText(String.format("%s%s", getString(R.string.title_update_detail), bean.getDetail().replace("\\r\\n", "\n")));

                buttonUpdateLayout.setVisibility(View.VISIBLE);
                updateButton.setText(getString(R.string.title_update_wait));
                installButton.setVisibility(View.GONE);
                break;
            case 8:
                setInstallButton(installButton, getString(R.string.title_install));
                break;
            default:
                setInstallButton(installButton, getString(R.string.title_install));
        }
    }

    /**
     * Package-private, so classes in this package can call it with a loaded bean; it fills the
     * static fields and then runs updateButtons.
     */
    void fillDetail(AppStoreDetailBean bean) {

        // 显示图片，逻辑处理
        Glide.with(this)
                .load(bean.getIcon())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(19)))
                .into(iconView);

        nameView.setText(bean.getName());
        sloganView.setText(bean.getSlogan());
        // File size is formatted by the shared helper of the store list adapter, so both screens
        // show sizes the same way.
        sizeView.setText(WatchAppStoreAdapter.formatFileSize(bean.getFileSize()));
        detailView.setText(bean.getIntro().replace("\\r\\n","\n"));

        if (StringUtils2.isEmpty(bean.getLargeImages())) { // 没有应用大图
            imagesRecyclerView.setVisibility(View.GONE);
        } else {
            imagesRecyclerView.setVisibility(View.VISIBLE);
            // Screenshot URLs come as one semicolon-separated string; for example "a.png;b.png;"
            // gives two items, because split drops trailing empty strings.
            List<String> imagesUrl = Arrays.asList(bean.getLargeImages().split(";"));
            largeIconAdapter.setItems(imagesUrl);
        }

        // Must run last so the button state reflects the bean just shown.
        updateButtons(bean);
    }



    /**
     * The type is the opType the positive button will act on, and forbidden marks a request made
     * while the app is disabled; both go to the dialog listener.
     */
    private void showConfirmDialog(String msg, int type, boolean forbidden) {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(msg).setNegativeButton(getString(R.string.negative_dialog_tips), null)
                .setPositiveButton(getString(R.string.positive_dialog_tips), new AppStoreDetailDialogListener(this,type, forbidden)).show();
        // Buttons are looked up only after show(), because AlertDialog returns null from getButton
        // until the dialog has been created.
        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnPositive.setTextColor(getResources().getColor(R.color.blue));
        btnNegative.setTextColor(getResources().getColor(R.color.blue));
    }

    /**
     * Enabled style used for install, uninstall and the default case; it also hides the update row
     * and panel, so leaving status 2 or 4 clears them.
     */
    private void setInstallButton(Button button, String text) {
        button.setVisibility(View.VISIBLE);
        button.setBackgroundResource(R.drawable.bg_app_store_install);
        button.setText(text);
        button.setClickable(true);
        button.setTextColor(Color.parseColor("#ffffff"));
        buttonUpdateLayout.setVisibility(View.GONE);
        updateLayout.setVisibility(View.GONE);
    }

    /**
     * Same layout as setInstallButton but with the installed background and clicks turned off, for
     * the waiting states 5 and 7.
     */
    private void setInstalledButton(Button button, String text) {
        button.setVisibility(View.VISIBLE);
        button.setBackgroundResource(R.drawable.bg_app_store_installed);
        button.setText(text);
        button.setClickable(false);
        button.setTextColor(Color.parseColor("#ffffff"));
        buttonUpdateLayout.setVisibility(View.GONE);
        updateLayout.setVisibility(View.GONE);
    }

    /**
     * Static description of the onClick execution that onClick needs each time it builds a join
     * point; it is set once in the static block below.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

   static {
        // Runs when the class loads, so clickJoinPoint is set before any click can arrive.
        initJoinPoint();
    }

    private static void initJoinPoint() {
       Factory factory = new Factory("AppStoreDetailActivity.java", AppStoreDetailActivity.class);
       clickJoinPoint = factory.makeSJP("method-execution",factory.makeMethodSig("1","onClick","cn.ixneto.appring.ui.activity.component.appstore.AppStoreDetailActivity","android.view.View","v","","void"),327);
    }

    // Ignores a click that follows the previous one on the same view within 300 ms
    private static final void throttleClick(final AppStoreDetailActivity appStoreDetailActivity, final View v, final JoinPoint joinPoint, final ViewClickAspect viewClickAspect, final ProceedingJoinPoint pjp) {
        View view = null;
        // Takes the first View among the join point arguments; if there is none the click is
        // dropped.
        for (final Object arg : pjp.getArgs()) {
            if (arg instanceof View) {
                view = (View)arg;
                break;
            }
        }
        if (view == null) {
            return;
        }
        // Only a click that passes the 300 ms check reaches handleClick.
        if (!DoubleClickChecker.isFastDoubleClick(view, 300L)) {
            handleClick(appStoreDetailActivity, v, pjp);
        }
    }

    /**
     * Package-private hook for an operation reply: opType 4 clears the disable flag, 5 sets it,
     * and any other type leaves it; opStartus always becomes the new appStatus. For example
     * applyStatus(5, 6) gives isDisable 1 and appStatus 6, and the buttons are then redrawn.
     */
    void applyStatus(int opType, int opStartus) { // 移除或者设置成功
        if (opType==4) {
            detailBean.setIsDisable(0);

        } else if (opType==5) {
            detailBean.setIsDisable(1);
        }

        detailBean.setAppStatus(opStartus);
        updateButtons(detailBean);
    }

    private static final void handleClick(final AppStoreDetailActivity appStoreDetailActivity, final View v, JoinPoint joinPoint) {
        // Clicks before the detail has loaded do nothing, which keeps requestOperation from
        // reading a null bean.
        if (appStoreDetailActivity.detailBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_app_install:
                // A disabled app always goes through a confirm dialog with forbidden set; an
                // enabled one asks only before uninstall, whose type is 3.
                if (appStoreDetailActivity.detailBean.getIsDisable()==1) { // 被禁用
                    if (appStoreDetailActivity.detailBean.getAppStatus()== 6) { // 已经安装
                        appStoreDetailActivity.showConfirmDialog(AppResources.getFormattedString(R.string.tip_op_disable, appStoreDetailActivity.detailBean.getName(),
                                appStoreDetailActivity.getString(R.string.title_uninstall)),3,true);
                    } else { // 没安装
                        appStoreDetailActivity.showConfirmDialog(AppResources.getFormattedString(R.string.tip_op_disable, appStoreDetailActivity.detailBean.getName(),
                                appStoreDetailActivity.getString(R.string.title_install)),1,true);
                    }

                } else {
                    if (appStoreDetailActivity.detailBean.getAppStatus()== 6) { // 已经安装
                        appStoreDetailActivity.showConfirmDialog(appStoreDetailActivity.getString(R.string.tip_uninstall), 3,false);
                    } else { // 没安装
                        // Install on an enabled app is sent at once with opType 1, with no dialog.
                        appStoreDetailActivity.requestOperation(1);
                    }
                }

                break;
            case R.id.bt_app_update:
                if (appStoreDetailActivity.detailBean.getIsDisable()==1) { // 被禁用
                    appStoreDetailActivity.showConfirmDialog(AppResources.getFormattedString(R.string.tip_op_disable, appStoreDetailActivity.detailBean.getName(),
                            appStoreDetailActivity.getString(R.string.title_update)),2,true);
                } else {
                    appStoreDetailActivity.requestOperation(2);
                }
                break;
            case R.id.bt_app_uninstall:
                if (appStoreDetailActivity.detailBean.getIsDisable()==1) { // 被禁用

                    appStoreDetailActivity.showConfirmDialog(AppResources.getFormattedString(R.string.tip_op_disable, appStoreDetailActivity.detailBean.getName(),
                            appStoreDetailActivity.getString(R.string.title_uninstall)),3,true);
                } else {
                    appStoreDetailActivity.showConfirmDialog(appStoreDetailActivity.getString(R.string.tip_uninstall), 3,false);
                }

                break;
            case R.id.rightActionTv:
                if (appStoreDetailActivity.detailBean.getIsDisable()==0) { //当前如果没有禁用，点击是禁用
                    // Disabling asks first with type 5, while re-enabling sends opType 4 at once;
                    // any isDisable value other than 0 or 1 does nothing.
                    appStoreDetailActivity.showConfirmDialog(AppResources.getFormattedString(R.string.tip_disable, appStoreDetailActivity.detailBean.getName()),5,false);
                } else if (appStoreDetailActivity.detailBean.getIsDisable()==1) { //当前禁用了，点击是取消禁用
                    appStoreDetailActivity.requestOperation(4);
                }
                break;
        }
    }

    /**
     * Chooses a toast from the tip_app_op array by type, with index type-1. Types 1 to 3 show a
     * toast only when status is 6 or 1; for example type 2 with status 1 shows opTips[1]. Types
     * above 3 always show one, and type 0 or below shows nothing.
     */
    void showOpTip(int type, int status) {
        String[] opTips = getResources().getStringArray(R.array.tip_app_op);
        if (type>0 && type<4){ // 安装、更新、卸载
            if (status==6 || status == 1) ToastUtils2.showShortToast(opTips[type-1]);
        } else if (type>3) { //其他操作
            ToastUtils2.showShortToast(opTips[type-1]);
        }

    }

    private String formatTime(long time) {

        // Time is taken as epoch milliseconds and printed to the minute in the device time zone;
        // the CHINA locale only fixes how the digits are formatted.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date(time));
    }

    /**
     * Applies pushed state only when the push names the package on this screen; a push about
     * another app leaves the bean and views unchanged.
     */
    void updateFromPush(String packageName, int appStatus, int isDisable, long installTime, long opTime) {
        if (detailBean.getPackageName().equals(packageName)) {
            detailBean.setAppStatus(appStatus);
            detailBean.setIsDisable(isDisable);
            detailBean.setInstallTime(installTime);
            detailBean.setOpTime(opTime);
           updateButtons(detailBean);
        }
    }
}
