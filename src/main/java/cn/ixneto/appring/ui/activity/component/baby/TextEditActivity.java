/*
 * Generic single-field editor: the caller passes title, hint text, old content, input mode,
 * request code and limits as intent extras. The edited text comes back under extraNewContentKey
 * with RESULT_OK. readIntentExtras runs after initView because it writes into the views that
 * initView looks up. On save, confirmInput first applies request-code rules about the decimal
 * point, then checks the value against minLimit and maxLimit according to the mode, showing the
 * hint text as a toast on failure.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.ToastUtils2;

/**
 * 编辑页面
 */
public class TextEditActivity extends BaseNoActionBarActivity implements View.OnClickListener {

    private static final String TAG = TextEditActivity.class.getSimpleName();

    public static final String extraTitleKey = "ExtraTitle";
    public static final String extraRemindTextKey = "ExtraRemindText";
    public static final String extraRequestCodeKey = "ExtraRequestCode";
    public static final String extraOldContentKey = "ExtraOldContent";
    public static final String extraNewContentKey = "ExtraNewContent";
    /**
     * Carries a serialized inputType value; number and numStr switch the field to a numeric
     * keyboard.
     */
    public static final String extraShowDigitOnlyKey = "ExtraShowDigitOnly";
    public static final String extraMinLimitationKey = "ExtraMinLimitation";
    public static final String extraMaxLimitationKey = "ExtraMaxLimitation";

    /**
     * number is parsed as a float and range-checked, string is measured by countCharWidth, and
     * numStr by its plain character count.
     */
    public enum inputType {
        number, string, numStr
    }

    private Toolbar toolbar;
    private EditText editText;
    private TextView saveButton;
    private TextView titleView;
    private ImageView backButton;
    private TextView remindView;
    private String remindText;
    /**
     * -1 when the extra is absent; codes 1 and 2 reject a lone ".", and code 6 rejects any ".".
     */
    private int requestCode;
    private inputType inputMode;
    /**
     * -1 means the limit was not given; if either limit is -1, all range checks are skipped.
     */
    private int minLimit;
    private int maxLimit;

    // 读取启动参数
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        // A missing extra gives null, which keeps the default input type and later skips the mode
        // switch in confirmInput.
        inputMode = (inputType) intent.getSerializableExtra(extraShowDigitOnlyKey);
        if (inputMode == inputType.number || inputMode == inputType.numStr) {
            editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }
        String title = intent.getStringExtra(extraTitleKey);
        titleView.setText(title);
        String oldContent = intent.getStringExtra(extraOldContentKey);
        remindText = intent.getStringExtra(extraRemindTextKey);
        if (!TextUtils.isEmpty(oldContent)) {
            editText.setText(oldContent);
            // Places the cursor after the old content.
            editText.setSelection(oldContent.length());
        }
        if (!TextUtils.isEmpty(remindText)) {
            remindView.setText(remindText);
        }
        requestCode = intent.getIntExtra(extraRequestCodeKey, -1);
        minLimit = intent.getIntExtra(extraMinLimitationKey, -1);
        maxLimit = intent.getIntExtra(extraMaxLimitationKey, -1);
    }

    private void confirmInput() {
        // Trimmed before every check, so " 5 " is validated and returned as "5".
        String newContent = editText.getText().toString().trim();
        if (requestCode != -1) {
            if (requestCode == 1 || requestCode == 2) {
                // Only a lone dot is refused here; "1.5" passes.
                if (newContent.equals(".")) {
                    ToastUtils2.showShortToastRes(R.string.input_must_number);
                    return;
                }
            }
        }
        if (requestCode != -1) {
            if (requestCode == 6) {
                if (newContent.contains(".")) {
                    ToastUtils2.showShortToastRes(R.string.input_must_number);
                    return;
                }
            }
        }
        // 验证数据有效性
        if (TextUtils.isEmpty(remindText) || minLimit == -1 || maxLimit == -1) {
            // 如果没有提示，则不校验输入字符串
            Intent intent = this.getIntent();
            Bundle bundle = new Bundle();
            bundle.putString(extraNewContentKey, newContent);
            // putExtras returns the launching intent itself, and that intent is handed back as the
            // result, so its original extras travel back too.
            intent = intent.putExtras(bundle);
            this.setResult(RESULT_OK, intent);
            this.finish();
            return;
        }
        Integer len = null;
        // A null inputMode passes without any check.
        if (inputMode != null) switch (inputMode) {
            case number:
                if (newContent.length() == 0) {
                    // 号码不能为空
                    ToastUtils2.showLongToast(remindText);
                    return;
                }
                Float num;
                try {
                    num = Float.parseFloat(newContent);
                } catch (NumberFormatException e) {
                    ToastUtils2.showLongToast(remindText);
                    return;
                }
                // Bounds are inclusive: with limits 1 and 120, "120" passes and "120.5" fails.
                if (num < minLimit || num > maxLimit) {
                    ToastUtils2.showLongToast(remindText);
                    return;
                }
                break;
            case string:
                // Wide characters count double, so "ab中" has width 4.
                len = this.countCharWidth(newContent);
                if (len < minLimit || len > maxLimit) {
                    ToastUtils2.showLongToast(remindText);
                    return;
                }
                break;
            case numStr:
                // Plain length, so "0123" counts as 4.
                len = newContent.length();
                if (len < minLimit || len > maxLimit) {
                    ToastUtils2.showLongToast(remindText);
                    return;
                }
                break;
        }
        Intent intent = this.getIntent();
        Bundle bundle = new Bundle();
        bundle.putString(extraNewContentKey, newContent);
        intent = intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    private int countCharWidth(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        // Each char outside 0x00–0xFF is replaced by two, so "ab中文" becomes "ab****", which has
        // width 6.
        String widened = text.replaceAll("[^\\x00-\\xff]", "**");
        return widened.length();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        saveButton = (TextView) toolbar.findViewById(R.id.rightActionTv);
        saveButton.setText(getString(R.string.save));
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);

        editText = (EditText) findViewById(R.id.editText);
        remindView = (TextView) findViewById(R.id.remindTv);
    }

    // Clicks are throttled (300 ms) by the aspect woven around onClick.
    @Override
    public void onClick(View v) {
        dispatchClick(this, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_text_edit);
        this.initView();
        this.readIntentExtras();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only back and save are handled; any other id does nothing.
     */
    private static final void dispatchClick(TextEditActivity activity, View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                activity.handleBackAction();
                break;
            case R.id.rightActionTv:
                activity.confirmInput();
                break;
        }
    }
}
