/*
 * Shows the account screen: a header with the stored account name above a one-row menu, and a
 * button that logs out. Choosing the password row opens the password-change screen. logout clears
 * the user's stored data and SDK sessions, resets the in-memory login state and preferences, and
 * stops the background services. It then opens the login screen in a new task and finishes this
 * screen.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.user.UserDataCleaner;
import cn.ixneto.appring.component.network.NetworkManager;
import cn.ixneto.appring.component.service.BleGuardService;
import cn.ixneto.appring.component.service.FetchMainChildTrackService;
import cn.ixneto.appring.data.AccountPrefs;
import cn.ixneto.appring.zenrimex.JCWrapper.CallManager;
import cn.ixneto.appring.ui.adapter.StringListAdapter;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.avtivity.login.LoginActivity;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.seldatra.android.opensdk.lib.SeldatraSdk;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AccountManagerActivity extends BaseNoActionBarActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private static final String TAG = AccountManagerActivity.class.getSimpleName();
    /**
     * Extra set to true on the login screen intent when logout opens it.
     */
    public static final String EXTRA_EXIT_ACCOUNT_FLAG = "ExtraExitAccountFlag";

    private ListView accountListView;
    private Button exitButton;
    private StringListAdapter adapter;
    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.app_account));

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        accountListView = (ListView)findViewById(R.id.accountListView);
        //add header view
        View headerView = LayoutInflater.from(this).inflate(R.layout.account_info_header,null);
        TextView numTv = (TextView)headerView.findViewById(R.id.numTv);
        String username = AccountPrefs.getAccountName();
        numTv.setText(username);
        // The header takes list position 0, which moves every menu row down by one.
        accountListView.addHeaderView(headerView);

        exitButton = (Button)findViewById(R.id.exitAccountBtn);
        exitButton.setOnClickListener(this);

        adapter = new StringListAdapter(this,buildMenuItems());
        accountListView.setAdapter(adapter);
        accountListView.setOnItemClickListener(this);
    }

    /**
     * Holds a single row, which ends up at position 1 below the header.
     */
    private List<String> buildMenuItems() {
        List<String> items = new ArrayList<String>();
        items.add(ResourceUtils.getString(R.string.alter_passwd));
        return items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitAccountBtn:
                logout();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.log(TAG, "onItemClick,position=" + position);
        Intent intent = null;
        // Position 1 is the password row because of the header. Tapping the header at position 0
        // does nothing.
        switch (position) {
            case 1:
                MobclickAgent.onEvent(this," ClickModifyPassword");
                intent = new Intent(this, AlterPasswdActivity.class);
                break;

            default:
                break;
        }

        if(intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Sends the ActionStopService action to the track service through startService instead of
     * calling stopService, and leaves the service to act on it.
     */
    private void stopTrackService() {
        Intent trackServiceIntent = new Intent(this,FetchMainChildTrackService.class);
        trackServiceIntent.setAction("ActionStopService");
        startService(trackServiceIntent);
    }

    /**
     * clearUserData reads the user id from the login response, so it must run before that response
     * is set to null. Next the child data, login flag and preferences are cleared and both
     * services are stopped. The login screen then starts, and setResult(100) reports the logout to
     * whatever started this screen before it finishes.
     */
    private void logout() {
        clearUserData();
        DataManager.getInstance().setLoginResponse(null, false);
        DataManager.getInstance().setCurrentChildInfo(null);
        DataManager.getInstance().setChildTrackInfos(null);
        AccountPrefs.setLoginState(false);
        PreferenceUtils.clear("DataSpName");
        PreferenceUtils.remove(getPackageName(),"Last_Nick_Name");
        PreferenceUtils.remove(getPackageName(),"Last_Nick_Head");

        Intent serviceIntent = new Intent(this, BleGuardService.class);
        stopService(serviceIntent);
        stopTrackService();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(EXTRA_EXIT_ACCOUNT_FLAG,true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        setResult(100);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        initViews();
    }

    private void clearUserData() {
        // Clears stored data for the current user id and resets the network manager, then logs out
        // of the call client and the Seldatra SDK.
        UserDataCleaner.clear(DataManager.getInstance().getLoginResponse().getUserId());
        NetworkManager.getInstance().reset();

        //注销 zenrimex sdk
        CallManager.getInstance().client.logout();
        //logout seldatra sdk
        SeldatraSdk.INSTANCE.logout();
    }

    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
