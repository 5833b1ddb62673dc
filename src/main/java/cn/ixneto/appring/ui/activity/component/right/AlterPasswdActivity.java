/*
 * Change-password screen: the user enters the old password, a new one and its confirmation, and
 * two checkboxes toggle password visibility. The submit button and the toolbar back icon both use
 * this activity as their click listener. Each click is therefore wrapped in a join point,
 * throttled with a 300 ms fast-repeat check, and dispatched by view id. A valid submit posts the
 * user id, session key and both passwords to the account service through Volley. The loading
 * dialog is shown, and AlterPasswordResponse and AlterPasswordErrorListener are the callbacks.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.Verification;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 修改用户登录密码
 *
 */
public class AlterPasswdActivity extends BaseNoActionBarActivity implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointSignature;

    @SuppressWarnings("unused")
    private static final String TAG = AlterPasswdActivity.class.getSimpleName();

    /**
     * Package-visible, unlike the other fields.
     */
    EditText oldPassEdit;
    EditText newPassEdit;
    private EditText confirmPassEdit;
    private Button alterButton;

    private Toolbar toolbar;

    private ImageView backButton;

    private CheckBox oldCheckBox;
    private CheckBox newCheckBox;

    static {
        initJoinPoints();
    }


    /**
     * Validates the old password, then the new one and its confirmation, then requires a login
     * response before posting the change. The first check that fails stops the submit, and only
     * the password checks show a toast.
     */
    private void submitPasswordChange() {
        // 1. check new old-pass and new-pass
        String oldPassword = oldPassEdit.getText().toString().trim();

        // The old password is trimmed before it is checked and sent, but the new one is not, so
        // leading or trailing spaces stay part of the new password.
        if (!Verification.verifyPwd(oldPassword)) {
            ToastUtils2.showLongToastRes(R.string.old_pass_wrong_tip);
            return;
        }

        String newPassword = newPassEdit.getText().toString();

        // The confirmation must equal the new password character for character. For example,
        // "abc123" and "abc123 " differ, so the new-password tip is shown.
        if (!Verification.verifyPwd(newPassword)
                || !newPassword.equals(confirmPassEdit.getText().toString())) {
            ToastUtils2.showLongToastRes(R.string.new_pass_wrong_tip);
            return;
        }

        // 2. alter password
        if (!DataManager.checkLoginResponse()) {
            // This check comes before the JSON is built, because the body reads the user id and
            // session key from the login response.
            return;
        }

        JSONObject fetchCollectionRequest = new JSONObject();
        // A JSONException is only printed; the request is still sent with whatever fields were put
        // before it.
        try {
            fetchCollectionRequest.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            fetchCollectionRequest.put("oldpassword", oldPassword);
            fetchCollectionRequest.put("newpassword", newPassword);
            fetchCollectionRequest.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String fetchBookUrl = ApiConfig.SERVICE_BASE_URL + "/Service/AccountService.asmx/UpdateAccountPassword";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                fetchBookUrl,
                fetchCollectionRequest,
                new AlterPasswordResponse(this),
                new AlterPasswordErrorListener(this));

        // The dialog is shown before queueing, so it is already up when either callback runs.
        showLoadingDialog();

        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Drops the click when the join point has no View argument or DoubleClickChecker reports a
     * repeat within 300 ms. Otherwise handleClick dispatches on the id of the view passed in.
     */
    private final static void onClickWithThrottle(AlterPasswdActivity activity, View view, JoinPoint joinPoint, ViewClickAspect viewClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] param = proceedingJoinPoint.getArgs();
        int length = param.length;

        View clickedView = null;
        int index;
        Object arg;
        for(index = 0; index < length; ++index) {
            arg = param[index];
            if(arg instanceof View) {
                clickedView = (View)arg;
                break;
            }
        }

        if(clickedView == null) {
            return;
        } else if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            handleClick(activity, view, proceedingJoinPoint);
        }
    }

    private static void initJoinPoints(){
        Factory joinPointFactory = new Factory("AlterPasswdActivity.java",
                AlterPasswdActivity.class);

        // Describes a public void onClick(View v) of this class; it is built once in the static
        // initializer and shared by every click.
        joinPointSignature = joinPointFactory.makeSJP("method-execution", joinPointFactory
                .makeMethodSig("1", "onClick",
                        "cn.ixneto.appring.ui.activity.component.right.AlterPasswdActivity",
                        "android.view.View", "v", "", "void"), 108);
    }

    private void initView() {
        //toolbar 设置
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(
                R.id.collapsingToolbar);
        // The layout may lack a collapsing toolbar, so the title is set only when one is found.
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(getString(R.string.alter_passwd));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);

        // Installs the toolbar as the action bar. The back icon is a view inside it and gets its
        // own click listener below.
        setSupportActionBar(toolbar);
        backButton.setVisibility(View.VISIBLE);
        // The back icon shares this listener, so it is throttled too and reaches handleBackAction
        // through handleClick.
        backButton.setOnClickListener(this);

        // 初始化控件
        oldPassEdit =  (EditText) findViewById(R.id.oldPassET);
        newPassEdit =  (EditText) findViewById(R.id.newPassET);
        confirmPassEdit =  (EditText) findViewById(R.id.inputAgainET);
        alterButton =  (Button) findViewById(R.id.alterBtn);
        // Submit clicks reach submitPasswordChange only through onClick, the throttle and
        // handleClick.
        alterButton.setOnClickListener(this);

        oldCheckBox =  (CheckBox) findViewById(R.id.oldCheckbox);
        oldCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));

        newCheckBox =  (CheckBox) findViewById(R.id.newCheckbox);
        newCheckBox.setOnCheckedChangeListener(new NewPasswordVisibilityListener(this));
    }

    @Override
    public void onClick(View view) {
        // The join point holds this activity as this and target and the clicked view as its only
        // argument, which the throttle reads back.
        final JoinPoint joinPoint = Factory.makeJP(joinPointSignature, this,
                this, view);

        onClickWithThrottle(this, view, joinPoint, ViewClickAspect
                .aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_passwd);

        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Ids other than the submit button and the back icon are ignored.
     */
    private static final void handleClick(AlterPasswdActivity activity, View view, JoinPoint joinPoint) {
        int viewId = view.getId();

        switch (viewId) {
            case R.id.alterBtn:
                activity.submitPasswordChange();
                break;

            case R.id.ic_back:
                activity.handleBackAction();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }
}
