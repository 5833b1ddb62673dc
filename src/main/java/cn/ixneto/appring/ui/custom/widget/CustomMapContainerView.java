/*
 * Shows a Baidu map with one avatar marker per child track record, keeps the current child's
 * marker on top and centres the map on that child. setChildTrackInfos rebuilds everything through
 * addChildMarker and addMarker, which fill overlayOptionList, markerHolders and markerInfoMap.
 * Marker clicks, avatar updates and both overlay managers all read these shared collections. A
 * marker tap picks the selected marker, and arc menu items then phone, open path history or text
 * that child. addOverlayWhenLoaded blocks until setMapLoadFlag(true), and startLocation draws the
 * device position next to the current child's marker.
 */
package cn.ixneto.appring.ui.custom.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.track.observer.contract.AvatarObserver;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.activity.component.path.MDPathHistoryActivity;
import cn.ixneto.appring.ui.custom.menu.CustomArcMenuView;
import cn.ixneto.appring.ui.custom.popup.AnimationPopWindow;
import cn.ixneto.appring.utils.DeviceUtils;
import cn.ixneto.appring.utils.LocationUtil;
import cn.ixneto.appring.utils.SmsSender;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.Verification;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomMapContainerView extends RelativeLayout implements BaiduMap.OnMarkerClickListener, CustomArcMenuView.OnArcMenuItemClickListener, AvatarObserver
{

    static final String TAG = CustomMapContainerView.class.getSimpleName();
    private MapView mapView;
    BaiduMap baiduMap;
    /**
     * Guarded by lock: written in setMapLoadFlag and waited on in addOverlayWhenLoaded.
     */
    private boolean mapLoaded = false;

    /**
     * Set up once in the constructor to convert from GPS coordinates; it keeps the last source
     * point, so convertCoord must call coord and convert as a pair.
     */
    private CoordinateConverter coordConverter;

    private CustomArcMenuView arcMenuView;
    /**
     * Set by onMarkerClick and may be null when no recorded marker matches; onArcMenuItemClick
     * does nothing in that case.
     */
    private Marker selectedMarker;

    private OnCustomMarkerClickListener markerClickListener;

    /**
     * Maps each marker added by addMarker to its record; cleared on every setChildTrackInfos and
     * used for z-index updates, avatar swaps, click lookup and menu actions.
     */
    private Map<Marker, ChildTrackInfo> markerInfoMap = new HashMap<Marker, ChildTrackInfo>();


    private CustomOverlayManager overlayManager;//这个是自定义的覆盖物manager
    /**
     * Stays null until the first location fix arrives, so showNavigateOverlay does nothing before
     * that.
     */
    private NavigateOverlayManager navigateOverlayManager;//这个是用于导航定位的overlaymanager

    //弹出框
    AnimationPopWindow markerPopup;
    /**
     * When true, the next arc menu click first hides the map's info window and resets the flag.
     */
    boolean infoWindowShown = false;

    private static final int ZERO_INDEX = 0;

    public static final int DEFAULT_INDEX = ZERO_INDEX;

    /**
     * Applied once in the constructor as the starting zoom.
     */
    public static final float ZOOM_LEVEL = 17f;

    /**
     * Tolerance in degrees for isSamePosition; 1e-6 degrees of latitude is roughly 0.1 m.
     */
    private static final double EPSILON = 1e-6;

    private Map<String, Bitmap> avatarCache = new HashMap<>();

    /**
     * Marker options in the order the markers were added, which is the order of the list given to
     * setChildTrackInfos; updateSelectedOverlay indexes into it by position, and
     * CustomOverlayManager returns this live list.
     */
    private List<OverlayOptions> overlayOptionList = new ArrayList<>();
    /**
     * Options of the current child's marker; set in addMarker and updateSelectedOverlay, and
     * placed first in the navigation overlay.
     */
    private OverlayOptions currentChildOverlayOptions;

    private LocationClient locationClient = null;
    private BDLocationListener locationListener;

    private int markerOffsetPixel;

    /**
     * One holder per added marker; onAvatarUpdated finds a holder by reference equality of its
     * record.
     */
    private List<MarkerHolder> markerHolders = new ArrayList<>();

    private static final class MarkerHolder
    {
        private ChildTrackInfo info;
        private Marker marker;
        private ImageView avatarView;
    }

    private final Object lock = new Object();

    /**
     * Used by onMarkerClick to post a PopupDismissTask with a delay.
     */
    Handler handler = new ContainerHandler(this);


    public CustomMapContainerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The layout must be inflated before findViewById(R.id.mapView), or the map view lookup
        // finds nothing.
        inflate(context, R.layout.custom_map_container, this);
        // Registering here is what makes onAvatarUpdated get called when DataManager delivers
        // avatars.
        DataManager.getInstance().registerAvatarObserver(this);
        coordConverter = new CoordinateConverter();
        coordConverter.from(CoordinateConverter.CoordType.GPS);
        markerOffsetPixel = DeviceUtils.getDimensionPixelSize2(context, R.dimen.marker_off_set);
        Logger.debug(TAG, "mOffsetPixel=" + markerOffsetPixel);
        mapView = (MapView) findViewById(R.id.mapView);
        //隐藏放大，缩小按钮
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(ZOOM_LEVEL);
        baiduMap.setMapStatus(update);
        // Built over baiduMap; since it returns the live overlayOptionList, markers added later
        // are included when addOverlayWhenLoaded calls addToMap.
        overlayManager = new CustomOverlayManager(baiduMap);

        baiduMap.setOnMapLoadedCallback(new MapLoadedCallback(this));
        baiduMap.setOnMapClickListener(new MapClickListener(this));
        baiduMap.setOnMarkerClickListener(this);
    }


    /**
     * Returns null when DataManager has no current child; otherwise converts the decoded
     * coordinates into map coordinates.
     */
    private LatLng getCurrentChildPos()
    {
        ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
        if (info == null) return null;
        LatLng latlng = new LatLng(info.getDecodeLat(), info.getDecodeLng());
        latlng = convertCoord(latlng);
        return latlng;
    }


    /**
     * Starts the path history screen with no extras.
     */
    private void openPathHistory()
    {
        Intent intent = new Intent(getContext(), MDPathHistoryActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * 将导航定位显示在百度地图上
     */
    private void showNavigateOverlay()
    {
        if (navigateOverlayManager != null)
        {
            navigateOverlayManager.addToMap();
            // Moves the camera so both navigation markers are in view.
            navigateOverlayManager.zoomToSpan();
        }
    }

    /**
     * Sets the flag under lock and wakes one waiting thread, so each call releases at most one
     * blocked addOverlayWhenLoaded.
     */
    final void setMapLoadFlag(boolean flag)
    {
        synchronized (lock)
        {
            mapLoaded = flag;
            lock.notify();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        Logger.debug(TAG, "onMarkerClick,marker=" + marker.toString());
        // The popup is created on the first tap and reused after that.
        if (markerPopup == null)
        {
            markerPopup = new AnimationPopWindow(getContext());
        }
        selectedMarker = findClickedMarker(marker);
        // Scheduled for 30 ms later, so it runs after this handler has shown the popup.
        handler.postDelayed(new PopupDismissTask(this), 30);
        markerPopup.showAtLocation(this, Gravity.CENTER, 60, -60);
        // Recentres on DataManager's current child, which need not be the marker just tapped.
        animateToChosenChildPos();

        if (markerClickListener != null)
        {
            // Looks up the recorded marker matching the clicked one. HashMap returns null for a
            // null key, so the listener can receive null.
            markerClickListener.onMarkerSelected(markerInfoMap.get(selectedMarker));
        }

        // Returning true marks the click as handled by this listener.
        return true;
    }


    /**
     * set childTrackInfos
     */
    public void setChildTrackInfos(List<ChildTrackInfo> trackInfos)
    {
        Logger.debug(TAG, "setChildTrackInfos");
        // Overlays and all bookkeeping are cleared first so repeated calls don't stack duplicate
        // markers; a null or empty list leaves the map empty and skips recentring.
        baiduMap.clear();
        avatarCache.clear();
        markerHolders.clear();
        overlayOptionList.clear();
        markerInfoMap.clear();
        if (trackInfos == null || trackInfos.size() == 0) return;
        double latitude, longitude;
        for (ChildTrackInfo info : trackInfos)
        {
            latitude = validateLatitude(info.getDecodeLat());
            longitude = validateLongitude(info.getDecodeLng());
            Logger.debug(TAG, "latitude=" + latitude + ",longitude" + longitude);
            // The current child gets zIndex 1 and the others 0, so when two children share a spot
            // the current one draws on top, and findClickedMarker prefers it.
            int zIndex = 0;
            if (info.equals(DataManager.getInstance().getCurrentChildInfo()))
            {
                zIndex = 1;
            }
            addChildMarker(info, zIndex);
        }
        animateToChosenChildPos();
    }

    public void setOnCustomMarkerClickListener(OnCustomMarkerClickListener listener)
    {
        markerClickListener = listener;
    }

    /**
     * Finds the current child's position in DataManager's list and takes the options at that
     * index; with list [A, B, C] and current C, index 2 selects overlayOptionList.get(2). If the
     * child is missing or the index is out of range, the previous value stays.
     */
    private void updateSelectedOverlay()
    {
        if (!DataManager.checkCurrentChildInfo()) return;
        ChildTrackInfo currentChildInfo = DataManager.getInstance().getCurrentChildInfo();
        int index = ZERO_INDEX;
        Logger.debug(TAG, "mOverlayOptionList.size()=" + overlayOptionList.size());
        for (ChildTrackInfo info : DataManager.getInstance().getChildTrackInfos())
        {
            if (!info.equals(currentChildInfo))
            {
                index++;
            } else
            {
                Logger.debug(TAG, "now index=" + index);
                if (index < overlayOptionList.size())
                {
                    currentChildOverlayOptions = overlayOptionList.get(index);
                }
                break;
            }
        }

    }

    /**
     * Gives zIndex 1 to every marker whose record equals the current child and 0 to the rest; does
     * nothing when there is no current child.
     */
    private void updateMarkerZIndex()
    {
        if(DataManager.getInstance().getCurrentChildInfo()==null)
            return;
        for (Marker marker : markerInfoMap.keySet())
        {
            if (markerInfoMap.get(marker).equals(DataManager.getInstance().getCurrentChildInfo()))
            {
                marker.setZIndex(1);
            } else
            {
                marker.setZIndex(0);
            }
        }
    }

    /**
     * The owning screen must forward its lifecycle calls here so the MapView follows it.
     */
    public void onDestroy()
    {
        mapView.onDestroy();
    }

    public void onPause()
    {
        // Stops location updates while paused; onResume does not restart them, so startLocation
        // has to be called again.
        if (locationClient != null) locationClient.stop();
        mapView.onPause();
    }

    public void onResume()
    {
        mapView.onResume();
    }

    /**
     * The listener and client are created on the first call and reused; each call restarts the
     * client, and the listener stops it after the first non-null fix.
     */
    public void startLocation()
    {
        if (locationListener == null) locationListener = new LocationListener();
        if (locationClient == null)
            locationClient = LocationUtil.createLocationClient(getContext(), locationListener);
        locationClient.start();
    }

    /**
     * If the flag is still false, the caller must not be the thread that will later call
     * setMapLoadFlag(true), since it would wait on itself.
     */
    public void addOverlayWhenLoaded()
    {
        synchronized (lock)
        {
            while (!mapLoaded)
            {
                try
                {
                    lock.wait();
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (overlayManager != null && mapLoaded)
        {
            // Draws every option in overlayOptionList and then zooms to fit them all.
            overlayManager.addToMap();
            overlayManager.zoomToSpan();
        }
    }


    /**
     * Keeps only values strictly between 0 and 180; anything else returns 0, e.g. 116.4 stays
     * 116.4 while -73.9 or 0 becomes 0.
     */
    private double validateLongitude(double source)
    {
        Logger.debug(TAG, "source longtitude:" + source);
        if (source > 0 && source < 180)
            return source;
        return 0;
    }


    //检查电话号码是否有问题
    private boolean checkPhoneNum(ChildTrackInfo info)
    {
        if (info == null) return false;
        String phoneNum = info.getPhoneNum();
        Logger.debug(TAG, "phoneNum:" + info.getPhoneNum());
        if (phoneNum != null && !phoneNum.isEmpty())
        {
            if (!Verification.verifyMobile(phoneNum))
            {
                ToastUtils2.showLongToastRes(R.string.phonenum_verify_failed_tip);
            } else
            {
                return true;
            }
        } else
        {
            ToastUtils2.showLongToastRes(R.string.phonenum_empty_tip);
        }
        return false;
    }


    //发送短信
    private void sendMonitorSms(ChildTrackInfo info)
    {
        // The SMS goes to the child's own number, with the body from buildSmsContent.
        if (!checkPhoneNum(info)) return;
        ToastUtils2.showLongToastRes(R.string.sending_monitor_sms);
        String msgContent = buildSmsContent(info);
        SmsSender.sendSms(getContext(), info.getPhoneNum(), msgContent);
    }


    /**
     * Every marker whose record has this exact image URL gets a freshly inflated view holding the
     * new bitmap, so children that share a URL all update; the holder's avatar view is replaced to
     * match.
     */
    @Override
    public void onAvatarUpdated(String imageUrl, Bitmap bitmap)
    {
        Logger.debug(TAG, "updateAvatar,imageUrl=" + imageUrl);
        for (Marker marker : markerInfoMap.keySet())
        {
            ChildTrackInfo info = markerInfoMap.get(marker);
            if (info.getImageUrl() != null && info.getImageUrl().equals(imageUrl))
            {
                View childTrackView = LayoutInflater.from(getContext()).inflate(R.layout.child_track_layout, null);
                ImageView avatarView = (ImageView) childTrackView.findViewById(R.id.avatarImageView);
                avatarView.setImageBitmap(bitmap);
                // The icon is a snapshot of the view, so a new icon must be set; changing the old
                // view would not redraw the marker.
                marker.setIcon(BitmapDescriptorFactory.fromView(childTrackView));
                for (MarkerHolder holder : markerHolders)
                {
                    if (holder.info == info)
                    {
                        holder.avatarView = avatarView;
                        break;
                    }
                }
            }
        }
    }


    /**
     * The order matters: z-index and the selected options are refreshed for the current child
     * before the camera animates to its converted position.
     */
    public void animateToChosenChildPos()
    {
        Logger.debug(TAG, "animateToChosenChildPos");
        updateMarkerZIndex();
        updateSelectedOverlay();
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(getCurrentChildPos());
        baiduMap.animateMapStatus(update);
    }

    /**
     * Three cases: a URL with a bitmap already in DataManager shows that bitmap; a URL without one
     * shows the layout as inflated until onAvatarUpdated replaces the icon; no URL shows the
     * default avatar drawable. All three pass the unconverted position.
     */
    private void addChildMarker(final ChildTrackInfo info, final int zIndex)
    {
        if (info.getImageUrl() != null)
        {
            Logger.debug(TAG, "info.getImageUrl()=" + info.getImageUrl());
            final Bitmap bitmap = DataManager.getInstance().getAvatar(info.getImageUrl());
            if (bitmap == null)
            {
                final View childTrackView = LayoutInflater.from(getContext()).inflate(R.layout.child_track_layout, null);
                ImageView avatarView = (ImageView) childTrackView.findViewById(R.id.avatarImageView);
                addMarker(childTrackView, info.toLatLng(), zIndex, info);
            } else
            {
                Logger.debug(TAG, "use bitmap cache");
                final View childTrackView = LayoutInflater.from(getContext()).inflate(R.layout.child_track_layout, null);
                ImageView avatarView = (ImageView) childTrackView.findViewById(R.id.avatarImageView);
                avatarView.setImageBitmap(bitmap);
                addMarker(childTrackView, info.toLatLng(), zIndex, info);
            }
        } else
        {
            final View childTrackView = LayoutInflater.from(getContext()).inflate(R.layout.child_track_layout, null);
            ImageView avatarView = (ImageView) childTrackView.findViewById(R.id.avatarImageView);
            avatarView.setImageResource(R.drawable.default_guardian_avatar);
            addMarker(childTrackView, info.toLatLng(), zIndex, info);
        }
    }


    private LatLng convertCoord(LatLng source)
    {
        coordConverter.coord(source);
        return coordConverter.convert();
    }

    /**
     * Snapshots the view as the icon, converts the position, records the options, adds the overlay
     * and registers the marker in both markerHolders and markerInfoMap; a null view adds nothing.
     */
    private void addMarker(View v, LatLng latlng, int zIndex, ChildTrackInfo info)
    {
        if (v == null)
        {
            Logger.debug(TAG, "childTrackView is null");
            return;
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(v);
        Logger.debug(TAG, "source latlng,lat:" + latlng.latitude + ",lng:" + latlng.longitude);
        latlng = convertCoord(latlng);
        Logger.debug(TAG, "des latlng,lat:" + latlng.latitude + ",lng:" + latlng.longitude);
        final MarkerOptions markerOptions =
                new MarkerOptions().position(latlng)
                        .icon(bitmap).zIndex(zIndex).draggable(false);
        if (info.equals(DataManager.getInstance().getCurrentChildInfo()))
        {
            Logger.debug(TAG, "set current overlayOptions");
            currentChildOverlayOptions = markerOptions;
        }
        overlayOptionList.add(markerOptions);

        // A MarkerOptions overlay comes back from addOverlay as a Marker, hence the cast.
        final Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
        MarkerHolder holder = new MarkerHolder();
        holder.marker = marker;
        holder.info = info;
        markerHolders.add(holder);
        markerInfoMap.put(marker, info);
    }


    /**
     * Keeps only values strictly between 0 and 90; a southern latitude such as -33.9, or 0,
     * becomes 0.
     */
    private double validateLatitude(double source)
    {
        Logger.debug(TAG, "source latitude:" + source);
        if (source > 0 && source < 90)
            return source;
        return 0;
    }

    /**
     * A marker that is the same object as the tapped one wins at once. Otherwise the result is the
     * marker within EPSILON of the tapped position with the highest zIndex, with ties going to the
     * later one in iteration order. For example, A (z0) and B (z1) at one point give B. Returns
     * null when nothing matches.
     */
    private Marker findClickedMarker(Marker clickedMarker)
    {
        Logger.debug(TAG, "clickedMarker,lat:" + clickedMarker.getPosition().latitude + ",lng:" + clickedMarker.getPosition().longitude);
        Logger.debug(TAG, "mDataMap.size()=" + markerInfoMap.size());
        Marker tempMarker = null;
        for (Marker marker : markerInfoMap.keySet())
        {
            if (clickedMarker == marker)
            {
                Logger.debug(TAG, "has one marker equals");
                return marker;
            }
            if (tempMarker == null)
            {
                if (isSamePosition(marker, clickedMarker))
                    tempMarker = marker;
            }
            if (tempMarker != null && isSamePosition(marker, clickedMarker) && marker.getZIndex() >= tempMarker.getZIndex())
                tempMarker = marker;
        }
        if (tempMarker != null)
            Logger.debug(TAG, "tempMarker,lat:" + tempMarker.getPosition().latitude + ",lng:" + tempMarker.getPosition().longitude);
        return tempMarker;
    }


    /**
     * True only when both markers are non-null and their latitude and longitude each differ by
     * less than EPSILON.
     */
    private boolean isSamePosition(Marker markerA, Marker markerB)
    {
        if (markerA != null && markerB != null)
        {
            LatLng posA = markerA.getPosition();
            LatLng posB = markerB.getPosition();
            if (
                    Math.abs(posA.latitude - posB.latitude) < EPSILON
                            && Math.abs(posA.longitude - posB.longitude) < EPSILON)
            {
                Logger.debug(TAG, "return true");
                return true;
            } else
            {
                Logger.debug(TAG, "return false");
                return false;
            }
        }
        return false;
    }


    /**
     * Item 0 phones the selected child with ACTION_CALL, which Android allows only with the
     * CALL_PHONE permission; item 1 opens path history; item 2 sends the monitor SMS; any other
     * position does nothing beyond hiding the info window.
     */
    @Override
    public void onArcMenuItemClick(View view, int position)
    {
        if (infoWindowShown)
        {
            infoWindowShown = false;
            baiduMap.hideInfoWindow();
        }
        Logger.debug(TAG, "onArcMenuItemClick-->position:" + position);
        if (selectedMarker == null) return;
        ChildTrackInfo info = markerInfoMap.get(selectedMarker);
        switch (position)
        {
            case 0:     //call
                if (!checkPhoneNum(info))
                {
                    return;
                }
                String phoneNum = info.getPhoneNum();
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
                getContext().startActivity(intent);
                break;
            case 1:
                //历史轨迹
                openPathHistory();
                break;
            case 2:
                sendMonitorSms(info);
                break;
        }
    }

    /**
     * The body is the watch ID followed directly by the local time as yyMMddHHmm, which is ten
     * digits with no separator; a null watch ID comes out as the text "null" through string
     * concatenation.
     */
    private String buildSmsContent(ChildTrackInfo info)
    {
        String watchId = info.getWatchId();
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
        String dateStr = sdf.format(now);
        String msgContent = watchId + dateStr;
        Logger.debug(TAG, "msgContent:" + msgContent);
        return msgContent;
    }


    /**
     * 自定义覆盖物管理类
     */
    private class CustomOverlayManager extends OverlayManager
    {

        /**
         * 通过一个BaiduMap 对象构造
         */
        public CustomOverlayManager(BaiduMap baiduMap)
        {
            super(baiduMap);
        }

        @Override
        public List<OverlayOptions> getOverlayOptions()
        {
            return overlayOptionList;
        }

        @Override
        public boolean onMarkerClick(Marker marker)
        {
            Logger.debug(TAG, "CustomOverlayManager-->onMarkerClick");
            return false;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline)
        {
            return false;
        }

    }

    /**
     * 导航的overlay管理类
     */
    private class NavigateOverlayManager extends OverlayManager
    {

        private List<OverlayOptions> overlayOptions;

        public NavigateOverlayManager(BaiduMap baiduMap, List<OverlayOptions> options)
        {
            super(baiduMap);
            overlayOptions = options;
        }

        public void setOverlayOptions(List<OverlayOptions> options)
        {
            this.overlayOptions = options;
        }

        @Override
        public List<OverlayOptions> getOverlayOptions()
        {
            return overlayOptions;
        }

        @Override
        public boolean onMarkerClick(Marker marker)
        {
            Logger.debug(TAG, "NavigateOverlayManager-->onMarkerClick");
            return false;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline)
        {
            return false;
        }

    }


    /**
     * A null location is ignored. Otherwise the client is stopped after this fix, and if there is
     * a current child it draws that child's marker options together with a position icon at the
     * raw fix coordinates.
     */
    private class LocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            Logger.debug(TAG, "onReceiveLocation");
            if (location == null) return;
            locationClient.stop();
            if (!DataManager.checkCurrentChildInfo()) return;
            List<OverlayOptions> optionList = new ArrayList<>();
            optionList.add(currentChildOverlayOptions);
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_position);
            OverlayOptions option = new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .icon(bitmap).draggable(false);
            optionList.add(option);

            if (navigateOverlayManager == null)
            {
                navigateOverlayManager = new NavigateOverlayManager(baiduMap, optionList);
            } else
            {
                navigateOverlayManager.setOverlayOptions(optionList);
            }
            showNavigateOverlay();
        }

    }

    /**
     * Receives the record of the tapped marker, or null when no recorded marker matched.
     */
    public interface OnCustomMarkerClickListener
    {
        void onMarkerSelected(ChildTrackInfo info);
    }
}
