/*
 * Hosts a Baidu map showing one avatar marker per tracked child, with the current child's marker
 * raised and restyled, plus an accuracy circle and a point marker at that child.
 * setChildTrackInfos rebuilds every marker and then calls animateToChildPos, which refreshes icons
 * and moves the camera. Taps caught in onInterceptTouchEvent and marker clicks change the current
 * child in DataManager and go through that same path. Avatar changes arrive through
 * onAvatarUpdated, and popup menu choices come back through onItemShrinkEnd as delayed runnables.
 * The host forwards lifecycle calls through resumeMap, pauseMap and destroyMap.
 */
package cn.ixneto.appring.ui.custom.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.track.observer.contract.AvatarObserver;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.chat.FamilyTalkActivity;
import cn.ixneto.appring.ui.chat.PrivateTalkActivity;
import cn.ixneto.appring.k2.ui.main.NavigationDialogFragment;
import cn.ixneto.appring.ui.activity.component.path.MDPathHistoryActivity;
import cn.ixneto.appring.ui.custom.menu.satellite.CustomSatelliteMenu;
import cn.ixneto.appring.ui.custom.popup.AnimationPopWindow;
import cn.ixneto.appring.ui.custom.popup.OnItemShrinkEndListener;
import cn.ixneto.appring.ui.fragment.main.MonitorMessageCallback;
import cn.ixneto.appring.ui.fragment.main.ToastErrorListener;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.LocationUtil;
import cn.ixneto.appring.utils.SmsSender;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMenuMapContainerView extends RelativeLayout implements BaiduMap.OnMarkerClickListener,
		AvatarObserver, OnItemShrinkEndListener {

	private static final int MAX_MARKER_COUNT = 10;
	/**
	 * Maximum movement in pixels on each axis for a press to still count as a tap in
	 * onInterceptTouchEvent.
	 */
	private static final int TAP_SLOP_PX = 5;
	private static final int LONG_PRESS_DELAY_MS = 500;
	private static final int NO_POSITION = -1;
	/**
	 * Popup menu item indexes as delivered to onItemShrinkEnd.
	 */
	private static final int POSITION_AVATAR = 0;
	private static final int POSITION_CALL = 1;
	private static final int POSITION_HISTORY = 2;
	private static final int POSITION_NAVIGATE = 3;
	private static final int POSITION_CHAT = 4;

	private static final double EPSILON = 1.0E-6;
	public static final float DEFAULT_ZOOM = 17f;
	public static final int DEFAULT_MODE = 0;

	static final String TAG = CustomMenuMapContainerView.class.getSimpleName();

	/**
	 * Written under mapLoadLock by setMapLoadFlag.
	 */
	private boolean mapLoaded = false;
	private boolean locationReady = false;

	/**
	 * Created lazily on the first showPopupWindow call and reused afterwards.
	 */
	AnimationPopWindow m_animationPopWindow;

	/**
	 * Raw screen coordinates of the last press; isMarkerTapped makes them relative to the map view
	 * before hit testing.
	 */
	private float touchDownX;
	private float touchDownY;
	private float touchUpX;
	private float touchUpY;

	private Runnable longPressRunnable;

	/**
	 * Set on every ACTION_DOWN and must still be true at ACTION_UP for a tap to select a marker.
	 */
	boolean touchValid;

	/**
	 * Options of every child marker added since the last non-empty setChildTrackInfos call, in
	 * insertion order.
	 */
	private List<OverlayOptions> overlayOptionsList = new ArrayList<>();
	private OverlayOptions currentChildOptions;
	private LocationClient locationClient = null;
	private BDLocationListener locationListener;
	/**
	 * Single point marker written both by addLocationMarker and by LocationReceiver; each writer
	 * removes the previous one before storing its new marker here.
	 */
	private Overlay locationMarker;

	/**
	 * One entry per child marker on the map, rebuilt by setChildTrackInfos and searched for taps,
	 * clicks and avatar updates.
	 */
	private List<ChildMarker> childMarkers = new ArrayList<>();

	private final Object mapLoadLock = new Object();

	/**
	 * ARGB fill colors with alpha 0x33, about 20% opacity; the alert color is used when the
	 * child's fence type is 3.
	 */
	private int normalFenceColor = 0x332C9CFF;
	private int alertFenceColor = 0x33FF294F;

	Circle accuracyCircle;

	Handler handler = new Handler();

	private CoordinateConverter coordinateConverter;
	private MapView mapView;
	private BaiduMap baiduMap;

	private int markerWidth; // marker的宽度
	private int markerHeight; // marker的高度

	private int pendingRequestCode;

	/**
	 * Unlike the two-argument constructor, this one inflates no layout and leaves mapView,
	 * baiduMap and the converter null, which the map methods rely on.
	 */
	public CustomMenuMapContainerView(Context context) {
		super(context);
	}

	/**
	 * Reads the current child's decoded coordinates and converts them from GPS to Baidu
	 * coordinates; returns null when no child is selected.
	 */
	private LatLng getCurrentChildPos() {
		ChildTrackInfo currentChildInfo = DataManager.getInstance().getCurrentChildInfo();

		if (currentChildInfo == null) {
			return null;
		}

		LatLng latlng = new LatLng(currentChildInfo.getDecodeLat(), currentChildInfo.getDecodeLng());
		return convertToBaiduCoord(latlng);
	}

	/**
	 * Opens private chat for watches where isCurrentNotK1OrK1SOrBly holds and family chat
	 * otherwise, logging a matching analytics event first.
	 */
	final void startChat() {
		if (WatchVersionUtils.isCurrentNotK1OrK1SOrBly()) {
			MobclickAgent.onEvent(getContext(), "ClickChatPrivate");
			Intent intent = new Intent(getContext(), PrivateTalkActivity.class);
			getContext().startActivity(intent);

		} else {
			MobclickAgent.onEvent(getContext(), "ClickChatFamily");
			Intent intent = new Intent(getContext(), FamilyTalkActivity.class);
			getContext().startActivity(intent);
		}

	}

	/**
	 * 刷新所有的marker
	 */
	private void refreshChildMarkers() {
		// Redraws each marker's icon from a freshly inflated layout so the selected style follows
		// the current child: the marker whose child id matches gets zIndex 1 and the selected
		// layout, every other one gets zIndex 0 and the unselected layout. Does nothing when no
		// child is current.
		ChildTrackInfo currentChildInfo = DataManager.getInstance().getCurrentChildInfo();
		if (currentChildInfo == null) {
			return;
		}

		for (ChildMarker item : childMarkers) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.child_track_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_status);
			int motionState = item.childInfo.getMotionState();

			// Motion state 1 shows the moving label; any other value shows the stopped label.
			if (motionState == 1) {
				textView.setText(R.string.watch_move);
			} else {
				textView.setText(R.string.watch_stop);
			}

			// The status label is shown only for supported watches with trace upload switched on.
			if (WatchVersionUtils.isSupportedWatch(item.childInfo) && item.childInfo.isTraceUploadSwitch()) {
				textView.setVisibility(VISIBLE);
			} else {
				textView.setVisibility(GONE);
			}

			// Children are matched by id here, while setChildTrackInfos and addMarkerOverlay
			// compare with equals.
			if (item.childInfo.getChildId() == currentChildInfo.getChildId()) {
				item.marker.setZIndex(1);

				View layout_select = view.findViewById(R.id.lyt_select);
				layout_select.setVisibility(View.VISIBLE);

				view.findViewById(R.id.lyt_unselect).setVisibility(View.GONE);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.select_avatarImageView);

				// Avatars come only from the DataManager cache; on a miss the layout's own image
				// stays in place.
				if (item.childInfo.getImageUrl() != null) {
					Bitmap avatar = DataManager.getInstance().getAvatar(item.childInfo.getImageUrl());
					if (avatar != null) {
						imageView.setImageBitmap(avatar);
					}
				}

				BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
				item.marker.setIcon(icon);

			} else {
				item.marker.setZIndex(0);

				view.findViewById(R.id.lyt_select).setVisibility(View.GONE);
				View layout_unselect = view.findViewById(R.id.lyt_unselect);
				layout_unselect.setVisibility(View.VISIBLE);

				ImageView imageView = (ImageView) view.findViewById(R.id.avatarImageView);
				if (item.childInfo.getImageUrl() != null) {
					Bitmap avatar = DataManager.getInstance().getAvatar(item.childInfo.getImageUrl());
					if (avatar != null) {
						imageView.setImageBitmap(avatar);
					}
				}

				BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
				item.marker.setIcon(icon);
			}
		}
	}

	/**
	 * Asks the current child's watch to call back. After phone validation, watches for which
	 * isCurrentNotK1OrK1SOrBly is false get an SMS built by buildSmsContent; the rest get a POST
	 * to NotifyWatchCallPhone carrying user id, child id and session key, with replies handled by
	 * MonitorMessageCallback and errors by ToastErrorListener.
	 */
	final void requestWatchCall() {
		ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();

		if (!checkPhoneNumValid(info)) {
			return;
		}

		if (!WatchVersionUtils.isCurrentNotK1OrK1SOrBly()) {
			ToastUtils2.showLongToastRes(R.string.sending_monitor_sms);

			String serialNum = buildSmsContent(info);
			SmsSender.sendSms(getContext(), info.getPhoneNum(), serialNum);

			return;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			// Concatenation turns the numeric ids into strings for the JSON body.
			jsonObject.put("userId", "" + DataManager.getInstance().getLoginResponse().getUserId());
			jsonObject.put("childId", "" + info.getChildId());
			jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				ApiConfig.C_URL + "/service/WatchService.asmx/NotifyWatchCallPhone", jsonObject,
				new MonitorMessageCallback(),
				ToastErrorListener.INSTANCE);

		VolleyManager.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);

	}

	/**
	 * Casts the context to FragmentActivity, so the view must be hosted by one or the cast throws
	 * ClassCastException.
	 */
	final void showNavigationDialog() {
		NavigationDialogFragment fragment = NavigationDialogFragment.newInstance();
		fragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(),
				TAG);
	}

	final void openHistoryPath() {
		MobclickAgent.onEvent(getContext(), "ClickHistoryPathFromMain");

		Intent intent = new Intent(getContext(), MDPathHistoryActivity.class);
		getContext().startActivity(intent);
	}

	/**
	 * The popup is created once and reports finished item animations back to onItemShrinkEnd. The
	 * expand runnable is posted with a 30 ms delay, so it runs only after showAtLocation below has
	 * displayed the window, offset right by pop_window_xoffset and upward by pop_window_yoffset
	 * from the center.
	 */
	void showPopupWindow() {
		if (m_animationPopWindow == null) {
			m_animationPopWindow = new AnimationPopWindow(getContext());
			m_animationPopWindow.setOnItemShrinkEndListener(this);
		}

		handler.postDelayed(new MenuExpandRunnable(this), 30L);

		int width = AppResources.getDimensionPixelSize3(
				R.dimen.pop_window_xoffset);

		m_animationPopWindow.showAtLocation(this, Gravity.CENTER,
				width,
				-AppResources.getDimensionPixelSize3(R.dimen.pop_window_yoffset));
	}

	/**
	 * 设置地图加载标识
	 *
	 * @param loaded
	 */
	final void setMapLoadFlag(boolean loaded) {
		// Sets the flag and wakes one thread waiting on mapLoadLock, if any; notify must be called
		// while holding that lock.
		synchronized (mapLoadLock) {
			mapLoaded = loaded;
			mapLoadLock.notify();
		}
	}

	public CustomMenuMapContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the map layout into this view so findViewById below can find the MapView.
		RelativeLayout.inflate(context, R.layout.custom_map_container, this);

		// Paired with removeAvatarObserver in destroyMap.
		DataManager.getInstance().registerAvatarObserver(this);

		markerWidth = AppResources.getDimensionPixelSize3(R.dimen.marker_width);
		markerHeight = AppResources.getDimensionPixelSize3(R.dimen.marker_height);

		coordinateConverter = new CoordinateConverter();
		// The converter is shared by every conversion in this class and always takes GPS input.
		coordinateConverter.from(CoordinateConverter.CoordType.GPS);

		mapView = (MapView) findViewById(R.id.mapView);
		mapView.showZoomControls(false);

		baiduMap = mapView.getMap();

		// Starts at DEFAULT_ZOOM; animateToChildPos later zooms to 18.
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(DEFAULT_ZOOM));

		// MapLoadedListener receives the map-loaded callback, and marker clicks come to
		// onMarkerClick.
		baiduMap.setOnMapLoadedCallback(new MapLoadedListener(this));
		baiduMap.setOnMarkerClickListener(this);
	}

	public void animateToChildPos() {
		// Keeps map and current child in step: icons are refreshed first so the selected style is
		// right, then the camera animates to the child at zoom 18, the accuracy circle is redrawn
		// there and the point marker is replaced. When no child is current it stops after
		// refreshing icons.
		Logger.debug(TAG, "animateToChosenChildPos");
		refreshChildMarkers();

		LatLng pos = getCurrentChildPos();

		MapStatusUpdate mapstatue = MapStatusUpdateFactory.newLatLngZoom(pos, 18);
		if (pos == null || baiduMap == null || mapstatue == null) return;

		baiduMap.animateMapStatus(mapstatue);

		drawFenceCircle(DataManager.getInstance().getCurrentChildInfo(), pos);

		// Any previous point marker, including one placed by LocationReceiver, is removed before a
		// new one is added at the child.
		if (locationMarker == null) {
			addLocationMarker(pos);
		} else {
			locationMarker.remove();
			addLocationMarker(pos);
		}
	}

	@Override
	public void onItemShrinkEnd(int position) {
		// Positions 0 to 3 are each dispatched as a MenuItemRunnable 10 ms later; any other
		// position, and any call without a login response and current child, is ignored.
		Logger.debug(TAG, "position=" + position);
		if (!DataManager.checkLoginResponseAndCurrentChildInfo()) return;

		switch (position) {
			case POSITION_AVATAR:
				handler.postDelayed(new MenuItemRunnable(this, POSITION_AVATAR), 10L);
				break;

			case POSITION_CALL:
				handler.postDelayed(new MenuItemRunnable(this, POSITION_CALL), 10L);
				break;

			case POSITION_HISTORY:
				handler.postDelayed(new MenuItemRunnable(this, POSITION_HISTORY), 10L);
				break;

			case POSITION_NAVIGATE:
				handler.postDelayed(new MenuItemRunnable(this, POSITION_NAVIGATE), 10L);
				break;
			default:
				break;
		}
	}

	/**
	 * Links one map marker to its child data; position holds the converted Baidu coordinates used
	 * by hit testing and zoomToFitChildren.
	 */
	static final class ChildMarker {
		Marker marker;
		private LatLng position;
		private ChildTrackInfo childInfo;
		View childView;
		private CustomSatelliteMenu satelliteMenu;
		private ImageView avatarView;

		private ChildMarker() {
		}
	}

	private LatLng convertToBaiduCoord(LatLng latlng) {
		// The shared converter keeps the last coordinate set, so coord and convert must stay
		// paired with no other conversion in between.
		coordinateConverter.coord(latlng);
		return coordinateConverter.convert();
	}

	private boolean isMarkerTapped(ChildMarker item) {

		// Without a projection there is no screen position, so nothing counts as tapped.
		if (baiduMap.getProjection() == null) return false;

		// The hit box is centered horizontally on the marker point and extends upward. For
		// example, point (300,500) with width 80 and height 100 covers x 260–340 and y 400–500.
		// The touch position is first made relative to the map view.
		Point point = baiduMap.getProjection().toScreenLocation(item.position);
		float miny = point.y - markerHeight;
		float maxy = point.y;
		int[] mapLocation = new int[2];
		mapView.getLocationOnScreen(mapLocation);
		float x = touchDownX - mapLocation[0];
		float y = touchDownY - mapLocation[1];

		// Halving as float keeps odd widths exact: a width of 81 gives 40.5 on each side.
		if (x >= (point.x - markerWidth / 2.0f) && x <= (point.x + markerWidth / 2.0f) &&
				y >= miny && y <= maxy) {
			return true;
		}

		return false;
	}

	private String buildSmsContent(ChildTrackInfo info) {
		// Appends the current time as yyMMddHHmm, ten digits of two-digit year, month, day,
		// 24-hour hour and minute in the device's default time zone, to the watch id.
		String serialNum = info.getWatchId();
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
		String timeStr = sdf.format(date);
		return serialNum + timeStr;
	}

	private void selectChildForMarker(Marker marker) {
		// Matches by reference; if no marker matches, the current child stays as it was.
		if (!DataManager.checkLoginResponseAndCurrentChildInfo()) return;

		for (ChildMarker item : childMarkers) {
			if (item.marker == marker) {
				DataManager.getInstance().setCurrentChildInfo(item.childInfo);
			}
		}
	}

	/**
	 * 设置子项目位置
	 *
	 * @param infoList
	 */
	public void setChildTrackInfos(final List<ChildTrackInfo> infoList) {

		// Replaces every marker. baiduMap.clear removes all overlays, including the circle and
		// point marker, so the circle reference is dropped too; a null or empty list leaves the
		// map empty. The current child, found by equals, gets zIndex 1 and the selected layout,
		// and the camera then moves to it.
		Logger.debug(TAG, "setChildTrackInfos");

		baiduMap.clear();
		childMarkers.clear();

		if (accuracyCircle != null) {
			accuracyCircle.remove();
			accuracyCircle = null;
		}

		if (infoList == null || infoList.size() == 0) {
			return;
		}

		overlayOptionsList.clear();
		int zIndex = 0;
		for (ChildTrackInfo info : infoList) {
			double latitude = clampLatitude(info.getDecodeLat());
			double longitude = clampLongitude(info.getDecodeLng());
			zIndex = info.equals(DataManager.getInstance().getCurrentChildInfo()) ? 1 : 0;
			addChildMarker(info, zIndex);
		}

		animateToChildPos();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Selects the clicked child and moves to it; returning true consumes the click.
		Logger.debug(TAG, "onMarkerClick");
		selectChildForMarker(marker);
		animateToChildPos();

		return true;
	}

	// 轻点（未移动）时选中被点中的子项目marker
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Tells a tap from a drag: ACTION_DOWN records the raw press point and schedules the
		// long-press runnable after 500 ms. On ACTION_UP, if the finger moved at most 5 px on each
		// axis and touchValid holds, the long press is cancelled and the topmost marker under the
		// press is selected; returning true then takes the event from the map. Down at (100,200)
		// and up at (104,197) is a tap; up at (106,200) is not.
		int action = ev.getAction();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = ev.getRawX();
				touchDownY = ev.getRawY();
				touchValid = true;

				longPressRunnable = new LongPressRunnable(this);
				handler.postDelayed(longPressRunnable, LONG_PRESS_DELAY_MS);
				break;

			case MotionEvent.ACTION_UP:
				touchUpX = ev.getRawX();
				touchUpY = ev.getRawY();

				if (Math.abs(touchDownX - touchUpX) <= TAP_SLOP_PX &&
						Math.abs(touchDownY - touchUpY) <= TAP_SLOP_PX && touchValid) {
					handler.removeCallbacks(longPressRunnable);
					ChildMarker item = findTappedMarker();

					if (item != null) {
						DataManager.getInstance().setCurrentChildInfo(item.childInfo);
						animateToChildPos();
						return true;
					}
				}
				break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	private void callChild() {
		// Dials the current child's phone directly with ACTION_CALL after validation, which needs
		// the CALL_PHONE permission.
		ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
		if (!checkPhoneNumValid(info)) {
			return;
		}

		String phoneNum = info.getPhoneNum();
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));

		getContext().startActivity(intent);
	}

	private ChildMarker findTappedMarker() {
		// Among markers under the press the highest zIndex wins, so the selected child (1) beats
		// the others (0); on equal zIndex the earlier list entry is kept because the comparison is
		// strict.
		ChildMarker foundMarker = null;

		for (ChildMarker item : childMarkers) {
			if (isMarkerTapped(item)) {
				if (foundMarker == null) {
					foundMarker = item;
					continue;
				}

				if (item.marker.getZIndex() > foundMarker.marker.getZIndex()) {
					foundMarker = item;
				}
			}
		}

		return foundMarker;
	}

	public void destroyMap() {
		// Stops avatar callbacks to this view and releases the MapView.
		DataManager.getInstance().removeAvatarObserver(this);
		mapView.onDestroy();
	}

	public void pauseMap() {
		// Stops any location request in progress before pausing the map.
		if (locationClient != null) {
			locationClient.stop();
		}

		mapView.onPause();
	}

	public void resumeMap() {
		mapView.onResume();
	}

	public void startLocating() {
		// Listener and client are created on the first call and reused; each call starts the
		// client again.
		if (locationListener == null) {
			locationListener = new LocationReceiver();
		}

		if (locationClient == null) {
			locationClient = LocationUtil.createLocationClient(getContext(), locationListener);
		}

		locationClient.start();
	}

	public void zoomToFitChildren() {
		// Builds bounds around all child markers: left and top hold the minimum and maximum
		// latitude, right and bottom the minimum and maximum longitude. Markers at (30,120) and
		// (31,119) give corners (30,119) and (31,120); with no markers both corners are (0,0).
		double left = 0.0f;
		double right = 0.0f;
		double top = 0.0f;
		double bottom = 0.0f;

		for (int i = 0; i < childMarkers.size(); i++) {
			LatLng pos = childMarkers.get(i).position;
			if (i == 0) {
				left = pos.latitude;
				right = pos.longitude;
				top = left;
				bottom = right;
			} else {
				if (pos.latitude < left) {
					left = pos.latitude;
				}

				if (pos.latitude > top) {
					top = pos.latitude;
				}

				if (pos.longitude < right) {
					right = pos.longitude;
				}

				if (pos.longitude > bottom) {
					bottom = pos.longitude;
				}
			}
		}

		LatLng ltLatLng = new LatLng(left, right);
		LatLng rbLatLng = new LatLng(top, bottom);

		LatLngBounds latLngBounds = new LatLngBounds.Builder()
				.include(ltLatLng)
				.include(rbLatLng)
				.build();
		fitBounds(latLngBounds);
	}

	private void animateMarker(final ChildMarker item) {

		// Drives MarkerAnimationListener with a value rising from 0 to 1 over 500 ms.
		ValueAnimator anim = ValueAnimator.ofFloat(0, 1.0f);
		anim.setDuration(500);
		anim.addUpdateListener(new MarkerAnimationListener(item));
		anim.start();
	}

	private boolean checkPhoneNumValid(final ChildTrackInfo info) {

		// A null child fails without a message; an empty number, or one rejected by
		// Verification.verifyMobile, shows a toast and fails.
		if (info == null) return false;

		String phoneNum = info.getPhoneNum();

		if (phoneNum == null || phoneNum.isEmpty()) {
			ToastUtils2.showLongToastRes(R.string.phonenum_empty_tip);
			return false;
		}

		if (!Verification.verifyMobile(phoneNum)) {
			ToastUtils2.showLongToastRes(R.string.phonenum_verify_failed_tip);
			return false;
		}

		return true;
	}

	/**
	 * 使用新的头像更新子项目marker的头像
	 *
	 * @param imageUrl
	 * @param avatar
	 */
	@Override
	public void onAvatarUpdated(String imageUrl, Bitmap avatar) {
		// Repaints the first marker whose child image URL equals imageUrl with the new bitmap,
		// keeping its status label and its selected or unselected layout; later markers with the
		// same URL are left alone because of the break. The avatar view is kept on the entry.
		Logger.debug(TAG, "updateAvatar,imageUrl=" + imageUrl);
		for (ChildMarker item : childMarkers) {
			ChildTrackInfo tempInfo = item.childInfo;

			if (tempInfo.getImageUrl() != null && tempInfo.getImageUrl().equals(imageUrl)) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.child_track_layout, null);
				TextView textView = (TextView) view.findViewById(R.id.tv_status);
				int motionState = tempInfo.getMotionState();

				if (motionState == 1) {
					textView.setText(R.string.watch_move);
				} else {
					textView.setText(R.string.watch_stop);
				}

				if (WatchVersionUtils.isSupportedWatch(tempInfo) && tempInfo.isTraceUploadSwitch()) {
					textView.setVisibility(VISIBLE);
				} else {
					textView.setVisibility(GONE);
				}

				ChildTrackInfo currentChildInfo = DataManager.getInstance().getCurrentChildInfo();
				boolean selected = currentChildInfo != null
						&& tempInfo.getChildId() == currentChildInfo.getChildId();
				view.findViewById(R.id.lyt_select).setVisibility(selected ? View.VISIBLE : View.GONE);
				view.findViewById(R.id.lyt_unselect).setVisibility(selected ? View.GONE : View.VISIBLE);
				ImageView imageView = (ImageView) view.findViewById(
						selected ? R.id.select_avatarImageView : R.id.avatarImageView);
				imageView.setImageBitmap(avatar);
				BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
				item.marker.setIcon(icon);

				item.avatarView = imageView;
				break;
			}
		}
	}


	/**
	 * Handles a single device fix: the client is stopped at once, a position marker replaces the
	 * old one, and the camera is fitted around both the device and the current child. A null fix
	 * is ignored without stopping the client.
	 */
	private class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			Logger.debug(TAG, "onReceiveLocation");
			if (bdLocation == null) return;

			locationClient.stop();

			if (!DataManager.checkCurrentChildInfo()) return;

			if (locationMarker != null) {
				locationMarker.remove();
			}

			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_position);
			// The fix's coordinates are used as delivered, without the GPS conversion applied to
			// child positions.
			LatLng newLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
			MarkerOptions overlayOptions = new MarkerOptions()
					.position(newLatLng)
					.icon(bitmapDescriptor)
					.draggable(false);
			locationMarker = baiduMap.addOverlay(overlayOptions);

			// The marker is placed even without a login response; only the camera fit needs one.
			if (!DataManager.checkLoginResponseAndCurrentChildInfo()) return;

			ChildTrackInfo currentChildInfo = DataManager.getInstance().getCurrentChildInfo();
			LatLng childPos = convertToBaiduCoord(currentChildInfo.toLatLng());
			LatLngBounds latLngBounds = new LatLngBounds.Builder()
					.include(childPos)
					.include(newLatLng)
					.build();
			fitBounds(latLngBounds);
		}
	}

	private double clampLatitude(double latitude) {
		// Keeps only values strictly between 0 and 90; anything else, such as -33.9 or 90, becomes
		// 0.
		if (latitude > 0 && latitude < 90) {
			return latitude;
		}

		return 0;
	}

	private double clampLongitude(double longitude) {
		// Keeps only values strictly between 0 and 180; anything else, such as -70.5 or 180,
		// becomes 0.
		if (longitude > 0 && longitude < 180) {
			return longitude;
		}

		return 0;
	}

	// 根据子项目数据来添加子项目图标
	private void addChildMarker(final ChildTrackInfo info, int zIndex) {
		// Inflates a marker layout with status label and avatar, choosing the selected layout when
		// zIndex is non-zero, then hands it to addMarkerOverlay with the child's unconverted
		// coordinates.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.child_track_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_status);
		int motionState = info.getMotionState();

		if (motionState == 1) {
			textView.setText(R.string.watch_move);
		} else {
			textView.setText(R.string.watch_stop);
		}

		if (WatchVersionUtils.isSupportedWatch(info) && info.isTraceUploadSwitch()) {
			textView.setVisibility(VISIBLE);
		} else {
			textView.setVisibility(GONE);
		}

		ImageView imageView;

		if (zIndex != 0) {
			View layout_select = view.findViewById(R.id.lyt_select);
			layout_select.setVisibility(View.VISIBLE);

			view.findViewById(R.id.lyt_unselect).setVisibility(View.GONE);
			imageView = (ImageView) view.findViewById(R.id.select_avatarImageView);
		} else {
			view.findViewById(R.id.lyt_select).setVisibility(View.GONE);
			View layout_unselect = view.findViewById(R.id.lyt_unselect);
			layout_unselect.setVisibility(View.VISIBLE);

			imageView = (ImageView) view.findViewById(R.id.avatarImageView);
		}

		if (info.getImageUrl() != null) {
			Logger.debug(TAG, "info.getImageUrl()=" + info.getImageUrl());
			Bitmap avatar = DataManager.getInstance().getAvatar(info.getImageUrl());
			if (avatar != null) {
				Logger.debug(TAG, "use bitmap cache");
				imageView.setImageBitmap(avatar);
			}
		}

		addMarkerOverlay(view, info.toLatLng(), zIndex, info);
	}

	private void addLocationMarker(final LatLng latLng) {
		// Anchors the icon at its center so the dot sits on the point.
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_point_blue);
		MarkerOptions overlayOptions = new MarkerOptions()
				.position(latLng)
				.icon(bitmapDescriptor)
				.draggable(false)
				.anchor(0.5f, 0.5f);

		locationMarker = baiduMap.addOverlay(overlayOptions);
	}

	/**
	 * 添加子项目的marker覆盖物
	 */
	private void addMarkerOverlay(final View childTrackView, LatLng position,
	                              int zIndex, ChildTrackInfo info) {

		// Renders the view into a bitmap icon, places it at the converted position and records a
		// ChildMarker for later hit tests and refreshes; the current child's options are also kept
		// in currentChildOptions. A null view adds nothing.
		if (childTrackView == null) {
			Logger.debug(TAG, "childTrackView is null");
			return;
		}

		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(childTrackView);
		LatLng baiduLatLng = convertToBaiduCoord(position);

		MarkerOptions overlayOptions = new MarkerOptions()
				.position(baiduLatLng)
				.icon(bitmapDescriptor)
				.zIndex(zIndex)
				.draggable(false);

		if (info.equals(DataManager.getInstance().getCurrentChildInfo())) {
			Logger.debug(TAG, "set current overlayOptions");
			currentChildOptions = overlayOptions;
		}

		overlayOptionsList.add(overlayOptions);
		Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);

		ChildMarker item = new ChildMarker();
		item.marker = marker;
		item.childInfo = info;
		item.position = baiduLatLng;
		item.childView = childTrackView;
		childMarkers.add(item);
	}

	private void drawFenceCircle(ChildTrackInfo info, LatLng pos) {
		// Replaces any previous circle; fence type 3 fills with the alert color, other types with
		// the normal color, and the radius comes from the child's accuracy value.
		if (info == null) return;

		if (accuracyCircle != null) {
			accuracyCircle.remove();
			accuracyCircle = null;
		}

		int fenceType = info.getFenceType();
		int fillColor = fenceType == 3 ? alertFenceColor : normalFenceColor;

		CircleOptions circleOptions = new CircleOptions()
				.fillColor(fillColor).radius(info.getAccuracy()).center(pos);
		accuracyCircle = (Circle) baiduMap.addOverlay(circleOptions);
	}

	private void fitBounds(LatLngBounds bounds) {
		// Applies the new bounds at once rather than animating.
		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngBounds(bounds);
		baiduMap.setMapStatus(mu);
	}

	public void setZoom(float zoom) {
		MapStatusUpdate mu = MapStatusUpdateFactory.zoomTo(zoom);
		baiduMap.setMapStatus(mu);
	}

	public void setScaleControlPosition() {
		// Puts the scale bar 40 px from the left, above the height reserved for the card, the
		// toolbar and twice the navigation bar. A display height of 1920 with card 300, toolbar
		// 168 and navigation bar 144 reserves 756, so y is 1164. The context must be an Activity.
		Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		int displayHeight = size.y;
		int reserveHeight = getResources().getDimensionPixelSize(R.dimen.card_height)
				+ getResources().getDimensionPixelSize(R.dimen.toolbar_height)
				+ getNavigationBarHeight((Activity) getContext()) * 2;

		Point scalePoint = new Point(40, displayHeight - (reserveHeight));

		mapView.setScaleControlPosition(scalePoint);
	}

	public int getNavigationBarHeight(Activity activity) {
		Resources resources = activity.getResources();
		// getIdentifier returns 0 when the system dimension is absent, and getDimensionPixelSize
		// then throws Resources.NotFoundException.
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

		return resources.getDimensionPixelSize(resourceId);
	}

}
