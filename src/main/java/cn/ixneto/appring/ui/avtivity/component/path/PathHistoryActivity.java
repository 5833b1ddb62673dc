/*
 * Shows a child's recorded movement for a chosen day on a Baidu map, and centres the map on the
 * phone's own position when the first location fix arrives. Tapping the middle action text opens a
 * calendar dialog. onDateSelected turns the picked day into a begin/end pair, requestTrace posts
 * it with the stored user, child and session values, and drawTrace converts the returned points
 * from GPS coordinates and draws them as a line with start and end markers. The location client is
 * started in initMap and again in onStart and onResume, stopped in onPause and unregistered in
 * onDestroy, so initViews must run in onCreate before those callbacks. One CoordinateConverter is
 * shared by trace drawing and the location listener.
 */
package cn.ixneto.appring.ui.avtivity.component.path;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanListResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.bean.PathTraceBean;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.ui.custom.calendar.doim.CustomDate;
import cn.ixneto.appring.ui.fragment.dialog.CalendarDialogFragment;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathHistoryActivity extends BaseActivity implements View.OnClickListener,CalendarDialogFragment.DateSelectListener {

    private static final String TAG = PathHistoryActivity.class.getSimpleName();

    /**
     * Zoom used when a trace is drawn. The first location fix uses 14 instead, so a trace view
     * shows a wider area than the initial view.
     */
    private static final int ZOOM_LEVEL = 10;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient = null;
    private BitmapDescriptor locationIcon;
    /**
     * Cleared after the first location fix, so only that fix zooms and moves the map and later
     * fixes just update the position dot. It is never set back to true, so this happens once per
     * activity instance.
     */
    private boolean isFirstLocate = true;
    private BDLocationListener locationListener;
    private CoordinateConverter coordinateConverter;
    /**
     * Created on the first tap and reused after that. onDateSelected also dismisses it.
     */
    CalendarDialogFragment calendarDialog;

    /**
     * Binds the map view and turns on the my-location layer that LocationReceiver feeds. It then
     * starts the location client that delivers fixes to that receiver.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.main_map_pos);
        locationListener = new LocationReceiver();
        locationClient = LocationUtils.createLocationClient(this,locationListener);
        locationClient.start();
    }

    /**
     * initMap runs first, so mapView and locationClient exist before the lifecycle callbacks use
     * them. The converter is set to treat its input as GPS coordinates, and both convertToLatLng
     * and convertCoordinate rely on that.
     */
    private void initViews(){
        initMap();
        coordinateConverter = new CoordinateConverter();
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);

        setMiddleActionTextRes(R.string.pick_date_tip);
        getMiddleActionText().setOnClickListener(this);
    }

    /**
     * Starts the client and asks for an immediate fix. If the client still reports it is not
     * started, no request is made and only a log line is written.
     */
    private void startLocation() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_path_history);
        initViews();
    }

    /**
     * Asks for a fresh fix each time the screen becomes visible; onResume does the same.
     */
    @Override
    protected void onStart() {
        Logger.log(TAG, "onStart");
        startLocation();
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.log(TAG, "onStop");
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.middleActionTv:
                showCalendarDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Applies the zoom at once, with no animation, unlike moveToPoint.
     */
    private void zoomMap(float zoom) {
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(zoom);
        baiduMap.setMapStatus(update);
    }

    /**
     * The dialog is given this activity as its DateSelectListener, so the picked day comes back
     * through onDateSelected.
     */
    private void showCalendarDialog() {
        if (calendarDialog == null) {
            calendarDialog = CalendarDialogFragment.newInstance(this);
        }

        calendarDialog.showDialog(getSupportFragmentManager(), TAG);
    }

    /**
     * Closes the dialog, then requests the trace from the chosen day's string form up to the
     * following day, as built by formatEndDate.
     */
    @Override
    public void onDateSelected(CustomDate date) {
        Logger.log(TAG, "onClickDate");
        if (calendarDialog != null) {
            calendarDialog.dismissDialog();
        }

        String startTime = date.toString();
        String endTime = formatEndDate(date);
        Logger.log(TAG, "startTime:" + startTime + ",endTime:" + endTime);
        requestTrace(startTime, endTime);
    }

    /**
     * Builds the day after startDate as year digits followed by a zero-padded month and day. The
     * deprecated Date constructor takes the CustomDate year unchanged and getYear returns the same
     * number, so the year digits round-trip. The month is shifted to zero-based and back. Example:
     * 2015-03-31 becomes Date(2015, 2, 31); one day (86400000 ms) later is month 3, date 1, giving
     * "20150401".
     */
    private String formatEndDate(CustomDate startDate) {
        Date date = new Date(startDate.getYear(), startDate.getMonth() - 1, startDate.getDay());
        Date endDate = new Date(date.getTime() + 86400000L);

        StringBuilder str = new StringBuilder();
        str.append(endDate.getYear());
        Logger.log(TAG,"endDate.getMonth()="+endDate.getMonth());
        if(endDate.getMonth() + 1 >= 10) {
            str.append(endDate.getMonth() + 1);
        } else {
            str.append("0"+(endDate.getMonth() + 1));
        }
        Logger.log(TAG,"endDate.getDay()="+endDate.getDay());
        if(endDate.getDate() >= 10) {
            str.append(endDate.getDate());
        } else {
            str.append("0"+endDate.getDate());
        }

        return str.toString();
    }

    /**
     * Does nothing, and shows nothing, unless DataManager reports both a login response and a
     * current child. If a put throws, the stack trace is printed and the request is still sent
     * with whichever fields were already added.
     */
    private void requestTrace(String startTime, String endTime) {
        if(DataManager.checkLoginResponseAndCurrentChildInfo()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                obj.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                obj.put("begin", startTime);
                obj.put("end", endTime);
                obj.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = ServerConfig.BASE_URL + "/Service/V2/childrentraceservice.asmx/GetSingleChildTraceListZipV2";
            // Handles a parsed reply. The loading dialog is dismissed first in every case. A
            // business error shows its message and leaves the map as it was, a missing or empty
            // list clears any earlier trace, and otherwise the points are drawn.
            BeanListResponseListener<PathTraceBean> req = new BeanListResponseListener<PathTraceBean>(PathTraceBean.class) {
                @Override
                protected void onResult(BusinessError error, JSONObject respObject, JSONArray dataArray, PathTraceBean bean, List<PathTraceBean> beanList) {
                    dismissLoadingDialog();
                    if (error != null) {
                        ToastUtils.show(error.getMessage());
                    } else if(beanList==null||beanList.size()==0){
                        baiduMap.clear();
                        return;
                    }else {
                        Logger.log(TAG, "beaList.size()=" + beanList.size());
                        drawTrace(beanList);
                    }
                }
            };

            // A transport failure only closes the loading dialog and shows a generic network
            // message.
            Response.ErrorListener errListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    ToastUtils.show(R.string.network_exception);
                }
            };

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, req, errListener);
            // The dialog is shown before the request is queued, so both listeners always have one
            // to dismiss.
            showLoadingDialog();
            RequestManager.getInstance(this).addRequest(request);
        }
    }

    /**
     * Only the response handler calls this, and only with a non-empty list, so the first and last
     * indexes exist. Old overlays are cleared, then the line and its end markers are added, the
     * zoom is set, and the camera animates to the middle sample.
     */
    private void drawTrace(List<PathTraceBean> beanList) {
        baiduMap.clear();
        List<LatLng> LatLngList = convertToLatLng(beanList);
        OverlayOptions pathOverlay = new PolylineOptions().width(8).color(0x8700BFFF).points(LatLngList);
        baiduMap.addOverlay(pathOverlay);
        addMarker(R.drawable.path_start, LatLngList.get(0));
        addMarker(R.drawable.path_end,LatLngList.get(LatLngList.size() - 1));
        zoomMap(ZOOM_LEVEL);
        LatLng middlePoint = getMiddlePoint(LatLngList);
        moveToPoint(middlePoint);
    }

    private void moveToPoint(LatLng middlePoint) {
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(middlePoint);
        baiduMap.animateMapStatus(statusUpdate);
    }

    private void addMarker(int resId, LatLng pos) {
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(resId);
        OverlayOptions markerOptions = new MarkerOptions().position(pos).icon(markerIcon)
                .zIndex(9).draggable(false);
        baiduMap.addOverlay(markerOptions);
    }

    /**
     * Picks the sample at index size/2, not a geometric centre. Both 5 points and 4 points give
     * index 2.
     */
    private LatLng getMiddlePoint(List<LatLng> latLngList) {
        return latLngList.get(latLngList.size() / 2);
    }

    /**
     * Each bean's decoded latitude and longitude go through the shared converter with GPS as the
     * source type. Output keeps the order of the beans, so the first and last entries are the
     * trace's start and end.
     */
    private List<LatLng> convertToLatLng(List<PathTraceBean> beanList) {
        List<LatLng> LatLngList = new ArrayList<LatLng>();
        for (PathTraceBean bean : beanList) {
            LatLng latLng = new LatLng(bean.getDecodeLat(), bean.getDecodeLng());
            LatLng desLatLng = coordinateConverter.coord(latLng).convert();
            LatLngList.add(desLatLng);
        }
        return LatLngList;
    }

    /**
     * Passes resume to the map view and restarts location, which onPause had stopped.
     */
    @Override
    protected void onResume() {
        mapView.onResume();
        startLocation();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stopping here keeps location updates off while the screen is hidden. onResume starts them
        // again.
        mapView.onPause();
        locationClient.stop();
        super.onPause();
    }

    /**
     * Destroys the map view and detaches LocationReceiver from the client before stopping the
     * client.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        super.onDestroy();
    }

    /**
     * Puts each fix into the map's my-location layer, using the fix radius as accuracy, a fixed
     * direction of 100 and the coordinates as received. Only the first fix is also converted and
     * used to zoom and centre the map.
     */
    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                Logger.log(TAG, "addr:" + location.getAddrStr());
                Logger.log(TAG, "getLocType()=" + location.getLocType());
                MyLocationData data = new MyLocationData.Builder().accuracy(location.getRadius())
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(data);

                if (isFirstLocate) {
                    zoomMap(14);
                    LatLng latLng = convertCoordinate(location.getLatitude(),location.getLongitude());
                    moveToPoint(latLng);
                    isFirstLocate = false;
                }
            }
        }
    }

    /**
     * Uses the shared converter that initViews set up for GPS input. coord sets the point and
     * convert returns the converted result.
     */
    private LatLng convertCoordinate(double lat, double lon) {
        LatLng latLng = new LatLng(lat, lon);
        coordinateConverter.coord(latLng);
        return coordinateConverter.convert();
    }
}
