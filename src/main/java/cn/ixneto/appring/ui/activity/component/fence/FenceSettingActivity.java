/*
 * Lets the user place a circular fence on the map and save it for the current child. onCreate asks
 * for location permission, builds the views and map, then loadIntentData reads the saved fence
 * name and type plus an optional fence passed in. With no passed fence it fetches the child track
 * list. Otherwise it restores the radius and address, draws the circle, and starts locating when
 * no centre was saved. The fields center, radius and fenceType are shared: a location fix, a
 * picked position or a restored fence sets them, drawFence paints them, and saveFence posts them
 * to an update or add endpoint.
 */
package cn.ixneto.appring.ui.activity.component.fence;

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
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.guardian.FenceHelper;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.DotsFenceInfoBean;
import cn.ixneto.appring.data.bean.FenceDotBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.custom.layout.DrawFenceRelativeLayout;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.utils.LocationUtil;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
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
import com.umeng.analytics.MobclickAgent;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建电子围栏页面
 *
 */
public class FenceSettingActivity extends BaseNoActionBarActivity implements View.OnClickListener,
		DrawFenceRelativeLayout.OnDrawPolygonListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener, OnGetGeoCoderResultListener,  CompoundButton.OnCheckedChangeListener {

	/**
	 * Fill colour for type "0" and also for any type other than "3".
	 */
	public static final int safeColor = 0x332C9CFF;
	private static final String TAG = FenceSettingActivity.class.getSimpleName();
	/**
	 * Intent extra keys read in loadIntentData; callers must use these constants.
	 */
	public static final String extraFenceCategory = "ExtraFenceCategory";
	public static final String extraDotsFenceInfo = "ExtraDotsFenceInfoBean";

	private Toolbar toolbar;
	private TextView titleText;
	private ImageView backButton;
	private TextView saveButton;

	/**
	 * Set once in loadIntentData, before any drawing, and used for the circle, the drawn polygon
	 * and the drawing layout.
	 */
	private  int fillColor;//fenceType==3?危险区域：安全区域

	private MapView mapView;

	private SuggestionSearch suggestionSearch;
	private ArrayAdapter<String> suggestionAdapter;
	private AutoCompleteTextView searchEditText;

	TextView areaText;
	SeekBar radiusSeekBar;

	private DrawFenceRelativeLayout fenceLayout;
	private ImageView showFenceImage;
	private ImageView locateImage;

	/**
	 * Compared as a string; drawFence uses the safe marker only for exactly "0".
	 */
	String fenceType;
	/**
	 * Circle radius handed to CircleOptions and posted on save; the location fix raises it to at
	 * least 100.
	 */
	int radius;
	private String fenceName;
	int fenceCategory;
	private DotsFenceInfoBean fenceInfo;//传入的围栏信息
	boolean fromBabyDetail;
	private PoiSearch poiSearch = null;
	/**
	 * Current fence centre. drawFence, a location fix and a picked position set it, and saving is
	 * refused while it is null.
	 */
	LatLng center;
	/**
	 * Page index for nearby searches; nothing in this class changes it from 0.
	 */
	private int pageNum = 0;
	/**
	 * Map coordinates of the last hand-drawn polygon, refilled on each drawing.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	GeoCoder geoCoder;

	private BDLocationListener locationListener;
	private LocationClient locationClient = null;
	//第一次自动定位
	private boolean firstLocate = true;
	private CheckBox drawFenceCheckBox;
	private BaiduMap baiduMap;
	private static final int minZoom = 17;

	public static final String defaultCity = "上海";
	/**
	 * Set in initMap to convert from GPS coordinates, so convertToBaidu works only after initMap
	 * has run.
	 */
	private CoordinateConverter coordinateConverter;
	private static final int defaultZoom = 11;

	private void hideKeyboard() {
		// Uses the search field's window token, so initSearchBar must have run first.
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	private void showCircleFence() {
		// Does nothing when no centre was stored, for example right after loadIntentData starts
		// locating instead.
		if (fenceInfo != null && fenceInfo.getCircleCentre() != null) {
			center = new LatLng(fenceInfo.getCircleCentre().getLat(), fenceInfo.getCircleCentre().getLng());
			animateToCenter(center);
			// The numeric fence type is turned into a string so drawFence can compare it with "0".
			drawFence(center, (int) fenceInfo.getCircleRadius(), fenceInfo.getFenceType() + "");
		}
	}

	/**
	 * Returns four boxed Doubles in the order min latitude, max latitude, min longitude, max
	 * longitude, all taken after converting each dot. The first dot seeds all four values.
	 * Converted dots (31.1, 121.4) and (31.3, 121.2) give [31.1, 31.3, 121.2, 121.4]. An empty dot
	 * array leaves all four values at 0.
	 */
	private ArrayList computeFenceBounds() {
		double minX = 0;
		double maxX = 0;
		double minY = 0;
		double maxY = 0;

		int index = 0;
		for (FenceDotBean fenceDotBean : fenceInfo.getFenceDotArray()) {
			LatLng latLng = convertToBaidu(fenceDotBean.getLat(), fenceDotBean.getLng());

			if (index == 0) {
				minX = latLng.latitude;
				maxX = minX;

				minY = latLng.longitude;
				maxY = minY;
			} else {
				if (latLng.latitude < minX) {
					minX = latLng.latitude;
				}

				if (latLng.latitude > maxX) {
					maxX = latLng.latitude;
				}

				if (latLng.longitude < minY) {
					minY = latLng.longitude;
				}

				if (latLng.longitude > maxY) {
					maxY = latLng.longitude;
				}
			}
			index++;
		}
		ArrayList arrayList = new ArrayList();
		arrayList.add(minX);
		arrayList.add(maxX);
		arrayList.add(minY);
		arrayList.add(maxY);
		return arrayList;
	}

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleText = (TextView) toolbar.findViewById(R.id.title);
		titleText.setText(getString(R.string.fence));

		backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
		backButton.setVisibility(View.VISIBLE);
		// The back button uses its own listener, while the save button goes through this
		// activity's onClick.
		backButton.setOnClickListener(new FenceSettingButtonClickListener(this));

		saveButton = (TextView) findViewById(R.id.rightActionTv);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText(getString(R.string.save));
		saveButton.setOnClickListener(this);
	}

	/**
	 * Must run after initView, because it writes to fenceLayout, searchEditText, the seek bar and
	 * the area text.
	 */
	private void loadIntentData() {
		fenceName = FenceHelper.getSavedFenceName();
		fenceType = FenceHelper.getSavedFenceType();

		if ("0".equals(fenceType)) {//安全围栏
			fillColor = safeColor;
		} else if ("3".equals(fenceType)) {//危险围栏
			fillColor = 0x33FF294F;
		} else {
			fillColor = safeColor;
		}
		fenceLayout.setFillColor(fillColor);

		Intent intent = getIntent();
		//来自宝贝详情的围栏按钮
		fromBabyDetail = intent.getBooleanExtra("ExtraFromBabyDetail", false);
		fenceCategory = intent.getIntExtra(extraFenceCategory, 0);
		fenceInfo = (DotsFenceInfoBean) intent.getSerializableExtra(extraDotsFenceInfo);

		// A new fence has no stored centre, so the child's track list is fetched and handled by
		// the track callback.
		if (fenceInfo == null) {//单独添加围栏
			requestChildTrackData();
			return;
		}

		radius = (int) fenceInfo.getCircleRadius();

		searchEditText.setText(fenceInfo.getFenceLocation());

		// The seek bar's progress holds the radius minus 100. A radius of 250 gives progress 150
		// and the text "250". For a radius of 100 or less the bar is left alone and only the text
		// reads "100".
		if (radius > 100) {
			radiusSeekBar.setProgress(radius - 100);
			areaText.setText("" + radius);
		} else {
			areaText.setText("100");
		}

		// When no centre is stored, the location fix supplies center and draws the circle instead.
		if (fenceInfo.getCircleCentre() == null) {
			//没有保存圆心坐标点，重新获取地址点
			startLocating();
		}

		//1.显示圆形围栏
		showCircleFence();
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.mapView);

		// The activity registers itself as the result listener for the geocoder, POI search and
		// suggestion search below, which is why it implements those interfaces.
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);

		// 初始化地理编码模块，注册事件监听
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);

		BaiduMap.OnMapLoadedCallback mapLoadedCallback = new FenceSettingMapLoadedCallback(this);
		baiduMap.setOnMapLoadedCallback(mapLoadedCallback);

		mapView.showZoomControls(false);
		baiduMap.setOnMapClickListener(new FenceSettingMapClickListener(this));

		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);

		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);
		suggestionAdapter = new ArrayAdapter<String>
				(this, android.R.layout.simple_dropdown_item_1line);

		coordinateConverter = new CoordinateConverter();
		coordinateConverter.from(CoordinateConverter.CoordType.GPS);

		locationListener = new LocationReceiver();
		// The client is created but not started; startLocating starts it, and LocationReceiver
		// receives the fix.
		locationClient = LocationUtil.createLocationClient(this, locationListener);

	}

	private void requestLocationPermission() {
		// The grant result is handled by FenceSettingLocationPermissionConsumer; this call returns
		// at once and onCreate goes on without waiting.
		new RxPermissions(this)
				.request(Manifest.permission.ACCESS_FINE_LOCATION)
				.subscribe(new FenceSettingLocationPermissionConsumer(this));
	}

	private void showPolygonFence() {
		// Besides the dot array, it also needs a stored centre, which it reads without a check. It
		// fits the view to the dots first, then animates to that centre.
		if (fenceInfo != null && fenceInfo.getFenceDotArray() != null) {
			fitBoundsToFence();
			animateToCenter(new LatLng(fenceInfo.getCircleCentre().getLat(), fenceInfo.getCircleCentre().getLng()));
		}
	}

	private void requestChildTrackData() {
		Logger.a(TAG, "requestChildTrackData");
		// The track callback and error listener receive the result of this request.
		showLoadingDialog();
		FenceHelper.fetchChildTrackList(new FenceSettingTrackCallback(this, ChildTrackInfo.class), new FenceSettingVolleyErrorListener(this));
	}

	/**
	 * Acts as a one-shot fix: the client is stopped on the first location. It raises the radius to
	 * at least 100 m, zooms to 18 and redraws the fence there.
	 */
	private class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			//接收位置的时候，首先判断定位是否成功
			if (location == null) {
				// A null fix returns before stop, so the client stays running until another fix or
				// onPause.
				return;
			}

			if (locationClient != null) {
				// Stopping on the first fix makes each startLocating call a single update.
				locationClient.stop();
			}

			//日志
			Logger.a(TAG, "addr:" + location.getAddrStr());
			Logger.a(TAG, "getLocType()=" + location.getLocType());

			zoomMap(18);
			if (radius < 100) {
				radius = 100;
			}
			center = new LatLng(location.getLatitude(), location.getLongitude());
			//让地图移动到定位点的正中央
			animateToCenter(center);
			redrawFence(radius);
			firstLocate = false;
		}
	}

	private class FencePoiOverlay extends PoiOverlay {

		public FencePoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			PoiInfo poi = getPoiResult().getAllPoi().get(index);

			poiSearch.searchPoiDetail((new PoiDetailSearchOption())
					.poiUid(poi.uid));
			return true;
		}
	}

	final void redrawFence(int newRadius) {
		// Keeps the current centre and type and changes only the size.
		drawFence(center, newRadius, fenceType);
	}

	void initSearchBar() {
		RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.lyt_search);
		searchEditText = (AutoCompleteTextView) searchLayout.findViewById(R.id.searchEditText);
		// Tapping the text field is handled by a separate listener; only the search icon runs
		// startSearch, through onClick.
		searchEditText.setOnClickListener(new FenceSettingLocationClickListener(this));
		ImageView searchStartImage = (ImageView) searchLayout.findViewById(R.id.searchImageView);
		searchStartImage.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; the request code is not.
		if (resultCode == SelectPositonActivity.RESULT_CODE) {
			if (data != null) {
				LatLng selectedLocation = data.getParcelableExtra("SUGGEST_POSITON");
				// drawFence also sets center, so the assignment after it stores the same value
				// again.
				drawFence(selectedLocation, radius, fenceType);
				center = selectedLocation;

				// The reverse geocode reply fills the search field with the address, and saving
				// needs that field to be non-empty.
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(selectedLocation));
				animateToCenter(selectedLocation);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
	                             boolean isChecked) {
		if (buttonView.getId() == R.id.drawFenceCheckbox) {
			if (isChecked) {
				MobclickAgent.onEvent(this, " ClickGotoFenceMap");
				// Clears every overlay, including the circle, while center keeps its value.
				baiduMap.clear();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.locateImageView:
				startLocating();
				break;
			case R.id.searchImageView:
				startSearch();
				hideKeyboard();
				break;
			case R.id.rightActionTv:
				// Both a centre and a non-empty address are required. The loading dialog is shown
				// here, so saveFence is told not to show it again.
				if (center == null || StringUtils2.isEmpty(searchEditText.getText().toString())) {
					ToastUtils2.showLongToastRes(R.string.click_map);
					return;
				}
				showLoadingDialog();
				saveFence(searchEditText.getText().toString(), false);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fence_setting);
		requestLocationPermission();
		// initView must come before loadIntentData, which uses the views it finds.
		initView();
		loadIntentData();
	}

	@Override
	protected void onDestroy() {
		// The search helpers are released before the map view is destroyed.
		poiSearch.destroy();
		suggestionSearch.destroy();
		geoCoder.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		Logger.a(TAG, "onGetGeoCodeResult");
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Closes the progress dialog, then shows either an error toast or the POI name and
		// address.
		dismissProgress();
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(FenceSettingActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(FenceSettingActivity.this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		Logger.a(TAG, "onGetPoiResult");
		dismissProgress();
		// A null result or a not-found result gives a toast. Errors other than the three handled
		// here are ignored without a message.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			ToastUtils2.showLongToastRes(R.string.not_found);
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Replaces every overlay with the POI markers, routes marker taps to the overlay, and
			// zooms to fit them.
			baiduMap.clear();
			FencePoiOverlay overlay = new FencePoiOverlay(baiduMap);
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 检索词有歧义，通过getSuggestCityList得到建议的城市列表
			String strInfo = "在";
			// Builds a message such as "在A,B,找到结果" from the suggested cities, keeping the trailing
			// comma.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			ToastUtils2.showLongToast(strInfo);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		Logger.a(TAG, "onGetReverseGeoCodeResult,address:" + result.getAddress() + ",addressDetail:" + result.getAddressDetail());
		// Puts the address in the search field, where onClick checks it before saving.
		searchEditText.setText(result.getAddress());
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		dismissProgress();
		if (result == null || result.getAllSuggestions() == null) {
			return;
		}
		// Replaces the earlier suggestions instead of adding to them, and skips entries with a
		// null key.
		suggestionAdapter.clear();
		for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
			if (info.key != null) {
				suggestionAdapter.add(info.key);
			}
		}
		suggestionAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		// Stops location updates while the screen is hidden; a later startLocating starts the
		// client again.
		if (locationClient != null) {
			locationClient.stop();
		}
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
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

	/**
	 * Returns the converted position from the first track entry whose child id matches the current
	 * child. It returns null for a null or empty list, or when no entry matches.
	 */
	final LatLng findChildLatLng(List<ChildTrackInfo> beanList) {
		if (beanList == null || beanList.size() < 1) {
			Logger.a(TAG, "beanList is empty");
			return null;
		}

		for (ChildTrackInfo info : beanList) {
			if (info.getChildId() == DataManager.getInstance().getCurrentChildInfo().getChildId()) {
				return convertToBaidu(info.getDecodeLat(), info.getDecodeLng());
			}
		}

		return null;
	}

	private void moveToBounds(LatLngBounds fenceBounds) {
		// Applied with setMapStatus, so the view jumps instead of animating.
		MapStatusUpdate bounds = MapStatusUpdateFactory
				.newLatLngBounds(fenceBounds);
		baiduMap.setMapStatus(bounds);
	}

	/**
	 * Clearing first keeps at most one circle and one marker on the map, and also removes any POI
	 * markers or polygon. It updates center as a side effect.
	 */
	void drawFence(LatLng x, int radius, String type) {
		baiduMap.clear();
		center = x;

		CircleOptions circaleOptions = new CircleOptions()
				.fillColor(fillColor).radius(radius).center(x);

		baiduMap.addOverlay(circaleOptions);

		BitmapDescriptor bitmap;

		// Any type other than "0" gets the danger marker, while loadIntentData gives such types
		// the safe fill colour.
		if (type.equals("0")) {
			bitmap = BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.fence_safe_layout, null));
		} else {
			bitmap = BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.fence_danger_layout, null));
		}

		OverlayOptions options = new MarkerOptions().position(x).icon(bitmap).zIndex(1).draggable(false);
		Marker animationMarker = (Marker) baiduMap.addOverlay(options);
	}

	private void startLocating() {
		ToastUtils2.showShortToastRes(R.string.locating_tip);
		// The client is started before requesting, because requestLocation is only called once the
		// client reports that it has started.
		locationClient.start();

		if (locationClient != null && locationClient.isStarted()) {
			locationClient.requestLocation();
		} else {
			if (locationClient == null) {
				Logger.a(TAG, "mLocationClient is null");
			}
			if (!locationClient.isStarted()) {
				Logger.a(TAG, "LocClient is not started");
			}
		}
	}

	private void startSearch() {
		Logger.a(TAG, "startToSearch");
		String key = searchEditText.getText().toString();
		// An empty keyword sends no search and shows no dialog.
		if (key.isEmpty()) {
			return;
		}
		ChildTrackInfo currentChild = DataManager.getInstance().getCurrentChildInfo();
		PoiNearbySearchOption option = new PoiNearbySearchOption()
				.radius(100 * 1000).keyword(key)
				.pageNum(pageNum);
		if (currentChild != null) {
			// Searches around the current child's converted position, or around a fixed coordinate
			// when there is no current child.
			option.location(convertToBaidu(currentChild.getDecodeLat(), currentChild.getDecodeLng()));
		} else {
			option.location(new LatLng(31.22111, 121.53705));
		}
		showLoadingDialog();
		poiSearch.searchNearby(option);
	}

	private void fitBoundsToFence() {
		ArrayList bounds = computeFenceBounds();

		double minX = (double) bounds.get(0);
		double maxX = (double) bounds.get(1);
		double minY = (double) bounds.get(2);
		double maxY = (double) bounds.get(3);

		Logger.a(TAG, "minX=" + minX + ",minY=" + minY + ",maxX=" + maxX + ",maxY=" + maxY);
		// The south-west corner pairs the minimum latitude with the minimum longitude, and the
		// north-east corner pairs the two maxima.
		LatLng southWest = new LatLng(minX, minY);
		LatLng northEast = new LatLng(maxX, maxY);

		LatLngBounds fenceBounds = new LatLngBounds.Builder().include(southWest).include(northEast).build();
		moveToBounds(fenceBounds);
	}

	private void initView() {
		fenceLayout = (DrawFenceRelativeLayout) findViewById(R.id.drawFenceLayout);
		showFenceImage = (ImageView) findViewById(R.id.showFenceImageView);
		fenceLayout.setShowFenceImageView(showFenceImage);
		locateImage = (ImageView) findViewById(R.id.locateImageView);
		locateImage.setOnClickListener(this);
		drawFenceCheckBox = (CheckBox) findViewById(R.id.drawFenceCheckbox);
		drawFenceCheckBox.setOnCheckedChangeListener(this);
		areaText = (TextView) findViewById(R.id.tv_area);
		radiusSeekBar = (SeekBar) findViewById(R.id.seekBar);
		// With a maximum of 400, the progress matches the radius-minus-100 mapping used in
		// loadIntentData.
		radiusSeekBar.setMax(400);
		radiusSeekBar.setOnSeekBarChangeListener(new FenceSettingSeekBarListener(this));

		// The map is set up before the search bar, and loadIntentData runs only after all three.
		initMap();
		initToolbar();
		initSearchBar();
	}

	private void saveFence(String location, boolean showLoadingDialog) {
		// Closes the dialog that onClick opened when no login or no current child is present.
		if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
			dismissProgress();
			return;
		}
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
			jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
			// Posts a circle: shapeType "1" with an empty dot array, the centre as "lat,lng", and
			// the radius as a string.
			jsonObject.put("shapeType", "1");
			jsonObject.put("dotArray", "");
			jsonObject.put("centre", center.latitude + "," + center.longitude);
			jsonObject.put("radius", radius + "");
			jsonObject.put("fenceName", fenceName);
			jsonObject.put("fenceType", fenceType);
			jsonObject.put("fenceLocation", location);
			Logger.a(TAG, "mFenceCategory:" + fenceCategory);
			jsonObject.put("fenceCategory", fenceCategory);
			jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String fenceAPI = ApiConfig.BASE_URL;
		// A passed-in fence is updated by id, with schoolId "0". Otherwise a new fence is added.
		if (fenceInfo != null) {
			fenceAPI += "/Service/FenceService.asmx/UpdateFenceCentre";
			try {
				jsonObject.put("fenceId", fenceInfo.getFenceId());
				jsonObject.put("schoolId", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			fenceAPI += "/Service/FenceService.asmx/AddFenceCentre";
		}

		// The response and any error are handled by the add-fence callback and the error listener.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, fenceAPI,
				jsonObject, new FenceSettingAddFenceCallback(this),
				new FenceSettingErrorListener(this));
		if (showLoadingDialog) {
			showLoadingDialog();
		}
		VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
	}

	@Override
	public void onPolygonDrawn(List<Point> pointList) {
		Logger.a(TAG, "onDrawPolygon,pointList.size():" + pointList.size());

		// Both the points and the map are cleared before the size check, so a rejected drawing
		// leaves the map empty.
		points.clear();
		baiduMap.clear();

		final int MIN_POINTS_SIZE = 10;
		final int MAX_POINTS_SIZE = 1000;

		// Only drawings of 10 to 1000 screen points are accepted.
		if (pointList == null || pointList.size() < MIN_POINTS_SIZE || pointList.size() > MAX_POINTS_SIZE) {
			Logger.w(TAG, "attention! pointList.size must between 2 and 1000");
			return;
		}

		for (Point point1 : pointList) {
			// Each screen point is projected with the map's current view, so the polygon matches
			// what the user saw while drawing.
			LatLng latLng = baiduMap.getProjection().fromScreenLocation(point1);
			Logger.a(TAG, "latLng.latitude:" + latLng.latitude + ",longitude:" + latLng.longitude);
			points.add(latLng);
		}

		//构建用户绘制多边形的Option对象
		OverlayOptions polygonOption = new PolygonOptions()
				.points(points)
				.stroke(new Stroke(5, fillColor))
				.fillColor(fillColor);

		//在地图上添加多边形Option，用于显示
		baiduMap.addOverlay(polygonOption);

		// Gives touch events back to the map after a drawing is accepted.
		fenceLayout.setShouldIntercept(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	void zoomMap(float level) {
		// Changes the zoom at once, without animating.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(level);
		baiduMap.setMapStatus(mapStatusUpdate);
	}

	void animateToCenter(LatLng center) {
		Logger.a(TAG, "animateMapStatus");
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(center);
		// Animates the move without changing the zoom level.
		baiduMap.animateMapStatus(mapStatusUpdate);
	}

	private LatLng convertToBaidu(double x, double y) {
		LatLng sourceLatLng = new LatLng(x, y);
		LatLng desLatLng;

		// Uses the shared converter set to read GPS input, returning the point in the map's
		// coordinate system.
		coordinateConverter.coord(sourceLatLng);
		desLatLng = coordinateConverter.convert();
		return desLatLng;
	}

}
