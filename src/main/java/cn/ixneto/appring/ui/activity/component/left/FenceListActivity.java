/*
 * Shows the current child's fences and loads them from the server on every resume. Taps on the add
 * button, back icon and location-setting row go through a join point and a repeat-click check
 * before onClickBody dispatches them by view id. Row taps open AddOrAlterFenceActivity, and the
 * fence switch in each row calls onToggle. Swipe-menu deletion calls deleteFence. Every server
 * call needs a logged-in user and a current child, shows the loading dialog, and hands this
 * activity to its response and error listeners. fenceAdapter is the shared state that counts,
 * positions and names are read from.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.common.comparator.FenceInfoComparator;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.FenceInfoBean;
import cn.ixneto.appring.k2.ui.settings.LocationSettingActivity;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.activity.component.fence.AddOrAlterFenceActivity;
import cn.ixneto.appring.ui.adapter.FenceAdapter;
import cn.ixneto.appring.ui.custom.widget.listview.FenceListView;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class FenceListActivity extends BaseNoActionBarActivity implements View.OnClickListener, FenceAdapter.OnFenceToggleListener, AdapterView.OnItemClickListener {

    static final String TAG = FenceListActivity.class.getSimpleName();

    private static final int DEFAULT_TYPE = 2;

    /**
     * Built once by the static initializer; onClick assumes it is already set.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    private FenceListView fenceListView;
    private FloatingActionButton addFenceButton;
    private Toolbar toolbar;
    private ImageView backButton;

    /**
     * Holds the fence rows; the add limit, row taps and deleteFence all index into it, so
     * positions must match its current items.
     */
    FenceAdapter fenceAdapter;

    static {
        initOnClickStaticPart();
    }

    /**
     * Returns a bean whose only set field is category 3, the category that onItemClick ignores on
     * tap.
     */
    final FenceInfoBean createDefaultFenceInfo(){
        FenceInfoBean fenceInfoBean = new FenceInfoBean();
        fenceInfoBean.setFenceCategory(3);
        return fenceInfoBean;
    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    private static void initOnClickStaticPart() {
        Factory factory = new Factory("FenceListActivity.java", FenceListActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.left.FenceListActivity",
                        "android.view.View", "v", "", "void"), 399);
    }

    /**
     * Registered on the add button, back icon and tv_set_location, so all three pass through the
     * repeat-click guard before onClickBody.
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAroundAdvice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 只有不是重复点击时才执行点击逻辑
    private static final void onClickAroundAdvice(FenceListActivity activity, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View argument, which is v; a null v ends the click here.
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isDoubleClick(clickedView, 300L)) {
            onClickBody(activity, v, proceedingJoinPoint);
        }
    }

    /**
     * Dispatches on the view id; an id other than these three does nothing.
     */
    private static final void onClickBody(FenceListActivity activity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.btn_addFence:
                activity.openAddCustomFence();
                break;
            case R.id.ic_back:
                activity.handleBackAction();
                break;
            case R.id.tv_set_location:
                activity.startActivity(new Intent(activity, LocationSettingActivity.class));
                break;
        }
    }

    private void openAddCustomFence(){
        // The limit counts every row in the adapter, whatever its category: with 5 rows the add
        // screen opens, with 6 the custom_fence_limit toast is shown.
        if (fenceAdapter.getCount() < 6) {
            ArrayList<String> fenceNames = new ArrayList<>();
            for (int i = 0; i < fenceAdapter.getCount(); i++) {
                fenceNames.add(fenceAdapter.getItem(i).getFenceName());
            }
            MobclickAgent.onEvent(this, " ClickCustomFence");
            Intent intent = new Intent(this, AddOrAlterFenceActivity.class);
            // Passes the names already in use, so the add screen receives every current fence
            // name.
            intent.putExtra("ExtraFenceNameExist", fenceNames);
            startActivity(intent);
        } else {
            ToastUtils2.showShortToastRes(R.string.custom_fence_limit);
        }
    }

    /**
     * Must run after initView, because fenceListView is assigned there and is used here.
     */
    private void initMenu() {
        FenceSwipeMenuCreator creator = new FenceSwipeMenuCreator(this);
        fenceListView.setMenuCreator(creator);
        fenceListView.setOnItemLongClickListener(new FenceLongClickListener(this));
        fenceListView.setOnMenuItemClickListener(new FenceMenuItemClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_area);

        initView();
        initMenu();
    }

    /**
     * The location-setting row is shown only when the firmware check passes and a current child
     * exists whose trace-upload switch is off; in every other case it is hidden. The list is then
     * reloaded, so returning from the add or edit screen shows fresh data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        View locationSettingLyt = findViewById(R.id.lyt_location_setting);
        if(!WatchVersionUtils.isCurrentFirmwareAfter1805()){
            locationSettingLyt.setVisibility(View.GONE);
        }else {
            ChildTrackInfo current = DataManager.getInstance().getCurrentChildInfo();
            if (current != null && !current.isTraceUploadSwitch()) {
                locationSettingLyt.setVisibility(View.VISIBLE);
            }else {
                locationSettingLyt.setVisibility(View.GONE);
            }
        }
        refreshData();
    }

    private void initView() {
        fenceListView = (FenceListView) findViewById(R.id.fenceListView);
        // The adapter starts with no items and gets this activity as its toggle listener;
        // refreshData fills it later.
        fenceAdapter = new FenceAdapter(this, null, this);
        fenceListView.setAdapter(fenceAdapter);
        fenceListView.setOnItemClickListener(this);

        addFenceButton = (FloatingActionButton) findViewById(R.id.btn_addFence);
        addFenceButton.setOnClickListener(this);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        // The collapsing toolbar is optional in the layout, but the toolbar and back icon below
        // are used without a null check.
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getString(R.string.fence));
            collapsingToolbarLayout.setExpandedTitleTextColor(this.getResources().getColorStateList(R.color.dark));
            collapsingToolbarLayout.setCollapsedTitleTextColor(this.getResources().getColor(R.color.dark));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        setSupportActionBar(toolbar);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        findViewById(R.id.tv_set_location).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug(TAG, "onItemClick,position=" + position);
        // Rejects positions past the data rows: with 3 fences, position 3 or higher returns.
        if (position > fenceAdapter.getCount() - 1) {
            return;
        }
        FenceInfoBean fenceInfoBean = fenceAdapter.getItem(position);
        // Category 3 rows do nothing when tapped.
        if (fenceInfoBean.getFenceCategory() == 3) {
            return;
        }
        Intent intent = null;
        if (fenceInfoBean.getFenceCategory() == 1) {
            //学校围栏
            MobclickAgent.onEvent(this, " ClickSchoolFence");
            intent = new Intent(this, AddOrAlterFenceActivity.class);
            intent.putExtra("ExtraFenceCategory", 1);
            intent.putExtra("ExtraFenceId", fenceInfoBean.getFenceId());
        } else if (fenceInfoBean.getFenceCategory() == 2) {
            //家庭围栏
            MobclickAgent.onEvent(this, " ClickFaimilyFence");
            intent = new Intent(this, AddOrAlterFenceActivity.class);
            intent.putExtra("ExtraFenceCategory", 2);
            intent.putExtra("ExtraFenceId", fenceInfoBean.getFenceId());
        } else {
            //自定义围栏
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < fenceAdapter.getCount(); i++) {
                if (position != i) {
                    names.add(fenceAdapter.getItem(i).getFenceName());
                }
            }
            MobclickAgent.onEvent(this, " ClickGotoFenceInfo");

            intent = new Intent(this, AddOrAlterFenceActivity.class);
            intent.putExtra("ExtraFenceCategory", fenceInfoBean.getFenceCategory());
            intent.putExtra("ExtraFenceId", fenceInfoBean.getFenceId());
            intent.putExtra("ExtraFenceNameExist", names);
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Scales dp by the display density and truncates toward zero: at density 2.0, 24 gives 48, and
     * at 1.5, 5 gives 7.
     */
    final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 刷新数据
     */
    final void refreshData() {
        // Returns without a request or dialog when the login or child check fails. A JSONException
        // is only printed, so the request is still sent with whatever fields were put.
        Logger.debug(TAG, "refreshData");
        if(!DataManager.checkLoginResponseAndCurrentChildInfo()){
            Logger.debug(TAG, "no login response or child info");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("fenceType", 9);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/FenceService.asmx/GetFenceListByType"
                , jsonObject
                , new FenceListResponseListener(this, FenceInfoBean.class)
                , new FenceListErrorListener(this));
        // The dialog is shown before the request is queued, so it is visible for the whole round
        // trip.
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * 排序围栏
     */
    final void sortFences(List<FenceInfoBean> fenceInfoList) {
        // Sorts the given list in place; the resulting order is whatever FenceInfoComparator
        // defines.
        Collections.sort(fenceInfoList, new FenceInfoComparator());
    }

    /**
     * 删除围栏
     */
    final void deleteFence(int position) {
        // position must be a valid adapter index, because the fence id is read from that row. The
        // callback receives the same position, so the adapter should not change before the reply
        // arrives.
        if(!DataManager.checkLoginResponseAndCurrentChildInfo()){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("fenceId", fenceAdapter.getItem(position).getFenceId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/FenceService.asmx/DeleteFence"
                , jsonObject
                , new FenceDeleteCallback(this, position)
                , new NetworkErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onToggle(FenceInfoBean fenceInfoBean, boolean flag) {
        Logger.debug(TAG, "onChangeFence,flag:" + flag + ",bean:" + fenceInfoBean);
        if(!DataManager.checkLoginResponseAndCurrentChildInfo()){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("fenceId", fenceInfoBean.getFenceId());
            // true is sent as closeFlag 1 and false as 0; the callback receives both the flag and
            // the bean so it can act on the result.
            jsonObject.put("closeFlag", flag ? 1 : 0);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/FenceService.asmx/CloseFence"
                , jsonObject
                , new FenceUpdateCallback(this, flag, fenceInfoBean)
                , new FenceErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }
}
