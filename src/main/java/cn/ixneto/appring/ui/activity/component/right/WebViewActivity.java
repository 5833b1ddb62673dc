package cn.ixneto.appring.ui.activity.component.right;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.k2.ui.share.ShareTextDialogFragment;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseNoActionBarActivity {


    public static final String EXTRA_TITLE = "TITLE";
    public static final String EXTRA_URL_TO_OPEN = "URL_TO_OPEN";
    public static final String EXTRA_HEAD = "HEAD";
    public static final String EXTRA_NEED_SHARE = "NEED_SHARE";
    public static final String EXTRA_ADVERT_ID = "HASE_ID";
    private static final String TAG = WebViewActivity.class.getSimpleName();

    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backIcon;
    private TextView rightActionView;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        initViews();
        initData();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        rightActionView = (TextView) findViewById(R.id.rightActionTv);


        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new WebViewClickListener(this));

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ActivityWebViewClient(this));
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            final String title = intent.getStringExtra(EXTRA_TITLE);
            final String urlToOpen = intent.getStringExtra(EXTRA_URL_TO_OPEN);

            HashMap<String, String> headMap = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_HEAD);

            titleView.setText(title);

            showLoadingDialog();
            if (headMap != null)
                webView.loadUrl(urlToOpen, headMap);
            else
                webView.loadUrl(urlToOpen);

            boolean needShare = intent.getBooleanExtra(EXTRA_NEED_SHARE, false);
            if (needShare) {
                rightActionView.setText(getString(R.string.share));
                rightActionView.setVisibility(View.VISIBLE);
                rightActionView.setOnClickListener(new ThrottledClickListener(this, urlToOpen, title));

            }
            final String advertId = intent.getStringExtra(EXTRA_ADVERT_ID);
            if (!StringUtils2.isEmpty(advertId)) {
                updateAdvertStatus(advertId);
            }


        }
    }

    private void updateAdvertStatus(String advertId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("id", advertId);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/Advertisement.asmx/UpdateRtfStatus",
                jsonObject,
                new BaseResponseListener() {
                    @Override
                    protected void onBusinessResult(BusinessError error, JSONObject response, JSONArray result) {
                        Logger.log(TAG, "response:" + response);
                        dismissProgress();

                        if (error != null) {
                            ToastUtils2.showShortToast(error.getMessage());
                        } else if (response == null) {
                            Logger.log(TAG, "response is null");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                ToastUtils2.showShortToastRes(R.string.network_exception);
            }
        });
        RequestManager.getInstance().addToRequestQueue(request);
    }


    ShareTextDialogFragment shareDialog;

    final void share(String urlToOpen, String title) {
        shareDialog = ShareTextDialogFragment.newInstance(title, urlToOpen);

        showShareDialog();
    }

    void showShareDialog() {
        shareDialog.show(getSupportFragmentManager(), TAG);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}
