/*
 * Base for screens that use the platform action bar: onCreate installs a custom bar layout, wires
 * its left image to backAction, and keeps the bar's image and text views in fields that the
 * protected setters change. Each instance registers with RingApplication from onCreate until
 * onDestroy, reports itself as the current activity and to analytics on resume, and tracks one
 * progress dialog fragment at a time. When a session exception arrives through
 * SessionExceptionListener, it shows an offline alert once, marks the account logged out, clears
 * user data and call and SDK sessions, and stops BleGuardService. The alert's buttons then open
 * the login screen.
 */
package cn.ixneto.appring.ui.avtivity.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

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

public class BaseActivity extends FragmentActivity implements SessionExceptionListener {

    private static final String logTag = "BaseActivity";

    /**
     * Null when the window has no action bar, and the view fields below then stay null too.
     */
    private ActionBar actionBar;

    private ImageView leftActionImage;
    private TextView leftActionText;
    private ImageView rightActionImage;
    public TextView rightActionText;
    private TextView middleActionText;

    /**
     * The most recent progress dialog; each show call replaces it, and dismissing does not clear
     * it.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Set by the first session exception and never reset, so it also records that logout has
     * already run for this instance.
     */
    private CustomAlertDialogFragment alertDialog;

    /**
     * Does not call super, so recreate() on this activity only writes a log line and the activity
     * is not rebuilt.
     */
    @Override
    public void recreate() {
        Logger.debug(logTag, "recreate");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on a first launch and non-null when the system rebuilds the
        // activity; either value is handed to AppDataCenter.
        AppDataCenter.getInstance().restoreInstanceState(savedInstanceState);
        RingApplication.getInstance().addActivity(this);

        actionBar = getActionBar();
        if (actionBar != null) {
            Logger.debug(logTag, "setCustomView");
            // The custom view must be set before onNewVoice, because the lookups there find the
            // views inflated from base_action_bar.
            actionBar.setCustomView(R.layout.base_action_bar);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            onNewVoice();
        }
    }

    /**
     * Caches the bar's views and binds the left image to backAction, so a subclass that overrides
     * backAction also changes what a tap on that image does.
     */
    private void onNewVoice() {
        leftActionImage = (ImageView)findViewById(R.id.leftActionImageView);
        leftActionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backAction();
            }
        });
        leftActionText = (TextView)findViewById(R.id.leftActionTv);
        rightActionImage = (ImageView)findViewById(R.id.rightActionImageView);
        rightActionText = (TextView)findViewById(R.id.rightActionTv);
        middleActionText = (TextView)findViewById(R.id.middleActionTv);
    }

    /**
     * 返回操作，默认关闭当前页面，子类可重写
     */
    protected void backAction() {
        Logger.debug(logTag, "backAction");
        finish();
    }

    /**
     * The only bar setter that tolerates a missing action bar; INVISIBLE keeps the image's space
     * in the layout, unlike hideLeftActionImage, which uses GONE.
     */
    protected void setLeftActionHidden(boolean hidden) {
        if (leftActionImage != null) {
            if (hidden) {
                leftActionImage.setVisibility(View.INVISIBLE);
            } else {
                leftActionImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Like the other bar setters below, this needs onCreate to have found an action bar, since the
     * view fields are otherwise null; it also forces the view visible.
     */
    protected void setLeftActionImage(int resId) {
        leftActionImage.setVisibility(View.VISIBLE);
        leftActionImage.setImageResource(resId);
    }

    protected void setLeftActionText(String text) {
        leftActionText.setVisibility(View.VISIBLE);
        leftActionText.setText(text);
    }

    protected void setMiddleActionText(String text) {
        middleActionText.setVisibility(View.VISIBLE);
        middleActionText.setText(text);
    }

    protected void setMiddleActionTextRes(int resId) {
        setMiddleActionText(ResourceUtils.getString(resId));
    }

    protected void setRightActionText(String text) {
        rightActionText.setVisibility(View.VISIBLE);
        rightActionText.setText(text);
    }

    protected void setRightActionImage(int resId) {
        rightActionImage.setVisibility(View.VISIBLE);
        rightActionImage.setImageResource(resId);
    }

    protected void hideLeftActionImage() {
        leftActionImage.setVisibility(View.GONE);
    }

    protected void hideRightActionText() {
        rightActionText.setVisibility(View.GONE);
    }

    protected void showRightActionText() {
        rightActionText.setVisibility(View.VISIBLE);
    }

    protected TextView getLeftActionText() {
        return leftActionText;
    }

    protected TextView getRightActionText() {
        return rightActionText;
    }

    protected TextView getMiddleActionText() {
        return middleActionText;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Dismisses any earlier dialog first so only the newest is tracked, then adds the fragment
     * under the logTag tag; commit() throws if called after the activity's state has been saved.
     */
    protected void showLoadingDialog() {
        dismissLoadingDialog();
        progressDialog = ProgressDialogFragment.newInstance(ResourceUtils.getString(R.string.loading_tip));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(progressDialog, logTag);
        ft.commit();
    }

    protected void showLoadingDialogRes(int resId) {
        dismissLoadingDialog();
        progressDialog = ProgressDialogFragment.newInstance(ResourceUtils.getString(resId));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(progressDialog, logTag);
        ft.commit();
    }

    /**
     * Has an effect only after a show call; before that progressDialog is null and the value is
     * dropped.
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
        // Returning true makes the inflated menu_base items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; every other item goes to the platform
            // handler.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These run after super.onResume, so the tracker, the analytics session and
        // RingApplication's current-activity reference all point at this screen once it is in
        // front.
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
        // Unregisters before super.onDestroy, pairing with the addActivity call in onCreate.
        RingApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    // respond to a session exception

    @Override
    public void showSessionExceptionDialog() {
        Logger.debug(logTag, "showSessionExceptionDialog");

        // Runs on every call, even when the alert already exists.
        dismissLoadingDialog();

        // Only the first call on this instance builds the alert and logs out; later calls just
        // close the loading dialog.
        if (alertDialog == null) {
            alertDialog = CustomAlertDialogFragment.newInstance(
                    new CustomAlertDialogBean(
                            ResourceUtils.getString(R.string.offline_notice),
                            ResourceUtils.getString(R.string.session_exception_tip),
                            ResourceUtils.getString(R.string.confirm),
                            "",
                            0),
                    dialogListener);

            // The logout below runs whether or not canShow lets the alert appear.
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
     * When byForce is true, the intent carries ExtraExitAccountFlag set to true; otherwise
     * LoginActivity gets a plain intent.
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
        NetworkManager.getInstance().reset();

        // log out of the call service and the Seldatra SDK
        CallManager.getInstance().client.logout();
        SeldatraSdk.INSTANCE.logout();
    }

    // 隐藏软键盘
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so the method returns and
        // leaves the keyboard as it is.
        if (focusedView == null) {
            return;
        }
        // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * Both buttons open LoginActivity without finishing this activity; only the positive button
     * marks the intent with the exit-account flag.
     */
    private DialogButtonListener dialogListener = new DialogButtonListener() {
        @Override
        public void onPositiveClick(int responseCode) {
            // positive button:
            // again, log in
            openLoginPage(true);
        }

        @Override
        public void onNegativeClick(int responseCode) {
            // negative button:
            openLoginPage(false);
        }
    };

}
