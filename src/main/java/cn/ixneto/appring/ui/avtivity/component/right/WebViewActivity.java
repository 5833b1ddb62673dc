package cn.ixneto.appring.ui.avtivity.component.right;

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
import cn.ixneto.appring.component.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.k2.ui.share.ShareTextDialogFragment;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.ToastUtils;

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
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                // Other schemes are handed to an app that can handle them, if there is one
                if (intent.resolveActivity(getPackageManager()) != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                }
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        ToastUtils.showShort(R.string.network_exception);
                    }
                });
            }
        });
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
                rightActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createShareDialog(title, urlToOpen);
                    }
                });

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
                ServerConfig.BASE_URL + "/Service/Advertisement.asmx/UpdateRtfStatus",
                jsonObject,
                new BusinessResponseListener() {
                    @Override
                    protected void onBusinessResponse(BusinessError error, JSONObject response, JSONArray result) {
                        Logger.log(TAG, "response:" + response);
                        dismissLoadingDialog();

                        if (error != null) {
                            ToastUtils.showShort(error.getMessage());
                        } else if (response == null) {
                            Logger.log(TAG, "response is null");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showShort(R.string.network_exception);
            }
        });
        RequestManager.getInstance().addRequest(request);
    }


    ShareTextDialogFragment shareDialog;

    private void createShareDialog(String title, String urlToOpen) {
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
