/*
 * Shows this app's version name, read from the package manager and formatted with version_detail,
 * under a version-info title. onCreate must call onCancel before showVersionName, because onCancel
 * binds versionInfoView after the layout is set and showVersionName writes to it.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.utils.ResourceUtils;

public class VersionInfoActivity extends BaseActivity {
    private static final String TAG = VersionInfoActivity.class.getSimpleName();
    private TextView versionInfoView;

    private void onCancel(){
        setMiddleActionTextRes(R.string.version_info);

        versionInfoView = (TextView)findViewById(R.id.versionInfoTv);
    }

    private void showVersionName(){
        // Looks up this app's own package info; flag 0 requests no extra data beyond the basic
        // fields.
        PackageManager packageManager =  getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            // The version name is the only format argument passed to version_detail.
            versionInfoView.setText(ResourceUtils.getFormattedString(R.string.version_detail, new Object[] { versionName }));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the stack trace is printed and the text view keeps its layout
            // text.
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        onCancel();

        showVersionName();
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
            // The settings item is consumed; any other item goes to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
