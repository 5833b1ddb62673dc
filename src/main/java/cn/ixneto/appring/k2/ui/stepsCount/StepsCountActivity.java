/*
 * Shows a child's step level, daily step count and rank percentage for one day, and lets the user
 * page between days or pick one from a calendar. onCreate binds the views, starts the date
 * navigator at today and sends a RankStep request; later day changes go through showDay, which
 * sends RankStepHistory for that day. Both requests show a progress dialog, and their listeners
 * store the parsed StepsCount in stepsCount and call updateStepsViews. Each click passes through
 * dispatchClick, which drops repeats within 300 ms, before throttleClick routes it by view id; the
 * share action switches to share mode, captures the screen as an image and opens the share dialog.
 */
package cn.ixneto.appring.k2.ui.stepsCount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.k2.entity.StepsCount;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.ui.share.ShareDialogFragment;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.common.handler.WeakHandler;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.activity.component.path.date.ChosenDateButtonUpdater;
import cn.ixneto.appring.ui.activity.component.path.date.DateSubject;
import cn.ixneto.appring.ui.custom.popup.CalendarPopWindow;
import cn.ixneto.appring.ui.custom.calendar.materialdesign.CalendarDay;
import cn.ixneto.appring.ui.custom.calendar.materialdesign.MaterialCalendarView;
import cn.ixneto.appring.ui.custom.calendar.materialdesign.OnDateSelectedListener;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.AppResources;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class StepsCountActivity extends K2BaseActivity implements View.OnClickListener
        , OnDateSelectedListener {
    private static final String TAG = "StepsCountActivity";
    private static final int DEFAULT_VALUE = 0;
    /**
     * 86400 * 1000 is computed in int as 86,400,000, which fits, and is then widened; day
     * navigation moves by exactly this many milliseconds.
     */
    private static final long ONE_DAY_MILLIS = 86400 * 1000;
    /**
     * Captured by createShareImageFile as the image to share.
     */
    RelativeLayout rootLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout levelLayout;
    private TextView tvUserName;
    private TextView tvLevel;
    private TextView tvSteps;
    private TextView tvStepsRank;
    private TextView tvStepsShare;
    private TextView tvStepsRankShare;
    private ImageView ivIcon;
    /**
     * Built anew on each share click in throttleClick and then shown by initActionViews.
     */
    ShareDialogFragment shareDialog;
    /**
     * Kept in the saved instance state so the name can be restored when no current child is
     * available.
     */
    String nickName;
    private Button lastDayBtn;
    private Button nextDayBtn;
    private TextView chosenDayTv;
    private DateSubject dateNavigator;
    private ChosenDateButtonUpdater pathButtonBinder;
    /**
     * Created on the first tap of the chosen-day text and reused afterwards; closed through
     * mHandler after a date is picked.
     */
    CalendarPopWindow dayPopup;
    /**
     * Latest response from either request listener; updateStepsViews reads it.
     */
    StepsCount stepsCount;

    /**
     * Handles only message 0, which DismissMessageRunnable posts to close dayPopup.
     */
    WeakHandler<Activity> mHandler = new StepsCountHandler(this, this);
    private View buttonLayout;

    /**
     * Captures rootLayout into a bitmap, stamps the watermark drawable on it, saves it and returns
     * the saved file for the share dialog.
     */
    private File createShareImageFile() {
        Bitmap bitmap = BitmapUtils.captureView(rootLayout);
        return BitmapUtils.saveToFile(
                this
                , BitmapUtils.addWatermark(
                        this
                        , bitmap
                        , R.drawable.k2_app_rightmenu_rectangle_180_copy));
    }

    /**
     * Fetches the current rank and steps without a date; with no current child nothing is sent and
     * no progress dialog appears.
     */
    private void requestRankStep() {
        if (DataManager.getInstance().getCurrentChildInfo() == null) {
            return;
        }
        JSONObject jo = new JSONObject();

        try {
            jo.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jo.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jo.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST
                , ApiConfig.baseUrl + "/Service/StepRankService.asmx/RankStep"
                , jo
                , new StepsCountRankListener(this, StepsCount.class)
                , new StepsCountRankErrorListener(this));

        // StepsCountRankListener or StepsCountRankErrorListener dismisses this dialog when the
        // request ends.
        showProgressDialog();
        VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * Example: navigator millis X gives X − 86,400,000; nextDay adds the same amount.
     */
    private Date previousDay() {
        return new Date(dateNavigator.getDateMillis() - ONE_DAY_MILLIS);
    }

    private Date nextDay() {
        return new Date(dateNavigator.getDateMillis() + ONE_DAY_MILLIS);
    }

    /**
     * The binder is registered before setDate so it is notified of the initial date; it is created
     * in initView, which must run first.
     */
    private void setupPath() {
        Date currentDate = new Date(System.currentTimeMillis());
        dateNavigator = new DateSubject();
        dateNavigator.addListener(pathButtonBinder);

        dateNavigator.setDate(currentDate);
    }

    /**
     * Needs stepsCount to be set; the request listeners assign it right before calling this.
     */
    final void updateStepsViews() {
        tvLevel.setText(stepsCount.getLevel());
        tvSteps.setText(stepsCount.getDay());
        tvStepsShare.setText(stepsCount.getDay());

        int rank = 0;
        // An empty rank shows as 0; otherwise the rank is read as a fraction and truncated to a
        // whole percent, e.g. "0.756" gives 75.6 and then 75, shown as 75 here and as 75% on the
        // share layout.
        if (StringUtils2.isEmpty(stepsCount.getRank())) {
            rank = 0;
        } else {
            rank = (int) (Double.parseDouble(stepsCount.getRank()) * 100);
        }

        tvStepsRank.setText("" + rank);
        tvStepsRankShare.setText(rank + "%");

        // The level picks the drawable by name, e.g. level 3 gives k2_app_rightmenu_step_level_3.
        int resId = AppResources.getDrawableId("k2_app_rightmenu_step_level_" + stepsCount.getLevel());
        ivIcon.setImageResource(resId);
    }

    /**
     * Fills the chosen_day_time string with the given day label.
     */
    private String formatChosenDay(String day) {
        return AppResources.getFormattedString(R.string.chosen_day_time, new Object[]{day});
    }

    /**
     * Binds the views and click handlers and builds pathButtonBinder, which setupPath needs.
     */
    private void initView() {
        middleActionText.setText(getText(R.string.step_calculation));
        middleActionText.setVisibility(View.VISIBLE);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvSteps = (TextView) findViewById(R.id.tv_steps);
        tvStepsRank = (TextView) findViewById(R.id.tv_steps_rank);

        tvStepsShare = (TextView) findViewById(R.id.tv_steps_share);
        tvStepsRankShare = (TextView) findViewById(R.id.tv_steps_rank_share);

        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        rootLayout = (RelativeLayout) findViewById(R.id.lyt_root);
        shareLayout = (RelativeLayout) findViewById(R.id.lyt_share);
        levelLayout = (LinearLayout) findViewById(R.id.lyt_level);
        bottomLayout = (RelativeLayout) findViewById(R.id.lyt_bottom);
        buttonLayout = findViewById(R.id.buttonLayout);
        lastDayBtn = (Button) findViewById(R.id.lastDayBtn);
        nextDayBtn = (Button) findViewById(R.id.nextDayBtn);
        lastDayBtn.setOnClickListener(this);
        nextDayBtn.setOnClickListener(this);
        // Disabled at start because the navigator starts at today.
        nextDayBtn.setEnabled(false);
        chosenDayTv = (TextView) findViewById(R.id.chosenDayTv);
        chosenDayTv.setOnClickListener(this);
        pathButtonBinder = new ChosenDateButtonUpdater(nextDayBtn);

        ChildTrackInfo childInfo = DataManager.getInstance().getCurrentChildInfo();
        // Only role type 1 gets the share action; for other roles the right action text has no
        // click listener, so share mode is never entered.
        if (childInfo != null && childInfo.getRoleType() == 1) {
            rightActionText.setText(getText(R.string.share));
            rightActionText.setOnClickListener(this);
        }
    }

    /**
     * Needs shareDialog to be assigned first, which throttleClick does just before calling this.
     */
    void initActionViews() {
        shareDialog.show(getSupportFragmentManager(), TAG);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @SuppressWarnings("all")
    @Override
    public void onClick(View view) {
        // Builds a join point for this execution from the static part set at class load and hands
        // it to dispatchClick with the click aspect; the actual handling is in throttleClick.
        JoinPoint joinPoint = Factory.makeJP(onClickSignature, this, this, view);
        dispatchClick(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps_count);
        // Order matters: initView creates pathButtonBinder, which setupPath registers, and
        // chosenDayTv must exist before its text is set.
        initView();
        setupPath();
        chosenDayTv.setText(formatChosenDay(getString(R.string.today)));
        // The first load asks for current data without a date; later day changes use
        // requestRankHistory instead.
        requestRankStep();

        ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
        if (info != null) {
            nickName = info.getNickName();
            tvUserName.setText(nickName);
        } else {
            // Without a current child, the name comes from the saved state if there is one; on a
            // fresh start it stays unset.
            if (savedInstanceState != null) {
                nickName = savedInstanceState.getString("nickName");
                tvUserName.setText(nickName);
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when there is no current child.
        outState.putString("nickName", nickName);
    }

    /**
     * Share mode shows the share layout and hides the level and bottom layouts with INVISIBLE,
     * which keeps their space. The right action is disabled so sharing cannot start again until
     * ShareCancelListener turns the mode off.
     */
    final void setShareMode(boolean shareMode) {
        rightActionText.setEnabled(!shareMode);
        if (shareMode) {
            shareLayout.setVisibility(View.VISIBLE);
            levelLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            shareLayout.setVisibility(View.INVISIBLE);
            levelLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like requestRankStep, but sends the day in yyyyMMdd form to the history endpoint, with its
     * own listeners to dismiss the progress dialog.
     */
    private void requestRankHistory(String day) {
        if (DataManager.getInstance().getCurrentChildInfo() == null) {
            return;
        }
        JSONObject jo = new JSONObject();

        try {
            jo.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jo.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jo.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            jo.put("date", day);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST
                , ApiConfig.baseUrl + "/Service/StepRankService.asmx/RankStepHistory"
                , jo
                , new StepsCountHistoryListener(this, StepsCount.class)
                , new StepsCountHistoryErrorListener(this));

        showProgressDialog();
        VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * Labels the chosen day and loads its data; even today is loaded through the history request.
     */
    private void showDay(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String startTime = sdf.format(date);
        Logger.log(TAG, "startTime:" + startTime);
        String sToday = sdf.format(new Date(System.currentTimeMillis()));

        // Both sides use yyyyMMdd, so any time on the current day gets the today label; other days
        // show weekday and month/day.
        if (sToday.equals(startTime)) {
            chosenDayTv.setText(formatChosenDay(getString(R.string.today)));
        } else {
            chosenDayTv.setText(formatChosenDay(DateUtils.formatDate(date, "EEE MM/dd")));
        }
        requestRankHistory(startTime);
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date) {
        // A future date does not become the navigator date, no data is requested and the popup
        // is not dismissed.
        if (date.getDate().getTime() > System.currentTimeMillis()) {
            //step count does not fit future date

            ToastUtils2.showShortToastRes(R.string.date_proceed_today_tip);
            return;
        }

        // Dismissal goes through mHandler 100 ms later, and StepsCountHandler skips it if the
        // activity is finishing.
        mHandler.postDelayed(new DismissMessageRunnable(this), 100);
        // The navigator is set before showDay so its listener and later previous/next steps start
        // from the picked date.
        dateNavigator.setDate(date.getDate());
        showDay(date.getDate());
    }

    /**
     * Set once by ajc$preClinit from the static initializer, before any onClick can run.
     */
    private static JoinPoint.StaticPart onClickSignature = null;

    // Runs the click body only when the clicked view was not clicked again within 300 ms
    private static final void dispatchClick(StepsCountActivity activity, View view, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // The first View among the join point arguments is the one checked for fast repeat clicks;
        // if there is none, the click is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;

        for (int i = 0; i < length; ++i) {
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }

        if (clickedView == null) {
            return;
        }

        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            throttleClick(activity, view, proceedingJoinPoint);
        }
    }

    private static void ajc$preClinit() {
        // Describes onClick's execution signature for the join points that onClick builds.
        Factory factory = new Factory("StepsCountActivity.java", StepsCountActivity.class);
        onClickSignature = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.stepsCount.StepsCountActivity", "android.view.View", "v", "", "void"), 336);
    }

    /**
     * Routes a click by the id of the view that was passed in.
     */
    private static final void throttleClick(StepsCountActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.lastDayBtn:
                // The navigator moves first, then showDay reads its date back, so the label and
                // the request follow the new date.
                activity.dateNavigator.setDate(activity.previousDay());
                activity.showDay(activity.dateNavigator.getDate());
                break;

            case R.id.nextDayBtn:
                // Same steps as the previous-day case, one day forward.
                activity.dateNavigator.setDate(activity.nextDay());
                activity.showDay(activity.dateNavigator.getDate());
                break;

            case R.id.rightActionTv:
                // Share mode is set before the capture, so the share-mode visibility is already in
                // place when the image is taken.
                activity.setShareMode(true);
                activity.shareDialog = ShareDialogFragment.newInstance(activity.createShareImageFile(), new ShareCancelListener(activity));
                activity.initActionViews();
                break;

            case R.id.chosenDayTv:
                // Created on first use and kept for later taps.
                if (activity.dayPopup == null) {
                    activity.dayPopup = new CalendarPopWindow(activity, activity);
                }

                // Drops the popup below buttonLayout with no offset.
                activity.dayPopup.showAsDropDown(activity.buttonLayout, DEFAULT_VALUE, DEFAULT_VALUE);
                break;
            default:
                break;
        }
    }

    static {
        // Fills onClickSignature when the class loads.
        ajc$preClinit();
    }
}
