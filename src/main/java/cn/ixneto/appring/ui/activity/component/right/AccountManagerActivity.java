/*
 * Account-management screen: a list whose header shows the saved username, one menu row for
 * changing the password, and an exit button that logs out. Exit-button clicks go through an
 * AspectJ join point and a 300 ms fast-repeat check before logout runs. Logout ends the push,
 * socket, JC client and SDK sessions, clears the cached login data and preferences, and stops the
 * guard and track services. It then opens the login screen with an exit flag and returns
 * RESULT_CODE_EXIT to the caller.
 */
package cn.ixneto.appring.ui.activity.component.right;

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
import cn.ixneto.appring.app.PushHelper;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.SocketManager;
import cn.ixneto.appring.component.service.BleGuardService;
import cn.ixneto.appring.component.service.FetchMainChildTrackService;
import cn.ixneto.appring.zenrimex.JCWrapper.JCManager;
import cn.ixneto.appring.k2.ui.main.LeftMenuFragment;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.adapter.StringListAdapter;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.seldatra.android.opensdk.lib.SeldatraSdk;

import com.umeng.analytics.MobclickAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 账号管理
 *
 */
public class AccountManagerActivity extends BaseNoActionBarActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    //声明每个方法的信息等等
    private static JoinPoint.StaticPart joinPointSignature;

    private static final String TAG = AccountManagerActivity.class.getSimpleName();

    /**
     * Intent extra set to true on the login screen that logout opens.
     */
    public static final String EXTRA_EXIT_ACCOUNT_FLAG = "ExtraExitAccountFlag";

    private ListView listView;

    private StringListAdapter adapter;


    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;

    static {
        initJoinPoints();
    }


    /**
     * Logout order: push, socket and SDK sessions are ended while the login response is still set.
     * Then cached data and preferences are wiped, the guard and track services are stopped, the login screen
     * is opened with the exit flag, and this activity finishes.
     */
    private void logout() {
        // clearLoginSession reads the user id from getLoginResponse(), so running it after the
        // next line would fail on the cleared response.
        clearLoginSession();

        DataManager.getInstance().setLoginResponse(null, false);

        DataManager.getInstance().setCurrentChildInfo(null);

        DataManager.getInstance().setChildTrackInfos(null);

        SessionPrefs.setAutoLogin(false);

        // Clears every entry in the DataSpName preferences, then removes the last nickname and
        // avatar keys from the package-named preferences.
        PreferenceUtils.clear2("DataSpName");

        // 清除最后登录的用户昵称等信息
        PreferenceUtils.remove2(getPackageName(), "Last_Nick_Name");
        PreferenceUtils.remove2(getPackageName(), "Last_Nick_Head");

        stopService(new Intent(this, BleGuardService.class));
        // The track service is asked to stop with an action intent instead of stopService; see
        // stopTrackService.
        stopTrackService();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(EXTRA_EXIT_ACCOUNT_FLAG, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Set before finish, so this result code reaches the activity that started this one for a
        // result.
        setResult(LeftMenuFragment.RESULT_CODE_EXIT);
        finish();
    }

    /**
     * Holds a single entry. Because the header view takes adapter position 0, the change-password
     * row is at position 1.
     */
    private List<String> getMenuItems() {
        List<String> menuItems = new ArrayList<String>();

        menuItems.add(AppResources.getString3(R.string.alter_passwd));

        return menuItems;
    }

    /**
     * 清除登录会话信息
     */
    private void clearLoginSession(){
        // 注销消息推送
        PushHelper.loginOut2(this, DataManager.getInstance().getLoginResponse().getUserId());

        // 停止socket重连
        SocketManager.getInstance().disconnect();

        JCManager.getInstance().client.logout();

        // 注销SDK
        SeldatraSdk.INSTANCE.logout();
    }

    /**
     * 停止追踪服务
     */
    private void stopTrackService(){
        // Sends the ActionStopService action through startService instead of calling stopService,
        // so the service's own handling of that action decides how it shuts down.
        Intent intent = new Intent(this, FetchMainChildTrackService.class);
        intent.setAction("ActionStopService");

        startService(intent);
    }



    /**
     * Only the exit button id leads to logout; clicks on other views are ignored.
     */
    private static final void handleExitClick(AccountManagerActivity activity, View view, JoinPoint joinPoint) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.exitAccountBtn:
                activity.logout();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the first View in the join point arguments. The click is dropped when there is none or
     * when DoubleClickChecker reports a repeat within 300 ms.
     */
    private final static void onClickWithThrottle (AccountManagerActivity activity, View view, JoinPoint joinPoint, ViewClickAspect viewClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] param =  proceedingJoinPoint.getArgs();
        int length = param.length;

        View clickedView = null;
        int index;
        Object arg;
        for(index = 0; index < length; ++index) {
            arg = param[index];
            if(arg instanceof View) {
                clickedView = (View)arg;
                break;
            }
        }
        if(clickedView == null) {
            return;
        } else if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            handleExitClick(activity, view, proceedingJoinPoint);
        }
    }

    private static void initJoinPoints(){
        Factory joinPointFactory = new Factory("AccountManagerActivity.java",
                AccountManagerActivity.class);

        // Describes a public void onClick(View v) of this class; it is built once in the static
        // initializer and reused for every click.
        joinPointSignature = joinPointFactory.makeSJP(
                "method-execution", joinPointFactory
                .makeMethodSig("1", "onClick",
                        "cn.ixneto.appring.ui.activity.component.right.AccountManagerActivity",
                        "android.view.View", "v", "", "void"), 117);
    }

    private Button exitButton;

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.app_account));
        backButton.setVisibility(View.VISIBLE);
        // The back icon uses its own listener, not this activity, so it skips the exit dispatch.
        backButton.setOnClickListener(new AccountManagerClickListener(this));

        listView = (ListView) findViewById(R.id.accountListView);

        // ListView 头部设置（账号信息）
        View headerView = LayoutInflater.from(this).inflate(R.layout.account_info_header, null);

        TextView numTv = (TextView) headerView.findViewById(R.id.numTv);
        // 显示帐号
        numTv.setText(SessionPrefs.getUsername());

        // The header is added before setAdapter, the order ListView requires for header views on
        // older platform versions.
        listView.addHeaderView(headerView);

        // 退出按钮
        exitButton = (Button) this.findViewById(R.id.exitAccountBtn);
        // The activity itself listens to the exit button, so those clicks go through onClick and
        // the throttle.
        exitButton.setOnClickListener(this);

        // 显示列表
        adapter = new StringListAdapter(this, getMenuItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Wraps the click in a join point that holds this activity as this and target and the view as
     * the only argument, then passes it to the throttle.
     */
    @Override
    public void onClick(View view) {
        final JoinPoint joinPoint = Factory.makeJP(joinPointSignature, this,
                this, view);

        onClickWithThrottle(this, view, joinPoint, ViewClickAspect
                .aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_manager);

        initView();
    }


    /**
     * Position counts the header: 0 is the account header and opens nothing, and 1 is the
     * change-password row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.log(TAG, "onItemClick,position=" + position);

        Intent intent = null;
        if (position == 0) {

        } else if (position == 1) {
            // Records an analytics click event before opening the change-password screen.
            MobclickAgent.onEvent(this, " ClickModifyPassword");

            intent = new Intent(this, AlterPasswdActivity.class);
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item without doing anything; other items go to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }
}
