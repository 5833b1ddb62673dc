/*
 * Shows one child's location track for a chosen day on a Baidu map, with a horizontal 30-day date
 * strip and a seek-bar fragment for stepping through the points. Picking a date turns that day and
 * the next into yyyyMMdd strings and posts them to the trace service, and the response replaces
 * traceList. Drawing waits on the map: a single background task blocks on the lock until the
 * map-loaded callback sets mapLoaded, then posts a message whose handler draws the current
 * traceList as markers and time-split polylines. Seek-bar moves set the 1-based selectedIndex and
 * move one highlighted marker without redrawing the lines.
 */
package cn.ixneto.appring.ui.avtivity.component.path;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.account.AccountSession;
import cn.ixneto.appring.component.handler.WeakActivityHandler;
import cn.ixneto.appring.component.cache.AppCacheUtils;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BeanListResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.PathTraceBean;
import cn.ixneto.appring.k2.entity.DateBean;
import cn.ixneto.appring.k2.ui.settings.LocationSettingActivity;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.ui.adapter.DateAdapter;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.fragment.path.TrackSeekBarFragment;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the toolbar and location-setting views and as the date strip's
 * selection listener, so both a tapped date and the today action go through onDateSelected.
 */
public class MDPathHistoryActivity extends BaseNoActionBarActivity implements View.OnClickListener, DateAdapter.OnDateSelectedListener {

    /**
     * Selected point indexes are 1-based: index 1 maps to traceList.get(0).
     */
    private static final int DEFAULT_TRACE_INDEX = 1;
    private static final int MIN_TRACE_INDEX = 0;
    private static final int DEFAULT_DAY_INDEX = 1;
    /**
     * Widths for the two kinds of segment chosen in addPolyline: a short gap between points gets
     * the wide solid line, a long gap the thin dotted one.
     */
    private static final int SOLID_LINE_WIDTH = 10;
    private static final int DOTTED_LINE_WIDTH = 6;
    /**
     * 线的非宽色
     */
    private static final int OTHER_LINE_COLOR = 0xFF259F44;
    /**
     * 线的颜色
     */
    private static final int LINE_COLOR = 0xFF2C9CFF;
    private static final String TAG = MDPathHistoryActivity.class.getSimpleName();

    /**
     * 时间间隔的阈值（秒），超过该阈值则认为两时之间不连续，需要添加虚线
     */
    private static final long DOTTED_THRESHOLD_SECONDS = 38 * 60;

    /**
     * Equals 86,400,000 ms; queryDay adds it to the chosen day to get the end-date string.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Set to GPS input once in initViews and reused by toLatLng for every point.
     */
    private CoordinateConverter converter;

    /**
     * 当前选中的位置索引
     */
    private int selectedIndex;
    /**
     * 服务器端返回的轨迹列表
     */
    private List<PathTraceBean> traceList;
    /**
     * The one highlighted marker for the seek-bar selection; updateSelectedPoint removes it before
     * adding the next, so only one shows at a time.
     */
    private Marker selectedMarker;

    /**
     * 轨迹回放时间轴是否显示
     */
    private boolean seekBarShown;
    /**
     * 时间轴的fragment
     */
    private TrackSeekBarFragment seekBarFragment;
    /**
     * 时间轴fragment的事务
     */
    private FragmentTransaction transaction;
    private ImageView backView;
    private TextView titleView, rightActionView;
    private Toolbar toolbar;
    /**
     * Built once by initDates; index 14 holds today's entry, and DateAdapter renders this same
     * list.
     */
    private ArrayList<DateBean> dates;
    RecyclerView dayList;
    DateAdapter dateAdapter;
    /**
     * Created lazily with one thread on the first non-empty response, so wait tasks run one after
     * another; shut down in onDestroy.
     */
    private ExecutorService executor;
    private static final int MSG_DRAW_PATH = 1;
    /**
     * Number of entries in dates and the item range refreshed by onDateSelected.
     */
    private final int dayCount = 30;
    /**
     * Only initDates uses this instance; it moves it and leaves it 15 days ahead of creation time.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Receives MSG_DRAW_PATH from the wait task and draws traceList as it stands when the message
     * is handled, so a newer response replaces what an older task would have drawn.
     */
    private WeakActivityHandler<Activity> handler = new WeakActivityHandler<Activity>(this) {
        @Override
        protected void handleActivityMessage(Activity activity, Message msg) {
            switch (msg.what) {
                case MSG_DRAW_PATH:
                    drawPath(traceList);
                    break;
            }
        }
    };


    /**
     * 要显示在地图上的覆盖物
     */
    private List<OverlayOptions> overlayOptions = new ArrayList<>();

    /**
     * 地图加载完毕的标志
     */
    private boolean mapLoaded = false;
    /**
     * Monitor guarding mapLoaded: setMapLoaded writes the flag and notifies, and the wait task
     * reads it and waits.
     */
    private final Object lock = new Object();
    /**
     * Reads overlayOptions through getOverlayOptions, so it works on the markers collected by
     * addMarker.
     */
    private MapOverlayManager mapOverlayManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdpath_history);
        // initViews must run first: it creates baiduMap and the seek-bar fragment that the
        // response callback uses.
        initViews();
        loadToday();
        // showPathOnMap returns early while this is still null.
        mapOverlayManager = new MapOverlayManager(baiduMap);
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();

        mapView.showZoomControls(false);
        // The callback sets mapLoaded under the lock, releasing any wait task queued by a response
        // that arrived before the map finished loading.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Logger.log(TAG, "onMapLoaded");
                setMapLoaded(true);
            }
        });

        converter = new CoordinateConverter();
        // Track points arrive as GPS coordinates; the converter maps them into the map's
        // coordinate system before drawing.
        converter.from(CoordinateConverter.CoordType.GPS);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        backView = (ImageView) toolbar.findViewById(R.id.ic_back);
        rightActionView = (TextView) toolbar.findViewById(R.id.rightActionTv);
        // The right action reads today; onDateSelected hides it while today is selected and shows
        // it otherwise.
        rightActionView.setText(getString(R.string.today));
        rightActionView.setTextColor(getResources().getColor(R.color.dark));
        titleView.setText(getText(R.string.track_history));
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        rightActionView.setOnClickListener(this);

        dates = new ArrayList<>();
        // Must run before the adapter is created so the adapter starts with all 30 entries.
        initDates();
        dayList = (RecyclerView) findViewById(R.id.day_list);
        dayList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);//创建布局管理
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dayList.setLayoutManager(linearLayoutManager);//设置布局管理器
        dateAdapter = new DateAdapter(this, dates);
        dayList.setAdapter(dateAdapter);
        dayList.d(14);
        // Position 14 is today in the list initDates builds, matching the day loadToday queries.
        dateAdapter.setSelectedPosition(14);
        dateAdapter.setOnDateSelectedListener(this);

        // Runs while traceList is still null, so the fragment is created with a count of
        // MIN_TRACE_INDEX and no trace.
        showSeekBar();
        findViewById(R.id.tv_set_location).setOnClickListener(this);
    }

    private void loadToday() {
        Date today = new Date(System.currentTimeMillis());
        // Loads the same day the date strip highlights at position 14.
        queryDay(today);
    }

    private void queryDay(Date day) {
        // Only the calendar day is sent; the yyyyMMdd pattern drops the time of day carried by the
        // Date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        final String startTime = simpleDateFormat.format(day);
        Logger.log(TAG, "startTime:" + startTime);
        // The end is the following calendar day: a Date on day N gives begin for day N and end for
        // day N+1.
        final String endTime = simpleDateFormat.format(new Date(day.getTime() + ONE_DAY_MILLIS));
        Logger.log(TAG, "endTime:" + endTime);
        loadTraceList(startTime, endTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                backAction();
                break;
            case R.id.rightActionTv:
                // Returns to today through the date-selection path, which also hides this action.
                onDateSelected(14);
                break;
            case R.id.tv_set_location:
                startActivity(new Intent(this, LocationSettingActivity.class));
                break;
            default:
                break;
        }
    }

    private void toggleSeekBar() {
        // Stops with a tip when there are no points to step through.
        if (traceList == null || traceList.size() < 1) {
            ToastUtils.show(R.string.no_path_history_tip);
            return;
        }

        if (seekBarFragment == null) {
            SeekBarListener listener = new SeekBarListener();
            //默认选中第一个点
            selectedIndex = DEFAULT_TRACE_INDEX;
            PathTraceBean bean = traceList.size() >= 1 ? traceList.get(selectedIndex - 1) : null;
            seekBarFragment = TrackSeekBarFragment.newInstance(traceList.size() - 1, listener, bean);
        }

        // A null transaction marks the first call, which uses seekBarContainer and sets
        // seekBarShown; later calls replace the stored transaction, flip seekBarShown each time
        // and re-show the point at selectedIndex.
        if (transaction == null) {
            transaction = getSupportFragmentManager().a();
            transaction.b(R.id.seekBarContainer, seekBarFragment);
            transaction.i();
            seekBarShown = true;
        } else {
            transaction = getSupportFragmentManager().a();
            if (seekBarShown) {
                Logger.log(TAG, "hide fragment");
                transaction.b(seekBarFragment);
                seekBarShown = false;
            } else {
                seekBarShown = true;
                transaction.c(seekBarFragment);
            }
            transaction.i();

            if (traceList.size() >= 1) {
                // selectedIndex is 1-based, so the bean is at selectedIndex - 1.
                PathTraceBean bean = traceList.get(selectedIndex - 1);
                seekBarFragment.showTrace(bean, selectedIndex);
            }
        }
    }

    private void hideSeekBar() {
        Logger.log(TAG, "isSeekFragShow:" + seekBarShown);
        // Does nothing if the bar is already hidden or was never created, so the error paths can
        // call it repeatedly.
        if (seekBarShown && null != seekBarFragment) {
            transaction = getSupportFragmentManager().a();
            Logger.log(TAG, "hide fragment");
            transaction.b(seekBarFragment);
            seekBarShown = false;
            transaction.i();
        }
    }

    private void showSeekBar() {
        // On the first call from initViews traceList is still null, so the fragment gets no bean
        // and a count of zero.
        if (seekBarFragment == null) {
            SeekBarListener listener = new SeekBarListener();
            //默认选中第一个点
            selectedIndex = DEFAULT_TRACE_INDEX;
            PathTraceBean bean = null;
            int totalTraceCount = MIN_TRACE_INDEX;
            if (traceList != null && traceList.size() >= 1) {
                bean = traceList.get(selectedIndex - 1);
                totalTraceCount = traceList.size() - 1;
            }
            seekBarFragment = TrackSeekBarFragment.newInstance(totalTraceCount, listener, bean);
        }

        if (transaction == null) {
            transaction = getSupportFragmentManager().a();
            transaction.b(R.id.seekBarContainer, seekBarFragment);
            transaction.i();
        } else {
            transaction = getSupportFragmentManager().a();
            transaction.c(seekBarFragment);
            transaction.i();

            if (traceList.size() >= 1) {
                PathTraceBean bean = traceList.get(selectedIndex - 1);
                seekBarFragment.showTrace(bean, selectedIndex);
            }
        }
    }

    /**
     * 生成以今天为中心的30天日期列表
     */
    private void initDates() {
        //当前日期向前推15天，让其在中间
        calendar.add(Calendar.DATE, -15);
        // The calendar starts 15 days back and is advanced before each read, so entries run from
        // 14 days ago at index 0 through today at index 14 to 15 days ahead at index 29.
        for (int i = 0; i < dayCount; i++) {
            DateBean date = new DateBean();
            calendar.add(Calendar.DATE, 1);
            date.setDate(calendar.getTime());
            date.setDay(DateUtils.getWeekDayName(this, calendar.get(Calendar.DAY_OF_WEEK)));
            date.setDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
            // Calendar months are 0-based, so one is added for display.
            date.setMonth(calendar.get(Calendar.MONTH) + 1);
            date.setYear(calendar.get(Calendar.YEAR));
            dates.add(date);
        }
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
        View locationSetting = (View) findViewById(R.id.lyt_location_setting);

        // Re-evaluated on every resume, so coming back from LocationSettingActivity refreshes the
        // panel: only an admin whose child has the trace upload switch off sees it.
        if (!AccountSession.isAdmin()) {
            // 非管理员
            locationSetting.setVisibility(View.GONE);
        } else {
            // 管理员
            ChildTrackInfo trackInfo = DataManager.getInstance().getCurrentChildInfo();
            if (!trackInfo.isTraceUploadSwitch()) {
                // 未开启上传开关
                locationSetting.setVisibility(View.VISIBLE);
            } else {
                locationSetting.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a wait task still blocked on the lock, which then returns without
        // posting a draw message.
        if (null != executor) {
            executor.shutdownNow();
        }
        if (null != mapView) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    private void setMapLoaded(boolean value) {
        //同步，更新标记并通知
        synchronized (lock) {
            mapLoaded = value;
            // Wakes the waiting task; the executor has one thread, so at most one task can be
            // waiting at a time.
            lock.notify();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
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

    /**
     * 根据开始时间&结束时间，拉取轨迹列表
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    private void loadTraceList(String startTime, String endTime) {
        // Returns silently when there is no login data or current child: no dialog is shown and
        // traceList keeps its previous value.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("begin", startTime);
            params.put("end", endTime);
            // The user id, child id and session key come from DataManager; begin and end are the
            // yyyyMMdd strings from queryDay.
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = String.format("%s/Service/V2/childrentraceservice.asmx/GetSingleChildTraceListZipV2", ServerConfig.BASE_URL);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                new BeanListResponseListener<PathTraceBean>(PathTraceBean.class) {
                    @Override
                    protected void onResult(BusinessError error, JSONObject response, JSONArray dataArray,
                                            PathTraceBean bean, List<PathTraceBean> beaList) {
                        Logger.log(TAG, "onResponse");
                        // The loading dialog shown before the request is dismissed on every
                        // outcome, here and in the error listener.
                        dismissLoadingDialog();

                        if (error != null) {
                            ToastUtils.show(error.getMessage());
                            hideSeekBar();
                        } else {
                            // Stored before the empty check, so an empty response leaves traceList
                            // empty and later seek moves stop at updateSelectedPoint's guard.
                            traceList = beaList;
                            if (beaList == null || beaList.size() == 0) {
                                // Clears the previous day's track so that an empty day shows a
                                // blank map.
                                baiduMap.clear();
                                hideSeekBar();
                                ToastUtils.show(R.string.no_path_history_tip);
                                if (seekBarFragment != null) {
                                    seekBarFragment.setTraceCount(0);
                                }
                                return;
                            }

                            Logger.log(TAG, "beaList.size()=" + beaList.size());
                            // Drawing is deferred: the task waits until the map has loaded, then
                            // posts MSG_DRAW_PATH so that drawPath runs through the handler.
                            startWaitThread();

                            //轨迹列表非空时，默认选中第一个点
                            if (seekBarFragment != null) {
                                // The fragment is reset to the first point, which is 1-based index
                                // 1.
                                seekBarFragment.setTraceCount(traceList.size());
                                PathTraceBean bean1 = traceList.get(0);
                                seekBarFragment.showTrace(bean1, 1);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                hideSeekBar();
                ToastUtils.show(R.string.network_exception);
            }
        });
        // Shown before the request is queued so that either callback can dismiss it.
        showLoadingDialog();
        RequestManager.getInstance(this).add(request);
    }

    /**
     * 添加标记
     */
    private void addMarkers(List<LatLng> points) {
        // Starts a new marker set for the day; the same list also receives the selected marker and
        // feeds MapOverlayManager.
        overlayOptions.clear();
        for (int i = 0; i < points.size(); i++) {
            // Start and end markers use zIndex 2 and bottom gravity, and middle points use zIndex
            // 1 and center gravity. A one-point list only reaches the start branch, and two points
            // give a start and an end with no middle.
            if (i == 0) {
                //起点
                addMarker(R.drawable.point_start, points.get(0), 2);
            } else if (i == points.size() - 1) {
                //终点
                addMarker(R.drawable.point_end, points.get(points.size() - 1), 2);
            } else {
                //中间点
                addMarker(R.drawable.point_normal, points.get(i), 1, PointGravity.center);
            }
        }
    }

    /**
     * 在地图上显示整个轨迹
     */
    private void showPathOnMap() {
        // Skipped until the map has loaded and the manager exists; drawPath is reached through the
        // wait task, which only posts after it sees mapLoaded.
        if (mapOverlayManager == null || !mapLoaded) {
            return;
        }

        // The manager works on the markers collected in overlayOptions.
        mapOverlayManager.addToMap();
        mapOverlayManager.zoomToSpan();
    }

    /**
     * 在后台线程等待地图加载完毕，再通知绘制轨迹
     */
    private void startWaitThread() {
        if (executor == null) {
            // A single thread means tasks queued by several quick responses run one after another,
            // and each posts one draw.
            executor = Executors.newFixedThreadPool(1);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Waits until setMapLoaded sets the flag and notifies. The loop re-checks the
                    // flag after every wake-up and ends the task if interrupted. Only then is the draw
                    // message posted, so drawing never runs before the map has loaded.
                    while (!mapLoaded) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }

                // Posted after the synchronized block has ended; drawPath then reads traceList on
                // the handler's thread.
                handler.sendEmptyMessage(MSG_DRAW_PATH);
            }
        });
    }

    /**
     * 清理地图上的覆盖物，重新画轨迹&标记
     *
     * @param beaList 轨迹列表
     */
    private void drawPath(List<PathTraceBean> beaList) {
        Logger.log(TAG, "drawPath");
        // An empty list clears nothing here; the empty-response path in loadTraceList clears the
        // map itself.
        if (baiduMap == null || beaList == null || beaList.size() == 0) {
            return;
        }

        // Removes every overlay from an earlier draw before the new track is drawn.
        baiduMap.clear();
        // Points keep the list order, so points index i matches traceList index i, which
        // addTimeSegments uses for the time gaps.
        List<LatLng> points = toLatLngList(beaList);

        //图标
        addMarkers(points);
        //折线
        addTimeSegments(points);

        //显示整个轨迹
        showPathOnMap();
    }

    /**
     * 按相邻两点的时间间隔逐段添加折线
     *
     * @param points 轨迹上的各个点
     */
    private void addTimeSegments(List<LatLng> points) {
        // n points give n-1 segments, each from point i to point i+1; fewer than two points draw
        // no line.
        if (points.size() >= 2) {
            List<LatLng> segment = new ArrayList<>();
            for (int i = 0; i < points.size() - 1; i++) {
                segment.clear();
                segment.add(points.get(i));
                segment.add(points.get(i + 1));

                // The gap is the later tick minus the earlier one, in seconds: ticks 1000 and 2500
                // give 1500.
                addPolyline(segment, (traceList.get(i + 1).getTimeTicks() - traceList.get(i).getTimeTicks()));
            }
        }
    }

    /**
     * 根据点间隔时间添加实线或者虚线
     *
     * @param segment     一个线域里的各个点
     * @param timeDiffSec 点间隔时间
     */
    private void addPolyline(List<LatLng> segment, long timeDiffSec) {
        PolylineOptions options;
        if (timeDiffSec < DOTTED_THRESHOLD_SECONDS) {
            // 为实线,
            options = new PolylineOptions().width(SOLID_LINE_WIDTH).color(LINE_COLOR).points(segment);
        } else {
            // 为虚线
            options = new PolylineOptions().width(DOTTED_LINE_WIDTH)
                    .color(LINE_COLOR).dottedLine(true).points(segment);
        }
        baiduMap.addOverlay(options);
    }

    private void addMarker(int iconId, LatLng point, int zIndex) {
        // Default gravity is bottom, so the icon's bottom centre sits on the point.
        addMarker(iconId, point, zIndex, PointGravity.bottom);
    }

    private void addMarker(int iconId, LatLng point, int zIndex, PointGravity gravity) {
        // Anchors are fractions of the icon size: x 0.5 centres the icon horizontally, and y 0,
        // 0.5 or 1 puts its top edge, middle or bottom edge on the point.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(iconId);
        OverlayOptions option = new MarkerOptions().position(point)
                .icon(bitmapDescriptor).zIndex(zIndex).draggable(false);
        switch (gravity) {
            case top:
                ((MarkerOptions) option).anchor(0.5f, 0);
                break;
            case center:
                ((MarkerOptions) option).anchor(0.5f, 0.5f);
                break;
            case bottom:
                ((MarkerOptions) option).anchor(0.5f, 1);
                break;
        }
        // Kept in overlayOptions for MapOverlayManager and also added to the map directly.
        overlayOptions.add(option);
        baiduMap.addOverlay(option);
    }

    /**
     * 通过轨迹bean对象列表获取点集合
     *
     * @param beaList 服务器返回的时空对象列表
     * @return 地图上显示的经纬度点集合
     */
    private List<LatLng> toLatLngList(List<PathTraceBean> beaList) {
        List<LatLng> points = new ArrayList<>();
        // One point per bean, in list order.
        for (PathTraceBean bea : beaList) {
            points.add(toLatLng(bea));
        }
        return points;
    }

    /**
     * 通过服务器返回的轨迹bean构造百度地图上的点
     *
     * @param bea 服务器接口返回的时空对象
     * @return 点
     */
    private LatLng toLatLng(PathTraceBean bea) {
        // Takes the decoded latitude and longitude and converts them from GPS with the shared
        // converter.
        LatLng gpsPoint = new LatLng(bea.getDecodeLat(), bea.getDecodeLng());
        return converter.coord(gpsPoint).convert();
    }

    /**
     * 格式化时间戳（毫秒），返回时/分/秒格式
     *
     * @param ticks 时间戳
     * @return 格式化的时间 时/分/秒
     */
    private String formatTime(long ticks) {
        Logger.log(TAG, "time:" + ticks);
        Date date = new Date(ticks);
        // Formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        Logger.log(TAG, "timeDetail:" + sdf.format(date));
        return sdf.format(date);
    }

    /**
     * 生成标牌title，内容
     *
     * @param trace 轨迹点对象
     */
    private String buildMarkerTitle(PathTraceBean trace) {
        // The title reads selectedIndex/total, then the time and location type text, then the
        // precision: point 3 of 10 gives 3/10(HH:mm:ss) followed by the type and precision
        // strings.
        int startIndex = selectedIndex;
        int pointSize = traceList.size();
        // Ticks are seconds; multiplying by 1000L gives the milliseconds Date expects and keeps
        // the arithmetic in long.
        String time = formatTime(trace.getTimeTicks() * 1000L);
        ChildTrackInfo trackInfo = DataManager.getInstance().getCurrentChildInfo();
        return startIndex + "/" + pointSize
                + "(" + time + ") " + AppCacheUtils.getLocationTypeText(trace.getLocaType(), trackInfo.isWatchDebugFlag())
                + ResourceUtils.getString(R.string.location_precision, trace.getAccuracy());
    }

    /* 更新被选中点的展现，以及更新标记，
    * 线路不更改 */
    private void updateSelectedPoint() {
        // selectedIndex must lie within 1..size; anything else, or a null or empty list, leaves
        // the map unchanged.
        if (traceList == null || traceList.size() == 0 || traceList.size() < selectedIndex || selectedIndex < 1) {
            return;
        }

        if (selectedMarker != null) {
            selectedMarker.remove();
        }

        PathTraceBean bean = traceList.get(selectedIndex - 1);
        seekBarFragment.showTrace(bean, selectedIndex);

        //添加选中点标记
        LatLng convertedPoint = toLatLng(bean);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.point_selected);
        OverlayOptions option = new MarkerOptions().position(convertedPoint)
                .icon(bitmapDescriptor).zIndex(2).draggable(false).anchor(0.5f, 0.5f);
        overlayOptions.add(option);
        // The returned overlay is kept so the next selection can remove it; zIndex 2 and the
        // centre anchor place it over the track, centred on the point.
        selectedMarker = (Marker) baiduMap.addOverlay(option);

        // Pans to the selected point without changing the zoom.
        moveMapTo(convertedPoint);
    }

    /**
     * 将地图快速移动到指定点
     *
     * @param point 地图上待移动到的点
     */
    private void moveMapTo(LatLng point) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    public void onDateSelected(int position) {
        dateAdapter.setSelectedPosition(position);
        // All 30 items are refreshed so the old highlight is cleared and the new one is drawn.
        dateAdapter.notifyItemRangeChanged(0, dayCount);
        // Index 14 is today, so the today action is hidden there.
        if (position == 14) {
            rightActionView.setVisibility(View.GONE);
        } else {
            rightActionView.setVisibility(View.VISIBLE);
        }

        // Entries keep the time of day from when initDates ran, so index 14 is never later than
        // now, and indexes 15 onward lie in the future and only show a tip.
        if (dates.get(position).getDate().getTime() > System.currentTimeMillis()) {
            //不能超越今天的轨迹
            ToastUtils.show(R.string.date_proceed_today_tip);
        } else {
            //查询一天轨迹
            queryDay(dates.get(position).getDate());
        }
    }

    /**
     * Maps seek-bar progress to the 1-based selectedIndex; only progress changes matter, and touch
     * start and stop do nothing.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Logger.log(TAG, "progress:" + progress);
            // Progress 0 selects the first point: progress 4 gives selectedIndex 5 and
            // traceList.get(4).
            selectedIndex = progress + 1;
            updateSelectedPoint();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Which point of the icon addMarker places on the location; the anchor values it maps to are
     * set in addMarker.
     */
    private enum PointGravity {
        top,
        center,
        bottom
    }

    /**
     * Lets the Baidu overlay helper operate on the activity's own overlayOptions list.
     */
    private class MapOverlayManager extends OverlayManager {

        /**
         * 通过一个BaiduMap 对象构造
         *
         * @param baiduMap
         */
        public MapOverlayManager(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            // Returns the live list, so markers added later are seen on the next call.
            return overlayOptions;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning false leaves marker and polyline clicks unhandled here.
            return false;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }
    }
}
