/*
 * Lets the user choose the watch battery mode for the current child and send it to the server.
 * onCreate builds the views, then checks the radio button matching the mode label passed in the
 * Intent. Each click goes through onClick, which wraps it in a join point for onClickAround; that
 * drops fast repeat clicks and calls handleClick, which checks one radio button and calls
 * sendBatteryMode. The POST reply goes to WatchModelCallback, which sets the activity result, or
 * to WatchModelErrorListener.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.AppResources;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchModelActivity extends BaseNoActionBarActivity implements View.OnClickListener {

    /**
     * JSON key under which sendBatteryMode puts the numeric mode.
     */
    private final String modeKey = "batteryMode";

    private Toolbar toolbar;

    private ImageView backImg;

    private RadioButton radio_standard, radio_intelligent, radio_powe, radio_high_precision;
    private RelativeLayout standard_mode, intelligent_mode, powe_mode, high_precision_mode;
    /**
     * Values sent for the four rows, indexed in row order: standard 0, intelligent 1, power saving
     * 2, high precision 4; handleClick picks by index, so this order must match its cases.
     */
    private final int[] modes = {0, 1, 2, 4};
    /**
     * 模式对象的key
     */
    public static final String EXTRA_MODE_VALUE = "MODE_VALUE";
    /**
     * Result code WatchModelCallback sets after a successful change, with EXTRA_MODE_VALUE holding
     * the int mode in the result Intent.
     */
    public static final int RESULT_MODE_CHANGED = 99;
    /**
     * Also used as the log tag by WatchModelCallback.
     */
    static final String TAG = WatchModelActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_model);
        // initView must run first, because selectModeFromIntent checks the radio buttons it looks
        // up.
        initView();
        selectModeFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    private void initView() {
        toolbar =  findViewById(R.id.toolbar);
        // The back icon sits inside the toolbar layout and is made visible here; its clicks take
        // the same onClick path as the rows.
        backImg = toolbar.findViewById(R.id.ic_back);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbar);
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getString(R.string.watch_model_set)); // 标题
            collapsingToolbarLayout.setExpandedTitleTextColor(getResources().getColorStateList(R.color.dark)); //展开字体颜色
            collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.dark));//折叠后字体颜色
        }

        setSupportActionBar(toolbar);

        radio_standard = (RadioButton) findViewById(R.id.radio_standard); // 标准模式
        radio_intelligent = (RadioButton) findViewById(R.id.radio_intelligent); // 智能模式
        radio_powe = (RadioButton) findViewById(R.id.radio_powe); // 省电模式
        radio_high_precision = (RadioButton) findViewById(R.id.radio_high_precision); // 高精度模式。

        standard_mode = (RelativeLayout) findViewById(R.id.standard_mode);
        // The whole row layout is the click target; the radio buttons get no listener here and are
        // set from handleClick.
        standard_mode.setOnClickListener(this);
        intelligent_mode = (RelativeLayout) findViewById(R.id.intelligent_mode);
        intelligent_mode.setOnClickListener(this);
        powe_mode = (RelativeLayout) findViewById(R.id.powe_mode);
        powe_mode.setOnClickListener(this);
        high_precision_mode = (RelativeLayout) findViewById(R.id.high_precision_mode);
        high_precision_mode.setOnClickListener(this);

        // High precision is offered only when the WatchVersionUtils check returns true; otherwise
        // its row is set GONE, so it can neither be seen nor clicked.
        if(!WatchVersionUtils.isCurrentAudFirmwareSince1811()){
            high_precision_mode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The join point carries this activity as target and v as its only argument, using the
        // pointcut built when the class loads.
        JoinPoint joinPoint = Factory.makeJP(pointcut,this,this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Each mode case checks its own button and unchecks the other three so exactly one stays
     * checked, then sends the matching value from modes; for example a click on powe_mode checks
     * radio_powe and sends modes[2], which is 2. The buttons change before the request is sent,
     * without waiting for the reply.
     */
    private static final void handleClick(WatchModelActivity watchModelActivity, View view, JoinPoint joinPoint){

        switch (view.getId()) {
            case R.id.ic_back:
                watchModelActivity.handleBackAction();
                break;

            case R.id.standard_mode://标准模式
                watchModelActivity.radio_standard.setChecked(true);
                watchModelActivity.radio_intelligent.setChecked(false);
                watchModelActivity.radio_powe.setChecked(false);
                watchModelActivity.radio_high_precision.setChecked(false);
                watchModelActivity.sendBatteryMode(AppResources.getString3(R.string.standard_mode), watchModelActivity.modes[0]);
                break;

            case R.id.intelligent_mode:  //智能模式
                watchModelActivity.radio_intelligent.setChecked(true);
                watchModelActivity.radio_powe.setChecked(false);
                watchModelActivity.radio_standard.setChecked(false);
                watchModelActivity.radio_high_precision.setChecked(false);
                watchModelActivity.sendBatteryMode(AppResources.getString3(R.string.intelligent_mode), watchModelActivity.modes[1]);
                break;

            case R.id.powe_mode: //省电模式
                watchModelActivity.radio_powe.setChecked(true);
                watchModelActivity.radio_standard.setChecked(false);
                watchModelActivity.radio_intelligent.setChecked(false);
                watchModelActivity.radio_high_precision.setChecked(false);
                watchModelActivity.sendBatteryMode(AppResources.getString3(R.string.powe_mode), watchModelActivity.modes[2]);
                break;

            case R.id.high_precision_mode:// 高精度模式
                watchModelActivity.radio_high_precision.setChecked(true);
                watchModelActivity.radio_powe.setChecked(false);
                watchModelActivity.radio_standard.setChecked(false);
                watchModelActivity.radio_intelligent.setChecked(false);
                watchModelActivity.sendBatteryMode(AppResources.getString3(R.string.high_precision_mode), watchModelActivity.modes[3]);
                break;
        }
    }

    /**
     * 		选择模式定位界面
     */
    private void selectModeFromIntent() {
        // The extra must be present and equal one of the four localized mode labels, since equals
        // is called on it directly; a label matching none of them leaves all buttons unchecked.
        String mode = getIntent().getStringExtra(EXTRA_MODE_VALUE);
        if (mode.equals(getResources().getString(R.string.standard_mode))){
            radio_standard.setChecked(true);
        }
        if (mode.equals(getResources().getString(R.string.intelligent_mode))){
            radio_intelligent.setChecked(true);
        }
        if (mode.equals(getResources().getString(R.string.powe_mode))){
            radio_powe.setChecked(true);
        }
        if (mode.equals(getResources().getString(R.string.high_precision_mode))){
            radio_high_precision.setChecked(true);
        }
    }

    //设置模式
    private void sendBatteryMode(String name, final int mode) {
        JSONObject params = new JSONObject();
        try {
            // The user id and session key come from the login response and the child id from the
            // current child in DataManager, so these must be set before a mode is sent.
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            params.put(modeKey, mode);
            // The session key is kept out of the log
            JSONObject loggedParams = new JSONObject(params.toString());
            loggedParams.remove("SessionKey");
            Logger.log(TAG, "params:" + loggedParams);
        } catch (JSONException e) {
            // A JSONException is only printed; the request below is still sent with whatever keys
            // were added before it.
            e.printStackTrace();
        }
        String url = ApiConfig.baseUrl + "/Service/V2/watchservice.asmx/SetWatchBatteryModeV2";

        // Volley calls WatchModelCallback with a parsed reply or WatchModelErrorListener on
        // failure, and both close the progress indicator.
        JsonObjectRequest modelRequest = new JsonObjectRequest(Request.Method.POST, url, params
                , new WatchModelCallback(this, mode), new WatchModelErrorListener(this));
        // The loading dialog is shown before the request is queued.
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(modelRequest);
    }

    /**
     * Static description of onClick from which each click's join point is built; it stays null
     * until the static initializer runs.
     */
    private static JoinPoint.StaticPart pointcut;
    private static void ajc$preClinit(){
        Factory factory = new Factory("WatchModelActivity.java",WatchModelActivity.class);
        pointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "cn.ixneto.appring.ui.activity.component.left.WatchModelActivity",
                        "android.view.View",
                        "v",
                        "",
                        "void"),110);
    }

    static {
        // Runs once when the class loads, so pointcut is set before any onClick.
        ajc$preClinit();
    }

    // Ignores a click that follows the previous one on the same view within 300 ms
    private static final void onClickAround(WatchModelActivity watchModelActivity, View view, JoinPoint joinPoint, ViewClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // onClick passes v as the join point's only argument, so this loop finds it; without a
        // View among the arguments the click is dropped.
        Object[] viewArrayObj = proceedingJoinPoint.getArgs();
        for (Object object : viewArrayObj){
            if (object instanceof View){
                clickedView = (View)object;
                break;
            }
        }

        if (clickedView == null){
            return;
        }

        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)){
            // clickedView and view are the same object, because the join point was built from view.
            handleClick(watchModelActivity,view,proceedingJoinPoint);
        }

    }
}
