/*
 * Shows the settings layout under a settings title in the middle of the action bar. onCreate sets
 * the content view first and then calls onCancel, which only sets that title text.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;

public class SettingsActivity extends BaseActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    private void onCancel(){
        setMiddleActionTextRes(R.string.action_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        onCancel();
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
            // The settings item is consumed here; any other item falls through to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
