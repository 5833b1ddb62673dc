/*
 * Screen for changing the logged-in account's password. onCreate inflates the layout and calls
 * onCancel to bind the three fields and the button. A tap on the button runs submitChange, which
 * validates the input locally and then posts the change through the shared request queue. The
 * outcome goes to AlterPasswdResponseCallback or AlterPasswdErrorListener, both of which receive
 * this activity.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.utils.ToastUtils;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPasswdActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AlterPasswdActivity.class.getSimpleName();

    private EditText oldPassEdit, newPassEdit, confirmEdit;
    private Button alterButton;




    /**
     * Binds the title, fields and button. It must run after setContentView, because before that
     * findViewById finds no views and setting the click listener would throw.
     */
    private void onCancel() {
        setMiddleActionTextRes(R.string.alter_passwd);

        oldPassEdit = (EditText) findViewById(R.id.oldPassET);
        newPassEdit = (EditText) findViewById(R.id.newPassET);
        confirmEdit = (EditText) findViewById(R.id.inputAgainET);

        alterButton = (Button) findViewById(R.id.alterBtn);

        alterButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alterBtn:
                //执行修改密码操作
                submitChange();
                break;
            default:
                break;
        }
    }

    private void submitChange() {
        // Only the old password is trimmed. The new password and its confirmation are checked and
        // sent exactly as typed, so surrounding spaces count.
        String oldPwd = oldPassEdit.getText().toString().trim();

        //检查原密码是否错误
        if (!Verification.verifyPwd(oldPwd)) {
            ToastUtils.showLongToastRes(R.string.old_pass_wrong_tip);
            return;
        }

        String newPwd = newPassEdit.getText().toString();

        //检查新密码是否有效
        if (!Verification.verifyPwd(newPwd)) {
            ToastUtils.showLongToastRes(R.string.new_pass_wrong_tip);
            return;
        }

        String confirm = confirmEdit.getText().toString();

        //检查重复密码是否一致
        if (!confirm.equals(newPwd)) {
            ToastUtils.showLongToastRes(R.string.not_same_tip);
            return;
        }


        //发起请求
        if (DataManager.checkLoginResponse()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                jsonObject.put("oldpassword", oldPwd);
                jsonObject.put("newpassword", newPwd);
                jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    ServerConfig.apiUrl + "/Service/AccountService.asmx/UpdateAccountPassword",
                    jsonObject, new AlterPasswdResponseCallback(this), new AlterPasswdErrorListener(this));

            // The loading dialog is shown before the request is queued. The callbacks receive this
            // activity and are the only code here that learns of the result.
            showLoadingDialog();

            RequestManager.getInstanceFor(this)
                    .addToRequestQueue(jsonObjectRequest);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_passwd);
        onCancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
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
}
