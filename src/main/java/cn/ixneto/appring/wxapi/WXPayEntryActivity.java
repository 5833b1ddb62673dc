/*
 * Receives pay results from IWXAPI and passes them to a static PayCallback. onCreate builds the
 * IWXAPI and hands it the launching intent, and onNewIntent does the same with the api created
 * there. onResp maps a pay response's error code to onSuccess, onCancel or onFailure and then
 * closes the Activity.
 */
package cn.ixneto.appring.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * Static, so setCallback must run before the result arrives; it is never cleared here and also
	 * serves later pay responses until replaced.
	 */
	private static PayCallback callback;

	public static void setCallback(PayCallback callback) {
		WXPayEntryActivity.callback = callback;
	}
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		try{
			api.handleIntent(getIntent(), this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("WXPay","errcode = "+ resp.errCode+"===errstr==="+ resp.errStr);
		// response type 5 is the pay response
		if (resp.getType() == 5) {
			if(callback!=null){
				if(resp.errCode == 0){
					callback.onSuccess();
				}else if(resp.errCode == -2){
					callback.onCancel();
				}else{
					callback.onFailure();
				}
			}
			// Only pay responses close the Activity, and with no callback set the result is just
			// logged.
			finish();
		}
	}

	public interface PayCallback {
		/** 成功 */
		void onSuccess();

		/** 失败 */
		void onFailure();

		/** 取消 */
		void onCancel();
	}
}
