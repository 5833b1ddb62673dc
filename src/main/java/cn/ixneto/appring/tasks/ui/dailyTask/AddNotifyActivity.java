/*
 * Shows a menu of four reminder kinds: wake-up, sleep, birthday and custom. Each tap logs an
 * analytics event and opens the matching editor screen for a result, passing the kind both as the
 * "type" extra and as the request code. Whatever result code an editor returns is copied to this
 * screen's own result, so its caller can see the editor's outcome.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.k2.ui.K2BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 添加定时任务
 */
public class AddNotifyActivity extends K2BaseActivity implements
		View.OnClickListener {
	/**
	 * These codes are sent as the "type" extra and reused as request codes in onClick, so the
	 * editor screens and onActivityResult see the same numbers.
	 */
	public static final int TYPE_CUSTOM = 0; // 0:自定义
	public static final int TYPE_WAKE_UP = 1; // 1:起床
	public static final int TYPE_SLEEP = 2; // 2:睡觉
	public static final int TYPE_BIRTHDAY = 3; // 3:生日
	public static final int TYPE_OTHER = 5; // 5:其他

	// 起床, 睡觉, 生日, 自定义
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_notify);
		initView();
	}

	private void initView() {
		setMiddleText(getString(R.string.add_notify));

		// 起床
		View wakeUp = findViewById(R.id.btn_wake_up);
		wakeUp.setOnClickListener(this);

		// 睡觉
		View sleep = findViewById(R.id.btn_sleep);
		sleep.setOnClickListener(this);

		// 生日
		View birthday = findViewById(R.id.btn_birthday);
		birthday.setOnClickListener(this);

		// 自定义
		View add = findViewById(R.id.btn_add);
		add.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The child's result code is copied whatever the requestCode was, so any of the four
		// editors can set this screen's result; the data intent is not passed on.
		setResult(resultCode);
	}

	@Override
	public void onClick(View v) {
		// 过滤空视图和300毫秒内的重复点击
		if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
			return;
		}
		// Every case follows the same steps: log an event, build an intent for the editor, put the
		// type, then start it with that type as request code.
		switch (v.getId()) {
		case R.id.btn_wake_up: // 起床
			MobclickAgent.onEvent(this, " ClickAddTimeEventGetup");
			Intent intent = new Intent(AddNotifyActivity.this,
					WakeUpOrSleepTaskActivity.class);
			intent.putExtra("type", TYPE_WAKE_UP);
			startActivityForResult(intent, TYPE_WAKE_UP);
			break;
		case R.id.btn_sleep: // 睡觉
			MobclickAgent.onEvent(this, " ClickAddTimeEventSleep");
			Intent intent1 = new Intent(AddNotifyActivity.this,
					WakeUpOrSleepTaskActivity.class);
			intent1.putExtra("type", TYPE_SLEEP);
			startActivityForResult(intent1, TYPE_SLEEP);
			break;
		case R.id.btn_birthday: // 生日
			MobclickAgent.onEvent(this, " ClickAddTimeEventBirthday");
			Intent intent2 = new Intent(AddNotifyActivity.this,
					BirthdayActivity.class);
			intent2.putExtra("type", TYPE_BIRTHDAY);
			startActivityForResult(intent2, TYPE_BIRTHDAY);
			break;

		case R.id.btn_add: // 自定义
			MobclickAgent.onEvent(this, " ClickAddTimeEventCustom");
			Intent intent3 = new Intent(AddNotifyActivity.this,
					CustomNotifyActivity.class);
			intent3.putExtra("type", TYPE_CUSTOM);
			startActivityForResult(intent3, TYPE_CUSTOM);
			break;

		default:
			break;
		}
	}
}
