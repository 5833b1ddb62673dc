/*
 * Tip screen in the add-device flow, titled for code scanning with a "next step" action on the
 * right. Tapping either the layout area or the right action opens ScanQRCodeActivity, carrying
 * over the BindFlag read from the launching intent.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.utils.ResourceUtils;

public class TurnOnWatchTipActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = TurnOnWatchTipActivity.class.getSimpleName();
    /**
     * Read once in onCreate; clicks arrive only after onCreate returns, so the flag is set before
     * onCancel reads it.
     */
    private boolean bindFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        setMiddleActionText(ResourceUtils.getString2(R.string.scan_zxing_code));
        setRightActionText(ResourceUtils.getString2(R.string.next_step));

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        relativeLayout.setOnClickListener(this);
        getRightActionView().setOnClickListener(this);

        readIntentExtras();
    }

    private void readIntentExtras(){
        bindFlag = getIntent().getBooleanExtra("BindFlag", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed; other items go to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both tap targets run onCancel, which opens the scanner screen.
            case R.id.relativeLayout:
            case R.id.rightActionTv:
                onCancel();
                break;
        }
    }

    private void onCancel(){
        Intent intent = new Intent(this, ScanQRCodeActivity.class);
        // Only a true flag is added; otherwise the scanner reads its default of false.
        if (bindFlag) {
            intent.putExtra("BindFlag", bindFlag);
        }
        startActivity(intent);
    }
}
