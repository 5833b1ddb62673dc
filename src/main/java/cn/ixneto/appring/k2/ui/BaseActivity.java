/*
 * Base screen for activities that use a custom action bar, a shared progress dialog and
 * session-expiry handling. onCreate restores tracking data, registers the activity with
 * RingApplication and installs the action bar layout. The back image is wired through
 * BaseBackClickListener to goBack. When a session expires, showSessionExceptionDialog closes any
 * progress dialog and shows a login alert once. It then turns off auto login, logs out of push,
 * socket, JC and SDK sessions and stops BleGuardService. The alert's buttons reach gotoLogin
 * through BaseDialogListener.
 */
package cn.ixneto.appring.k2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.PushHelper;
import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.base.listener.SessionExceptionListener;
import cn.ixneto.appring.component.network.SocketManager;
import cn.ixneto.appring.component.service.BleGuardService;
import cn.ixneto.appring.zenrimex.JCWrapper.JCManager;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.preferences.TrackingDataStore;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.fragment.dialog.CustomAlertDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.ProgressDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.a.OnItemActionListener;
import cn.ixneto.appring.ui.fragment.dialog.bean.CustomAlertDialogBean;
import cn.ixneto.appring.utils.AppResources;
import cn.seldatra.android.opensdk.lib.SeldatraSdk;

public class BaseActivity extends AppCompatActivity implements SessionExceptionListener {

    private static final String TAG = "BaseActivity";

    private ImageView leftActionImage;
    protected ImageView rightActionImage;
    protected TextView middleActionText;
    protected TextView rightActionText;

    private ActionBar actionBar;

    // 弹框按钮的回调接口
    private OnItemActionListener dialogListener = new BaseDialogListener(this);

    // 初始化actionbar中的操作选项
    private void initActionViews() {

        leftActionImage = (ImageView) findViewById(R.id.leftActionImageView);
        leftActionImage.setOnClickListener(new BaseBackClickListener(this));
        rightActionImage = (ImageView) findViewById(R.id.rightActionImageView);
        rightActionText = (TextView) findViewById(R.id.rightActionTv);
        middleActionText = (TextView) findViewById(R.id.middleActionTv);
    }

    /**
     * Only the latest progress dialog is tracked; each show call dismisses the previous one and
     * replaces this reference.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Stays null until the first session expiry and is never cleared here, so the expiry handling
     * runs at most once per activity instance.
     */
    private CustomAlertDialogFragment sessionDialog;

    /**跳到登录界面*/
    final void gotoLogin(boolean exitFlag){
        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
        if (exitFlag) {
            intent.putExtra("ExtraExitAccountFlag", true);
        }
        startActivity(intent);
    }

    /**
     * 初始化 actionbar 标准view
     */
    private void initView() {
        // getSupportActionBar is null when the theme has no action bar. No custom view is then
        // set, the action view fields stay null, and setRightImage and setMiddleText would throw
        // NullPointerException.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            Logger.log(TAG, "setCustomView");
            actionBar.setCustomView(R.layout.magic_action_bar);
            actionBar.setDisplayShowCustomEnabled(true);
            // Replaces all display options with the custom view alone, so the default title and
            // home views are hidden.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            initActionViews();
        }
    }

    /**
     * Reached from the action-bar back image. Subclasses can override it to change that button
     * separately from the hardware back key.
     */
    protected void goBack(){
        Logger.log(TAG, "backAction");
        finish();
    }

    protected void dismissProgressDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
    protected void showProgressDialog(){
        // Closes the earlier dialog before the field is overwritten, so none stays open unreachable.
        dismissProgressDialog();
        progressDialog = ProgressDialogFragment.newInstance(AppResources.getString3(R.string.loading_tip));
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(progressDialog, TAG);
        t.commit();
    }
    /**
     * Same as showProgressDialog, but the message is the string resource given by msgId.
     */
    protected void showProgressDialogById(int msgId){
        dismissProgressDialog();
        progressDialog = ProgressDialogFragment.newInstance(AppResources.getString3(msgId));
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(progressDialog, TAG);
        t.commit();
    }

    /**
     * Does nothing if no dialog was ever shown. A dismissed dialog is still referenced and still
     * receives the update.
     */
    protected void updateProgress(int resId){
        if(progressDialog != null){
            progressDialog.updateMessage(resId);
        }
    }

    protected void setRightImage(int resId){
        rightActionImage.setVisibility(View.VISIBLE);
        rightActionImage.setImageResource(resId);
    }
    protected void setMiddleText(String title){
        middleActionText.setVisibility(View.VISIBLE);
        middleActionText.setText(title);
    }

    @Override
    public void onBackPressed() {
        // A back press while the progress dialog is visible only closes it; the next press goes to
        // the normal back handling.
        if (progressDialog != null && progressDialog.isVisible()) {
            dismissProgressDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking data is restored before registration and view setup, so the action views
        // already exist when a subclass's onCreate continues after calling super.
        TrackingDataStore.getInstance().restoreIfNeeded(savedInstanceState);
        RingApplication.getInstance().addActivity(this);
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume marks this instance as the application's foreground activity.
        RingApplication.getInstance().setForeActivity(this);
    }

    /**Session过期，弹框提示需要重新登录*/
    @Override
    public void showSessionExceptionDialog() {
        Logger.log(TAG, "showSessionExceptionDialog");
        dismissProgressDialog();
        if(sessionDialog == null){
            // Title, message and confirm text come from string resources; the second button label
            // is empty.
            CustomAlertDialogBean dialogBean = new CustomAlertDialogBean(AppResources.getString3(R.string.offline_notice),
                    AppResources.getString3(R.string.session_exception_tip),
                    AppResources.getString3(R.string.confirm), "",0x0);

            sessionDialog = CustomAlertDialogFragment.newInstance(dialogBean, dialogListener);
            // The alert is shown only if the fragment is set to show as a dialog. The logout steps
            // below run either way.
            if (sessionDialog.getShowsDialog()) {
                sessionDialog.show(getSupportFragmentManager(), TAG);
            }
            // Auto login is turned off, the user is logged out and BleGuardService is stopped
            // before the user answers the dialog.
            SessionPrefs.setAutoLogin(false);
            logoutUser();
            //stop service
            stopService(new Intent(this, BleGuardService.class));
        }
    }

    private void logoutUser(){
        // Needs DataManager's login response to be non-null to read the user id. Push logout runs
        // first, then the socket disconnects, then the JC client and the SDK log out.
        PushHelper.loginOut2(this, DataManager.getInstance().getLoginResponse().getUserId());
        // close socket manager
        SocketManager.getInstance().disconnect();
        JCManager.getInstance().client.logout();
        SeldatraSdk.INSTANCE.logout();
    }
}
