/*
 * Shows a child's recorded location track for one chosen day on a Baidu map. A horizontal strip of
 * 30 dates lets the user pick a day. Picking one posts a trace-list request with that day as begin
 * and the next day as end, and a response listener built with this activity handles the reply.
 * drawPath turns the traces into converted coordinates, start/end/intermediate markers and per-gap
 * line segments, while a seek-bar fragment steps through the points and highlights the chosen one.
 * Markers are also collected in overlayOptions, which the overlay manager reads to fit the view,
 * and a lock-and-flag pair records when the map has finished loading.
 */
package cn.ixneto.appring.ui.activity.component.path;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.handler.WeakHandler;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.guardian.TimeAndNetworkUtils;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.PathTraceBean;
import cn.ixneto.appring.k2.entity.DateBean;
import cn.ixneto.appring.k2.ui.settings.LocationSettingActivity;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.adapter.DateAdapter;
import cn.ixneto.appring.ui.fragment.path.TrackSeekBarFragment;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the track-history screen; it handles its own toolbar and date-strip clicks and
 * keeps the loaded traces, selection index and map overlays as state shared by the request,
 * drawing and seek-bar paths.
 */
public class MDPathHistoryActivity extends BaseNoActionBarActivity
	implements View.OnClickListener, DateAdapter.OnDateClickListener {
    static final String TAG = MDPathHistoryActivity.class.getSimpleName();

    private final int DAY_COUNT = 30;
    private static final int DEFAULT_STEP = 1;
    private static final int DEFAULT_POSITION = 1;
    private static final int ZERO_INDEX = 0;
    private static final int DEFAULT_SPAN = 1;
    private static final int SOLID_LINE_WIDTH = 10;
    private static final int DOTTED_LINE_WIDTH = 6;
    private static final int ACCENT_COLOR = 0xFF259F44;
    private static final int PATH_LINE_COLOR = 0xFF2C9CFF;
    /**
     * 86,400,000 ms; added to the chosen date to compute the end string of the query range.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Compared directly with the difference of two traces' getTimeTicks values in drawSegment;
     * gaps below it are drawn solid, gaps at or above it dotted.
     */
    private static final long DOTTED_THRESHOLD_MILLIS = 2280;
    /**
     * Captures the creation time once; fillDateList moves it, so afterwards it points 15 days
     * ahead and must not be reused as the current time.
     */
    private Calendar calendar = Calendar.getInstance();
    WeakHandler<Activity> mHandler = new HistoryHandler(this, this);

    private ArrayList<DateBean> dateList;
    private Toolbar toolbar;
    private ImageView backIcon;
    private TextView titleView, rightActionView;

    RecyclerView dayList;
    private MapView mapView;
    DateAdapter dateAdapter;
    List<PathTraceBean> traceList;
    BaiduMap baiduMap;
    private CoordinateConverter coordConverter;
    private MDPathHistoryActivity.MapOverlayManager overlayManager;

    /**
     * 1-based position of the selected trace: currentIndex - DEFAULT_STEP is its index in
     * traceList, so 1 means the first trace and 0 means nothing is selectable.
     */
    private int currentIndex;
    private Marker selectedMarker;
    TrackSeekBarFragment seekBarFragment;
    /**
     * True while the seek-bar fragment is shown; hideSeekFragment only acts when it is set.
     */
    private boolean seekFragShow;
    /**
     * Besides holding the last transaction, a null value here means the seek-bar fragment has not
     * been added yet; the show and toggle paths add it on null and afterwards only show or hide
     * it.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Fills dateList with 30 consecutive days that keep the current time of day. The calendar is
     * moved back 15 days and then advanced one day before each entry, so entry 0 is today minus
     * 14, entry 14 (DAY_COUNT/2 - 1) is today and entry 29 is today plus 15; the rest of the class
     * treats index 14 as today.
     */
    private void fillDateList() {
	calendar.add(Calendar.DAY_OF_MONTH, -DAY_COUNT/2);
	for (int i = 0; i < DAY_COUNT; i ++) {
	    DateBean dateBean = new DateBean();
	    calendar.add(Calendar.DAY_OF_MONTH, 1);
	    dateBean.setDate(calendar.getTime());
	    dateBean.setDay(DateUtils.getWeekdayName(this, calendar.get(Calendar.DAY_OF_WEEK)));
	    dateBean.setDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
	    // Calendar months are 0-based, so 1 is added to store 1 to 12.
	    dateBean.setMonth(calendar.get(Calendar.MONTH) + 1);
	    dateBean.setYear(calendar.get(Calendar.YEAR));
	    dateList.add(dateBean);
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
     * Hides the seek-bar fragment in a new transaction only when it exists and is marked shown,
     * then clears the flag; calling it while hidden does nothing.
     */
    final void hideSeekFragment() {
	Logger.d(TAG, "isSeekFragShow:" + seekFragShow);
	if (seekFragShow && seekBarFragment != null) {
	    fragmentTransaction = getSupportFragmentManager().beginTransaction();
	    Logger.d(TAG, "hide fragment");
	    fragmentTransaction.hide(seekBarFragment);
	    seekFragShow = false;
	    fragmentTransaction.commit();
	}
    }

    /**
     * Passes the current instant; queryByDate only keeps its calendar day.
     */
    private void queryToday() {
	queryByDate(new Date(System.currentTimeMillis()));
    }

    /**
     * Moves the highlight to the trace at currentIndex: removes the previous highlight marker,
     * tells the seek-bar fragment which trace is selected, adds a centred marker and pans the
     * camera to it. Example: progress 4 gives currentIndex 5, which reads traceList.get(4).
     */
    private void drawSelectedPoint() {
	// Skips when there are no traces or currentIndex is outside 1..size, so an out-of-range
	// progress never reaches traceList.get.
	if (traceList == null || traceList.size() == 0
		|| traceList.size() < currentIndex || currentIndex < DEFAULT_STEP) {
	    return;
	}

	if (selectedMarker != null) {
	    selectedMarker.remove();
	}

	PathTraceBean trace = traceList.get(currentIndex - DEFAULT_STEP);
	seekBarFragment.updateTrace(trace, currentIndex);
	LatLng latLng = convertToLatLng(trace);
	BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.point_selected);
	// zIndex 2 matches the start and end markers, while intermediate points use 1.
	OverlayOptions op = new MarkerOptions().position(latLng).icon(bd).zIndex(2).draggable(false).anchor(.5f, .5f);
	// Kept in overlayOptions as well, so the overlay manager's zoomToSpan also covers the
	// highlight.
	overlayOptions.add(op);
	selectedMarker = (Marker) baiduMap.addOverlay(op);
	animateTo(latLng);
    }

    private void toggleSeekFragment() {
	if (traceList == null || traceList.size() < DEFAULT_STEP) {
	    ToastUtils2.showShortToastRes(R.string.no_path_history_tip);
	    return;
	}
	if (seekBarFragment == null) {
	    TrackSeekBarListener listener = new TrackSeekBarListener();
	    currentIndex = DEFAULT_STEP;
	    PathTraceBean trace = null;
	    if (traceList.size() >= DEFAULT_STEP) {
		trace = traceList.get(currentIndex - DEFAULT_STEP);
	    }
	    seekBarFragment = TrackSeekBarFragment.newInstance(traceList.size() - 1, listener, trace);
	}
	if (fragmentTransaction == null) {
	    fragmentTransaction = getSupportFragmentManager().beginTransaction();
	    fragmentTransaction.add(R.id.seekBarContainer, seekBarFragment);
	    fragmentTransaction.commit();
	    seekFragShow = true;
	} else {
	    fragmentTransaction = getSupportFragmentManager().beginTransaction();
	    if (seekFragShow) {
		Logger.d(TAG, "hide fragment");
		fragmentTransaction.hide(seekBarFragment);
		seekFragShow = false;
	    } else {
		seekFragShow = true;
		fragmentTransaction.show(seekBarFragment);
	    }
	    fragmentTransaction.commit();
	    if (traceList.size() >= 1) {
		PathTraceBean trace = traceList.get(currentIndex - 1);
		seekBarFragment.updateTrace(trace, currentIndex);
	    }
	}
    }

    /**
     * Creates the seek-bar fragment once and puts it into seekBarContainer. When traceList is
     * still null or empty the fragment gets max progress 0 and no trace; otherwise max progress is
     * size - 1, so progress 0..size-1 maps to currentIndex 1..size.
     */
    private void showSeekFragment() {
	if (seekBarFragment == null) {
	    TrackSeekBarListener listener = new TrackSeekBarListener();
	    currentIndex = DEFAULT_STEP;
	    PathTraceBean trace = null;
	    int maxProgress = 0;
	    if (traceList != null) {
		if (traceList.size() >= DEFAULT_STEP) {
		    trace = traceList.get(currentIndex - DEFAULT_STEP);
		    maxProgress = traceList.size() - 1;
		}
	    }
	    seekBarFragment = TrackSeekBarFragment.newInstance(maxProgress, listener, trace);
	}
	if (fragmentTransaction == null) {
	    fragmentTransaction = getSupportFragmentManager().beginTransaction();
	    fragmentTransaction.add(R.id.seekBarContainer, seekBarFragment);
	    fragmentTransaction.commit();
	} else {
	    // On later calls the fragment is already added, so it is only shown and refreshed with the
	    // trace at the current index.
	    fragmentTransaction = getSupportFragmentManager().beginTransaction();
	    fragmentTransaction.show(seekBarFragment);
	    fragmentTransaction.commit();
	    if (traceList.size() >= 1) {
		PathTraceBean trace = traceList.get(currentIndex - 1);
		seekBarFragment.updateTrace(trace, currentIndex);
	    }
	}
    }

    /**
     * Maps the 0-based seek position to the 1-based currentIndex and redraws the highlight on
     * every change, whether it comes from the user or from code.
     */
    private class TrackSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    Logger.d(TAG, "progress:" + progress);
	    currentIndex = progress + DEFAULT_STEP;
	    drawSelectedPoint();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
    }

    /**
     * Created on first use and shut down in onDestroy.
     */
    private ExecutorService executor = null;
    /**
     * Queues a MessageWaiter for this activity on a single worker thread, so tasks from repeated
     * calls run one at a time in submission order rather than in parallel.
     */
    final void runDrawTask() {
	if (executor == null) {
	    executor = Executors.newFixedThreadPool(1);
	}

	executor.execute(new MessageWaiter(this));
    }

    /**
     * Adds the manager's overlays and fits the view to them only once the map has reported it
     * loaded and the manager exists; before that the call does nothing and onMapLoaded performs
     * the zoom later.
     */
    private void showOverlays() {
	if (overlayManager != null && overlayReady) {
	    overlayManager.addToMap();
	    overlayManager.zoomToSpan();
	}
    }

    /**
     * Overlay manager that works on the activity's shared overlayOptions list, so what it adds and
     * zooms to is whatever markers are collected there at call time. Its click handlers return
     * false, leaving marker and polyline clicks unconsumed.
     */
    private class MapOverlayManager extends OverlayManager {
	public MapOverlayManager(BaiduMap baiduMap) {
	    super(baiduMap);
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
	    return overlayOptions;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
	    return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
	    return false;
	}
    }

    /**
     * Set through notifyOverlayReady when the map finishes loading; showOverlays does nothing
     * until it is true.
     */
    boolean overlayReady = false;
    /**
     * Marker options for the current path plus any highlight; cleared at the start of each
     * drawPointMarkers run.
     */
    private List<OverlayOptions> overlayOptions = new ArrayList<>();

    private void initView() {
	mapView = (MapView) findViewById(R.id.mapView);
	baiduMap = mapView.getMap();
	mapView.showZoomControls(false);
	// Map loading completes asynchronously: marking the overlays ready also wakes a thread waiting
	// on lock, and the zoom here covers a drawPath that ran before the map was ready.
	baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
	    @Override
	    public void onMapLoaded() {
		notifyOverlayReady(true);
		if (overlayManager != null) {
		    overlayManager.zoomToSpan();
		}
	    }
	});

	// Converts each trace's raw GPS (WGS-84) coordinates into the map's coordinate system before
	// anything is drawn.
	coordConverter = new CoordinateConverter();
	coordConverter.from(CoordinateConverter.CoordType.GPS);

	toolbar = (Toolbar) findViewById(R.id.toolbar);
	titleView = (TextView) toolbar.findViewById(R.id.title);
	backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);
	rightActionView = (TextView) toolbar.findViewById(R.id.rightActionTv);
	rightActionView.setText(getString(R.string.today));
	rightActionView.setTextColor(getResources().getColor(R.color.dark));
	titleView.setText(getText(R.string.track_history));
	backIcon.setVisibility(View.VISIBLE);
	backIcon.setOnClickListener(this);
	rightActionView.setOnClickListener(this);

	dateList = new ArrayList<>();
	fillDateList();

	dayList = (RecyclerView) findViewById(R.id.day_list);
	dayList.setHasFixedSize(true);

	LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
	linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
	dayList.setLayoutManager(linearLayoutManager);

	dateAdapter = new DateAdapter(this, dateList);
	dayList.setAdapter(dateAdapter);
	// 今天在 dateList 中的位置
	dayList.scrollToPosition(DAY_COUNT/2 - 1);
	// Index 14 is today in dateList, matching the scroll position above.
	dateAdapter.setSelectedPosition(DAY_COUNT/2 - 1);
	dateAdapter.setDateClickListener(this);
	// Runs before any request, so the fragment starts with an empty range.
	showSeekFragment();
	findViewById(R.id.tv_set_location).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ic_back) {
			handleBackAction();
		} else if (id == R.id.rightActionTv) {
			// Acts like tapping today's entry: it reselects index 14, hides this button and
			// reloads today's track.
			onDateClick(DAY_COUNT / 2 - 1);
		}else if (id == R.id.tv_set_location) {
			startActivity(new Intent(this, LocationSettingActivity.class));
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_mdpath_history);

	// Views and the date strip must exist before the first query, since the query shows a loading
	// dialog and its result is drawn onto this map.
	initView();
	queryToday();
	// Created after the query is sent; onMapLoaded and showOverlays both check it for null.
	overlayManager = new MDPathHistoryActivity.MapOverlayManager(baiduMap);
    }

    @Override
	protected void onDestroy() {
	// shutdownNow interrupts a running MessageWaiter and drops queued ones before the map view is
	// destroyed.
	if (executor != null) {
	    executor.shutdownNow();
	}
	if (mapView != null) {
	    mapView.onDestroy();
	}
	super.onDestroy();
    }

    @Override
	protected void onPause() {
	mapView.onPause();
	super.onPause();
    }

    @Override
	protected void onResume() {
	mapView.onResume();
	super.onResume();
	View lytLocationSetting = findViewById(R.id.lyt_location_setting);
	// The location-setting prompt appears only when the firmware check passes and the current
	// child's trace upload switch is off; every other case hides it.
	if (!WatchVersionUtils.isCurrentFirmwareAfter1805()) {
	    lytLocationSetting.setVisibility(View.GONE);
	} else {
	    ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
	    if (!info.isTraceUploadSwitch()) {
		lytLocationSetting.setVisibility(View.VISIBLE);
	    } else {
		lytLocationSetting.setVisibility(View.GONE);
	    }
	}
    }

    /**
     * Monitor shared with threads that wait for the map to load.
     */
    final Object lock = new Object();

    /**
     * Records the map load state and wakes one thread waiting on lock, if any; the flag is written
     * inside the same block so a woken waiter sees the new value.
     */
    void notifyOverlayReady(boolean ready) {
	synchronized (lock) {
	    overlayReady = ready;
	    lock.notify();
	}
    }

    /**
     * Draws one two-point polyline per pair of neighbouring points, styled by the time gap between
     * the matching entries of traceList. The points must come from traceList in the same order,
     * because index i of list is paired with traceList.get(i); fewer than two points draw nothing.
     */
    private void drawSegments(List<LatLng> list) {
	//1、画线
	if (list.size() < DEFAULT_STEP + 1) {
	    return;
	}

	List<LatLng> points = new ArrayList<>();
	for (int i = 0; i < list.size() - 1; i ++) {
	    points.clear();
	    points.add(list.get(i));
	    points.add(list.get(i + 1));
	    long minus = traceList.get(i + 1).getTimeTicks() - traceList.get(i).getTimeTicks();
	    drawSegment(points, minus);
	}
    }

    /**
     * Redraws the whole path: returns early with no map or no traces, otherwise clears every
     * overlay on the map, then adds markers before segments and finally shows the overlay set if
     * the map is ready.
     */
    final void drawPath(List<PathTraceBean> list) {
	Logger.d(TAG, "drawPath");
	if (baiduMap == null) {
	    return;
	}
	if (list == null || list.size() == 0) {
	    return;
	}
	baiduMap.clear();

	List<LatLng> points = toLatLngList(list);
	//2、描点/加标签
	drawPointMarkers(points);

	drawSegments(points);
	showOverlays();
    }

    /**
     * Converts every trace in order, so output index i matches input index i.
     */
    @NonNull private List<LatLng> toLatLngList(List<PathTraceBean> list) {
	List<LatLng> pointList = new ArrayList<>();
	for (PathTraceBean trace : list) {
	    LatLng latLng = convertToLatLng(trace);
	    pointList.add(latLng);
	}
	return pointList;
    }

    private String describeTrace(PathTraceBean trace) {
	String detailedTime = formatTime(trace.getTimeTicks() * 1000L);
	ChildTrackInfo childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
	return (currentIndex + "/" + traceList.size() + "(" + detailedTime + ") "
	    + TimeAndNetworkUtils.getNetworkTypeName(trace.getLocaType()
	    , childTrackInfo.isWatchDebugFlag())) + AppResources.getFormattedString(R.string.location_precision
    , trace.getAccuracy());
    }

    /**
     * Rebuilds overlayOptions: the first point gets the start icon and the last the end icon, both
     * bottom-anchored at zIndex 2, and points in between get the normal icon centred at zIndex 1.
     * With one point only the start icon is drawn; with two, start and end and no normal points.
     */
    private void drawPointMarkers(List<LatLng> list) {
	overlayOptions.clear();
	for (int i = 0; i < list.size(); i ++) {
	    if (i == 0) {
		addPointMarker(R.drawable.point_start, list.get(0), 2);
	    } else if (i == list.size() - 1) {
		addPointMarker(R.drawable.point_end, list.get(list.size() - DEFAULT_STEP), 2);
	    } else {
		addPointMarkerWithGravity(R.drawable.point_normal, list.get(i), DEFAULT_STEP, PointGravity.center);
	    }
	}
    }

    /**
     * Builds the request range as two yyyyMMdd strings: the chosen day and the instant 24 hours
     * later. A date on the last day of a month therefore yields an end string for the 1st of the
     * next month.
     */
    private void queryByDate(Date date) {
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	String beginTime = sdf.format(date);
	Logger.d(TAG, "startTime:" + beginTime);
	String endTime = sdf.format(new Date(date.getTime() + ONE_DAY_MILLIS));
	Logger.d(TAG, "endTime:" + endTime);

	requestTraceList(beginTime, endTime);
    }

    @Override
    public void onDateClick(int position) {
	// All 30 items are refreshed so the previous selection loses its highlight.
	dateAdapter.setSelectedPosition(position);
	dateAdapter.notifyItemRangeChanged(0, DAY_COUNT);
	// Today's entry hides the today shortcut; any other entry shows it.
	if (position == DAY_COUNT/2 - 1) {
	    rightActionView.setVisibility(View.GONE);
	} else {
	    rightActionView.setVisibility(View.VISIBLE);
	}

	// Each entry carries the time of day at which the list was built, so today's entry passes this
	// check and later days fail it, showing a toast instead of querying.
	if (dateList.get(position).getDate().getTime() <= System.currentTimeMillis()) {
	    queryByDate(dateList.get(position).getDate());
	} else {
	    ToastUtils2.showShortToastRes(R.string.date_proceed_today_tip);
	}
    }

	/**
	 * Sends the trace-list request only when login and current child data are present; otherwise
	 * nothing happens and no loading dialog appears. The body carries user, child, range and
	 * session key, and the reply goes to MDTraceResponseListener, given PathTraceBean as the
	 * element type, or to MDTraceErrorListener.
	 */
	private void requestTraceList(String beginTime, String endTime) {
		if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
				jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
				jsonObject.put("begin", beginTime);
				jsonObject.put("end", endTime);
				jsonObject.put("SessionKey",
						DataManager.getInstance().getLoginResponse().getSessionKey());

			} catch (JSONException e) {
				// The request is still sent with whatever fields were put before the exception.
				e.printStackTrace();
			}

			JsonObjectRequest jsonRequest =
					new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL
							+ "/Service/V2/childrentraceservice.asmx/GetSingleChildTraceListZipV2",
							jsonObject, new MDTraceResponseListener(this, PathTraceBean.class),
							new MDTraceErrorListener(this));
			showLoadingDialog();
			VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
		}
	}

    /**
     * Chooses the line style from the gap: a gap of 600 gives a solid 10-wide line, while 2280 or
     * more gives a dotted 6-wide one. The polyline goes straight onto the map and not into
     * overlayOptions, so zoomToSpan fits only the markers.
     */
    private void drawSegment(List<LatLng> points, long minus) {
	OverlayOptions ooPolyline = null;
	if (minus < DOTTED_THRESHOLD_MILLIS) {
	    ooPolyline = new PolylineOptions().width(SOLID_LINE_WIDTH)
		.color(PATH_LINE_COLOR)
		.points(points);
	} else {
	    ooPolyline = new PolylineOptions().width(DOTTED_LINE_WIDTH)
		.color(PATH_LINE_COLOR)
		.dottedLine(true)
		.points(points);
	}
	baiduMap.addOverlay(ooPolyline);
    }

    /**
     * Bottom anchoring puts the icon's bottom-centre on the point, as used for the start and end
     * markers.
     */
    private void addPointMarker(int markerIconResId, LatLng latLng, int zIndex) {
	addPointMarkerWithGravity(markerIconResId, latLng, zIndex, PointGravity.bottom);
    }

    /**
     * Creates a marker with the given icon and zIndex, sets its anchor from gravity and adds it
     * both to overlayOptions, for the overlay manager, and directly to the map.
     */
    private void addPointMarkerWithGravity(int markerIconResId, LatLng latLng, int zIndex, PointGravity gravity) {
	BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(markerIconResId);
	OverlayOptions op = new MarkerOptions().position(latLng).icon(bitmap).zIndex(zIndex).draggable(false);
	switch (gravity) {
	    case top:
		((MarkerOptions)op).anchor(.5f, 0.0f);
		break;
	    case center:
		((MarkerOptions)op).anchor(.5f, 0.5f);
		break;
	    case bottom:
		((MarkerOptions)op).anchor(.5f, 1.0f);
		break;
	}
	overlayOptions.add(op);
	baiduMap.addOverlay(op);
    }

    /**
     * Uses the single shared converter by setting the source point and then converting, so calls
     * must not interleave across threads.
     */
    private LatLng convertToLatLng(PathTraceBean trace) {
	LatLng sourceLatLnt = new LatLng(trace.getDecodeLat(), trace.getDecodeLng());
	coordConverter.coord(sourceLatLnt);
	return coordConverter.convert();
    }

    /**
     * Formats epoch milliseconds as 24-hour HH:mm:ss in the device's default time zone.
     */
    private String formatTime(long time) {
	Logger.d(TAG, "time:" + time);
	Date date = new Date(time);
	SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
	Logger.d(TAG, "timeDetail:" + format.format(date));
	return format.format(date);
    }

    /**
     * Recentres the camera on the point with an animation, leaving the zoom level as it is.
     */
    private void animateTo(LatLng latLng) {
	MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
	baiduMap.animateMapStatus(mapStatusUpdate);
    }

   /**
    * Vertical anchor choice for markers: top, center and bottom set the anchor's y to 0, 0.5 and
    * 1, always with x at 0.5.
    */
   enum PointGravity {
	top, center, bottom;
    }
}
