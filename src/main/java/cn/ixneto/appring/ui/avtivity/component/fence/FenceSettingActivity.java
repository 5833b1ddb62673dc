/*
 * Lets the user place a circular fence for the current child on a map and posts it to the fence
 * service. onCreate asks for the location permission and builds the views, map and search helpers.
 * readIntentData then picks the fill colour and either shows a fence passed in the intent or
 * fetches the child's latest position. A centre can come from a map tap, a location fix, a
 * position chosen in SelectPositonActivity or that data; each goes through drawFence, which
 * records centerPoint. The seek bar sets fenceRadius, and Save posts centerPoint, fenceRadius and
 * the search text as a new or updated fence.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.api.ChildTrackApi;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanListResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.DotsFenceInfoBean;
import cn.ixneto.appring.data.bean.FenceDotBean;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.avtivity.component.left.BabyDetailActivity;
import cn.ixneto.appring.ui.avtivity.component.left.FenceListActivity;
import cn.ixneto.appring.ui.custom.layout.DrawFenceRelativeLayout;
import cn.ixneto.appring.utils.LocationUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements every listener itself, so the geocoder, searchers, draw layout, checkbox
 * and clickable views all call back into the same shared state: the map, centerPoint and
 * fenceRadius.
 */
public class FenceSettingActivity extends BaseNoActionBarActivity implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        DrawFenceRelativeLayout.OnDrawPolygonListener,
        OnGetGeoCoderResultListener,
        OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener {
    /**
     * Fill colour used for fence type "0" and for every type other than "3"; drawFence paints the
     * circle with whatever readIntentData stored in fillColor.
     */
    public static final int SAFE_COLOR = 0x332C9CFF;

    /**
     * Intent key for the int fenceCategory. It is read in readIntentData, forwarded to
     * SelectPositonActivity and sent unchanged in the save payload.
     */
    public static final String EXTRA_FENCE_CATEGORY = "ExtraFenceCategory";
    /**
     * Intent key for a serialized DotsFenceInfoBean. Its presence puts the screen in edit mode,
     * which makes saveFence call the update endpoint.
     */
    public static final String EXTRA_DOTS_FENCE_INFO_BEAN = "ExtraDotsFenceInfoBean";
    public static final String DEFAULT_CITY = "上海";
    private static final String TAG = FenceSettingActivity.class.getSimpleName();
    private static final int DEFAULT_RADIUS = 11;
    private static final int DEFAULT_ZOOM_LEVEL = 17;
    /**
     * Current radius. The seek bar sets it to 100 plus its progress, a location fix or child-track
     * load resets it to 100, and save sends it as the radius field.
     */
    int fenceRadius;
    /**
     * Centre of the fence being edited. It stays null until one is chosen, and Save refuses to
     * submit while it is null; drawFence overwrites it on every draw.
     */
    LatLng centerPoint;
    private Toolbar toolbar;
    private TextView titleTextView;
    private ImageView backImageView;
    private TextView saveTextView;
    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView locateImageView;
    private ImageView showFenceImageView;
    private CheckBox drawFenceCheckbox;
    private SeekBar radiusSeekBar;
    private TextView radiusTextView;
    private DotsFenceInfoBean dotsFenceInfo;
    private String fenceType;
    private String fenceName;
    private int fillColor;
    /**
     * Chooses the screen the user returns to after a successful save.
     */
    private boolean fromBabyDetail;
    private DrawFenceRelativeLayout drawFenceLayout;
    private int fenceCategory;
    private BDLocationListener locationListener;
    private GeoCoder geoCoder;
    //POI search
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    private ArrayAdapter<String> suggestionAdapter = null;
    private AutoCompleteTextView searchEditText;
    /**
     * Stays 0 within this class, so every POI search asks for the first page of results.
     */
    private int pageNum = 0;

    /**
     * Map coordinates of the last hand-drawn polygon, cleared and refilled by onDrawPolygon;
     * saveFence does not send them.
     */
    private List<LatLng> polygonPoints = new ArrayList<>();
    private LocationClient locationClient = null;
    private CoordinateConverter coordinateConverter;
    private boolean autoLocate = true;

    /**
     * Wires up the map, geocoder, POI and suggestion searchers, converter and location client. It
     * must run before readIntentData, because the child-track and fence-drawing paths use baiduMap
     * and coordinateConverter.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                zoomTo(DEFAULT_ZOOM_LEVEL);
            }
        });
        mapView.showZoomControls(false);
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap moves the fence to the tapped point with the current radius, then reverse
                // geocodes that point. onGetReverseGeoCodeResult puts the address in the search
                // box, and saveFence later sends that text as fenceLocation.
                drawFence(latLng, fenceRadius, fenceType);
                geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(latLng));
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(FenceSettingActivity.this);
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(FenceSettingActivity.this);
        suggestionAdapter = new ArrayAdapter<>(FenceSettingActivity.this, android.R.layout.simple_dropdown_item_1line);

        coordinateConverter = new CoordinateConverter();
        // From here on, every convertCoordinate call converts from GPS coordinates into the map's
        // coordinates.
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);

        locationListener = new LocateListener();
        // Fixes arrive in LocateListener; the client is started only on demand, by locate().
        locationClient = LocationUtils.createLocationClient(this, locationListener);
    }

    /**
     * Finds the controls, then calls initMap, initToolbar and initSearchBar in that order.
     */
    private void initViews() {
        drawFenceLayout = (DrawFenceRelativeLayout) findViewById(R.id.drawFenceLayout);
        showFenceImageView = (ImageView) findViewById(R.id.showFenceImageView);
        drawFenceLayout.setShowFenceImageView(showFenceImageView);
        locateImageView = (ImageView) findViewById(R.id.locateImageView);
        locateImageView.setOnClickListener(this);

        drawFenceCheckbox = (CheckBox) findViewById(R.id.drawFenceCheckbox);
        drawFenceCheckbox.setOnCheckedChangeListener(this);

        radiusTextView = (TextView) findViewById(R.id.tv_area);
        radiusSeekBar = (SeekBar) findViewById(R.id.seekBar);
        // Progress 0..400 maps to a radius of 100..500 in the listener below; for example,
        // progress 150 gives 250.
        radiusSeekBar.setMax(400);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls, from readIntentData and LocateListener, are
                // ignored here so they do not overwrite fenceRadius; those callers set fenceRadius
                // and the label themselves.
                if (fromUser) {
                    fenceRadius = 100 + progress;
                    radiusTextView.setText(fenceRadius + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // While dragging only the label changes. The circle is redrawn when the drag ends,
                // and only if a centre already exists.
                if (centerPoint != null) {
                    redrawFence(fenceRadius);
                }
            }
        });

        initMap();
        initToolbar();
        initSearchBar();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTextView = (TextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(getString(R.string.fence));
        backImageView = (ImageView) toolbar.findViewById(R.id.ic_back);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        saveTextView = (TextView) findViewById(R.id.rightActionTv);
        saveTextView.setVisibility(View.VISIBLE);
        saveTextView.setText(getString(R.string.save));
        // Save is handled by the rightActionTv case in onClick.
        saveTextView.setOnClickListener(this);
    }

    void initSearchBar() {
        RelativeLayout searchBarLayout = (RelativeLayout) findViewById(R.id.lyt_search);
        searchEditText = (AutoCompleteTextView) searchBarLayout.findViewById(R.id.searchEditText);
        //点击搜索框时跳转到选择位置的页面
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is sent, but onActivityResult only checks for result code 10 and
                // the SUGGEST_POSITON extra.
                Intent intent = new Intent(FenceSettingActivity.this, SelectPositonActivity.class);
                intent.putExtra(EXTRA_FENCE_CATEGORY, fenceCategory);
                startActivityForResult(intent, 0);
            }
        });
        ImageView searchImageView = (ImageView) searchBarLayout.findViewById(R.id.searchImageView);
        // The search icon runs searchPoi on the current text instead of opening the position
        // picker.
        searchImageView.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.drawFenceCheckbox:
                // Checking the box clears every overlay, including the circle and marker, while
                // unchecking leaves the map alone. centerPoint is not reset, so Save still uses
                // the old centre.
                if (isChecked) {
                    MobclickAgent.onEvent(FenceSettingActivity.this, " ClickGotoFenceMap");
                    baiduMap.clear();
                }
                break;

            default:
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * 读取Intent中的数据
     */
    private void readIntentData() {
        // Fence name and type come from ChildTrackApi, not from the intent. Type "3" gets its own
        // colour; every other value, "0" included, gets SAFE_COLOR.
        fenceName = ChildTrackApi.getFenceName();
        fenceType = ChildTrackApi.getFenceType();
        if ("0".equals(fenceType)) {
            fillColor = SAFE_COLOR;
        } else if ("3".equals(fenceType)) {
            fillColor = 0x33FF294F;
        } else {
            fillColor = SAFE_COLOR;
        }
        drawFenceLayout.setFillColor(fillColor);

        Intent intent = getIntent();
        fromBabyDetail = intent.getBooleanExtra("ExtraFromBabyDetail", false);
        fenceCategory = intent.getIntExtra(EXTRA_FENCE_CATEGORY, 0);
        dotsFenceInfo = (DotsFenceInfoBean) intent.getSerializableExtra(EXTRA_DOTS_FENCE_INFO_BEAN);
        // Without a bean this is a new fence, centred on the child's latest tracked position. With
        // one, edit mode seeds the radius, address text and seek bar from the bean.
        if (dotsFenceInfo == null) {
            requestChildTrackData();
        } else {
            fenceRadius = (int) dotsFenceInfo.getCircleRadius();
            searchEditText.setText(dotsFenceInfo.getFenceLocation());

            // A radius of 250 sets progress 150 and the label 250. At 100 or below only the label
            // reads 100, and fenceRadius keeps the bean's value until the user drags the bar.
            if (fenceRadius > 100) {
                radiusSeekBar.setProgress(fenceRadius - 100);
                radiusTextView.setText(fenceRadius + "");
            } else {
                radiusTextView.setText("100");
            }

            // Without a stored centre this falls back to the device location; showFenceFromData
            // then returns early, because it also needs the centre.
            if (dotsFenceInfo.getCircleCentre() == null) {
                locate();
            }

            showFenceFromData();
        }
    }

    /**
     * Frames the stored dot array, then pans to the stored centre. It returns early when the bean
     * or its dot array is missing.
     */
    private void drawExistingFence() {
        if (dotsFenceInfo == null || dotsFenceInfo.getFenceDotArray() == null)
            return;

        zoomToFenceBounds();
        LatLng latLng = new LatLng(dotsFenceInfo.getCircleCentre().getLat(), dotsFenceInfo.getCircleCentre().getLng());
        animateToLatLng(latLng);
    }

    /**
     * 缩放地图，使电子围栏上的所有点都在显示范围内
     */
    private void zoomToFenceBounds() {
        // computeFenceBounds returns [minLat, maxLat, minLng, maxLng], so minX and maxX hold
        // latitudes and minY and maxY hold longitudes, the order LatLng expects.
        ArrayList pointList = computeFenceBounds();
        double minX = (double) pointList.get(0);
        double maxX = (double) pointList.get(1);
        double minY = (double) pointList.get(2);
        double maxY = (double) pointList.get(3);

        Logger.debug(TAG, "minX=" + minX + ",minY=" + minY + ",maxX=" + maxX + ",maxY=" + maxY);

        LatLng southwest = new LatLng(minX, minY);
        LatLng northeast = new LatLng(maxX, maxY);

        LatLngBounds latLngBounds = (new LatLngBounds.Builder()).include(southwest).include(northeast).build();
        zoomToBounds(latLngBounds);
    }

    /**
     * Converts each dot from GPS first. The first dot seeds all four extremes and later dots widen
     * them. For converted dots (31.1, 121.5) and (31.3, 121.4) the result is [31.1, 31.3, 121.4,
     * 121.5]. An empty array leaves all four at 0.
     */
    private ArrayList computeFenceBounds() {
        double minLat = 0;
        double maxLat = 0;
        double minLng = 0;
        double maxLng = 0;
        int counter = 0;
        for (FenceDotBean fenceDotBean : dotsFenceInfo.getFenceDotArray()) {
            LatLng latLng = convertCoordinate(fenceDotBean.getLat(),
                    fenceDotBean.getLng());
            if (counter == 0) {
                minLat = latLng.latitude;
                maxLat = latLng.latitude;
                minLng = latLng.longitude;
                maxLng = latLng.longitude;
            } else {
                if (latLng.latitude < minLat) {
                    minLat = latLng.latitude;
                }

                if (latLng.latitude > maxLat) {
                    maxLat = latLng.latitude;
                }

                if (latLng.longitude < minLng) {
                    minLng = latLng.longitude;
                }

                if (latLng.longitude > maxLng) {
                    maxLng = latLng.longitude;
                }
            }
            counter++;
        }
        ArrayList pointList = new ArrayList();
        pointList.add(minLat);
        pointList.add(maxLat);
        pointList.add(minLng);
        pointList.add(maxLng);
        return pointList;
    }

    /**
     * Applies the bounds at once, without animation, unlike animateToLatLng.
     */
    private void zoomToBounds(LatLngBounds latLngBounds) {
        //zoom to bounds
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(latLngBounds);
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * 请求宝贝最新位置数据，成功时获得当前宝贝最新位置，跳转过去并画出围栏
     */
    private void requestChildTrackData() {
        Logger.debug(TAG, "requestChildTrackData");
        // The dialog is closed in both the business callback and the network error callback.
        showLoadingDialog();
        ChildTrackApi.requestChildTrack(new BeanListResponseListener<ChildTrackInfo>(ChildTrackInfo.class) {
                            @Override
                            protected void onBeanResponse(BusinessError error,
                                             JSONObject jsonResponse, JSONArray jsonResponseArray,
                                             ChildTrackInfo mainBean, List<ChildTrackInfo> mainBeanList) {
                                dismissLoadingDialog();

                                if (error != null) {
                                    ToastUtils.showShort(error.getMessage());
                                } else {
                                    // If the current child is missing from the list, nothing is
                                    // drawn, centerPoint stays null and Save asks the user to tap
                                    // the map.
                                    LatLng latLng = findCurrentChildLatLng(mainBeanList);
                                    if (latLng != null) {
                                        animateToLatLng(latLng);
                                        zoomTo(DEFAULT_ZOOM_LEVEL);

                                        // A fresh fence starts at radius 100. The label is
                                        // updated, but the seek bar is left where it is.
                                        fenceRadius = 100;
                                        radiusTextView.setText(fenceRadius + "");

                                        drawFence(latLng, fenceRadius, fenceType);
                                    }
                                }
                            }
                        }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        ToastUtils.showShort(R.string.network_exception);
                    }
                }
        );
    }

    /**
     * Returns the converted position of the first entry whose childId equals the current child's.
     * A null, empty or non-matching list gives null.
     */
    private LatLng findCurrentChildLatLng(List<ChildTrackInfo> beanList) {
        if (beanList == null || beanList.size() < 1) {
            Logger.debug(TAG, "beanList is empty");
            return null;
        }

        for (ChildTrackInfo childTrackInfo : beanList) {
            if (childTrackInfo.getChildId() == DataManager.getInstance().getCurrentChildInfo().getChildId()) {
                LatLng latLng = convertCoordinate(childTrackInfo.getDecodeLat(), childTrackInfo.getDecodeLng());
                return latLng;
            }
        }
        return null;
    }

    /**
     * Keeps the current centre and changes only the radius.
     */
    private void redrawFence(int radius) {
        drawFence(centerPoint, radius, fenceType);
    }

    /**
     * Clears all overlays first, so after each call there is one circle and one marker, and any
     * POI markers or drawn polygon are gone. The circle colour comes from fillColor; the fenceType
     * argument only picks the marker layout, with "0" getting the safe layout and anything else
     * the danger layout.
     */
    private void drawFence(LatLng point, int radius, String fenceType) {
        baiduMap.clear();
        this.centerPoint = point;

        CircleOptions circleOptions = (new CircleOptions()).fillColor(fillColor).radius(radius).center(point);
        baiduMap.addOverlay(circleOptions);

        View markerView;
        if (fenceType.equals("0")) {
            markerView = LayoutInflater.from(FenceSettingActivity.this).inflate(R.layout.fence_safe_layout, null);
        } else {
            markerView = LayoutInflater.from(FenceSettingActivity.this).inflate(R.layout.fence_danger_layout, null);
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
        MarkerOptions markerOptions = (new MarkerOptions()).position(point).icon(bitmapDescriptor).zIndex(1).draggable(false);
        Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
    }

    /**
     * Pans to and draws the bean's stored centre and radius. The bean's fence type is turned into
     * a string so drawFence can choose the marker.
     */
    private void showFenceFromData() {
        if (dotsFenceInfo == null || dotsFenceInfo.getCircleCentre() == null) return;
        centerPoint = new LatLng(dotsFenceInfo.getCircleCentre().getLat(), dotsFenceInfo.getCircleCentre().getLng());
        animateToLatLng(centerPoint);
        drawFence(centerPoint, (int) dotsFenceInfo.getCircleRadius(), dotsFenceInfo.getFenceType() + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_setting);

        // The permission request runs asynchronously. Views are set up without waiting for the
        // answer, and a denial only shows a toast.
        requestLocationPermission();

        // initViews must come before readIntentData, which writes to the seek bar, label, search
        // box and map.
        initViews();

        readIntentData();
    }

    private void requestLocationPermission() {
        RxPermissions rxPermissions = new RxPermissions(FenceSettingActivity.this);

        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            ToastUtils.showShort(getString(R.string.tip_permission_location));
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A centre is required. The loading dialog is shown here, which is why saveFence is
            // called with fromMap false, so the dialog is not shown twice.
            case R.id.rightActionTv:
                if (centerPoint == null) {
                    ToastUtils.showLong(R.string.click_map);
                } else {
                    showLoadingDialog();
                    // The search box text, filled by reverse geocoding, the bean or the user,
                    // becomes the saved fenceLocation.
                    saveFence(searchEditText.getText().toString(), false);
                }
                break;

            case R.id.searchImageView:
                searchPoi();
                hideKeyboard();
                break;

            case R.id.locateImageView:
                locate();
                break;

            default:
                break;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        Logger.debug(TAG, "onGetGeoCodeResult");
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        Logger.debug(TAG, "onGetReverseGeoCodeResult" + ",address:" + reverseGeoCodeResult.getAddress()
                + ",addressDetail:" + reverseGeoCodeResult.getAddressDetail());
        // Overwrites whatever the user typed with the address of the last geocoded point.
        searchEditText.setText(reverseGeoCodeResult.getAddress());
    }

    /**
     * Builds the circle-fence payload from centerPoint, fenceRadius and the fields set in
     * readIntentData, then posts it. Nothing is sent if DataManager reports no login or no current
     * child.
     */
    private void saveFence(String fenceLocation, boolean fromMap) {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance()
                    .getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // This payload always uses shapeType "1" with an empty dotArray; only centre and
            // radius carry the geometry.
            jsonObject.put("shapeType", "1");
            jsonObject.put("dotArray", "");
            // The centre is sent as "lat,lng" text, for example "31.2,121.5", in whatever
            // coordinates centerPoint holds.
            jsonObject.put("centre", centerPoint.latitude + "," + centerPoint.longitude);
            jsonObject.put("radius", "" + fenceRadius);
            jsonObject.put("fenceName", fenceName);
            jsonObject.put("fenceType", fenceType);
            jsonObject.put("fenceLocation", fenceLocation);
            Logger.debug(TAG, "mFenceCategory:" + fenceCategory);
            jsonObject.put("fenceCategory", fenceCategory);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urlPrefix;
        //编辑时，提交到 UpdateFenceCentre接口
        if (dotsFenceInfo != null) {
            urlPrefix = ServerConfig.BASE_URL + "/Service/FenceService.asmx/UpdateFenceCentre";
            try {
                // Edit mode adds the bean's fenceId and a fixed schoolId "0" to the same body.
                jsonObject.put("fenceId", dotsFenceInfo.getFenceId());
                jsonObject.put("schoolId", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //新建时，提交到 AddFenceCentre接口
        else {
            urlPrefix = ServerConfig.BASE_URL + "/Service/FenceService.asmx/AddFenceCentre";
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, urlPrefix, jsonObject, new BusinessResponseListener() {
            @Override
            protected void onBusinessResponse(BusinessError error,
                                         JSONObject jsonResponse, JSONArray jsonResponseArray) {
                dismissLoadingDialog();
                if (error != null) {
                    ToastUtils.showLong(error.getMessage());
                } else {
                    ToastUtils.showLong(R.string.add_fence_succeed);

                    Intent intent;
                    if (fromBabyDetail) {
                        intent = new Intent(FenceSettingActivity.this, BabyDetailActivity.class);
                    } else {
                        intent = new Intent(FenceSettingActivity.this, FenceListActivity.class);
                    }
                    // With CLEAR_TOP, if the target screen is already in the task, the activities
                    // above it, this one included, are closed instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showLong(R.string.network_exception);
            }
        }
        );
        // The only caller in this class, onClick, passes false because it has already shown the
        // dialog.
        if (fromMap) {
            showLoadingDialog();
        }

        // Queued on the shared RequestManager; both the success and the error callbacks dismiss
        // the dialog.
        RequestManager.getInstance(this).addRequest(jsonRequest);
    }

    /**
     * 发起POI检索
     */
    private void searchPoi() {
        Logger.debug(TAG, "startToSearch");

        // Empty text does nothing. Otherwise a nearby search with radius 100000 runs around the
        // current child's converted position, or around a fixed fallback point when there is no
        // current child. Results arrive in onGetPoiResult, which dismisses the dialog shown below.
        String searchContent = searchEditText.getText().toString();
        if (!searchContent.isEmpty()) {
            ChildTrackInfo childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
            PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();

            poiNearbySearchOption.radius(100000).keyword(searchContent).pageNum(pageNum);

            if (childTrackInfo != null) {
                poiNearbySearchOption.location(convertCoordinate(childTrackInfo.getDecodeLat(), childTrackInfo.getDecodeLng()));
            } else {
                poiNearbySearchOption.location(new LatLng(31.22111, 121.53705));
            }

            showLoadingDialog();
            poiSearch.searchNearby(poiNearbySearchOption);
        }
    }

    @Override
    public void onDrawPolygon(List<Point> pointList) {
        Logger.debug(TAG, "onDrawPolygon,pointList.size():" + pointList.size());
        polygonPoints.clear();
        baiduMap.clear();
        if (pointList == null || pointList.size() < 10 || pointList.size() > 1000) {
            Logger.warn(TAG, "attention! pointList.size must between 2 and 1000");
        } else {
            for (Point point : pointList) {
                // The conversion uses the current projection, so it depends on the map still
                // showing the view the points were drawn on.
                LatLng tem1 = baiduMap.getProjection().fromScreenLocation(point);
                Logger.debug(TAG, "latLng.latitude:" + tem1.latitude + ",longitude:" + tem1.longitude);
                polygonPoints.add(tem1);
            }
            //构建用户绘制多边形的Option对象
            PolygonOptions polygonOption = (new PolygonOptions()).points(polygonPoints).stroke(new Stroke(5, fillColor)).fillColor(fillColor);
            baiduMap.addOverlay(polygonOption);
            drawFenceLayout.setShouldIntercept(false);
        }
    }

    /**
     * 定位当前位置
     */
    private void locate() {
        // Starts the client and asks for a fix. LocateListener stops the client after the first
        // non-null result.
        ToastUtils.showShort(R.string.locating_tip);

        locationClient.start();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            if (locationClient == null) {
                Logger.debug(TAG, "mLocationClient is null");
            }
            if (!locationClient.isStarted()) {
                Logger.debug(TAG, "LocClient is not started");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        locationClient.stop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Location updates and the map view pause with the activity; onStop stops the client once
        // more.
        if (locationClient != null) {
            locationClient.stop();
        }
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the geocoder and both searchers created in initMap, then the map view.
        geoCoder.destroy();
        poiSearch.destroy();
        suggestionSearch.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu; the actions live in the toolbar.
        return false;
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        Logger.debug(TAG, "onGetPoiResult");
        dismissLoadingDialog();
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastUtils.showLong(R.string.not_found);
        }
        // On success the map is cleared, which removes the fence circle, and the result markers
        // replace it. The overlay also becomes the marker click listener, so marker taps reach
        // FencePoiOverlay.onPoiClick, and zoomToSpan fits the camera to the markers.
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            baiduMap.clear();
            PoiOverlay overlay = new FencePoiOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(poiResult);
            overlay.addToMap();
            overlay.zoomToSpan();
        } else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // The keyword matched in several cities, so the toast lists them; for example, cities
            // A and B give "在A,B,找到结果".
            String strInfo = "在";
            for (CityInfo city : poiResult.getSuggestCityList()) {
                strInfo += city.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            ToastUtils.showLong(strInfo);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        dismissLoadingDialog();
        // Any error gives a generic not-found toast; otherwise the POI name and address are shown.
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(this, poiDetailResult.getName() + ": " + poiDetailResult.getAddress(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        dismissLoadingDialog();
        // Replaces the dropdown adapter's entries with the non-null suggestion keys. A null result
        // leaves the adapter unchanged.
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) return;
        suggestionAdapter.clear();
        for (SuggestionResult.SuggestionInfo suggestionInfo : suggestionResult.getAllSuggestions()) {
            if (suggestionInfo.key != null) {
                suggestionAdapter.add(suggestionInfo.key);
            }
        }
        suggestionAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the zoom at once, without animation.
     */
    private void zoomTo(float level) {
        MapStatusUpdate tmp = MapStatusUpdateFactory.zoomTo(level);
        baiduMap.setMapStatus(tmp);
    }

    /**
     * Animates only the centre of the map and keeps the current zoom.
     */
    private void animateToLatLng(LatLng latLng) {
        Logger.debug(TAG, "animateMapStatus");
        MapStatusUpdate tmp = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(tmp);
    }

    /**
     * Converts a GPS latitude and longitude through the shared converter. coord and convert must
     * stay paired, because the converter holds the input between the two calls.
     */
    private LatLng convertCoordinate(double dlat, double dlng) {
        LatLng latLng = new LatLng(dlat, dlng);
        coordinateConverter.coord(latLng);
        return coordinateConverter.convert();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 with data counts; the request code is not checked. The returned
        // position is drawn with the current radius, reverse geocoded to fill the search box, and
        // centred on.
        if (resultCode == 10 && data != null) {
            LatLng suggestPosition = data.getParcelableExtra("SUGGEST_POSITON");
            drawFence(suggestPosition, fenceRadius, fenceType);
            centerPoint = suggestPosition;
            geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(suggestPosition));
            animateToLatLng(suggestPosition);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Treats a location fix as one-shot: it stops the client, zooms to 18, resets the radius, seek
     * bar and label to 100, and redraws the fence at the fix. The fix's latitude and longitude are
     * used as received, without convertCoordinate.
     */
    private class LocateListener implements BDLocationListener {
        //定位请求回调函数
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                if (locationClient != null) {
                    locationClient.stop();
                }
                Logger.debug(TAG, "addr:" + location.getAddrStr());//获取详细地址信息

                Logger.debug(TAG, "getLocType()=" + location.getLocType());

                zoomTo((float) 18);
                fenceRadius = 100;
                radiusSeekBar.setProgress(0);
                radiusTextView.setText(fenceRadius + "");
                centerPoint = new LatLng(location.getLatitude(), location.getLongitude());
                animateToLatLng(centerPoint);
                redrawFence(fenceRadius);

                autoLocate = false;
            }
        }
    }

    /**
     * POI result overlay whose marker tap starts a detail search for that POI. Returning true
     * consumes the tap, and onGetPoiDetailResult shows the answer.
     */
    private class FencePoiOverlay extends PoiOverlay {
        public FencePoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // index is the position in the result list supplied through setData in onGetPoiResult.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            poiSearch.searchPoiDetail((new PoiDetailSearchOption())
                    .poiUid(poi.uid));
            return true;
        }
    }
}
