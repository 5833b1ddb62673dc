/*
 * Offers four kinds of reminder to add (wake-up, sleep, birthday and custom), each from its own
 * button, and opens the matching editor screen for a result. Each tap logs an analytics event,
 * passes a type extra to the editor and uses that same number as the request code. Whatever result
 * code the editor returns is copied as this screen's own result.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.ui.K2BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 添加提醒事件
 */
public class AddNotifyActivity extends K2BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notify);
        initViews();
    }

    private void initViews() {
        setMiddleText(getString(R.string.add_notify));

        // All four buttons share this activity as listener and onClick tells them apart by view
        // id, so a new button needs both a registration here and a case there.
        findViewById(R.id.btn_wake_up).setOnClickListener(this);
        findViewById(R.id.btn_sleep).setOnClickListener(this);
        findViewById(R.id.btn_birthday).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_wake_up:
                MobclickAgent.onEvent(AddNotifyActivity.this," ClickAddTimeEventGetup");
                // Wake-up and sleep use the same editor, which can only tell them apart by the
                // type extra: 1 here and 2 in the next case.
                intent = new Intent(AddNotifyActivity.this, WakeUpOrSleepTaskActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_sleep:
                MobclickAgent.onEvent(AddNotifyActivity.this," ClickAddTimeEventSleep");
                intent = new Intent(AddNotifyActivity.this, WakeUpOrSleepTaskActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2);
                break;
            case R.id.btn_birthday:
                MobclickAgent.onEvent(AddNotifyActivity.this," ClickAddTimeEventBirthday");
                intent = new Intent(AddNotifyActivity.this, BirthdayActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 3);
                break;
            case R.id.btn_add:
                MobclickAgent.onEvent(AddNotifyActivity.this," ClickAddTimeEventCustom");
                intent = new Intent(AddNotifyActivity.this, CustomNotifyActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is passed on; the request code and the returned Intent are dropped,
        // so the caller cannot tell which editor produced the result.
        setResult(resultCode);
    }
}
