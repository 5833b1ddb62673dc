/*
 * Screen for notification-related entries: back, new-friend verification, boot and shutdown
 * records, call records, and a toggle for receiving pushes. onCreate builds the views and then
 * seeds the toggle from the launching intent's PUSH_FLAG extra. Back and row clicks go through
 * onClick, which wraps each one in an AspectJ join point, drops repeats and then dispatches on the
 * view id. A toggle change made by hand sends the new flag to the server; on success the response
 * listener sets RESULT_PUSH_CHANGED with the flag for the caller.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.activity.component.history.BootAndShutRecordActivity;
import cn.ixneto.appring.ui.activity.component.history.CallRecordActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyCenterActivity extends BaseNoActionBarActivity implements View.OnClickListener {

    /**
     * Intent extra key used both to read the initial toggle state and to return the updated state
     * in the result intent.
     */
    public static final String EXTRA_PUSH_FLAG = "PUSH_FLAG";

    /**
     * Result code that is set only after the server accepts a push-flag change.
     */
    public static final int RESULT_PUSH_CHANGED = 103;

    /**
     * Static part describing onClick; the static initializer builds it once and every click shares
     * it.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    private Toolbar toolbar;
    private ImageView backButton;
    private ToggleButton pushToggle;

    private void initPushToggle() {
        // A missing extra counts as push off.
        boolean isPushOpen = getIntent().getBooleanExtra(EXTRA_PUSH_FLAG, false);
        // setChecked fires the PushSwitchListener attached in initView, but that listener ignores
        // changes that do not come from a press, so no request is sent here.
        pushToggle.setChecked(isPushOpen);
    }

    /**
     * Sends the new receive-push flag for the current child, encoded as the string 1 or 0. Without
     * a login response and a current child it returns before building parameters or showing the
     * loading dialog.
     */
    final void updatePushFlag(boolean pushOpen) {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("recvPushFlag", pushOpen ? "1" : "0");
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/FamilyNumService.asmx/UpdateFamilyNumRecvPushFlag", params,
                new UpdatePushFlagResponseListener(this, pushOpen),
                new UpdatePushFlagErrorListener(this));
        // The loading dialog opens before queuing; UpdatePushFlagResponseListener and
        // UpdatePushFlagErrorListener both call dismissProgress to close it.
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        if (null != collapsingToolbar) {
            collapsingToolbar.setTitle(getString(R.string.notify_center));
        }

        setSupportActionBar(toolbar);

        findViewById(R.id.lyt_boot_record).setOnClickListener(this);
        findViewById(R.id.lyt_call_record).setOnClickListener(this);

        RelativeLayout verifyView = (RelativeLayout) findViewById(R.id.lyt_verify);
        verifyView.setOnClickListener(this);

        // The new-friend row is hidden unless WatchVersionUtils.isCurrentNotK1OrK1S returns true.
        if (!WatchVersionUtils.isCurrentNotK1OrK1S()) {
            verifyView.setVisibility(View.GONE);
        }

        pushToggle = (ToggleButton) findViewById(R.id.tbtn_push);
        pushToggle.setOnCheckedChangeListener(new PushSwitchListener(this));
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new runtime join point from the shared static part, with this
        // activity as target and v as its only argument.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_center);

        initView();
        initPushToggle();
    }

    static {
        ajc$preClinit();
    }

    /**
     * Runs from the static initializer, so onClickJoinPoint is ready before any instance can
     * receive a click.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("NotifyCenterActivity.java", NotifyCenterActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.notificationCenter.NotifyCenterActivity", "android.view.View", "v", "", "void"), 138);
    }

    /**
     * Takes the first View among the join point's arguments and drops the click if there is none,
     * before the debounce check.
     */
    private static final void onClickAdvice(NotifyCenterActivity activity, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // Ignore a repeated click on the same view within 300 ms
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            handleNavigationClick(activity, v, proceedingJoinPoint);
        }
    }

    /**
     * Back is handled directly and returns. Each other known row logs its own analytics event
     * through MobclickAgent and then opens its matching screen with a plain intent.
     */
    private static final void handleNavigationClick(NotifyCenterActivity activity, View v, JoinPoint joinPoint) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ic_back:
                activity.handleBackAction();
                return;
            case R.id.lyt_verify:
                MobclickAgent.onEvent(activity, "ClickNewFriend");
                intent = new Intent(activity, VerifyFriendActivity.class);
                break;
            case R.id.lyt_boot_record:
                MobclickAgent.onEvent(activity, "ClickBootRecordFromHistory");
                intent = new Intent(activity, BootAndShutRecordActivity.class);
                break;
            case R.id.lyt_call_record:
                MobclickAgent.onEvent(activity, "ClickCallRecordFromHistory");
                intent = new Intent(activity, CallRecordActivity.class);
                break;
        }
        activity.startActivity(intent);
    }
}
