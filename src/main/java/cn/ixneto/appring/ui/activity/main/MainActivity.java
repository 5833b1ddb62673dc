/*
 * Runs the main map screen for the currently selected child: it requests the child track list over
 * Volley at creation, then takes updates from FetchMainChildTrackService, which is bound in
 * onResume and unbound in onPause, through handleRefreshMessage. Each batch is stored in the
 * DataManager singleton and passes through updateChildInfo, which fills the status text and
 * weather widget and starts a Baidu reverse geocode; the answer arrives in
 * onGetReverseGeoCodeResult as the shown address. Clicks go through throttleClick before
 * dispatchClick acts on them. The locate-now button starts a live locate request, tracked by
 * locatingChildId, refreshState and a one-second Timer until onLocateFinished and the countdown
 * wind it down. Session errors raise an offline dialog, which waits until fragments have resumed.
 */
package cn.ixneto.appring.ui.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.component.service.BleGuardService;
import cn.ixneto.appring.component.service.FetchMainChildTrackService;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.common.track.observer.contract.AvatarObserver;
import cn.ixneto.appring.common.track.observer.contract.CurrentChildObserver;
import cn.ixneto.appring.common.handler.WeakHandler;
import cn.ixneto.appring.guardian.TimeAndNetworkUtils;
import cn.ixneto.appring.common.locate.loading.LoadingListener;
import cn.ixneto.appring.locate.tracking.TrackRequestManager;
import cn.ixneto.appring.logic.locate.session.LocateSessionInfo;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.base.listener.SessionExceptionListener;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.k2.entity.ClassForbiddenBean;
import cn.ixneto.appring.k2.entity.WeatherBean;
import cn.ixneto.appring.ui.chat.ChatMenuActivity;
import cn.ixneto.appring.ui.chat.FamilyTalkActivity;
import cn.ixneto.appring.ui.chat.PrivateTalkActivity;
import cn.ixneto.appring.k2.ui.magicSchool.MagicNotifyActivity;
import cn.ixneto.appring.k2.ui.main.LeftMenuFragment;
import cn.ixneto.appring.k2.ui.settings.WatchSettingsActivity;
import cn.ixneto.appring.k2.ui.weather.WeatherNotifyActivity;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.preferences.TrackingDataStore;
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.custom.layout.CustomDrawerLayout;
import cn.ixneto.appring.ui.custom.widget.CustomMenuMapContainerView;
import cn.ixneto.appring.ui.fragment.dialog.CustomAlertDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.ProgressDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.CustomAlertDialogBean;
import cn.ixneto.appring.ui.fragment.dialog.a.OnItemActionListener;
import cn.ixneto.appring.update.VersionUpdate;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.utils.UrlUtils;
import cn.ixneto.appring.utils.VibrateUtils;
import cn.ixneto.appring.utils.Verification;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the click, session, dialog, observer and geocoder contracts itself, so
 * DataManager, the dialog fragments, the GeoCoder and view clicks all call back into this one
 * instance.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,SessionExceptionListener
        ,OnItemActionListener, CurrentChildObserver, AvatarObserver,OnGetGeoCoderResultListener {

    /**
     * Preference key, in the file named after the package, recording that the first-open guide has
     * been posted; onResume sets it to true the first time it finds it false.
     */
    public final static String KEY_HAS_OPEN_INDEX = "KeyHasOpenIndex";
    public final static String KEY_SHOW_BABY_INFO_FLAG = "ShowBabyInfoFlag";
    public final static String EXTRA_NO_DEVICE_FLAG = "ExtraNoDeviceFlag";

    /**
     * Locate state codes. refreshState also holds countdown values far above these, such as the
     * 1000 set when a live locate starts, and this class writes only STATE_IDLE and STATE_FAILED +
     * 1 as codes.
     */
    private final static int STATE_IDLE = 0;
    private final static int STATE_LOCATING = 1;
    private final static int STATE_LOCATED = 2;
    private final static int STATE_TIMEOUT = 3;
    private final static int STATE_FAILED = 4;
    /**
     * Preference keys under which onPause stores the shown nickname and a Base64 form of the
     * avatar bitmap; initView reads them back to fill the header before any track data arrives.
     */
    public final static String KEY_LAST_NICK_NAME = "Last_Nick_Name";
    public final static String KEY_LAST_NICK_HEAD = "Last_Nick_Head";

    /**
     * Marker for locatingChildId while no live locate is running.
     */
    private final static int NONE = -1;

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Dialog ids carried in CustomAlertDialogBean and handed back to onItemSelected and
     * onItemRemoved, which branch on them.
     */
    private static int DIALOG_ID_OFFLINE = 0;//离线提示对话框id
    private static int DIALOG_ID_BIND_WATCH = 1;//未绑定手表提示对话框id
    //views
    private ImageView listImageView;
    private LeftMenuFragment leftMenuFragment;

    ImageView locateAllImageView;
    CustomMenuMapContainerView mapContainerView;
    private View avatarLayout;
    ImageView childAvatarImageView;
    private TextView childNickNameTextView;
    private ImageView locateCurrentImageView;
    private ImageView navigateImageView;
    private ImageView callImageView;
    private TextView unreadVoiceTextView;
    private TextView devServerPromptTextView;
    private TextView realPositionIntervalTextView;
    TextView lastRefreshTimeTextView;
    View netConnectExceptionView;

    private ProgressBar progressBar;
    private ProgressBar circleProgressBar;

    //service
    Messenger clientMessenger;
    /**
     * Result of bindService. unbindTrackService unbinds only while it is true, so each unbind
     * stays paired with a successful bind.
     */
    boolean bound;

    //state
    int tickCount = 0;
    boolean needsInit = true;

    private CustomAlertDialogFragment offlineDialog;
    private CustomAlertDialogFragment bindWatchDialog;

    /**
     * Child ids, as strings, for which the no-watch prompt was already raised in this activity
     * instance, so each child is prompted at most once; created in initData.
     */
    private HashSet<String> requestedChildIds;
    private VersionUpdate versionUpdate;
    //地址解析(逆地址解析，将经纬度转换为地址)
    GeoCoder geoCoder = null;
    Messenger serviceMessenger = null;
    /**
     * Last address from reverse geocoding, reused while a new lookup is pending; replaced with the
     * locating tip when empty.
     */
    private String currentAddress;
    private TextView locationTextView;
    //weather widget
    private ImageView weatherImageView;
    private TextView temperatureTextView;
    private TextView airTextView;
    private LinearLayout airLayout;
    private RelativeLayout weatherLayout;

    //refresh control
    int refreshSeconds;
    /**
     * Live locate countdown, lowered by one on each onLocateTick; dispatchClick sets it to 1000
     * and onLocateFinished to 5. refreshSeconds beside it counts the seconds shown by
     * updateLocateCountdown.
     */
    private int refreshState;
    private Timer refreshTimer;
    int refreshMode;
    private ProgressDialogFragment progressDialog;
    private Toolbar toolbar;
    private CustomDrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    private View leftMenu;
    private View rightMenu;

    boolean canRefresh = true;
    private boolean firstTrackLoad = true;
    private boolean firstResume = true;

    private boolean fragmentsResumed = false;
    private boolean sessionExceptionPending = false;
    /**
     * Child id of the live locate in progress. updateChildInfo shows locating text only for that
     * child, and onLocateFinished sets it back to NONE.
     */
    private int locatingChildId = NONE;

    /**
     * Static part for onClick, built by initJoinPoints in the static initializer, so it exists
     * before any click arrives.
     */
    private static JoinPoint.StaticPart onClickSignature = null;

    /**
     * Showing the dialog needs resumed fragments. Before onResumeFragments the request is only
     * flagged, and onResumeFragments shows it later.
     */
    @Override
    public void showSessionExceptionDialog() {
        Logger.debug(TAG, "showSessionExceptionDialog");
        if (!fragmentsResumed) {
            sessionExceptionPending = true;
        } else {
            showOfflineDialog();
        }
    }

    /**
     * Fills the weather widget from the child's WeatherBean and does nothing when there is none.
     * Unparsable PM or type values fall back to 0, so an unreadable PM gets the excellent colour
     * and an unreadable type the empty icon.
     */
    private void updateWeatherView(ChildTrackInfo info) {
        WeatherBean weather = info.getWeather();
        if (weather==null)
            return;
        if (StringUtils2.isEmpty(weather.getTemperature()))
            temperatureTextView.setText("NA");
        else
            temperatureTextView.setText(weather.getTemperature()+"°");

        if (StringUtils2.isEmpty(weather.getPM()))
            airTextView.setText("无");
        else
            airTextView.setText(weather.getPM());
        //空气质量
        int pm=0;
        try {
            pm=Integer.parseInt(weather.getPM());
        } catch (Exception e) {

        }

        // Picks the air quality colour by the first upper bound the value falls below: 50, 100,
        // 150, 200 or 300, else the last colour. For example a PM of 120 fails the 50 and 100
        // tests and gets weather_mild.
        int color=pm<50?this.getResources().getColor(R.color.weather_excellent):pm<100?this.getResources().getColor(R.color.weather_good):pm<150?this.getResources().getColor(R.color.weather_mild):pm<200?this.getResources().getColor(R.color.weather_moderately):pm<300?this.getResources().getColor(R.color.weather_severe):this.getResources().getColor(R.color.weather_serious);
        // SRC mode replaces the background's pixels with the colour, tinting the whole badge.
        airLayout.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        //天气图标
        int type=0;
        try {
            type=Integer.parseInt(weather.getType());
        } catch (Exception e) {

        }
        Calendar calendar = Calendar.getInstance();
        //6-17点认为是白天 其余为黑夜
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Types with day and night icons treat hours 6 through 17 as day, so at 18:00 a sunny type
        // shows the night icon. A type outside 0 to 15 leaves the previous icon in place.
        switch (type)
        {
            case 0:
                weatherImageView.setImageResource(R.drawable.ic_weather_null);
                break;
            case 1:
                //晴
                if (5<hour&&hour<18)
                    weatherImageView.setImageResource(R.drawable.ic_weather_daytime_sun);
                else
                    weatherImageView.setImageResource(R.drawable.ic_weather_night_sun);
                break;
            case 2:
                //多云
                if (5<hour&&hour<18)
                    weatherImageView.setImageResource(R.drawable.ic_weather_daytime_cloudy);
                else
                    weatherImageView.setImageResource(R.drawable.ic_weather_night_cloudy);
                break;
            case 3:
                //阴
                weatherImageView.setImageResource(R.drawable.ic_weather_overcast);
                break;
            case 4:
                //阵雨
                if (5<hour&&hour<18)
                    weatherImageView.setImageResource(R.drawable.ic_weather_daytime_shower);
                else
                    weatherImageView.setImageResource(R.drawable.ic_weather_night_shower);
                break;

            case 5:
                //雷阵雨
                weatherImageView.setImageResource(R.drawable.ic_weather_thundershower);
                break;

            case 6:
                //雨夹雪
                weatherImageView.setImageResource(R.drawable.ic_weather_sleet);
                break;

            case 7:
                //小雨
                weatherImageView.setImageResource(R.drawable.ic_weather_lightrain);
                break;
            case 8:
                //中雨
                weatherImageView.setImageResource(R.drawable.ic_weather_moderaterain);
                break;
            case 9:
                //大雨
                weatherImageView.setImageResource(R.drawable.ic_weather_heavyrain);
                break;
            case 10:
                //小雪
                weatherImageView.setImageResource(R.drawable.ic_weather_lightsnow);
                break;
            case 11:
                //中雪
                weatherImageView.setImageResource(R.drawable.ic_weather_moderatesnow);
                break;
            case 12:
                //大雪
                weatherImageView.setImageResource(R.drawable.ic_weather_heavysnow);
                break;
            case 13:
                //雾
                weatherImageView.setImageResource(R.drawable.ic_widget_foggy);
                break;
            case 14:
                //沙尘
                weatherImageView.setImageResource(R.drawable.ic_weather_sandstorms);
                break;
            case 15:
                //霾
                weatherImageView.setImageResource(R.drawable.ic_weather_haze);
                break;
        }

    }

    /**
     * Shows a toast naming the problem for an empty or invalid number, so callers only need to
     * return on false; a null child fails without a toast.
     */
    private boolean isPhoneNumValid(ChildTrackInfo current) {
        if (current == null) {
            return false;
        }
        String phoneNum = current.getPhoneNum();
        Logger.debug(TAG, "phoneNum:" + current.getPhoneNum());
        if (phoneNum == null || phoneNum.isEmpty()) {
            ToastUtils2.showLongToastRes(R.string.phonenum_empty_tip);
            return false;
        } else if (!Verification.verifyMobile(phoneNum)) {
            ToastUtils2.showLongToastRes(R.string.phonenum_verify_failed_tip);
            return false;
        }
        return true;
    }

    //public interface
    public void onVoiceBadgeChanged() {
        refreshVoiceBadge();
    }

    /**
     * Refreshes the status line, weather and address for one child. It is the common sink for
     * track updates, resumes and locate results.
     */
    final void updateChildInfo(ChildTrackInfo info) {

        if (info == null) {
            return;
        }
        //更具model创建一个经度纬度的对象
        updateWeatherView(info);
        // Reverse geocoding needs Baidu coordinates, so the decoded GPS position is converted
        // first. The lookup is asynchronous, so the address written further down may still be the
        // previous one until onGetReverseGeoCodeResult replaces it.
        final LatLng desLatLng = new LatLng(info.getDecodeLat(),info.getDecodeLng());
        //初始化转换对象
        CoordinateConverter converter = new CoordinateConverter();
        //CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(desLatLng);
        LatLng convertLatLng = converter.convert();
        if(convertLatLng!=null){
            //定位逆地址解析
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(convertLatLng));
        }
        // Three cases: the child being live-located, a child with no location time, and the normal
        // case showing last fix time, accuracy and network type.
        if (info.getChildId() == locatingChildId) {
            // refreshMode 1 or 2 shows the fix details and hides the spinner; any other mode keeps
            // saying the child is being located.
            if (refreshMode==1||refreshMode==2)
            {
                lastRefreshTimeTextView.setText(AppResources.getFormattedString(
                        R.string.last_refresh_detail,
                        TimeAndNetworkUtils.formatRelativeTime(info.getTimeInterval()),
                        info.getAccuracy(),
                        TimeAndNetworkUtils.getNetworkTypeName(info.getLocaType(), info.isWatchDebugFlag())));
                circleProgressBar.setVisibility(View.GONE);
            }
            else
            {
                lastRefreshTimeTextView.setText(AppResources.getFormattedString(R.string.locating_now,
                        info.getNickName()));
            }

        } else if (info.getTimeInterval() <= 0) {
            // A non-positive interval means no fix time is known, so both lines show the
            // no-location text and the cached address is not used.
            lastRefreshTimeTextView.setText(AppResources.getString(R.string.no_location_time));
            locationTextView.setText(AppResources.getString(R.string.no_location_time));
        } else {
            lastRefreshTimeTextView.setText(AppResources.getFormattedString(R.string.last_refresh_detail,
                    TimeAndNetworkUtils.formatRelativeTime(info.getTimeInterval()),
                    info.getAccuracy(),
                    TimeAndNetworkUtils.getNetworkTypeName(info.getLocaType(), info.isWatchDebugFlag())));
            if(StringUtils2.isEmpty(currentAddress))
                currentAddress = getResources().getString(R.string.locating_tip);
            locationTextView.setText(currentAddress);
        }

    }

    /**
     * Full header update for a newly shown child: stores its id, recenters the map, sets avatar
     * and name, then delegates to updateChildInfo. A null image URL shows the default avatar,
     * while a URL with no cached bitmap keeps the current image until onAvatarUpdated supplies
     * one.
     */
    final void showChildInfo(ChildTrackInfo info) {
        if (info == null) {
            return;
        }
        TimeAndNetworkUtils.saveCurrentChildId(getPackageName(),info.getChildId());
        mapContainerView.animateToChildPos();
        final String imageUrl = info.getImageUrl();
        if (imageUrl == null) {
            childAvatarImageView.setImageResource(R.drawable.default_guardian_avatar);
        } else {
            Bitmap avatar = DataManager.getInstance().getAvatar(imageUrl);
            if (avatar != null) {
                childAvatarImageView.setImageBitmap(avatar);
            }
        }
        childNickNameTextView.setText(info.getNickName());
        updateChildInfo(info);
        ChildTrackInfo current = DataManager.getInstance().getCurrentChildInfo();
        // The unbound-watch check reads DataManager's current child, not the info argument.
        if (current != null) {
            String watchId = current.getWatchId();
            if (watchId == null || watchId.length() == 0) {
                showNoBindWatchDialog();
            }
        }


        navigateImageView.setOnClickListener(this);
        callImageView.setOnClickListener(this);

    }

    /**
     * State 1 shows the running count; any other value shows the ended text. Both use
     * refreshSeconds.
     */
    private void updateLocateCountdown(int state) {
        String text = state == 1
                ? String.format("正在实时定位：%d秒", refreshSeconds)
                : String.format("实时定位结束：%d秒", refreshSeconds);
        realPositionIntervalTextView.setText(text);

    }

    /**
     * Works only from DataManager's current child, recentering the map before updating the status.
     */
    final void refreshChildView(int curChild, boolean isAddChild, boolean change) {
        ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
        Logger.debug(TAG, "info:" + info);
        mapContainerView.animateToChildPos();
        updateChildInfo(info);
    }

    /**
     * Handles a track list from the service. Updates are dropped while the locate spinner is
     * visible, so service data does not overwrite a live locate's display until onLocateFinished
     * hides it. A payload that is not a List has its exception printed and is dropped, as is an
     * empty list.
     */
    private void handleRefreshMessage(Message msg) {
        if (circleProgressBar.getVisibility()==View.VISIBLE)
            return;
        List<ChildTrackInfo> infos = null;
        try {
            infos = (List<ChildTrackInfo>) msg.obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (infos == null || infos.isEmpty()) {
            Logger.debug(TAG, "infos is null or empty!");
            return;
        }

        // The zoom-to-all button appears only with two or more children.
        locateAllImageView.setVisibility(infos.size()>1?View.VISIBLE:View.INVISIBLE);
        Logger.debug(TAG, "congratulations! infos.get(0):" + infos.get(0));
        // The list goes into DataManager before the current child is read back from it below.
        DataManager.getInstance().setChildTrackInfos(infos);

        TimeAndNetworkUtils.updateCurrentChild(getPackageName(),infos);

        // One-time work on this instance's first list: push routing, update checks, a low battery
        // toast and the no-watch prompt.
        if (firstTrackLoad) {
            if (getIntent().getBooleanExtra("from_push", false)) {
                handlePushIntent();
            }

            versionUpdate.checkAppUpdate();
            versionUpdate.checkWatchVersion();
            firstTrackLoad = false;

            ChildTrackInfo current = DataManager.getInstance().getCurrentChildInfo();
            // Only readings from 1 to 9 warn, so a battery of 0 gives no toast while 9 does.
            if (current != null && current.getBattery() < 10 && current.getBattery() > 0) {
                ToastUtils2.showShortToastRes(R.string.low_power_warnning);
            }

            if (current != null) {
                String watchId = current.getWatchId();
                if (watchId == null || watchId.length() == 0) {
                    showNoBindWatchDialog();
                }
            }

        }

        mapContainerView.setChildTrackInfos(infos);
        updateChildInfo(DataManager.getInstance().getCurrentChildInfo());

    }

    /**
     * Opens the screen named by the push type extra. Types 8 and 9 go to family chat, 10 and 11 to
     * private chat, 14 to weather, 15 to magic notices and 16 to a web page. Any other type,
     * including a missing extra read as 0, returns without starting anything.
     */
    private void handlePushIntent() {
        Intent intent = new Intent();
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 8:
            case 9:
                intent = new Intent(MainActivity.this, FamilyTalkActivity.class);
                break;
            case 10:
            case 11:
                intent = new Intent(MainActivity.this, PrivateTalkActivity.class);
                break;
            case 14:
                String weatherInfo = getIntent().getStringExtra(WeatherNotifyActivity.Companion.getExtrasKey());
                intent = new Intent(this, WeatherNotifyActivity.class);
                intent.putExtra(WeatherNotifyActivity.Companion.getExtrasKey(),weatherInfo);
                break;
            case 15:
                String childName = getIntent().getStringExtra(MagicNotifyActivity.Companion.getChildNameKey());
                intent = new Intent(this, MagicNotifyActivity.class);
                intent.putExtra(MagicNotifyActivity.Companion.getChildNameKey(),childName);
                break;
            case 16:
                String webUrl = getIntent().getStringExtra("URL_TO_OPEN");
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("URL_TO_OPEN", webUrl);
                // The push extra Id is forwarded under a different key, and only when it is
                // non-empty.
                String id = getIntent().getStringExtra("Id");
                if(!StringUtils2.isEmpty(id))
                    intent.putExtra("HASE_ID", id);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Requests the full child track list. With no login response, or when the JSON body cannot be
     * built, it sends the user back to login. The reply goes to TrackInfoCallback or
     * MainErrorListener, and the loading dialog appears just before the request is queued.
     */
    private void fetchChildTrackList() {
        LoginResponse login = DataManager.getInstance().getLoginResponse();
        if (login == null) {
            Logger.debug(TAG, "Attention! try to atttain without login!");
            logoutToLogin();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", login.getUserId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
            logoutToLogin();
            return;
        }

        String url = ApiConfig.baseUrl + "/Service/V2/ChildrenService.asmx/GetMainChildTrackListZipV2";

        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonObject,
                new TrackInfoCallback(this, ChildTrackInfo.class), new MainErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Starts the one-second tick for the live locate countdown, and only when
     * ApiConfig.getEnvType() is 1. Cancelling first leaves at most one timer running, and the
     * first run comes after one second.
     */
    private void startRefreshTimer() {
        if (ApiConfig.getEnvType() != 1) {
            return;
        }

        refreshSeconds = 0;
        cancelRefreshTimer();
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        MainRefreshTask refreshTask = new MainRefreshTask(this);
        refreshTimer.schedule(refreshTask, 1000, 1000);
    }

    /**
     * Each call lowers refreshState by one. While it stays above 6 the seconds count up. After
     * onLocateFinished sets it to 5, four calls show the ended text at 4, 3, 2 and 1, and the
     * fifth reaches 0 and resets. Any value outside 1 to 5 that is not above 6 resets too.
     */
    final void onLocateTick() {
        refreshState--;
        if (refreshState > 6) {
            refreshSeconds++;
            updateLocateCountdown(1);
        } else if (refreshState > 0 && refreshState < 6) {
            updateLocateCountdown(0);
        } else {
            resetLocateState();
        }
    }

    /**
     * Ends a live locate. Clearing locatingChildId first lets updateChildInfo leave the locating
     * branch, and the refresh runs only if the current child is still the one located. Hiding both
     * spinners lets handleRefreshMessage accept service data again, and refreshState 5 gives the
     * countdown its short ending.
     */
    final void onLocateFinished() {
        ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
        boolean refreshChild = (locatingChildId == info.getChildId());
        locatingChildId = NONE;
        if (refreshChild) {
            updateChildInfo(DataManager.getInstance().getCurrentChildInfo());
        }
        progressBar.setVisibility(View.GONE);
        circleProgressBar.setVisibility(View.GONE);
        locateCurrentImageView.setEnabled(true);
        refreshState = STATE_FAILED + 1;
    }

    /**
     * Stops the tick timer and clears the countdown text and counters, returning to STATE_IDLE.
     */
    private void resetLocateState() {
        cancelRefreshTimer();
        realPositionIntervalTextView.setText("");
        refreshSeconds = 0;
        refreshState = STATE_IDLE;
    }

    /**
     * Sends MSG_FETCH_DATA_PERIODLY to the track service. A RemoteException is only printed.
     */
    final void requestTrackRefresh() {
        try {
            Message msg = Message.obtain(null, FetchMainChildTrackService.MSG_FETCH_DATA_PERIODLY);
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishing before starting login removes this screen from the back stack. The extra flag
     * marks the switch as an account exit for LoginActivity.
     */
    final void logoutToLogin() {
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.putExtra("ExtraExitAccountFlag", true);
        finish();
        startActivity(intent);
    }

    /**
     * Reads the unread voice count from the sp_jpush_name preferences under the child id followed
     * by Voice_Num_Key, for example 42Voice_Num_Key for child 42, and shows the badge only above
     * 0. No current child, or a non-positive id, leaves the badge as it is.
     */
    final void refreshVoiceBadge() {
        int unReadNum = 0;
        ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
        if (info == null) {
            return;
        }
        int childId = info.getChildId();
        if (childId <= 0) {
            return;
        }
        String preferenceFileName = "sp_jpush_name";
        String key = String.format("%d%s", childId, "Voice_Num_Key");
        unReadNum = PreferenceUtils.getInt3(preferenceFileName, key, 0);

        if (unReadNum > 0) {
            unreadVoiceTextView.setVisibility(View.VISIBLE);
        } else {
            unreadVoiceTextView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Prompts to bind a watch. It returns while a prompt is already held, when there is no current
     * child, for role type 0, and for a child already prompted in this instance. requestedChildIds
     * must already exist, so this relies on initData having run.
     */
    private void showNoBindWatchDialog() {
        if (bindWatchDialog != null) {
            return;
        }
        ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
        if (info == null) {
            return;
        }
        if (info.getRoleType() == 0) {
            return;
        }

        String id = "" + info.getChildId();
        if (requestedChildIds.contains(id)) {
            return;
        }
        requestedChildIds.add(id);

        CustomAlertDialogBean bean = new CustomAlertDialogBean(AppResources.getString(R.string.no_bind_watch_title),
                AppResources.getString(R.string.no_bind_watch_tip),
                AppResources.getString(R.string.cancel_bind_watch),
                AppResources.getString(R.string.bind_watch),
                DIALOG_ID_BIND_WATCH);
        bindWatchDialog = CustomAlertDialogFragment.newInstance(bean, this);
        // Added through a transaction rather than show, under the same TAG as the other dialogs.
        if (!bindWatchDialog.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(bindWatchDialog, TAG);
            ft.commit();
        }
    }

    /**
     * Marks the current child as being live-located and swaps the locate button for the circular
     * spinner. That spinner's visibility is what makes handleRefreshMessage skip service updates
     * until onLocateFinished.
     */
    private void startLocating() {
        ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
        if (info == null) {
            return;
        }
        locatingChildId = info.getChildId();

        lastRefreshTimeTextView.setText(AppResources.getFormattedString(R.string.locating_now,
                DataManager.getInstance().getCurrentChildInfo().getNickName()));

        locateCurrentImageView.setEnabled(false);
        progressBar.setVisibility(View.GONE);
        circleProgressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Each call creates a new dialog and overwrites progressDialog, so dismissProgressDialog
     * closes only the latest one.
     */
    private void showLoadingDialog() {
        progressDialog = ProgressDialogFragment.newInstance(AppResources.getString(R.string.loading_tip));
        progressDialog.show(getSupportFragmentManager(), TAG);
    }


    /**
     * Sets the header avatar from the bitmap cache for the child held by TrackingDataStore. With
     * no child or no image URL, the avatar restored by initView stays.
     */
    private void loadChildAvatar() {
        ChildTrackInfo info = TrackingDataStore.getInstance().loadCurrentChildInfo();
        if (info == null) {
            return;
        }
        String url = info.getImageUrl();
        if (url == null) {
            return;
        }
        Bitmap bitmap = DataManager.getInstance().getAvatar(url);
        childAvatarImageView.setImageBitmap(bitmap);
    }

    /**
     * Handles a lost session: closes the loading dialog, shows the offline dialog, reusing one
     * instance, turns off auto login and stops BleGuardService. Its buttons lead to login through
     * onItemSelected or onItemRemoved.
     */
    private void showOfflineDialog() {
        dismissProgressDialog();
        if (offlineDialog == null) {
            CustomAlertDialogBean bean = new CustomAlertDialogBean(AppResources.getString(R.string.offline_notice),
                    AppResources.getString(R.string.session_exception_tip),
                    AppResources.getString(R.string.confirm),
                    "",
                    DIALOG_ID_OFFLINE);
            offlineDialog = CustomAlertDialogFragment.newInstance(bean, this);
        }
        if (!offlineDialog.isAdded()) {
            offlineDialog.show(getSupportFragmentManager(), TAG);
        }
        SessionPrefs.setAutoLogin(false);
        stopService(new Intent(this, BleGuardService.class));
    }

    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called on every onResume and matched by unbindTrackService in onPause.
     */
    final void bindTrackService() {
        Intent intent = new Intent(this, FetchMainChildTrackService.class);
        bound = bindService(intent, trackServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sends MSG_UNREGISTER_CLIENT, with this activity's messenger as replyTo, before unbinding. It then drops
     * any pending handler messages 0 and 1. This does nothing unless the service is bound; MSG_UNREGISTER_CLIENT
     * is sent only once its messenger is known.
     */
    private void unbindTrackService() {
        Logger.debug(TAG, "unBindService");
        if (bound) {
            try {
                if (serviceMessenger != null) {
                    Message msg = Message.obtain(null, FetchMainChildTrackService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = clientMessenger;
                    serviceMessenger.send(msg);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            unbindService(trackServiceConnection);
            mHandler.removeMessages(1);
            mHandler.removeMessages(0);
            bound = false;
        }
    }

    /**
     * Returns a new one-element list holding DataManager's current child, which may be null.
     */
    private List<ChildTrackInfo> buildChildList(int requestId) {
        List<ChildTrackInfo> list = new ArrayList<>();
        list.add(DataManager.getInstance().getCurrentChildInfo());
        return list;
    }

    //ui
    private void initView() {
        // initView looks up the views, wires click listeners to this activity, installs a new
        // LeftMenuFragment and restores the header from the nickname and avatar saved by onPause.
        // onCreate calls it right after setContentView, before anything reads the view fields.
        locateAllImageView = (ImageView) findViewById(R.id.locateAllImageView);
        locateCurrentImageView = (ImageView) findViewById(R.id.locateCurrentImageView);
        navigateImageView = (ImageView) findViewById(R.id.iv_navigate);
        callImageView = (ImageView) findViewById(R.id.iv_call);

        locateAllImageView.setOnClickListener(this);
        locateCurrentImageView.setOnClickListener(this);

        unreadVoiceTextView = (TextView) findViewById(R.id.unreadVoiceNumTV);
        unreadVoiceTextView.setVisibility(View.INVISIBLE);
        locationTextView = (TextView) findViewById(R.id.tv_location);

        devServerPromptTextView = (TextView) findViewById(R.id.devServerPromptTV);
        // The development server banner shows only when the environment type is 1, the same
        // condition under which startRefreshTimer runs.
        devServerPromptTextView.setVisibility(ApiConfig.getEnvType() == 1 ? View.VISIBLE : View.GONE);
        realPositionIntervalTextView = (TextView) findViewById(R.id.realPositionIntervalPromptTV);
        lastRefreshTimeTextView = (TextView) findViewById(R.id.lastRefreshTimeTv);


        toolbar = (Toolbar) findViewById(R.id.toolbar);

        drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawerLayout);
        leftMenu = findViewById(R.id.leftMenu);
        rightMenu = findViewById(R.id.rightMenu);

        leftMenu.setOnClickListener(this);
        rightMenu.setOnClickListener(this);
        drawerLayout.setLeftMenu(leftMenu);

        netConnectExceptionView=findViewById(R.id.netConnectExceptionView);
        netConnectExceptionView.setOnClickListener(this);

        leftMenuFragment = LeftMenuFragment.newInstance();

        // Replacing rather than adding keeps a single LeftMenuFragment in leftMenuContainer.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.leftMenuContainer, leftMenuFragment);
        ft.commit();

        mapContainerView = (CustomMenuMapContainerView) findViewById(R.id.customMenuMapContainerView);

        avatarLayout = findViewById(R.id.avatarLayout);
        avatarLayout.setOnClickListener(this);

        childAvatarImageView = (ImageView) findViewById(R.id.childAvatarImageView);
        childNickNameTextView = (TextView) findViewById(R.id.childNickNameTv);

        String namePrefFileName = this.getPackageName();
        String childNickName = PreferenceUtils.getStringOrEmpty(namePrefFileName, KEY_LAST_NICK_NAME);
        if (childNickName != null) {
            childNickNameTextView.setText(childNickName);
        }

        String avatarPrefFileName = this.getPackageName();
        String avatarString = PreferenceUtils.getStringOrEmpty(avatarPrefFileName, KEY_LAST_NICK_HEAD);
        if (avatarString != null && !avatarString.isEmpty()) {
            //解码字符串为bitmap
            Bitmap bitmap = TimeAndNetworkUtils.decodeBase64Bitmap(avatarString);
            childAvatarImageView.setImageBitmap(bitmap);
        }

        listImageView = (ImageView) toolbar.findViewById(R.id.listImageView);
        listImageView.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);

        //初始化天气控件
        weatherImageView=(ImageView)findViewById(R.id.iv_weather);
        temperatureTextView=(TextView)findViewById(R.id.tv_temperature);
        airTextView=(TextView)findViewById(R.id.tv_air);
        airLayout=(LinearLayout)findViewById(R.id.lyt_air);
        weatherLayout=(RelativeLayout)findViewById(R.id.lyt_weather);

        // The toggle keeps the toolbar icon in step with the drawer. onCreate registers it as the
        // drawer listener and onPostCreate syncs its state.
        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

    }

    //lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the saved support fragment state stops the support library from recreating old
        // fragments after a restore, so only the fragments this activity adds are attached.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        // Restoring runs before initData, whose loadChildAvatar reads TrackingDataStore.
        TrackingDataStore.getInstance().restoreIfNeeded(savedInstanceState);
        setContentView(R.layout.activity_main);
        RingApplication.getInstance().addActivity(this);

        initView();
        // Observers are registered after initView because their callbacks write to the header and
        // weather views; onDestroy removes them.
        DataManager.getInstance().registerCurrentChildObserver(this);
        DataManager.getInstance().registerAvatarObserver(this);
        //初始化地址解析模块
        geoCoder = GeoCoder.newInstance();
        //设置逆地址解析监听
        geoCoder.setOnGetGeoCodeResultListener(this);

        //设置音量键控制媒体音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // initData comes after the observers and GeoCoder are in place; it reads the cached avatar
        // and queues the track list request.
        initData();
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.setDrawerSlideAnimationEnabled(false);
        // versionUpdate is created after initData has queued the request; handleRefreshMessage
        // uses it when the first list arrives, and onCurrentChildChanged uses it on child changes.
        versionUpdate = new VersionUpdate(this);

    }

    private void initData() {
        loadChildAvatar();
        requestedChildIds = new HashSet<>();
        fetchChildTrackList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Every menu item is hidden each time the menu is prepared, so none of menu_main's items are
     * shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Refreshes the map and status before super.onResume. On the very first open it posts
     * SendGuideTask after 100 ms and records that in preferences. clientMessenger is made once and
     * reused across binds. fragmentsResumed stays false until onResumeFragments, and the track
     * service and network receiver are attached here and detached in onPause.
     */
    @Override
    protected void onResume() {
        Logger.debug(TAG, "onResume");
        mapContainerView.resumeMap();
        ChildTrackInfo currentChildInfo = DataManager.getInstance().getCurrentChildInfo();
        if (currentChildInfo != null) {
            updateChildInfo(currentChildInfo);
        }

        super.onResume();
        VibrateUtils.checkBluetoothLe(this);
        MobclickAgent.onResume(this);
        RingApplication.getInstance().setForeActivity(this);
        boolean hasOpenIndex = PreferenceUtils.getBoolean2(this.getPackageName(), KEY_HAS_OPEN_INDEX);
        if (!hasOpenIndex) {
            PreferenceUtils.putBoolean2(this.getPackageName(), KEY_HAS_OPEN_INDEX, true);
            mHandler.postDelayed(new SendGuideTask(this), 100);
        }

        if (clientMessenger == null) {
            clientMessenger = new Messenger(new MainHandler());
        }

        // The left menu list is refreshed on every resume except the first.
        if (firstResume) {
            firstResume = false;
        } else {
            leftMenuFragment.refreshAdapter();
        }
        fragmentsResumed = false;
        bindTrackService();
        TimeAndNetworkUtils.registerNetworkReceiver(this,refreshReceiver);
    }



    /**
     * Fragment transactions are allowed from here on, so a session error flagged earlier is shown
     * now and the flag is cleared.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.debug(TAG, "onResumeFragments");
        fragmentsResumed = true;
        if (sessionExceptionPending) {
            showOfflineDialog();
            sessionExceptionPending = false;
        }
    }

    /**
     * Mirrors onResume by detaching the service and receiver, then saves the shown nickname and
     * the avatar as a Base64 string for initView to show on the next start.
     */
    @Override
    protected void onPause() {
        Logger.debug(TAG, "onPause");
        fragmentsResumed = false;
        mapContainerView.pauseMap();
        unbindTrackService();
        MobclickAgent.onPause(this);
        TimeAndNetworkUtils.unregisterNetworkReceiver(this, refreshReceiver);

        //保存昵称
        if (childNickNameTextView != null && childNickNameTextView.getText() != null) {
            PreferenceUtils.putString2(this.getPackageName(), KEY_LAST_NICK_NAME, childNickNameTextView.getText().toString());
        }
        //保存头像
        if (childAvatarImageView != null && childAvatarImageView.getDrawable() != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) childAvatarImageView.getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null) {
                //编码bitmap为字符串
                String avatarString = TimeAndNetworkUtils.encodeBitmapToBase64(bitmap);
                PreferenceUtils.putString2(this.getPackageName(), KEY_LAST_NICK_HEAD, avatarString);
            }
        }
        super.onPause();
    }

    /**
     * Cancels the locate timer, removes the observers registered in onCreate and frees the map and
     * GeoCoder.
     */
    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        cancelRefreshTimer();
        DataManager.getInstance().removeCurrentChildObserver(this);
        DataManager.getInstance().removeAvatarObserver(this);
        mapContainerView.destroyMap();
        RingApplication.getInstance().removeActivity(this);
        //注销地址解析模块
        geoCoder.destroy();
        super.onDestroy();

    }

    /**
     * The back key starts a CATEGORY_HOME intent instead of finishing, so the activity stays alive
     * in the background; returning false without calling super leaves the event unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int key = KeyEvent.KEYCODE_BACK;
        if (keyCode == key) {
            Intent i = new Intent(Intent.ACTION_MAIN);

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes whichever drawer is open before falling back to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(leftMenu)) {
            drawerLayout.closeDrawer(leftMenu);
        } else if (drawerLayout.isDrawerOpen(rightMenu)) {
            drawerLayout.closeDrawer(rightMenu);
        } else {
            super.onBackPressed();
        }
    }

    //listener
    @Override
    public void onItemSelected(int id) {
        Logger.debug(TAG, "onPositiveClick");
        if (id == DIALOG_ID_OFFLINE) {
            logoutToLogin();
        } else if (id == DIALOG_ID_BIND_WATCH) {
            bindWatchDialog = null;
        }
    }

    /**
     * For the offline dialog this goes to login without the account exit flag. For the bind-watch
     * dialog it opens WatchSettingsActivity and clears the reference.
     */
    @Override
    public void onItemRemoved(int id) {
        Logger.debug(TAG, "onNegativeClick");
        if (id == DIALOG_ID_OFFLINE) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            finish();
            startActivity(intent);
        } else if (id == DIALOG_ID_BIND_WATCH) {
            Intent intent = new Intent(MainActivity.this, WatchSettingsActivity.class);
            startActivity(intent);
            bindWatchDialog = null;
        }
    }

    /**
     * Applies a newly loaded avatar only when UrlUtils.isSameUrl matches it to the current child's
     * image URL. Avatars for other children, and any avatar while the current URL is missing, are
     * ignored.
     */
    @Override
    public void onAvatarUpdated(String url, Bitmap bitmap) {
        Logger.debug(TAG, "updateAvatar");
        boolean sameUrl =false;
        ChildTrackInfo current = DataManager.getInstance().getCurrentChildInfo();
        final String childUrl = current == null ? null : current.getImageUrl();
        if (childUrl != null && !childUrl.isEmpty()) {
            sameUrl = UrlUtils.isSameUrl(url, DataManager.getInstance().getCurrentChildInfo().getImageUrl());
        }

        if (sameUrl) {
            childAvatarImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Reacts to a child switch: posts message 3 to mHandler, refreshes the voice badge and the
     * watch version check, and shows the weather widget only when
     * WatchVersionUtils.isCurrentKiiWatch returns true.
     */
    @Override
    public void onCurrentChildChanged(ChildTrackInfo info) {
        Logger.debug(TAG, "updateCurrentChild");
        mHandler.sendEmptyMessage(3);
        refreshVoiceBadge();
        versionUpdate.checkWatchVersion();
        if (!WatchVersionUtils.isCurrentKiiWatch())
        {
            weatherLayout.setVisibility(View.GONE);
        }
        else
        {
            weatherLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Wraps the click in an AspectJ join point and hands it to throttleClick, which decides
     * whether dispatchClick runs.
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickSignature, this, this, v);
        throttleClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    //组件内部类
    private class MainHandler extends Handler {

        /**
         * This inner handler backs clientMessenger, which the activity passes to the track service
         * as replyTo. mHandler is a different class, the package-level MainHandler.
         */
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_TRACK_DATA carries the child track list. Every other code is logged and ignored.
            if (msg.what != FetchMainChildTrackService.MSG_TRACK_DATA) {
                Logger.debug(TAG, "received:" + msg.what);

            } else {
                Logger.debug(TAG, "receive MSG_REFRESH_DATA");
                handleRefreshMessage(msg);
            }
        }
    }

    //组件内部类END
    private ServiceConnection trackServiceConnection = new MainServiceConnection(this);

    /**
     * Network broadcast receiver, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver refreshReceiver = new NetworkStateReceiver(this);
    /**
     * Handler given to live locate requests in dispatchClick and used for the guide post and
     * message 3. unbindTrackService clears its pending messages 0 and 1.
     */
    WeakHandler<Activity> mHandler = new cn.ixneto.appring.ui.activity.main.MainHandler(this, this);
    /**
     * Listener passed with each live locate request to TrackRequestManager.
     */
    private LoadingListener trackCallback = new MainLocateListener(this);
    private AdapterView.OnItemSelectedListener childSelectListener = new MainItemSelectedListener(this);

    static {
        initJoinPoints();
    }

    /**
     * Finds the first View among the join point arguments and dispatches the click unless
     * DoubleClickChecker reports a repeat within 300 ms. With no View argument nothing is
     * dispatched.
     */
    private static final void throttleClick(MainActivity activity, View view, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View viewToProcess = null;
        // 在参数中查找被点击的View
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object obj = args[i];
            if (obj instanceof View) {
                viewToProcess = (View) obj;
                break;
            }
            i = i + 1;
        }
        if (viewToProcess != null) {
            // 300毫秒内的重复点击将被忽略
            if (!DoubleClickChecker.isFastDoubleClick(viewToProcess, 300L)) {
                dispatchClick(activity, view, proceedingJoinPoint);
            }
        }
    }

    /**
     * Routes a click by view id. The menu entries only log, and the list icon and avatar toggle
     * the right and left drawers. The remaining ids start locating, open chat, place a call or
     * open system settings.
     */
    private static final void dispatchClick(MainActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.leftMenu:
                Logger.debug(TAG, "click left menu");
                break;
            case R.id.rightMenu:
                Logger.debug(TAG, "click right menu");
                break;
            case R.id.listImageView:
                if (activity.drawerLayout.isDrawerOpen(activity.rightMenu)) {
                    activity.drawerLayout.closeDrawer(activity.rightMenu);
                } else {
                    activity.drawerLayout.openDrawer(activity.rightMenu);
                }
                break;
            case R.id.avatarLayout:
                if (activity.drawerLayout.isDrawerOpen(activity.leftMenu)) {
                    activity.drawerLayout.closeDrawer(activity.leftMenu);
                } else {
                    activity.drawerLayout.openDrawer(activity.leftMenu);
                }
                break;
            case R.id.locateAllImageView:
                Logger.debug(TAG, "clickLocateAllImageView");
                activity.mapContainerView.zoomToFitChildren();
                break;

            case R.id.locateCurrentImageView:
                ChildTrackInfo childInfo = DataManager.getInstance().getCurrentChildInfo();
                // A child without real-time position support only gets the map recentered.
                if (childInfo == null || !childInfo.doesSupportRealPosition()) {
                    activity.mapContainerView.animateToChildPos();
                    return;
                }
                activity.startLocating();
                if (DataManager.getInstance().getCurrentChildInfo() == null) {
                    return;
                }
                // The request carries user, child, watch and session key, with mHandler as its
                // handler; results come back through trackCallback.
                final LocateSessionInfo.TrackRequestBuilder builder = new LocateSessionInfo.TrackRequestBuilder();
                builder.setUserId(DataManager.getInstance().getLoginResponse().getUserId());
                builder.setChildId(DataManager.getInstance().getCurrentChildInfo().getChildId());
                builder.setWatchId(DataManager.getInstance().getCurrentChildInfo().getWatchId());
                builder.setSessionKey(DataManager.getInstance().getLoginResponse().getSessionKey());
                builder.setHandler(activity.mHandler);
                TrackRequestManager.getInstance().submit(builder.build(), activity.trackCallback);

                // From 1000 the countdown counts up for 993 one-second ticks before it resets,
                // unless onLocateFinished lowers it to 5 first.
                activity.refreshState = 1000;
                activity.startRefreshTimer();
                break;
            case R.id.iv_navigate:
                Logger.debug(TAG, "ClickChatList");
                MobclickAgent.onEvent(activity, "ClickChatList");
                Intent intent = new Intent(activity, ChatMenuActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.iv_call:
                Logger.debug(TAG, "click callImageView ");
                MobclickAgent.onEvent(activity, "ClickPhoneCallFromMain");
                activity.callChild();
                break;
            case R.id.netConnectExceptionView:
                Intent networkIntent = new Intent();
                networkIntent.setAction(Settings.ACTION_SETTINGS);
                activity.startActivity(networkIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Calls the child's number once it is valid and no class schedule forbids calls at the current
     * time.
     */
    private void callChild() {
        ChildTrackInfo current = DataManager.getInstance().getCurrentChildInfo();
        if (!isPhoneNumValid(current)) {
            return;
        }
        boolean isInforbidden=false;
        if (current!=null)
        {
            //判断是否在禁止时间段内
            Calendar calendar = Calendar.getInstance();
            //获取星期 1-6星期一到星期六 7为星期天
            int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            // Calendar.DAY_OF_WEEK starts at 1 for Sunday, so Wednesday's 4 becomes 3, and
            // Sunday's 1 becomes 0 and then 7.
            if (weekday == 0) {
                weekday = 7;//此时为星期天
            }
            //获取当前时分
            int hour = calendar.get(Calendar.HOUR_OF_DAY);//hour 24
            int minute = calendar.get(Calendar.MINUTE);
            // Strict watches check every schedule and are blocked if any one matches; other
            // watches check the single getSchedule entry.
            if (WatchVersionUtils.isCurrentNonLegacyStrict())
            {
                List<ClassForbiddenBean> list=current.getSchedules();
                for (ClassForbiddenBean bean : list)
                {
                    isInforbidden|=bean.isInforbidden(weekday,hour,minute);
                }
            }
            else
            {
                isInforbidden=current.getSchedule().isInforbidden(weekday,hour,minute);
            }

        }
        if (isInforbidden)
        {
            ToastUtils2.showShortToastRes(R.string.cannot_make_call_while_inforbidden);
            return;
        }

        String number = current.getPhoneNum();
        // ACTION_CALL places the call directly instead of opening the dialer, which needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * Builds the static signature that onClick's join point uses; the same object serves every
     * click.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MainActivity.java", MainActivity.class);
        onClickSignature = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.main.MainActivity", "android.view.View", "v", "", "void"), 1013);
    }

    /**
     * Forward geocoding is not used; only reverse lookups are requested.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Applies a successful reverse geocode as the shown address and caches it for updateChildInfo.
     * A null or failed result keeps the previous address.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            currentAddress=result.getAddress();
            if (StringUtils2.isEmpty(currentAddress))
                currentAddress = getResources().getString(R.string.locating_tip);
            locationTextView.setText(currentAddress);
            Logger.info(TAG,"add=="+currentAddress);
        }
    }


}
