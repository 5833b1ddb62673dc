/*
 * Base FragmentActivity for screens that use the shared custom action bar. onCreate registers the
 * activity with RingApplication and, only when the window provides an ActionBar, installs
 * base_action_bar and looks up its left, middle and right views; the show, hide and set helpers
 * then act on those views. onResume and onPause report the page to QHStatAgent and MobclickAgent
 * and mark the foreground activity. Subclasses also share a single tracked progress dialog and a
 * session-expiry path that disables auto-login, logs out and stops BleGuardService.
 */
package cn.ixneto.appring.ui.activity.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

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

public class BaseActivity extends FragmentActivity implements SessionExceptionListener {
    private static final String TAG = "BaseActivity";

    private TextView middleActionText;
    private ImageView rightActionImage;
    private ActionBar actionBar;
    private ImageView leftActionImage;
    private TextView leftActionText;
    /**
     * Unlike the other action views this one is public, so code outside the class hierarchy can
     * reach it directly.
     */
    public TextView rightActionText;
    /**
     * Holds only the most recently shown progress dialog; the show methods dismiss it before
     * replacing it, and it is never reset to null.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Set on the first showSessionExceptionDialog call and never cleared, so that call's null
     * check lets the session teardown run once per activity instance.
     */
    private CustomAlertDialogFragment alertDialog;
    /**
     * Passed to the session alert; its callbacks call startLoginActivity with or without the
     * exit-account flag.
     */
    private OnItemActionListener sessionListener = new ExitAccountDialogListener(BaseActivity.this);

    /**
     * Must run after setCustomView, since the ids are looked up through the activity's window and
     * only exist once the custom bar layout is installed.
     */
    private void initActionViews() {
        leftActionImage = (ImageView) findViewById(R.id.leftActionImageView);
        // Back taps go through BackClickListener, which filters rapid repeats before calling
        // handleBackAction.
        leftActionImage.setOnClickListener(new BackClickListener(this));
        leftActionText = (TextView) findViewById(R.id.leftActionTv);
        rightActionImage = (ImageView) findViewById(R.id.rightActionImageView);
        rightActionText = (TextView) findViewById(R.id.rightActionTv);
        middleActionText = (TextView) findViewById(R.id.middleActionTv);
    }

    /**
     * Teardown order is push logout for the current user id, then the socket, the login manager
     * and the Seldatra SDK. The user id is read from the stored login response, so this has to run
     * while that response is still there.
     */
    private void clearSession() {
        PushHelper.loginOut2(this, DataManager.getInstance().getLoginResponse().getUserId());
        SocketManager.getInstance().disconnect();
        JCManager.getInstance().client.logout();
        SeldatraSdk.INSTANCE.logout();
    }


    // package-private so ExitAccountDialogListener can call it
    void startLoginActivity(boolean exitAccount) {
        // With exitAccount true, LoginActivity gets ExtraExitAccountFlag=true; otherwise the intent
        // carries no extra.
        Intent intent = new Intent(this, LoginActivity.class);
        if (exitAccount) {
            intent.putExtra("ExtraExitAccountFlag", true);
        }
        startActivity(intent);
    }

    /**
     * The default back action only finishes this activity; subclasses can override it to change
     * what the left image does.
     */
    protected void handleBackAction() {
        Logger.debug(TAG, "backAction");
        finish();
    }

    protected TextView getLeftActionText() {
        return leftActionText;
    }

    protected TextView getMiddleActionText() {
        return middleActionText;
    }

    /**
     * The page key for both analytics reports is the runtime class's full name, e.g.
     * cn.ixneto.appring.test.TestRefreshListViewActivity for that subclass, so each subclass is
     * reported separately without overriding this.
     */
    protected String getPageName() {
        return getClass().getName();
    }

    protected TextView getRightActionText() {
        return rightActionText;
    }

    protected void hideLeftAction() {
        // View.GONE, so the image also gives up its space.
        leftActionImage.setVisibility(View.GONE);
    }

    /**
     * dismissAllowingStateLoss does not throw when called after the state has been saved; the
     * field keeps pointing at the dismissed fragment.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Hides only the right text view; the right image keeps its current visibility.
     */
    protected void hideRightAction() {
        rightActionText.setVisibility(View.GONE);
    }

    protected void reportPageStart() {
        QHStatAgent.onPageStart(this, getPageName());
    }

    protected void reportPageEnd() {
        QHStatAgent.onPageEnd(this, getPageName());
    }

    /**
     * Closes any earlier tracked dialog first, then adds the new fragment under the tag
     * BaseActivity. commitAllowingStateLoss lets this run even after onSaveInstanceState.
     */
    protected void showLoadingDialog() {
        dismissProgress();
        progressDialog = ProgressDialogFragment.newInstance(AppResources.getString(R.string.loading_tip));
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.add(progressDialog, "BaseActivity");
        fragmenttransaction.commitAllowingStateLoss();
    }

    protected void showRightAction() {
        rightActionText.setVisibility(View.VISIBLE);
    }


    /**
     * Returns quietly when the window had no action bar and the views were never looked up. true
     * uses View.INVISIBLE, which keeps the space so the other action views do not shift.
     */
    protected void setLeftActionHidden(boolean hidden) {
        if (leftActionImage == null) {
            return;
        }
        if (hidden) {
            leftActionImage.setVisibility(View.INVISIBLE);
        } else {
            leftActionImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Call this only when the window has an action bar: the view is looked up in onCreate only in
     * that case, and here it is used without a null check.
     */
    protected void setMiddleActionText(String text) {
        middleActionText.setVisibility(View.VISIBLE);
        middleActionText.setText(text);
    }

    protected void setLeftActionText(String text) {
        leftActionText.setVisibility(View.VISIBLE);
        leftActionText.setText(text);
    }


    protected void setRightActionText(String text) {
        rightActionText.setVisibility(View.VISIBLE);
        rightActionText.setText(text);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        Logger.debug(TAG, "onCreate");
        super.onCreate(bundle);

        TrackingDataStore.getInstance().restoreIfNeeded(bundle);
        RingApplication.getInstance().addActivity(this);
        // getActionBar is null when the theme has no action bar; then initActionViews is skipped
        // and every action view field stays null.
        actionBar = getActionBar();

        if (actionBar != null) {
            Logger.debug(TAG, "setCustomView");
            actionBar.setCustomView(R.layout.base_action_bar);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(16);
            initActionViews();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        RingApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        if (menuitem.getItemId() == R.id.action_settings)
            return true;
        else
            return super.onOptionsItemSelected(menuitem);
    }

    @Override
    protected void onPause() {
        reportPageEnd();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        Logger.debug(TAG, "onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        reportPageStart();
        VibrateUtils.checkBluetoothLe(this);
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

    protected void setMiddleActionTextRes(int resId) {
        setMiddleActionText(AppResources.getString(resId));
    }

    protected void setLeftActionIcon(int resId) {
        leftActionImage.setVisibility(View.VISIBLE);
        leftActionImage.setImageResource(resId);
    }

    protected void setRightActionIcon(int resId) {
        rightActionImage.setVisibility(View.VISIBLE);
        rightActionImage.setImageResource(resId);
    }


    /**
     * Changes the text of the tracked progress dialog; does nothing if no dialog has been shown
     * yet.
     */
    protected void setLoadingProgress(int resId) {
        if (progressDialog != null) {
            progressDialog.updateMessage(resId);
        }
    }

    /**
     * Same flow as showLoadingDialog, but the message comes from the given string resource.
     */
    protected void showLoadingDialogWithMessage(int resId) {
        dismissProgress();
        progressDialog = ProgressDialogFragment.newInstance(AppResources.getString(resId));
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.add(progressDialog, "BaseActivity");
        fragmenttransaction.commitAllowingStateLoss();
    }

    /**
     * Static, so it works for any Activity; the focused view's window token tells the input
     * manager which window's keyboard to close.
     */
    public static void hideSoftInput(final Activity activity) {
        InputMethodManager inputmethodmanager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // nothing focused, so no keyboard to hide
        if (currentFocus == null) {
            return;
        }
        inputmethodmanager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    @Override
    public void showSessionExceptionDialog() {
        Logger.debug(TAG, "showSessionExceptionDialog");
        dismissProgress();
        if (alertDialog == null) {
            alertDialog = CustomAlertDialogFragment.newInstance(new CustomAlertDialogBean(AppResources.getString(R.string.offline_notice), AppResources.getString(R.string.session_exception_tip), AppResources.getString(R.string.confirm), "", 0), sessionListener);
            if (alertDialog.getShowsDialog()) {
                alertDialog.show(getSupportFragmentManager(), "BaseActivity");
            }
            // Auto-login is turned off in SessionPrefs, then push, socket, JCManager client and
            // SeldatraSdk are logged out, then BleGuardService is stopped.
            SessionPrefs.setAutoLogin(false);
            clearSession();
            stopService(new Intent(this, BleGuardService.class));
        }
    }

}
