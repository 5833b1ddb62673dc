/*
 * Wraps a Baidu MapView inflated from a layout, draws one marker per tracked child and recentres
 * on the current child. setChildTrackInfos clears the map, then showTrackMarker builds each marker
 * icon from the child's avatar, using a cached bitmap, a Volley download or a default image.
 * addMarker converts the GPS position and records the marker in markerTrackMap, which
 * onMarkerClick reads to tell the listener which child was tapped. onResume, onPause and onDestroy
 * forward the host's lifecycle to the map view, as the Baidu map view requires.
 */
package cn.ixneto.appring.ui.custom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.custom.menu.satellite.CustomSatelliteMenu;
import cn.ixneto.appring.ui.custom.popup.AnimationPopWindow;
import cn.ixneto.appring.utils.DeviceUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 百度地图映射的容器
 * 适配和操作功能
 */
public class AllenMapContainerView extends RelativeLayout implements
		BaiduMap.OnMarkerClickListener,
		CustomSatelliteMenu.OnSatelliteItemClickListener {

    private static final int ZINDEX_BACKGROUND = 0;
    /**
     * 默认的地图缩放级别
     */
    public static final float DEFAULT_ZOOM = 17;
    /**
     * 普通背景在覆盖图中的层叠次序
     */
    public static final int ZINDEX_NORMAL = 0;

    /**
     * 日志TAG
     */
	static final String TAG = AllenMapContainerView.class.getSimpleName();

    /**
     * 百度地图对象
     */
    BaiduMap baiduMap;

    /**
     * 位置的标准偏移象素
     */
    private int offsetPixel;

	/**
	 * Set in the constructor to convert from GPS. Each use sets the point with coord and then
	 * reads convert, so those two calls must stay paired.
	 */
	private CoordinateConverter coordinateConverter;

	/**
	 * 保存所有展示宝贝信息的POI
	 */
	private Map<Marker, ChildTrackInfo> markerTrackMap = new HashMap<Marker, ChildTrackInfo>();
	/**
	 * 逻辑上当前选择的信息
	 */
	private ChildTrackInfo selectedTrack;
	/**
	 * 逻辑上当前选择的信息POI
	 */
	private Marker clickedMarker;
	/**
	 * 标记是否点击过标记物
	 */
	boolean markerSelected = false;

    /**
     * 页面易于使用的辅助器
     */
    Handler handler ;

	/**
	 * Receives the ChildTrackInfo mapped to the clicked marker, which is null if the marker is not
	 * in markerTrackMap.
	 */
	private CustomMapContainerView.OnCustomMarkerClickListener markerClickListener;

    private BitmapDescriptor positionIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.main_map_pos);
    private CustomSatelliteMenu satelliteMenu;
    private MapView mapView;
    /**
     * 内存缓存已存在的头像
     */
    Map<String, Bitmap> avatarCache = new HashMap<String, Bitmap>();

    /**
     * The layout must be inflated before findViewById can return the MapView, and the map must
     * exist before the zoom and click listeners are set on it.
     */
    public AllenMapContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new MapHandler(this);
        inflate(context, R.layout.custom_map_container, this);
        coordinateConverter = new CoordinateConverter();
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);
        offsetPixel = DeviceUtils.getDimensionPixelSize2(context, R.dimen.marker_off_set);
        Logger.log(TAG, "mOffsetPixel=" + offsetPixel);

        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(DEFAULT_ZOOM);
        baiduMap.setMapStatus(zoom);

        // 地图点击与标记物点击监听
        baiduMap.setOnMapClickListener(new MapClickListener(this));
        baiduMap.setOnMarkerClickListener(this);

    }

    /**
	 * 更新标记物的操作层次——选中状态和普通状态的显示次序不同
	 */
	private void updateMarkerZIndex() {
		// 当前孩子的标记物置于上层
		if (DataManager.getInstance().getCurrentChildInfo() == null) {
			return;
		}
		// Raises the marker whose track equals the current child to z-index 1 and drops every
		// other marker to ZINDEX_NORMAL, so the current child draws on top. With no current child,
		// nothing changes.
		Iterator<Marker> it = markerTrackMap.keySet().iterator();
		while (it.hasNext()) {
			Marker key = it.next();
			ChildTrackInfo track = markerTrackMap.get(key);
			if (track.equals(DataManager.getInstance().getCurrentChildInfo())) {
				key.setZIndex(1);
			} else {
				key.setZIndex(ZINDEX_NORMAL);
			}
		}

	}

    /**
     * Returns the current child's decoded position converted from GPS into the map's coordinates,
     * or null when no child is current.
     */
    private LatLng getCurrentChildPos() {
        //引入逻辑层
        ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
        if (info==null) {
            return null;
        }
        LatLng currentPoi = new LatLng(info.getDecodeLat(), info
                .getDecodeLng());
        coordinateConverter.coord(currentPoi);
        return coordinateConverter.convert();
    }

    @Override
    public void onItemClick(int index) {
        Logger.log(TAG, "onSatelliteMenuItemClick-->position=" + index);

    }

    /**
     * 移动到当前孩子物理信息
     */
    public void moveToCurrentChild() {

        // Restacks the markers before animating, so the current child's marker is on top as the
        // map recentres.
        updateMarkerZIndex();
        // 移动到选中的位置
        LatLng poi = getCurrentChildPos();
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(poi);
        baiduMap.animateMapStatus(update);

    }

    /**
     * A single AnimationPopWindow is created on the first click and reused. It is shown centred
     * with offset (10, 10), a PopupDismissTask is posted to run on handler 10 ms later, and the
     * tracked child is then passed to the listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Logger.log(TAG, "onMarkerClick");

        clickedMarker = marker;
        if (markerPopup == null) {
            markerPopup = new AnimationPopWindow(this.getContext());
        }

        markerPopup.showAtLocation(AllenMapContainerView.this,
                Gravity.CENTER, 10, 10);

        handler.postDelayed(new PopupDismissTask(this), 10);
        markerSelected = true;

        if (markerClickListener != null) {
            markerClickListener.onMarkerSelected(markerTrackMap.get(marker));
        }
        return true;
    }

	private List<ChildTrackInfo> childTrackInfos;

	AnimationPopWindow markerPopup;

	public void setChildTrackInfos(List<ChildTrackInfo> childTrackInfos) {
		// Overlays and markerTrackMap are cleared even for a null or empty list.
		this.baiduMap.clear();
		this.markerTrackMap.clear();
		this.childTrackInfos = childTrackInfos;
		if (this.childTrackInfos == null || this.childTrackInfos.size() == 0) {
			return;
		}

		// 添加所有孩子的标记物
		this.markerTrackMap.clear();
		for (ChildTrackInfo poi : this.childTrackInfos) {
			double latitude = validLatitude(poi.getDecodeLat());
			double longitude = validLongitude(poi.getDecodeLng());
			Logger.log(TAG, "latitude=" + latitude + ",longitude" + longitude);

			LatLng infoPoi = new LatLng(latitude, longitude);

			// The current child's marker starts at z-index 1 and the rest at ZINDEX_NORMAL. A
			// marker whose avatar has to be downloaded is not added during this loop, only from
			// the request's callback.
			showTrackMarker(poi, poi.equals(DataManager.getInstance()
					.getCurrentChildInfo()) ? 1 : ZINDEX_NORMAL);
		}

		// 移动到选中的位置
        moveToCurrentChild();
    }

	public void setOnCustomMarkerClickListener(
            CustomMapContainerView.OnCustomMarkerClickListener markerClickListener) {
		this.markerClickListener = markerClickListener;
	}

	private double validLongitude(double longitude) {
		Logger.log(TAG, "source longtitude:" + longitude);
		if (longitude > 0 && longitude < 180) {
			return longitude;
		}
		return 0;
	}

	/**
	 * Keeps only values strictly between 0 and 90. Anything else, including 0, negatives and NaN,
	 * becomes 0: 31.2 stays, while -33.9 and 90 both become 0. validLongitude works the same way
	 * with 180 as its limit.
	 */
	private double validLatitude(double latitude) {
		Logger.log(TAG, "source latitude:" + latitude);
		if (latitude > 0 && latitude < 90) {
			return latitude;
		}
		return 0;
	}

    /**
     * These three methods pass the host's lifecycle calls through to the MapView.
     */
    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onPause() {
        mapView.onPause();
    }

	public void onResume() {
		mapView.onResume();
	}

    private void addTrackMarker(ChildTrackInfo childTrackInfo) {

        BitmapDescriptor markerView = BitmapDescriptorFactory.fromView(satelliteMenu);
        coordinateConverter.coord(childTrackInfo.toLatLng());
        LatLng desLatLng = coordinateConverter.convert();
        MarkerOptions initMarkerOption = new MarkerOptions().position(desLatLng)
                .icon(markerView)
                .zIndex(ZINDEX_BACKGROUND)
                .draggable(false);
        Marker trackMarker = (Marker) baiduMap
                .addOverlay(initMarkerOption);
        satelliteMenu.requestLayout();
        handler.postDelayed(new RelayoutTask(this), 10);
    }

    /**
     * The icon comes from one of three paths. With no image URL, the default avatar is used at
     * once; with a bitmap already cached under the URL, that bitmap is used at once. Otherwise a
     * Volley ImageRequest is queued with a maximum size of 0 by 0, which Volley treats as no
     * scaling.
     */
    private void showTrackMarker(final ChildTrackInfo childTrackInfo, final int zIndex) {
        if (childTrackInfo.getImageUrl() != null) {
            if (avatarCache.get(childTrackInfo.getImageUrl()) == null) {
                ImageRequest request = new ImageRequest(childTrackInfo
                        .getImageUrl(), new AvatarResponseListener(
                        this, childTrackInfo, zIndex), 0, 0,
                        Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Falls back to the default avatar and still adds the marker, so a
                                // failed download still leaves the child on the map.
                                Logger.log(TAG, "avatar request failed: " + error);
                                View view = LayoutInflater.from(getContext()).inflate(
                                        R.layout.child_track_layout, null);
                                ImageView avatarView = (ImageView) view
                                        .findViewById(R.id.avatarImageView);
                                avatarView.setImageResource(R.drawable.default_guardian_avatar);
                                addMarker(view, childTrackInfo.toLatLng(), zIndex,
                                        childTrackInfo);
                            }
                        });
                VolleyManager.getInstance(getContext())
                        .addToRequestQueue(request);
            } else {
                Logger.log(TAG, "use bitmap cache");
                View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.child_track_layout, null);
                ImageView avatarView = (ImageView) view
                        .findViewById(R.id.avatarImageView);
                avatarView.setImageBitmap(avatarCache.get(childTrackInfo
                        .getImageUrl()));
                addMarker(view, childTrackInfo.toLatLng(), zIndex,
                        childTrackInfo);
            }
        } else {
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.child_track_layout, null);
            ImageView avatarView = (ImageView) view
                    .findViewById(R.id.avatarImageView);
            avatarView.setImageResource(R.drawable.default_guardian_avatar);
            addMarker(view, childTrackInfo.toLatLng(), zIndex, childTrackInfo);
        }
    }

    /**
     * Renders the view into a bitmap icon, converts the GPS position with the shared converter,
     * and maps the new marker to its track so onMarkerClick can find the child.
     */
    final void addMarker(View childTrackView, LatLng latLng, int zIndex,
                         ChildTrackInfo childTrackInfo) {
        if (childTrackView == null) {
            Logger.log(TAG, "childTrackView is null");
            return;
		}
        BitmapDescriptor markerView = BitmapDescriptorFactory
                .fromView(childTrackView);
        coordinateConverter.coord(latLng);
        LatLng markerLatLng = coordinateConverter.convert();
        MarkerOptions markerOption = new MarkerOptions().position(markerLatLng)
                .icon(markerView).zIndex(zIndex).draggable(false);
        Marker trackMarker = (Marker) baiduMap
                .addOverlay(markerOption);
        markerTrackMap.put(trackMarker, childTrackInfo);
    }
}
