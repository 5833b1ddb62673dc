/*
 * Lets the user pick a point for a fence and returns it as a LatLng under EXTRA_SUGGEST_POSITON
 * with RESULT_CODE. There are three sources. Keyword suggestions come from the Baidu suggestion
 * search within the current city. School or home entries come from the server for categories 1 and
 * 2. The third is the device's current location. initLocationAndSearch starts a single location
 * fix and creates the suggestion search, and onDestroy releases both. Clicks pass through an
 * AspectJ join point and a 300 ms repeat filter before requestClick.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.adapter.NearbyCommunityAdapter;
import cn.ixneto.appring.ui.adapter.SuggestAdapter;
import cn.ixneto.appring.ui.adapter.item.NearbyCommunityItem;
import cn.ixneto.appring.utils.LocationUtil;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPositonActivity extends BaseNoActionBarActivity implements View.OnClickListener,
        OnGetSuggestionResultListener, SuggestAdapter.SuggestClickListener, NearbyCommunityAdapter.OnItemClickListener {

    /**
     * Passed to setResult in place of Activity.RESULT_OK, so a caller must compare the result code
     * with 10.
     */
    public static final int RESULT_CODE = 10;
    /**
     * Intent extra key for the chosen point in each result this screen sets.
     */
    public static final String EXTRA_SUGGEST_POSITON = "SUGGEST_POSITON";
    private static JoinPoint.StaticPart onClickStaticPart;
    int fenceCategory;
    static final String TAG = SelectPositonActivity.class.getSimpleName();
    private int pendingIndex = 0;
    private LocationClient locationClient = null;
    private BDLocationListener locationListener;
    /**
     * City used for suggestion search. It is Shanghai until a fix reports a city, and after that
     * it keeps the last non-null city.
     */
    public String city = "上海";
    /**
     * Most recent fix. While it is null, tapping the location row closes the screen without a
     * result.
     */
    private BDLocation lastLocation;
    private Toolbar toolbar;
    private ImageView backButton;
    private TextView rightActionText;
    private EditText searchEditText;
    private TextView currentLocationText;
    private RecyclerView recyclerView;
    private SuggestAdapter suggestAdapter;
    private NearbyCommunityAdapter nearbyAdapter;
    private CoordinateConverter coordinateConverter;
    private RelativeLayout locationLayout;
    private RelativeLayout progressLayout;
    private SuggestionSearch suggestionSearch;
    /**
     * Starts true; when it is false, requestClick refuses the keyword search and shows a toast.
     */
    boolean hasLocationPermission = true;

    static {
        initClickJoinPoint();
    }

    // 为 onClick 创建 AspectJ 连接点静态信息
    private static void initClickJoinPoint() {
        Factory factory = new Factory("SelectPositonActivity.java", SelectPositonActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.fence.SelectPositonActivity",
                        "android.view.View", "v", "", "void"), 214);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_positon);


        initView();
        requestLocationPermission();
        readIntentExtras();

    }

    @Override
    protected void onDestroy() {
        // Both objects stay null if initLocationAndSearch never ran, hence the checks. The
        // listener is unregistered before the client stops.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        super.onDestroy();
    }

    private void showLocation() {
        progressLayout.setVisibility(View.GONE);
        locationLayout.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        locationLayout.setVisibility(View.GONE);
    }


    /**
     * Handles one fix: it keeps the fix as lastLocation, updates the search city when one is
     * known, stops further updates and shows the address. As an inner class it writes the
     * activity's fields directly.
     */
    private class CurrentLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                return;
            }
            lastLocation = bdLocation;
            if (bdLocation.getCity() != null) {
                city = bdLocation.getCity();
            }

            // Stopping after the first non-null fix makes the location lookup single-shot.
            if (locationClient != null) locationClient.stop();

            Logger.info(TAG, "addr:" + bdLocation.getAddrStr());
            Logger.info(TAG, "getLocType()=" + bdLocation.getLocType());

            // Reads lastLocation, which was just set to this fix.
            currentLocationText.setText(lastLocation.getAddrStr());
        }
    }

    /**
     * Only fine location is requested; SelectPositionLocationPermissionConsumer receives the
     * result.
     */
    private void requestLocationPermission() {
        new RxPermissions(this)
                .request("android.permission.ACCESS_FINE_LOCATION")
                .subscribe(new SelectPositionLocationPermissionConsumer(this));
    }

    /**
     * A missing category defaults to 0 here, so it falls outside the branch below.
     */
    private void readIntentExtras() {
        fenceCategory = getIntent().getIntExtra("ExtraFenceCategory", 0);

        Logger.debug(TAG, "mFenceCategory=" + fenceCategory);
        // Any other category starts with no adapter on the list until a keyword search is made.
        if (fenceCategory == 1 ||
                fenceCategory == 2) {
            // 获取孩子学校或家的位置
            fetchNearbyCommunity(fenceCategory);
        }
    }


    /**
     * 初始化位置与搜索
     */
    final void initLocationAndSearch() {
        // 坐标系转换器
        coordinateConverter = new CoordinateConverter();
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);

        locationListener = new CurrentLocationListener();
        // The client is returned with the listener already attached, and start begins locating.
        locationClient = LocationUtil.getLocationClient(this, locationListener);

        locationClient.start();

        // 百度地图建议检索工具初始化
        suggestionSearch = SuggestionSearch.newInstance();
        // Suggestion replies come back to onGetSuggestionResult.
        suggestionSearch.setOnGetSuggestionResultListener(this);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);

        rightActionText = (TextView) toolbar.findViewById(R.id.rightActionTv);

        searchEditText = (EditText) toolbar.findViewById(R.id.searchEditText);

        currentLocationText = (TextView) findViewById(R.id.currentLocation);
        locationLayout = (RelativeLayout) findViewById(R.id.locationLayout);
        progressLayout = (RelativeLayout) findViewById(R.id.lytProgress);

        // Both adapters start with no data, and neither is set on the list yet. The list later
        // switches between the nearby adapter for server entries and the suggest adapter for
        // keyword results.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        suggestAdapter = new SuggestAdapter(this, null);
        nearbyAdapter = new NearbyCommunityAdapter(this, null);
        // Item taps go to onSuggestClick or onItemClick, and both end the screen.
        suggestAdapter.setOnSuggestClickListener(this);
        nearbyAdapter.setOnItemClickListener(this);

        // 设置事件监听器
        backButton.setOnClickListener(this);
        rightActionText.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
    }

    /**
     * Posts userId, childId, type and the session key to GetChildSchoolOrHome; the callback parses
     * the reply as NearbyCommunityItem entries. Without a login it logs and returns before showing
     * the loading dialog.
     */
    private void fetchNearbyCommunity(int type) {
        Logger.info(TAG, "fetchNearbyCommunity");
        LoginResponse login = DataManager.getInstance().getLoginResponse();
        if (login == null) {
            Logger.info(TAG, "Attention! try to atttain without login!");
            return;
        }
        showLoadingDialog();
        JSONObject request = new JSONObject();
        try {
            request.put("userId", login.getUserId());
            request.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            request.put("type", type);
            request.put("SessionKey", login.getSessionKey());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.SERVER_URL + "/Service/ChildrenService.asmx/GetChildSchoolOrHome",
                request, new SelectPositionCommunityCallback(this, NearbyCommunityItem.class),
                new SelectPositionErrorListener(this));

        VolleyManager.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Switches the list to the nearby adapter before filling it, which replaces any suggestion
     * list on screen. It is package-private so the community callback can call it.
     */
    final void showNearbyCommunities(List<NearbyCommunityItem> communities) {
        recyclerView.setAdapter(nearbyAdapter);
        nearbyAdapter.setItems(communities);
    }

    /**
     * 检索函数回调函数
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // Called before the null checks, so any reply, empty or not, hides the progress view.
        showLocation();
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        //获取在线建议检索结果
        suggestAdapter.setSuggestions(res.getAllSuggestions());
    }

    /**
     * 点击获取经纬度
     *
     * @param position
     */
    @Override
    public void onSuggestClick(int position) {
        // Returns the tapped suggestion's pt point and closes the screen.
        suggestAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SUGGEST_POSITON, suggestAdapter.getItem(position).pt);
        setResult(RESULT_CODE, intent);
        finish();
    }

    @Override
    public void onItemClick(int position) {
        // Server entries carry latitude and longitude as strings; for example, "31.23" and
        // "121.47" become LatLng(31.23, 121.47).
        NearbyCommunityItem item = nearbyAdapter.getItemAt(position);

        try {
            double lat = Double.parseDouble(item.getLat());
            double lng = Double.parseDouble(item.getLng());
            LatLng point = new LatLng(lat, lng);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SUGGEST_POSITON, point);
            setResult(RESULT_CODE, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The join point carries v as its only argument, and onClickAround scans the arguments for
        // it.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 从连接点参数中取出被点击的 View，300ms 内的重复点击不处理
    private static void onClickAround(SelectPositonActivity activity, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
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
        // The click reaches requestClick only when it is not a repeat within 300 ms.
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            activity.requestClick(v);
        }
    }

    private void requestClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                handleBackAction();
                break;

            case R.id.rightActionTv:

                // The keyword search runs only while hasLocationPermission is true; otherwise a
                // toast is shown.
                if (hasLocationPermission) {
                    String keyWord = searchEditText.getText().toString();
                    // An empty keyword does nothing, but whitespace-only text is still searched
                    // because isEmpty does not trim.
                    if (TextUtils.isEmpty(keyWord)) {
                        return;
                    }
                    showProgress();
                   Log.d(TAG, "keyword=" + keyWord + "==mCity==" + city);

                    // Suggestions are limited to the located city, or to the default city if no
                    // fix has reported one.
                    suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .keyword(keyWord)
                            .city(city));

                    // The adapter is switched right after the request, and its results arrive
                    // later in onGetSuggestionResult.
                    recyclerView.setAdapter(suggestAdapter);

                } else {
                    ToastUtils2.showShortToast(getString(R.string.tip_permission_location));
                }
                break;
            case R.id.locationLayout:
                // With no fix yet, tapping the current location closes the screen without a
                // result.
                if (lastLocation == null) {
                    finish();
                    return;
                }
                // The point uses the fix's own latitude and longitude, passed through without
                // conversion.
                LatLng point = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                Intent intent = new Intent();
                intent.putExtra(EXTRA_SUGGEST_POSITON, point);
                setResult(RESULT_CODE, intent);
                finish();
                break;

        }
    }
}
