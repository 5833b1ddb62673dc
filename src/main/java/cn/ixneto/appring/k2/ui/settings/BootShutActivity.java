/*
 * Shows and edits the watch's automatic power on/off schedule: a flag plus start and end times
 * held as HH:mm text. The starting values arrive in the Intent. Each change is posted through
 * updateAutoCloseTime together with the rest of the schedule, and onSettingUpdated then writes the
 * confirmed value to the field, the button and the result Intent and sets RESULT_CHANGED. Clicks
 * on the two time buttons and the back icon go through an AspectJ join point and a 300 ms
 * double-click filter before dispatchClick handles them. The button that opened the picker is kept
 * in currentChoice until onTimeSet reads it.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.fragment.dialog.TimePickerDialogFragment;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.TimeUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * K2-BootShutActivity 开关机设置页面
 */
public class BootShutActivity extends BaseNoActionBarActivity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
	public static final String TAG = "BootShutActivity";
	public static final String EXTRA_AUTO_CLOSED_FLAG = "autoClosedFlag";
	public static final String EXTRA_START_TIME = "startTime";
	public static final String EXTRA_END_TIME = "endTime";
	/**
	 * Set as the result only by onSettingUpdated; if no update ever completes, this code sets no
	 * result at all.
	 */
	public static final int RESULT_CHANGED = 100;

	/**
	 * Records which time button opened the picker, so onTimeSet knows whether the chosen time
	 * replaces the start or the end.
	 */
	private enum CHOICE {
		BOOT_TIME, SHUT_TIME
	}

	private Button startButton;
	private Button endButton;
	ToggleButton autoCloseToggle;

	private String startTime;
	private String endTime;
	private LinearLayout timeLayout;

	/**
	 * Null until a time button is clicked; while it is null, neither branch in onTimeSet matches
	 * and the chosen time is dropped.
	 */
	private CHOICE currentChoice;
	/**
	 * Created on the first pick and reused for every later one.
	 */
	private TimePickerDialogFragment timePickerFragment;
	/**
	 * Filled by loadSettings with all three starting values, so any result set later carries the
	 * full schedule and not just the changed key.
	 */
	private Intent resultIntent;

	private Toolbar toolbar;
	private ImageView backButton;
	boolean autoClosedFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boot_shut);
		// Must exist before loadSettings writes the initial extras into it.
		resultIntent = new Intent();

		initView();
		loadSettings();
	}

	private void loadSettings() {
		startTime = getIntent().getStringExtra(EXTRA_START_TIME);
		endTime = getIntent().getStringExtra(EXTRA_END_TIME);
		// Missing time extras come back as null; a missing flag defaults to false, which hides the
		// time layout.
		autoClosedFlag = getIntent().getBooleanExtra(EXTRA_AUTO_CLOSED_FLAG, false);
		startButton.setText(startTime);
		endButton.setText(endTime);
		autoCloseToggle.setChecked(autoClosedFlag);

		resultIntent.putExtra(EXTRA_AUTO_CLOSED_FLAG, autoClosedFlag);
		resultIntent.putExtra(EXTRA_START_TIME, startTime);
		resultIntent.putExtra(EXTRA_END_TIME, endTime);
		setTimeLayoutVisible(autoClosedFlag);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		timeLayout = (LinearLayout) findViewById(R.id.lyt_setTime);
		CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
		// The layout may lack a collapsing toolbar; in that case the title and its colours are
		// simply not set.
		if (collapsingToolbarLayout != null) {
			collapsingToolbarLayout.setTitle(getString(R.string.boot_shut_setting));

			collapsingToolbarLayout.setExpandedTitleTextColor(getResources().getColorStateList(R.color.dark));

			collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.dark));

		}

		setSupportActionBar(toolbar);

		startButton = (Button) findViewById(R.id.bootTimeBtn);
		endButton = (Button) findViewById(R.id.shutTimeBtn);
		autoCloseToggle = (ToggleButton) findViewById(R.id.tbtn_auto_boot_shut);

		startButton.setOnClickListener(this);
		endButton.setOnClickListener(this);
		// The toggle reports through its own listener object holding this activity, while the
		// buttons use this class's onClick.
		autoCloseToggle.setOnCheckedChangeListener(new BootShutCheckedListener(this));
	}

	/**
	 * 显示时间选择器
	 * 
	 * @param initialTime
	 *            初始时间，格式 HH:mm
	 */
	private void showTimePicker(String initialTime) {
		if (timePickerFragment == null) {
			timePickerFragment = TimePickerDialogFragment.newInstance(this);
		}

		// Only a value containing a colon is parsed. For 07:30, the hour is the text before the
		// first colon (7) and the minute is the rest (30). A null or colon-free value skips
		// setTime, and a part that is not an integer makes Integer.parseInt throw
		// NumberFormatException.
		if (initialTime != null && initialTime.indexOf(':') != -1) {
			String hour = initialTime.substring(0, initialTime.indexOf(':'));
			String minute = initialTime.substring(initialTime.indexOf(':') + 1);
			int h = Integer.parseInt(hour);
			int m = Integer.parseInt(minute);
			timePickerFragment.setTime(h, m);
		}

		timePickerFragment.show(getSupportFragmentManager(), TAG);
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View view) {
		// Wraps the click in a join point built from the cached static part, so clickAdvice can
		// read the clicked view back from its arguments.
		JoinPoint joinPoint = Factory.makeJP(joinPointCache, this, this, view);
		clickAdvice(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * 忽略 300ms 内的重复点击
	 */
	private static final void clickAdvice(BootShutActivity activity, View view, JoinPoint joinPoint,
			ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		Object[] args = proceedingJoinPoint.getArgs();
		View clickedView = null;
		// The first View argument is used. A null view fails instanceof, so clickedView stays null
		// and the click is dropped.
		for (Object arg : args) {
			if (arg instanceof View) {
				clickedView = (View) arg;
				break;
			}
		}
		if (clickedView == null) {
			return;
		}
		if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
			activity.dispatchClick(view);
		}
	}

	private void dispatchClick(View view){
		// Views with any other id fall through the switch and nothing happens.
		switch (view.getId()) {
			case R.id.bootTimeBtn:
				// currentChoice is set before the picker opens so the later onTimeSet call knows
				// which time it replaces.
				currentChoice = CHOICE.BOOT_TIME;
				showTimePicker(startTime);
				break;
			case R.id.shutTimeBtn:
				currentChoice = CHOICE.SHUT_TIME;
				showTimePicker(endTime);
				break;
			case R.id.ic_back:
				handleBackAction();
				break;
		}
	}

	/**
	 * 执行AOP切面方法所需
	 */
	private static JoinPoint.StaticPart joinPointCache = null;
	static {
		// Static initializers run in textual order, so the field's = null runs first and this
		// block then fills the cache. If the block were placed above the field, the cache would be
		// reset to null before any onClick.
		initJoinPoints();
	}

	/**
	 * 初始化 AspectJ 连接点
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("BootShutActivity.java", BootShutActivity.class);
		// Describes onClick with a single View parameter. It is built once when the class loads
		// and shared by every click.
		joinPointCache = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.settings.BootShutActivity", "android.view.View", "v", "", "void"), 129);
	}

	/**
	 * 设置时间获取当前选中的时间
	 * 
	 * @param view
	 *            TimePicker
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Logger.debug(TAG, "hourOfDay:" + hourOfDay + ",minute:" + minute);
		// Results from a picker view that is not on screen are ignored.
		if (!view.isShown()) {
			return;
		}
		// The checks below are plain string matches, so they catch equal times only when
		// formatHourMinute yields the same text form as the stored values.
		String chosenTime = TimeUtils.formatHourMinute(hourOfDay, minute);
		Logger.debug(TAG, "chosenTime:" + chosenTime);

		if (currentChoice == CHOICE.BOOT_TIME) {
			// Example: with endTime 22:00, choosing 22:00 as the boot time shows the toast and
			// sends nothing. Times are not otherwise ordered, so a start later than the end is
			// accepted.
			if (chosenTime.equalsIgnoreCase(endTime)) {
				ToastUtils2.showLongToast(AppResources.getString3(R.string.start_time_cannot_equal_to_end));
				return;
			}

			// The field, the button text and the result intent change only in
			// onSettingUpdated.
			updateAutoCloseTime(EXTRA_START_TIME, chosenTime);
		} else if (currentChoice == CHOICE.SHUT_TIME) {
			// The same rule from the other side: the shut time may not equal the stored start
			// time.
			if (chosenTime.equalsIgnoreCase(startTime)) {
				ToastUtils2.showLongToast(AppResources.getString3(R.string.start_time_cannot_equal_to_end));
				return;
			}

			updateAutoCloseTime(EXTRA_END_TIME, chosenTime);
		}
	}

	/**
	 * 设置时间布局是否显示
	 * 
	 * @param visible
	 *            是否显示
	 */
	private void setTimeLayoutVisible(boolean visible) {
		if (visible) {
			timeLayout.setVisibility(View.VISIBLE);
		} else {
			timeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the full schedule with one entry replaced. The current flag and both times are put
	 * first, and params.put(key, value) then overwrites the matching key. Example: key startTime
	 * with value 07:30 sends the stored endTime together with the new start. This works because
	 * each EXTRA_ constant equals its JSON key. Nothing is sent if the login data or the current
	 * child is missing.
	 */
	final void updateAutoCloseTime(String key, String value) {

		if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
			return;
		}

		JSONObject params = new JSONObject();
		try {
			params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
			params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
			// The flag is sent as the string 1 or 0 rather than as a JSON boolean.
			params.put("autoClosedFlag", autoClosedFlag ? "1" : "0");
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());

			params.put(key, value);
			Logger.debug(TAG, "params:" + params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String requestUrl = ApiConfig.BASE_URL + "/Service/V2/watchservice.asmx/UpdateWatchAutoCloseTimeV2";
		// The callback is built with this key and value, so it holds the exact pair that was sent
		// even if the fields change before the response arrives.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, params, new BootShutUpdateCallback(this, key, value), new BootShutErrorListener(this));
		showLoadingDialog();
		VolleyManager.getInstance().addToRequestQueue(jsonRequest);
	}

	/**
	 * Applies one change. For the flag key, the new state is read from the toggle rather than from
	 * value. Any key other than the flag or the start time is treated as the end time.
	 */
	final void onSettingUpdated(String key, String value) {
		if (EXTRA_AUTO_CLOSED_FLAG.equals(key)) {
			autoClosedFlag = autoCloseToggle.isChecked();
			setTimeLayoutVisible(autoClosedFlag);
			resultIntent.putExtra(key, autoClosedFlag);
		} else if (EXTRA_START_TIME.equals(key)) {
			startTime = value;
			startButton.setText(value);
			resultIntent.putExtra(key, value);
		} else {
			endTime = value;
			endButton.setText(value);
			resultIntent.putExtra(key, value);
		}

		// Runs after every branch, so the caller receives all three current values even when only
		// one changed.
		setResult(RESULT_CHANGED, resultIntent);
	}
}
