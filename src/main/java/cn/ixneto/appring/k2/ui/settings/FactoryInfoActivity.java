/*
 * Shows read-only details of the current watch and child. The watch id and version come from a
 * WatchDetailBean in the intent, and the child's name, phone and avatar come from DataManager.
 * onCreate looks up the views, then fills them. A send row is offered only for F2 and K3 watches.
 * notifyWatchSms posts the user id, child id and session key to the watch-SMS service and shows a
 * loading dialog while the request is queued.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.WatchDetailBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FactoryInfoActivity extends BaseNoActionBarActivity {
    public static final String EXTRA_BEAN_KEY = "EXTRA_BEAN";
    private Toolbar toolbar;
    private TextView titleText;
    private ImageView backButton;
    TextView imeiText;
    TextView versionText;

    private ImageView avatarView;
    private TextView nameText;
    private TextView phoneText;

    WatchDetailBean watchDetail;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_info);
        initView();
        populateViews();
    }

    private void populateViews() {
        watchDetail = (WatchDetailBean) getIntent().getSerializableExtra(EXTRA_BEAN_KEY);
        // Without the bean the child section is skipped as well, so all text stays as laid out.
        if (watchDetail == null){
            return;
        }
        imeiText.setText(watchDetail.getWatchId());
        versionText.setText(watchDetail.getWatchVersion());

        ChildTrackInfo current = DataManager.getInstance().getCurrentChildInfo();
        // Child details are filled only when a current child is set; the watch fields above are
        // already shown either way.
        if(current == null){
            return;
        }
        nameText.setText(current.getNickName());
        phoneText.setText(current.getPhoneNum());

        String imageUrl = current.getImageUrl();
        // The avatar is looked up by its URL; when DataManager has no bitmap for it, the default
        // guardian image is shown instead.
        Bitmap avatar = DataManager.getInstance().getAvatar(imageUrl);
        if (avatar != null) {
            avatarView.setImageBitmap(avatar);
        } else {
            avatarView.setImageResource(R.drawable.default_guardian_avatar);
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.title);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        titleText.setText(getString(R.string.watch_factory_setting));
        titleText.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new SettingsClickListenerA(this));
        imeiText = (TextView) findViewById(R.id.content_imei);
        versionText = (TextView) findViewById(R.id.content_version);
        avatarView = (ImageView) findViewById(R.id.icon);
        nameText = (TextView) findViewById(R.id.name);
        phoneText = (TextView) findViewById(R.id.phone);

        View sendLayoutButton = findViewById(R.id.lyt_send);
        // The click listener is attached even when the row is hidden, but a GONE view receives no
        // taps.
        if(WatchVersionUtils.isCurrentF2Watch() || WatchVersionUtils.isCurrentK3Watch()){
            sendLayoutButton.setVisibility(View.VISIBLE);
        }else{
            sendLayoutButton.setVisibility(View.GONE);
        }
        sendLayoutButton.setOnClickListener(new SettingsClickListenerB(this));
    }

    final void notifyWatchSms(){
        // The body is built from DataManager's login and child records. A JSONException leaves the
        // later fields out, but the request is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        }catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ApiConfig.BASE_URL + "/Service/V2/ChildrenTraceService.asmx/NotifyWatchSMS";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, params,
                new WifiRequestErrorListener(this),
                new FactoryInfoErrorListener(this));
        // The loading dialog goes up before the request is queued.
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }
}
