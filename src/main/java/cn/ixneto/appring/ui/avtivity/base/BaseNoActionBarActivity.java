/*
 * Base for AppCompat screens without the platform action bar: onCreate asks for a light status
 * bar, hands saved state to AppDataCenter and registers the activity with RingApplication, and
 * onDestroy undoes the registration. It has the same progress-dialog helpers, the same resume-time
 * analytics and current-activity reporting, and the same session-exception logout as the
 * action-bar base. Here, though, fragment commits tolerate saved state, the options menu stays
 * hidden, and the alert's buttons close this screen after opening the login page.
 */
package cn.ixneto.appring.ui.avtivity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import android.support.v4.app.FragmentTransaction;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.component.account.UserDataCleaner;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.base.listener.SessionExceptionListener;
import cn.ixneto.appring.component.network.NetworkManager;
import cn.ixneto.appring.component.service.BleGuardService;
import cn.ixneto.appring.data.AccountPrefs;
import cn.ixneto.appring.data.AppDataCenter;
import cn.ixneto.appring.zenrimex.JCWrapper.CallManager;
import cn.ixneto.appring.ui.avtivity.login.LoginActivity;
import cn.ixneto.appring.ui.fragment.dialog.CustomAlertDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.ProgressDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.listener.DialogButtonListener;
import cn.ixneto.appring.ui.fragment.dialog.bean.CustomAlertDialogBean;
import cn.ixneto.appring.utils.ActivityTracker;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.seldatra.android.opensdk.lib.SeldatraSdk;

import com.umeng.analytics.MobclickAgent;

public class BaseNoActionBarActivity extends AppCompatActivity implements SessionExceptionListener {

    private static final String logTag = "BaseNoActionBarActivity";


    /**
     * The most recent progress dialog; a new show call dismisses it before replacing it.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Non-null after the first session exception, which keeps later exceptions from logging out
     * again.
     */
    private CustomAlertDialogFragment alertDialog;

    /**
     * Skips super, so recreate() here only writes a log line and leaves the activity as it is.
     */
    @Override
    public void recreate() {
        Logger.debug(logTag, "recreate");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        // Passes true, which sets the light-status-bar flag on API 23 and above.
        setLightStatusBar(true);
        AppDataCenter.getInstance().restoreInstanceState(savedInstanceState);
        RingApplication.getInstance().addActivity(this);

    }

    /**
     * 返回操作，默认关闭当前页面，子类可重写
     */
    protected void backAction() {
        // No code in this class calls backAction, so a subclass decides what triggers it.
        Logger.debug(logTag, "backAction");
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void showLoadingDialog() {
        dismissLoadingDialog();
        progressDialog = ProgressDialogFragment.newInstance(ResourceUtils.getString(R.string.loading_tip));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(progressDialog, logTag);
        // commitAllowingStateLoss lets the dialog be added even after the state has been saved, at
        // the cost that it may not be restored with the activity.
        ft.commitAllowingStateLoss();
    }

    protected void showLoadingDialogRes(int resId) {
        dismissLoadingDialog();
        progressDialog = ProgressDialogFragment.newInstance(ResourceUtils.getString(resId));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(progressDialog, logTag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Ignored until a show call has created a dialog.
     */
    protected void updateLoadingProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    protected void dismissLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_base, menu);
        // Returning false keeps the inflated menu from being displayed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates the tracker, the analytics session and the application's current-activity
        // reference each time the screen comes back to the front.
        ActivityTracker.onActivityResumed(this);
        MobclickAgent.onResume(this);
        RingApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        Logger.debug(logTag, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Logger.debug(logTag, "onRestoreInstanceState");
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with addActivity in onCreate.
        RingApplication.getInstance().removeActivity(this);
        super.onDestroy();

    }

    // respond to a session exception

    @Override
    public void showSessionExceptionDialog() {
        Logger.debug(logTag, "showSessionExceptionDialog");

        dismissLoadingDialog();

        // Only the first exception on this instance builds the alert and logs out; later calls
        // just close any loading dialog.
        if (alertDialog == null) {
            alertDialog = CustomAlertDialogFragment.newInstance(
                    new CustomAlertDialogBean(
                            ResourceUtils.getString(R.string.offline_notice),
                            ResourceUtils.getString(R.string.session_exception_tip),
                            ResourceUtils.getString(R.string.confirm),
                            "",
                            0),
                    dialogListener);

            // The logout below runs even if canShow keeps the alert from appearing.
            if (alertDialog.canShow()) {
                alertDialog.show(getSupportFragmentManager(), logTag);
            }

            // logout, stop service
            AccountPrefs.setLoggedIn(false);
            performLogout();
            stopService(new Intent(this, BleGuardService.class));
        }
    }

    /**
     * byForce sets the ExtraExitAccountFlag extra to true; the dialog listener passes true only
     * for the positive button.
     */
    private void openLoginPage(boolean byForce) {
        Intent intent = new Intent(this, LoginActivity.class);

        if (byForce) {
            intent.putExtra("ExtraExitAccountFlag", true);
        }

        startActivity(intent);
    }

    // logout
    private void performLogout() {
        // clear critical account related data
        UserDataCleaner.clearUserData(DataManager.getInstance().getLoginResponse().getUserId());
        // The user id used for clearing comes from DataManager's stored login response and is read
        // before the network manager is reset and the call client and SDK are logged out.
        NetworkManager.getInstance().reset();

        // log out of the call service and the Seldatra SDK
        CallManager.getInstance().client.logout();
        SeldatraSdk.INSTANCE.logout();
    }
    private DialogButtonListener dialogListener = new DialogButtonListener() {
        @Override
        public void onPositiveClick(int responseCode) {
            // positive button:
            // again, log in
            openLoginPage(true);
            // Finishes this screen after starting the login page, so it does not stay behind it.
            finish();
        }

        @Override
        public void onNegativeClick(int responseCode) {
            // negative button:
            openLoginPage(false);
            finish();
        }
    };

    // 隐藏软键盘
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // Returns early when nothing has focus, since hiding the keyboard needs a focused view's
        // window token.
        if (focusedView == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * When isDark is true, the light-status-bar flag is set, which asks the system for dark
     * status-bar icons; false clears that flag. A null argument throws on unboxing, and below API
     * 23 the method does nothing.
     */
    public void setLightStatusBar(Boolean isDark) {
        // 首先判断系统版本大于等于6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 增加状态栏的颜色由应用程序控制
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = getWindow().getDecorView();
            // 获取系统UI可见性标志
            int ui = decor.getSystemUiVisibility();
            // Changing only this bit in the current flags keeps any other system UI flags that are
            // already set.
            if (isDark){
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // 清除浅色状态栏标志
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
            // 设置状态栏颜色为透明
            getWindow().setStatusBarColor(0);
        }
    }
}
