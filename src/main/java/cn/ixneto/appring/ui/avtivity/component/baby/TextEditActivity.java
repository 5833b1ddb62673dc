/*
 * Generic single-field text editor whose title, starting text, hint text, keyboard type and checks
 * all come from intent extras. loadExtras fills the views and fields from those extras. On save,
 * submitText trims the text, applies a dot check chosen by the request code, and then, only when a
 * hint, both limits and an input mode are all given, applies a range check on value, byte length
 * or character length. Accepted text goes back under EXTRA_NEW_CONTENT with RESULT_OK on the
 * launching intent.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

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
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.ToastUtils;

/**
 * 文本编辑页面
 */
public class TextEditActivity extends BaseNoActionBarActivity implements View.OnClickListener {

    private static final String TAG = TextEditActivity.class.getSimpleName();
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backIcon;
    private TextView saveButton;
    private EditText contentEdit;
    private TextView remindView;
    /**
     * Null when the launching intent gives no mode, which turns off the range check in submitText.
     */
    private inputType inputMode;
    /**
     * Defaults to -1 when absent, which skips both dot checks.
     */
    private int requestCode;
    /**
     * -1 means the limit was not given. The range check runs only when both limits, remindText
     * and inputMode are present.
     */
    private int minLimit;
    private int maxLimit;

    /**
     * 输入框类型：数字型，字符串型，数字字符串混合型
     */
    public enum inputType {number, string, numStr}

    /**
     * 接收过来的提示信息
     */
    private String remindText;

    public static final String EXTRA_OLD_CONTENT = "ExtraOldContent";
    public static final String EXTRA_NEW_CONTENT = "ExtraNewContent";
    public static final String EXTRA_REMIND_TEXT = "ExtraRemindText";
    public static final String EXTRA_SHOW_DIGIT_ONLY = "ExtraShowDigitOnly";
    public static final String EXTRA_TITLE = "ExtraTitle";
    public static final String EXTRA_REQUEST_CODE = "ExtraRequestCode";
    public static final String EXTRA_MIN_LIMITATION = "ExtraMinLimitation";
    public static final String EXTRA_MAX_LIMITATION = "ExtraMaxLimitation";

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        titleView = (TextView) toolbar.findViewById(R.id.title);

        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);

        saveButton = (TextView) toolbar.findViewById(R.id.rightActionTv);
        saveButton.setText(getString(R.string.save));
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.editText);
        remindView = (TextView) findViewById(R.id.remindTv);
    }

    private void loadExtras() {
        Intent intent = getIntent();
        inputMode = (inputType) intent.getSerializableExtra(EXTRA_SHOW_DIGIT_ONLY);
        // Both number and numStr get a numeric keyboard that allows a decimal point; string mode
        // keeps the layout's default input type.
        if (inputMode == inputType.number || inputMode == inputType.numStr) {
            contentEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        titleView.setText(title);
        String oldContent = intent.getStringExtra(EXTRA_OLD_CONTENT);
        remindText = intent.getStringExtra(EXTRA_REMIND_TEXT);
        // Existing text is shown with the cursor placed at its end.
        if (!TextUtils.isEmpty(oldContent)) {
            contentEdit.setText(oldContent);
            contentEdit.setSelection(oldContent.length());
        }
        if (!TextUtils.isEmpty(remindText)) {
            remindView.setText(remindText);
        }
        requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, -1);
        minLimit = intent.getIntExtra(EXTRA_MIN_LIMITATION, -1);
        maxLimit = intent.getIntExtra(EXTRA_MAX_LIMITATION, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);

        initViews();
        loadExtras();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                backAction();
                break;
            case R.id.rightActionTv:
                submitText();
                break;
        }
    }

    private void submitText() {
        final String newContent = contentEdit.getText().toString().trim();

        //判断编辑内容是否符合requestCode相应的规则,若有违规,将提示必须输入数字,若没有,将继续判断minLimit,maxLimit和inputmode
        if (requestCode != -1 && (requestCode == 1 ||
                requestCode == 2)) { //requestCode为1或2时验证是否只有一个"."
            // A lone "." is rejected, but values such as "1.5" or "1." pass this check.
            if (newContent.equals(".")) {
                ToastUtils.showShort(R.string.input_must_number);
                return;
            }
        } else if (requestCode != -1 && requestCode == 6) { //requestCode为6时验证是否含有"."
            // Any dot is rejected here, so "12.5" fails and "12" passes.
            if (newContent.contains(".")) {
                ToastUtils.showShort(R.string.input_must_number);
                return;
            }
        }

        // The hint text doubles as the error message for every range failure, so all four values
        // must be present for the check to run.
        if (!TextUtils.isEmpty(remindText) && minLimit != -1 && maxLimit != -1 && inputMode != null) {
            switch (inputMode) {
                case number:
                    // An empty entry is rejected in number mode before parsing is tried.
                    if (newContent.length() == 0) {
                        ToastUtils.showLong(remindText);
                        return;
                    }
                    Float value;
                    try {
                        value = Float.parseFloat(newContent);
                    } catch (NumberFormatException e) {
                        ToastUtils.showLong(remindText);
                        return;
                    }
                    // For example, with limits 1 and 100, "150" is rejected and "99.5" is
                    // accepted.
                    if (value < minLimit || value > maxLimit) {
                        ToastUtils.showLong(remindText);
                        return;
                    }
                    break;
                case string:
                    // Counts each character outside the 0–255 range as two, so the limits apply to
                    // this weighted length.
                    Integer length = getByteLength(newContent);
                    if (length < minLimit || length > maxLimit) {
                        ToastUtils.showLong(remindText);
                        return;
                    }

                    break;
                case numStr:
                    // Plain character count, so an empty entry fails whenever minLimit is above
                    // zero.
                    Integer len = newContent.length();
                    if (len < minLimit || len > maxLimit) {
                        ToastUtils.showLong(remindText);
                        return;
                    }
                    break;
            }
        }
        // The launching intent is reused, so the original extras go back together with the new
        // content.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_NEW_CONTENT, newContent);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private int getByteLength(String text) {

        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        // Matches every character outside the 0–255 range. Replacing each with two characters
        // makes "ab中文" count as 2 + 4 = 6, and null or empty text counts as 0.
        String chinese = "[^\\x00-\\xff]";

        String newText = text.replaceAll(chinese, "**");

        return newText.length();

    }
}
