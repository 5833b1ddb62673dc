/*
 * Shows a child's recorded path for a chosen day on a Baidu map, while also tracking the device's
 * own location. Tapping the middle action text opens a calendar. onDateSelected turns the picked
 * date into begin and end strings and posts a trace request through Volley. TraceResponseListener
 * and TraceErrorListener handle the reply. For a non-empty list they call drawPath, which converts
 * the points from GPS coordinates, draws a polyline with start and end markers and centres the
 * map. Location updates start in onCreate, onStart and onResume and stop in onPause and onDestroy.
 */
package cn.ixneto.appring.ui.activity.component.path;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.data.bean.PathTraceBean;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.ui.custom.calendar.doim.CustomDate;
import cn.ixneto.appring.ui.fragment.dialog.CalendarDialogFragment;
import cn.ixneto.appring.utils.LocationUtil;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PathHistoryActivity extends BaseActivity implements View.OnClickListener, CalendarDialogFragment.DateSelectListener {

    private LocationClient locationClient = null;
    private MapView mapView;
    BaiduMap baiduMap;
    private BitmapDescriptor locationIcon;
    /**
     * Only the first location fix zooms and centres the map; it is never set back to true, so
     * later fixes just update the my-location layer.
     */
    private boolean firstLocate = true;
    /**
     * Created in initView with GPS as its source type and shared by toLatLngList and convertCoord;
     * each conversion sets a coord on this one instance, then converts it.
     */
    private CoordinateConverter coordConverter;

    private static final int DEFAULT_LIMIT = 10;

    /**
     * Created on the first showCalendar call and reused afterwards; onDateSelected dismisses it.
     */
    CalendarDialogFragment calendarDialog;
    private BDLocationListener locationListener;


    /**
     * Binds the map view, enables the my-location layer and starts the location client, with
     * LocationListener receiving the fixes.
     */
    private void initMapAndLocation() {
        mapView = (MapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.main_map_pos);
        // 定位初始化
        locationListener = new LocationListener();
        locationClient = LocationUtil.initLocationClient(this, locationListener);
        locationClient.start();
    }

    private void showCalendar() {
        if (calendarDialog == null) {
            calendarDialog = CalendarDialogFragment.newInstance(this);
        }
        calendarDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Starts the client, then requests a fix only if it reports started; otherwise it just writes
     * log messages.
     */
    private void startLocating() {
        locationClient.start();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            if (locationClient == null) {
                Logger.log(TAG, "mLocationClient is null");
            }
            if (!locationClient.isStarted()) {
                Logger.log(TAG, "LocClient is not started");
            }
        }
    }

    /**
     * Feeds each non-null fix into the map's my-location layer, with the fix radius as accuracy
     * and the direction fixed at 100.
     */
    private class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            Logger.log(TAG, "addr:" + location.getAddrStr());
            // map data
            Logger.log(TAG, "getLocType()=" + location.getLocType());
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(data);
            if (firstLocate) {
                zoomMap(14);
                moveMapTo(convertCoord(location.getLatitude(), location.getLongitude()));
                firstLocate = false;
            }
        }
    }


    /**
     * Converts each point's decoded latitude and longitude from GPS to map coordinates, keeping
     * the list order; an empty input gives an empty list.
     */
    private List<LatLng> toLatLngList(List<PathTraceBean> list) {
        List<LatLng> newList = new ArrayList<>();
        for (PathTraceBean bean : list) {
            LatLng oLatLng = new LatLng(bean.getDecodeLat(), bean.getDecodeLng());
            LatLng dLatLng = coordConverter.coord(oLatLng).convert();
            newList.add(dLatLng);
        }
        return newList;
    }

    /**
     * Needs a non-empty list. Returns the element at size / 2: for 5 points that is index 2, and
     * for 4 points also index 2, the later of the two middle points.
     */
    private LatLng getMiddlePoint(List<LatLng> list) {
        int middleIndex = list.size() / 2;
        return list.get(middleIndex);
    }

    /**
     * Also makes the middle action text the calendar trigger through onClick.
     */
    private void initView() {
        initMapAndLocation();
        coordConverter = new CoordinateConverter();
        coordConverter.from(CoordinateConverter.CoordType.GPS);
        setMiddleActionTextRes(R.string.pick_date_tip);
        getMiddleActionText().setOnClickListener(this);
    }



    @Override public void onClick(View v) {
        // ignore a repeated click on the same view within 300 ms
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        onMiddleButtonClick(v);
    }

    /**
     * Only the middle action text opens the calendar; clicks on any other view do nothing.
     */
    private void onMiddleButtonClick(View v) {
        if (v.getId() == R.id.middleActionTv) {
            showCalendar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_path_history);
        initView();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mapView.onDestroy();
        // Detaches locationListener and stops the client after the map view is destroyed and
        // before the base class runs its own teardown.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is displayed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        // Location updates stop while paused; onResume starts them again.
        locationClient.stop();
        super.onPause();

    }

    @Override
    protected void onResume() {
        mapView.onResume();
        // Restarts location on every resume, undoing the stop in onPause.
        startLocating();
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger.log(TAG, "onStart");
        // Runs before onResume, so a fresh start calls startLocating twice in a row.
        startLocating();
        super.onStart();

    }

    @Override
    protected void onStop() {
        Logger.log(TAG, "onStop");
        super.onStop();
    }

    /**
     * The begin string is the date's own string form, and the end is the following day from
     * formatEndDate, so the request covers one whole day.
     */
    @Override
    public void onDateSelected(CustomDate date) {
        Logger.log(TAG, "onClickDate");
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }
        String startTime = date.toString();
        String endTime = formatEndDate(date);
        Logger.log(TAG, "startTime:" + startTime + ",endTime:" + endTime);
        requestTrace(startTime, endTime);
    }

    /**
     * Builds the day after the given date as year, month and day digits, with month and day padded
     * to two places. For year 2016, month 5, day 9 it returns "20160510"; for month 5, day 31 it
     * returns "20160601". Date's months count from 0, the date's from 1.
     */
    private String formatEndDate(CustomDate date) {
        // The deprecated Date constructor and getYear both offset the year by 1900, so the year
        // passed in comes back unchanged from getYear.
        Date startTime = new Date(date.getYear(), date.getMonth() - 1, date.getDay());
        // 24 * 3600 * 1000 = 86,400,000 still fits in an int before it is widened to long.
        long msOfDay = 24 * 3600 * 1000;
        Date endTime = new Date(startTime.getTime() + msOfDay);
        StringBuilder sb = new StringBuilder();
        sb.append(endTime.getYear());
        Logger.log(TAG, "endDate.getMonth()=" + endTime.getMonth());
        // getMonth is 0-based, so 1 is added before padding: index 4 gives "05" and index 10 gives
        // "11".
        if (endTime.getMonth() + 1 >= 10) {
            sb.append(endTime.getMonth() + 1);
        } else {
            sb.append("0" + (endTime.getMonth() + 1));
        }
        Logger.log(TAG, "endDate.getDay()=" + endTime.getDate());
        // getDate is the day of the month (getDay would give the weekday); day 9 becomes "09".
        if (endTime.getDate() >= 10) {
            sb.append(endTime.getDate());
        } else {
            sb.append("0" + endTime.getDate());
        }
        return sb.toString();
    }

    /**
     * Needs a non-empty list. It clears every overlay, including old markers, then draws a
     * translucent blue polyline of width 8. It marks the first and last points, zooms to level 10
     * and centres on the middle point. A single point gets both markers on the same spot.
     */
    final void drawPath(List<PathTraceBean> list) {
        baiduMap.clear();
        List<LatLng> latLngList = toLatLngList(list);
        PolylineOptions pathPolyline = new PolylineOptions().width(8).color(0x8700bfff).points
                (latLngList);
        baiduMap.addOverlay(pathPolyline);
        addMarker(R.drawable.path_start, latLngList.get(0));
        addMarker(R.drawable.path_end, latLngList.get(latLngList.size() - 1));
        zoomMap(10);
        moveMapTo(getMiddlePoint(latLngList));
    }

    /**
     * Pans with an animation, unlike zoomMap, which applies its change at once.
     */
    private void moveMapTo(LatLng dLatLng) {
        MapStatusUpdate update = MapStatusUpdateFactory
                .newLatLng(dLatLng);
        baiduMap.animateMapStatus(update);
    }

    /**
     * Because setMapStatus applies the zoom at once, the level is already set when moveMapTo's
     * animated pan begins.
     */
    private void zoomMap(float level) {
        MapStatusUpdate update = MapStatusUpdateFactory
                .zoomTo(level);
        baiduMap.setMapStatus(update);
    }

    /**
     * Builds a new non-draggable marker from the drawable resource on each call.
     */
    private void addMarker(int resId, LatLng latLng) {
        BitmapDescriptor markIcon = BitmapDescriptorFactory
                .fromResource(resId);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(markIcon)
                .zIndex(9).draggable(false);
        baiduMap.addOverlay(options);
    }

    /**
     * Sets the coord and converts it in two calls on the shared converter, which keeps the GPS
     * source type set in initView.
     */
    private LatLng convertCoord(double latitude, double longtitude) {
        LatLng gpsCoord = new LatLng(latitude, longtitude);
        coordConverter.coord(gpsCoord);
        return coordConverter.convert();
    }
    //----------------------http----------------------------------

    private void requestTrace(String startDate, String endDate) {
        // Without login data and a current child, nothing is sent and no loading dialog appears.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }

        JSONObject params = new JSONObject();
        // A JSONException is only printed; the request is still sent with whatever keys were put
        // before it.
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("begin", startDate);
            params.put("end", endDate);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // method 1 is POST
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/V2/childrentraceservice.asmx/GetSingleChildTraceListZipV2", params,
                new TraceResponseListener(this, PathTraceBean.class),
                new TraceErrorListener(this));

        // Both listeners call dismissProgress on every reply, whether it succeeds or fails.
        showLoadingDialog();
        VolleyManager.getInstance(this)
                .addToRequestQueue(jsonRequest);

    }

    /**
     * Package-visible so the listener classes log under this same tag.
     */
    static final String TAG = PathHistoryActivity.class.getSimpleName();
}
