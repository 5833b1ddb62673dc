/*
 * Lets the user pick a position and returns it to the caller as a LatLng under
 * EXTRA_SUGGEST_POSITION, with result code RESULT_POSITION. A position can come from the current
 * device fix (the location row), from keyword suggestions searched within the current city, or,
 * for categories 1 and 2, from a list fetched from the GetChildSchoolOrHome service. onCreate
 * requests location permission; when it is granted, startLocation creates the location client and
 * the suggestion search, whose callbacks fill currentLocation, city and the list. One RecyclerView
 * shows whichever adapter was attached last: nearby items or suggestions.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import android.Manifest;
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
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.ui.adapter.NearbyCommunityAdapter;
import cn.ixneto.appring.ui.adapter.SuggestAdapter;
import cn.ixneto.appring.ui.adapter.item.NearbyCommunityItem;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.LocationUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索位置界面
 */
public class SelectPositonActivity extends BaseNoActionBarActivity
        implements View.OnClickListener, NearbyCommunityAdapter.NearbyItemClickListener,
        SuggestAdapter.SuggestItemClickListener, OnGetSuggestionResultListener{

    private Toolbar toolbar;
    private ImageView backIcon;
    private TextView rightActionText;
    private EditText searchEdit;
    private TextView currentLocationText;
    private RecyclerView recyclerView;

    private SuggestAdapter suggestAdapter;
    private NearbyCommunityAdapter nearbyAdapter;

    private RelativeLayout locationLayout;
    private RelativeLayout progressLayout;
    /**
     * Not read or written by the code in this class.
     */
    private int selectedIndex = 0;

    private SuggestionSearch suggestionSearch;
    /**
     * Null until permission is granted and startLocation runs.
     */
    private LocationClient     locationClient = null;
    private BDLocationListener locationListener;

    private CoordinateConverter coordinateConverter;
    /**
     * Null until the first location fix arrives; the location row then returns this fix.
     */
    private BDLocation currentLocation;

    public static final String EXTRA_SUGGEST_POSITION = "SUGGEST_POSITON";
    public static final int RESULT_POSITION = 10;
    private static final String TAG = SelectPositonActivity.class.getSimpleName();

    /**
     * Default search city used until a location fix reports a city name.
     */
    public String    city    = "上海";
    /**
     * Starts true and is set false only by a denied permission callback. It gates the keyword
     * search.
     */
    boolean hasLocationPermission = true;

    int fenceCategory;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);
        rightActionText = (TextView) toolbar.findViewById(R.id.rightActionTv);
        searchEdit = (EditText) toolbar.findViewById(R.id.searchEditText);
        currentLocationText = (TextView) findViewById(R.id.currentLocation);
        locationLayout = (RelativeLayout) findViewById(R.id.locationLayout);
        progressLayout = (RelativeLayout) findViewById(R.id.lytProgress);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Both adapters start without data. showNearbyCommunity or the search click attaches one
        // of them to the list.
        suggestAdapter = new SuggestAdapter(this, null);
        nearbyAdapter = new NearbyCommunityAdapter(this, null);

        suggestAdapter.setOnItemClickListener(this);
        nearbyAdapter.setOnItemClickListener(this);

        backIcon.setOnClickListener(this);
        rightActionText.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
    }

    private void readIntentExtras() {
        // Defaults to 0, which does not trigger the nearby fetch.
        fenceCategory = getIntent().getIntExtra(AddOrAlterFenceActivity.EXTRA_FENCE_CATEGORY, 0);
        Logger.debug(TAG, "mFenceCategory=" + fenceCategory);
        if (fenceCategory == 1 || fenceCategory == 2) {
            fetchNearbyCommunity(fenceCategory);
        }
    }

    private void fetchNearbyCommunity(int fenceCat) {
        Logger.log(TAG, "fetchNearbyCommunity");
        // Shown before the login check, so the early return has to dismiss it too.
        showLoadingDialog();

        LoginResponse loginResponse = DataManager.getInstance().getLoginResponse();
        if (loginResponse == null) {
            Logger.log(TAG, "Attention! try to atttain without login!");
            dismissLoadingDialog();
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("userId", loginResponse.getUserId());
            object.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // The fence category is sent as the service's type parameter.
            object.put("type", fenceCat);
            object.put("SessionKey", loginResponse.getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/Service/ChildrenService.asmx/GetChildSchoolOrHome", object, new BeanResponseListener<NearbyCommunityItem>(NearbyCommunityItem.class) {
            @Override
            protected void onResult(BusinessError error, JSONObject jsonObject, JSONArray array, NearbyCommunityItem bean, List<NearbyCommunityItem> beans) {
                dismissLoadingDialog();

                if (error != null) {
                    ToastUtils.showToast(error.getMessage());
                } else {
                    // An empty or missing list leaves the RecyclerView as it was.
                    if (beans == null || beans.size() == 0) {
                        Logger.log(TAG, "array is null");
                        return;
                    }
                    showNearbyCommunity(beans);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dismissLoadingDialog();
                ToastUtils.showToast(R.string.network_exception);

            }
        });

        RequestManager.getInstance().add(request);
    }

    private void showNearbyCommunity(List<NearbyCommunityItem> list) {
        // Attaching the nearby adapter replaces any suggestion list that was on screen.
        recyclerView.setAdapter(nearbyAdapter);
        nearbyAdapter.setData(list);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_positon);
        initViews();
        // Permission is requested before the intent extras are read. Location and search objects
        // exist only after a granted callback.
        requestLocationPermission();
        readIntentExtras();
    }

    private void startLocation() {
        coordinateConverter = new CoordinateConverter();
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);

        locationListener = new LocationReceiver();
        locationClient = LocationUtils.createClient(this, locationListener);
        locationClient.start();

        // Created only here, so the suggestion search exists only after permission is granted.
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
    }

    @Override
    protected void onDestroy() {
        // Both objects may never have been created if permission was denied, hence the null
        // checks.
        if (locationClient != null) {
            locationClient.stop();
        }
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                backAction();
                break;
            case R.id.locationLayout:
                // With no fix yet, the activity finishes without setting a result.
                if (currentLocation == null) {
                    finish();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra(EXTRA_SUGGEST_POSITION, new LatLng(currentLocation.getLatitude(),
                        currentLocation.getLongitude()));
                setResult(RESULT_POSITION, intent);
                finish();
                break;
            case R.id.rightActionTv:

                if (hasLocationPermission) {

                    String keyword = searchEdit.getText().toString();
                    // An empty keyword does nothing. Otherwise the progress view replaces the
                    // location row until the asynchronous result arrives in onGetSuggestionResult.
                    if (!TextUtils.isEmpty(keyword)) {
                        showLoading();
                        Log.d(TAG, "keyword=" + keyword + "==mCity==" + city);
                        suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).city(city));
                        // The suggest adapter is attached at once, so its previous data stays
                        // visible until new suggestions arrive.
                        recyclerView.setAdapter(suggestAdapter);
                    }

                } else {

                    ToastUtils.showToast(getString(R.string.tip_permission_location));
                }
                break;
        }

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

        // The loading view is hidden even for a null result, so the location row always returns. A
        // null result keeps the old suggestions.
        hideLoading();
        if (suggestionResult != null && suggestionResult.getAllSuggestions() != null) {
            suggestAdapter.setData(suggestionResult.getAllSuggestions());
        }
    }


    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        locationLayout.setVisibility(View.GONE);
    }

    private void hideLoading() {
        progressLayout.setVisibility(View.GONE);
        locationLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSuggestItemClick(int position) {
        suggestAdapter.getItem(position);

        Intent intent = new Intent();
        // The chosen suggestion's pt coordinate is returned.
        intent.putExtra(EXTRA_SUGGEST_POSITION, suggestAdapter.getItem(position).pt);
        setResult(RESULT_POSITION, intent);
        finish();
    }

    @Override
    public void onNearbyItemClick(int position) {
        NearbyCommunityItem nearbyCommunityItem = nearbyAdapter.getItem(position);

        // If the coordinates fail to parse, no result is set, but the activity still finishes.
        try {
            double lat = Double.parseDouble(nearbyCommunityItem.getLat());
            double lng = Double.parseDouble(nearbyCommunityItem.getLng());

            LatLng latlng = new LatLng(lat, lng);
            Intent intent = new Intent();

            intent.putExtra(EXTRA_SUGGEST_POSITION, latlng);
            setResult(RESULT_POSITION, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    /**
     * Keeps the first non-null fix, takes its city when one is present, stops the client and shows
     * the fix's address in the location row.
     */
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                currentLocation = location;
                if (location.getCity() != null) {
                    city = location.getCity();
                }

                if (locationClient != null) {
                    locationClient.stop();
                }

                Logger.log(TAG, "addr:" + location.getAddrStr());
                Logger.log(TAG, "getLocType()=" + location.getLocType());
                currentLocationText.setText(currentLocation.getAddrStr());
            }
        }
    }

    /**
     * The callback's response is cast to Boolean. true records permission and starts location;
     * false clears hasLocationPermission and shows a toast, after which keyword search is refused.
     */
    private void requestLocationPermission() {
        new com.d.b.b(this)
                .c(Manifest.permission.ACCESS_FINE_LOCATION)
                .j(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        onPermissionResult((Boolean) response);
                    }

                    public void onPermissionResult(Boolean response) throws Exception {
                        if (response) {

                            hasLocationPermission = true;
                            startLocation();
                        } else {
                            hasLocationPermission = false;
                            String tip = getString(R.string.tip_permission_location);
                            ToastUtils.showToast(tip);
                        }
                    }
                });
    }
}
