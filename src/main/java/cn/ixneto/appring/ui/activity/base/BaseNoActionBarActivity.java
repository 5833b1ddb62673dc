/*
 * Base AppCompatActivity for screens without the shared action bar. It does the same lifecycle
 * work as BaseActivity: registration with RingApplication in onCreate and removal in onDestroy,
 * page start and end reports to QHStatAgent and MobclickAgent, and foreground tracking on resume.
 * On API 23 and above it also gives the window a transparent status bar with dark icons. One
 * progress dialog is tracked at a time. showSessionExceptionDialog runs the session teardown once
 * and hands the alert an ExitDialogListener built on this activity.
 */
package cn.ixneto.appring.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.PushHelper;
import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.base.listener.SessionExceptionListener;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.SocketManager;
import cn.ixneto.appring.component.service.BleGuardService;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.preferences.TrackingDataStore;
import cn.ixneto.appring.zenrimex.JCWrapper.JCManager;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.fragment.dialog.CustomAlertDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.ProgressDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.CustomAlertDialogBean;
import cn.ixneto.appring.ui.fragment.dialog.a.OnItemActionListener;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.VibrateUtils;
import cn.seldatra.android.opensdk.lib.SeldatraSdk;

import com.qihoo.sdk.report.QHStatAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 无标题栏的父Activity
 */
public class BaseNoActionBarActivity extends AppCompatActivity implements SessionExceptionListener {

    private static final String TAG = "BaseNoActionBarActivity";

    /**
     * Only the latest progress dialog is kept; it is replaced on each show and never set back to
     * null.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Set on the first session-exception call and never cleared, which limits the teardown to one
     * run per instance.
     */
    private CustomAlertDialogFragment alertDialog;
    private OnItemActionListener sessionListener = new ExitDialogListener(BaseNoActionBarActivity.this);


    /**
     * The push logout runs first because it reads the user id from the stored login response;
     * after it come the socket, the JCManager client and SeldatraSdk.
     */
    private void logoutUser() {
        PushHelper.loginOut2(this, DataManager.getInstance().getLoginResponse().getUserId());
        SocketManager.getInstance().disconnect();
        JCManager.getInstance().client.logout();
        SeldatraSdk.INSTANCE.logout();
    }

    /**
     * 启动登陆主页
     */
    void startLoginActivity(boolean isExitAccount) {// package-private so the dialog listener can call it
        // With isExitAccount true, LoginActivity receives ExtraExitAccountFlag=true; otherwise the
        // intent carries no extra.
        Intent intent = new Intent(this, LoginActivity.class);
        if (isExitAccount) {
            intent.putExtra("ExtraExitAccountFlag", true);
        }
        startActivity(intent);
    }

    /**
     * Public here, unlike in BaseActivity, so callers outside the hierarchy can trigger the
     * default finish.
     */
    public void handleBackAction() {
        Logger.debug(TAG, "backAction");
        finish();
    }

    /**
     * Full name of the runtime subclass, used as the page key for both analytics reports.
     */
    protected String getPageName() {
        return getClass().getName();
    }


    /**
     * dismissAllowingStateLoss avoids the exception a plain dismiss raises after the state has
     * been saved.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    protected void reportPageStart() {
        QHStatAgent.onPageStart(this, getPageName());
    }

    protected void reportPageEnd() {
        QHStatAgent.onPageEnd(this, getPageName());
    }

    public void showLoadingDialog() {
        // dismissProgress is called on the previous dialog before the field is replaced.
        dismissProgress();
        progressDialog = ProgressDialogFragment.newInstance(AppResources.getString(R.string.loading_tip));
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.add(progressDialog, "BaseNoActionBarActivity");
        fragmenttransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The status bar is styled right after super.onCreate, before tracking data is restored
        // from the bundle, which is null on first launch.
        Logger.debug(TAG, "onCreate");
        super.onCreate(bundle);
        //状态栏
        setLightStatusBar(true);
        TrackingDataStore.getInstance().restoreIfNeeded(bundle);
        // Paired with removeActivity in onDestroy.
        RingApplication.getInstance().addActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return false;
    }

    @Override
    protected void onDestroy() {
        RingApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        if (menuitem.getItemId() == R.id.action_settings) {
            return true;
        } else {
            return super.onOptionsItemSelected(menuitem);
        }
    }

    @Override
    protected void onPause() {
        reportPageEnd();
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        Logger.debug(TAG, "onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        VibrateUtils.checkBluetoothLe(this);
        reportPageStart();
        MobclickAgent.onResume(this);
        RingApplication.getInstance().setForeActivity(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistablebundle) {
        super.onSaveInstanceState(bundle, persistablebundle);
        Logger.debug(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void recreate() {
        Logger.debug(TAG, "recreate");
    }


    /**
     * Has no effect until a loading dialog has been shown.
     */
    protected void updateLoadingProgress(int resId) {
        if (progressDialog != null) {
            progressDialog.updateMessage(resId);
        }
    }

    /**
     * Same as showLoadingDialog, but with a caller-chosen string resource; the fragment tag is the
     * class name string used as TAG.
     */
    protected void showLoadingDialogWithMessage(int msgId) {
        dismissProgress();
        progressDialog = ProgressDialogFragment.newInstance(AppResources.getString(msgId));
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.add(progressDialog, "BaseNoActionBarActivity");
        fragmenttransaction.commitAllowingStateLoss();
    }

    //隐藏软键盘
    public static void hideSoftInput(Activity activity) {
        // Static helper that works with any Activity, not only subclasses.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // nothing focused, so no keyboard to hide
        if (currentFocus == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /*
    isLight true: 黑色字体图标 否则白色图标
     */
    public void setLightStatusBar(Boolean isLight) {
        // Does nothing below Android M, where the light status bar flag does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setStatusBarColor needs this flag in order to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = getWindow().getDecorView();
            int uiVisibility = decorView.getSystemUiVisibility();
            // Example: with isLight true the LIGHT_STATUS_BAR bit is ORed in and the other
            // visibility bits are kept; with false only that bit is masked out.
            uiVisibility = isLight ? uiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : uiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiVisibility);
            // The bar is made transparent, so the window content behind it shows through.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void showSessionExceptionDialog() {
        Logger.debug(TAG, "showSessionExceptionDialog");
        dismissProgress();
        if (alertDialog == null) {
            alertDialog = CustomAlertDialogFragment.newInstance(new CustomAlertDialogBean(AppResources.getString(R.string.offline_notice), AppResources.getString(R.string.session_exception_tip), AppResources.getString(R.string.confirm), "", 0), sessionListener);
            if (alertDialog.getShowsDialog()) {
                alertDialog.show(getSupportFragmentManager(), "BaseNoActionBarActivity");
            }
            SessionPrefs.setAutoLogin(false);
            logoutUser();
            stopService(new Intent(this, BleGuardService.class));
        }
    }
}
