/*
 * Drives the main screen: a map container of the children's track records, a left drawer fragment,
 * an avatar and nickname header, weather and address panels, and buttons to locate, chat and call.
 * Track data arrives two ways: fetchMainTrackList sends one network request from onCreate, and
 * between onResume and onPause the activity binds FetchMainChildTrackService and gets list updates
 * through replyMessenger into MainHandler and handleTrackData. Both paths store the list in
 * DataManager and the app cache, then updateLocationUi draws the current child's position,
 * reverse-geocodes it asynchronously and fills the weather panel. A manual locate goes through
 * LocateManager with locateListener callbacks, while a Timer posts ticks to uiHandler to drive a
 * countdown prompt. Session-expired, unbound-watch and loading dialogs are DialogFragments, and
 * their buttons come back through onDialogPositiveClick and onDialogNegativeClick keyed by dialog
 * id.
 */
package cn.ixneto.appring.ui.avtivity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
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
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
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
import cn.ixneto.appring.component.account.AccountSession;
import cn.ixneto.appring.component.common.AppCacheUtils;
import cn.ixneto.appring.component.event.data.observer.NewVoiceListener;
import cn.ixneto.appring.component.event.data.observer.VoiceNumListener;
import cn.ixneto.appring.component.handler.WeakActivityHandler;
import cn.ixneto.appring.component.locate.data.RealPosBean;
import cn.ixneto.appring.component.locate.listener.LocateListener;
import cn.ixneto.appring.component.locate.manager.LocateManager;
import cn.ixneto.appring.component.locate.request.RealPosRequest.LocateRequest;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanListResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.component.receiver.CustomMIPushReceiver;
import cn.ixneto.appring.component.service.BleGuardService;
import cn.ixneto.appring.component.service.FetchMainChildTrackService;
import cn.ixneto.appring.base.listener.SessionExceptionListener;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.AccountPrefs;
import cn.ixneto.appring.data.AppDataCenter;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.k2.entity.ClassForbiddenBean;
import cn.ixneto.appring.k2.entity.WeatherBean;
import cn.ixneto.appring.k2.ui.chat.ChatMenuActivity;
import cn.ixneto.appring.k2.ui.chat.FamilyTalkActivity;
import cn.ixneto.appring.k2.ui.chat.PrivateTalkActivity;
import cn.ixneto.appring.k2.ui.magicSchool.MagicNotifyActivity;
import cn.ixneto.appring.k2.ui.main.LeftMenuFragment;
import cn.ixneto.appring.k2.ui.settings.WatchSettingsActivity;
import cn.ixneto.appring.k2.ui.weather.WeatherNotifyActivity;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.avtivity.component.right.ScanQRCodeActivity;
import cn.ixneto.appring.ui.avtivity.component.right.WebViewActivity;
import cn.ixneto.appring.ui.avtivity.login.LoginActivity;
import cn.ixneto.appring.ui.custom.layout.CustomDrawerLayout;
import cn.ixneto.appring.ui.custom.popup.GuideWindow;
import cn.ixneto.appring.ui.custom.widget.CustomMenuMapContainerView;
import cn.ixneto.appring.ui.fragment.dialog.CustomAlertDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.ProgressDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.bean.CustomAlertDialogBean;
import cn.ixneto.appring.ui.fragment.dialog.listener.DialogButtonListener;
import cn.ixneto.appring.update.VersionUpdate;
import cn.ixneto.appring.utils.ActivityTracker;
import cn.ixneto.appring.utils.AvatarUtils;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 主界面
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, VoiceNumListener, NewVoiceListener, SessionExceptionListener, CustomMIPushReceiver.OnReceivedNewVoiceListener, DialogButtonListener, OnGetGeoCoderResultListener {
    /**
     * Preference key whose presence, not its value, marks that the guide window has been shown;
     * onResume tests it with contains and writes it before showing the guide.
     */
    public static final String KEY_HAS_OPEN_INDEX = "KeyHasOpenIndex";
    public static final String KEY_SHOW_BABY_INFO_FLAG = "ShowBabyInfoFlag";
    /**
     * Extra set to true on the ScanQRCodeActivity intent when the track-list request returns no
     * children.
     */
    public static final String EXTRA_NO_DEVICE_FLAG = "ExtraNoDeviceFlag";
    /**
     * Stored in the preference file named after the package: written in onPause from the header
     * TextView and read back in initViews so the header is filled before any network data arrives.
     */
    public static final String KEY_LAST_NICK_NAME = "Last_Nick_Name";
    /**
     * Holds the header avatar as a string made by AppCacheUtils.encodeAvatar in onPause; initViews
     * turns it back into a bitmap with decodeAvatar.
     */
    public static final String KEY_LAST_NICK_HEAD = "Last_Nick_Head";
    public static final String LOG_TAG = MainActivity.class.getSimpleName();

    /**
     * 'what' codes handled by uiHandler inside this activity; they are separate from the plain
     * numbers exchanged with the service through Messengers (1, 2 and 3 sent, 6 received).
     */
    private static final int MSG_START_TO_BIND_SERVICE = 0;
    private static final int MSG_START_TO_FETCH_DATA = 1;
    private static final int MSG_SHOW_GUIDE_WINDOW = 2;
    private static final int MSG_REFRESH_CHOSEN_UI = 3;
    private static final int MSG_LOCATE_TICK = 4;
    /**
     * Value of locatingChildId while no manual locate is running; updateLocationUi and
     * stopLocating compare it with child ids.
     */
    private static final int INVALID_ID = -1;// invalid id when query chosen chid

    /**
     * Passed inside CustomAlertDialogBean and handed back to onDialogPositiveClick and
     * onDialogNegativeClick, which use it to tell the session dialog from the bind-watch dialog.
     */
    private static int DIALOG_ID_SESSION = 0;
    private static int DIALOG_ID_BIND_WATCH = 1;

    private View rightMenuView;
    private ImageView listImageView;
    private LeftMenuFragment leftMenuFragment;
    private CustomMenuMapContainerView customMenuMapContainerView;
    private View avatarLayout;
    private ImageView childAvatarImageView;
    private TextView childNickNameTv;
    private ImageView locateAllImageView;
    private ImageView locateCurrentImageView;
    private ImageView navigateImageView;
    private ImageView callImageView;
    private TextView unreadVoiceNumTv;
    private TextView devServerPromptTv;
    private TextView realPositionIntervalPromptTv;
    private TextView lastRefreshTimeTv;
    private View netConnectExceptionView;

    private ProgressBar progressBar;
    private ProgressBar circleProgressBar;

    /**
     * Created once in onResume around a MainHandler and kept across pauses; it is the replyTo of
     * both the register message and the unregister message, so the service is given the same reply
     * target both times.
     */
    private Messenger replyMessenger;
    /**
     * Set from bindService's return value in bindTrackService, set true on connection and false on
     * disconnection or unbind; unbindTrackService does nothing while it is false.
     */
    private boolean serviceBound;
    private CustomAlertDialogFragment offlineDialog;
    private CustomAlertDialogFragment bindWatchDialog;
    /**
     * Child ids, as strings, for which the unbound-watch dialog has already been shown by this
     * activity instance, so each child is prompted once; created in initData.
     */
    private HashSet<String> shownBindWatchChildIds;
    private VersionUpdate versionUpdate;
    /**
     * Last address from reverse geocoding; updateLocationUi reuses it because the new lookup
     * answers later, so the previous address stays on screen until onGetReverseGeoCodeResult
     * replaces it.
     */
    private String currentAddress;
    private TextView addressTv;

    // 天气
    private ImageView weatherImageView;
    private TextView temperatureTv;
    private TextView airTv;
    private LinearLayout airLayout;
    private RelativeLayout weatherLayout;

    /**
     * locatingSeconds counts up the seconds shown in the prompt; locatingCountdown counts down
     * once per tick and picks the phase in tickLocatingTimer.
     */
    private int locatingSeconds, locatingCountdown;
    /**
     * Built in startLocatingTimer; its task runs on the Timer's own thread and only posts
     * MSG_LOCATE_TICK, so the tick's view work happens on uiHandler's thread.
     */
    private Timer locatingTimer;

    /**
     * Set to -1 when a locate starts and then to each RealPosBean's type; for the child being
     * located, updateLocationUi shows the detailed refresh text when it is 1 or 2 and the locating
     * text otherwise.
     */
    private int locateType;
    /**
     * The locateListener toasts are shown only while this is 1, and each end callback resets it to
     * 0, so one request produces at most one result toast.
     */
    private int locateState = 0; // 0 unknown, 1 clicked
    /**
     * On the first connection the refresh request is delayed by 15 seconds; every later
     * connection, one per onResume, asks for a refresh at once.
     */
    private boolean firstServiceConnect = true;

    private ProgressDialogFragment loadingDialog;
    private Toolbar toolbar;
    private CustomDrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private View leftMenuView;

    GeoCoder geoCoder = null;

    // 绑定后台service相关的成员
    private Messenger serviceMessenger = null;

    /**
     * Cleared by the first handled response of fetchMainTrackList; a response that arrives while
     * it is already false goes to gotoLogin instead of being processed.
     */
    private boolean needLoadTrackList = true;
    /**
     * Gates the one-time work on the first non-empty list from the service: opening a push target,
     * the version check, the low-battery toast and the unbound-watch prompt.
     */
    private boolean firstTrackDataReceived = true;
    /**
     * The first onResume skips leftMenuFragment.refresh; later resumes call it.
     */
    private boolean firstResume = true;
    /**
     * False from onResume until onResumeFragments; while false, onSessionException only sets
     * pendingSessionDialog, and onResumeFragments then shows the dialog.
     */
    private boolean resumed = false;
    private boolean pendingSessionDialog = false;
    /**
     * Child id of the locate in progress, or INVALID_ID; stopLocating redraws only if this still
     * equals the current child's id.
     */
    private int locatingChildId = INVALID_ID;
    /**
     * handleActivityMessage is given the activity, but the cases use this activity's fields
     * directly; the same handler is also given to LocateRequest.setHandler.
     */
    private WeakActivityHandler<Activity> uiHandler = new WeakActivityHandler<Activity>(this) {
        @Override
        protected void handleActivityMessage(Activity activity, Message message) {
            switch (message.what) {
                case MSG_START_TO_BIND_SERVICE:
                    Logger.info(LOG_TAG, "receive MSG_START_TO_BIND_SERVICE");
                    // Starts a bind with BIND_AUTO_CREATE; serviceConnection then registers
                    // replyMessenger.
                    bindTrackService();
                    break;
                case MSG_START_TO_FETCH_DATA:
                    Logger.info(LOG_TAG, "receive MSG_START_TO_FETCH_DATA");
                    // Reached through the runnable that onServiceConnected posts 15 seconds after
                    // the first connection.
                    notifyServiceRefresh();
                    break;
                case MSG_SHOW_GUIDE_WINDOW:
                    Logger.info(LOG_TAG, "receive MSG_SHOW_GUIDE_WINDOW");

                    // The guide is anchored to the avatar with offsets 10 and -10; onResume posts
                    // this 100 ms after resuming so the anchor view has a measured size and
                    // position.
                    GuideWindow guideWindow = new GuideWindow(MainActivity.this);
                    guideWindow.showAsDropDown(childAvatarImageView, 10, -10);

                    break;
                case MSG_REFRESH_CHOSEN_UI:
                    Logger.info(LOG_TAG, "receive MSG_REFRESH_CHOSEN_UI");
                    // Reads the current child again when the message is handled instead of using
                    // the info passed to onCurrentChildChanged.
                    showChildInfo(DataManager.getInstance().getCurrentChildInfo());
                    break;
                case MSG_LOCATE_TICK:
                    // One tick per second from the Timer while locatingTimer runs.
                    tickLocatingTimer();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in onResume and unregistered in onPause through AppCacheUtils; the two actions
     * switch between the network banner and the last-refresh text, and any other action changes
     * nothing.
     */
    private BroadcastReceiver netStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Logger.info(LOG_TAG, "net broadcast receiver,action:" + intent.getAction());
                if ("netWorkOK".equals(intent.getAction())) {
                    netConnectExceptionView.setVisibility(View.GONE);
                    lastRefreshTimeTv.setVisibility(View.VISIBLE);
                } else if ("networkFailed".equals(intent.getAction())) {
                    netConnectExceptionView.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the text's room in the layout while the
                    // banner is shown.
                    lastRefreshTimeTv.setVisibility(View.INVISIBLE);
                }
            }
        }
    };
    // 进行状态数据拉取service的链接
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Wraps the binder in a Messenger, sends message 1 with replyTo set to register this
        // client, then either schedules or sends the refresh request; a RemoteException only
        // prints its stack trace.
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Logger.info(LOG_TAG, "onServiceConnected");

            serviceMessenger = new Messenger(service);
            serviceBound = true;
            try {
                // 注册客户端
                Message message = Message.obtain(null, 1);
                // With no replyMessenger, neither the registration nor the refresh is sent,
                // although serviceMessenger and serviceBound are already set.
                if (replyMessenger == null) {
                    Log.e(LOG_TAG, "attention!mMessenger is null");
                } else {
                    message.replyTo = replyMessenger;
                    serviceMessenger.send(message);
                    // Example: at the first bind the registration goes out at once and
                    // MSG_START_TO_FETCH_DATA follows about 15 s later; after a pause and resume
                    // the registration and refresh go out together.
                    if (firstServiceConnect) {
                        firstServiceConnect = false;

                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                uiHandler.sendEmptyMessage(MSG_START_TO_FETCH_DATA);
                            }
                        }, 15 * 1000);
                    } else {
                        notifyServiceRefresh();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Logger.info(LOG_TAG, "onServiceDisconnected");

            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            serviceMessenger = null;
            serviceBound = false;
        }
    };

    /**
     * Sends message 3, with no replyTo, through serviceMessenger; it depends on onServiceConnected
     * having set that field and is called from MSG_START_TO_FETCH_DATA and from later
     * reconnections.
     */
    private void notifyServiceRefresh() {
        try {
            Message message = Message.obtain(null, 3);
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onPause; paired with the bindTrackService call in onResume.
     */
    private void unbindTrackService() {
        Logger.info(LOG_TAG, "unBindService");
        // If we have received the service, and hence registered with
        // it, then now is the time to unregister.
        if (serviceBound) {
            try {
                if (serviceMessenger != null) {
                    // Message 2 carries the same replyMessenger that was registered with message
                    // 1, so the service can match the client it is removing.
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger;
                    serviceMessenger.send(msg);
                }
            } catch (RemoteException e) {
                // There is nothing special we need to do if the service has crashed.
                e.printStackTrace();
            }

            // Detach our existing connection.
            unbindService(serviceConnection);
            // update UI
            uiHandler.removeMessages(MSG_START_TO_FETCH_DATA);
            uiHandler.removeMessages(MSG_START_TO_BIND_SERVICE);

            // Reset so that a second call skips the unbind; bindTrackService sets it again on the
            // next resume.
            serviceBound = false;
        }
    }

    private void handleTrackData(Message message) {
        // While circleProgressBar is showing, a manual locate is running (startLocating shows it,
        // stopLocating hides it), so service lists are ignored instead of overwriting the
        // real-time result.
        if (circleProgressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        List<ChildTrackInfo> infos = null;
        try {
            // A non-List obj throws here, is caught and leaves infos null; null and empty lists
            // are only logged below.
            infos = (List<ChildTrackInfo>) message.obj;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (infos != null && !infos.isEmpty()) {
            // The locate-all button appears only with two or more children; INVISIBLE keeps its
            // place in the layout.
            locateAllImageView.setVisibility(infos.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            Logger.info(LOG_TAG, "congratulations! infos.get(0):" + infos.get(0));
            // Stored first so the getCurrentChildInfo calls below read the new list, and saved to
            // the app cache under the package name.
            DataManager.getInstance().setChildTrackInfos(infos);
            AppCacheUtils.saveChildTrackInfos(getPackageName(), infos);
            if (firstTrackDataReceived) {
                // try to open push target
                Intent intent = getIntent();
                // "from_push" and the "type" extra read by openPushTarget both come from the
                // intent that started this activity.
                boolean fromPush = intent.getBooleanExtra("from_push", false);
                if (fromPush) {
                    openPushTarget();
                }
                // 用户首次进入应用获取到子女信息时，自动调用版本更新接口
                versionUpdate.checkUpdate();
                versionUpdate.refresh();
                firstTrackDataReceived = false;
                ChildTrackInfo currentChildTrackInfo = DataManager.getInstance().getCurrentChildInfo();
                // Warns only for battery values 1 to 9; 0 and values of 10 or more show nothing.
                if (currentChildTrackInfo != null && currentChildTrackInfo.getBattery() < 10 && currentChildTrackInfo.getBattery() > 0) {
                    ToastUtils.showToast(R.string.low_power_warnning);
                }
                ChildTrackInfo info = currentChildTrackInfo;
                String watchId = info == null ? null : info.getWatchId();
                // A current child with a null or empty watch id triggers the prompt;
                // showNoWatchBindDialog also skips children already prompted.
                if (info != null && (watchId == null || watchId.length() == 0)) {
                    showNoWatchBindDialog();
                }
            }

            // Every list after the first also reaches the map and the location text.
            customMenuMapContainerView.setChildTrackInfos(infos);
            ChildTrackInfo childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
            updateLocationUi(childTrackInfo);
        } else {
            Logger.info(LOG_TAG, "infos is null or empty!");
        }
    }

    /**
     * Must run after setContentView and before initData and onResume, which use these fields; it
     * also adds LeftMenuFragment and builds drawerToggle, which onCreate attaches to the drawer.
     */
    private void initViews() {
        locateAllImageView = (ImageView) findViewById(R.id.locateAllImageView);
        locateCurrentImageView = (ImageView) findViewById(R.id.locateCurrentImageView);

        navigateImageView = (ImageView) findViewById(R.id.iv_navigate);
        callImageView = (ImageView) findViewById(R.id.iv_call);

        locateAllImageView.setOnClickListener(this);
        locateCurrentImageView.setOnClickListener(this);

        unreadVoiceNumTv = (TextView) findViewById(R.id.unreadVoiceNumTV);
        unreadVoiceNumTv.setVisibility(View.INVISIBLE);
        addressTv = (TextView) findViewById(R.id.tv_location);
        devServerPromptTv = (TextView) findViewById(R.id.devServerPromptTV);
        // The server-type check here, equal to 1, is the same one that enables the locate
        // countdown timer.
        devServerPromptTv.setVisibility(ServerConfig.getServerType() == 1 ? View.VISIBLE : View.GONE);
        realPositionIntervalPromptTv = (TextView) findViewById(R.id.realPositionIntervalPromptTV);
        lastRefreshTimeTv = (TextView) findViewById(R.id.lastRefreshTimeTv);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawerLayout);
        leftMenuView = findViewById(R.id.leftMenu);
        rightMenuView = findViewById(R.id.rightMenu);

        leftMenuView.setOnClickListener(this);
        rightMenuView.setOnClickListener(this);

        drawerLayout.setLeftMenu(leftMenuView);

        netConnectExceptionView = findViewById(R.id.netConnectExceptionView);
        netConnectExceptionView.setOnClickListener(this);

        // A new LeftMenuFragment is added to leftMenuContainer on every creation; onCreate
        // discards saved fragment state so none is restored alongside it.
        leftMenuFragment = LeftMenuFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().a();
        transaction.b(R.id.leftMenuContainer, leftMenuFragment);
        transaction.i();

        customMenuMapContainerView = (CustomMenuMapContainerView) findViewById(R.id.customMenuMapContainerView);

        avatarLayout = findViewById(R.id.avatarLayout);
        avatarLayout.setOnClickListener(this);
        childAvatarImageView = (ImageView) findViewById(R.id.childAvatarImageView);
        childNickNameTv = (TextView) findViewById(R.id.childNickNameTv);
        //从缓存中加载昵称
        String nickName = PreferenceUtils.getString(getPackageName(), KEY_LAST_NICK_NAME);
        if (nickName != null) {
            childNickNameTv.setText(nickName);
        }
        //从缓存中加载头像
        String head = PreferenceUtils.getString(getPackageName(), KEY_LAST_NICK_HEAD);
        // An empty cached string leaves the layout's default avatar.
        if (head != null && !head.isEmpty()) {
            Bitmap bitmap = AppCacheUtils.decodeAvatar(head);
            childAvatarImageView.setImageBitmap(bitmap);
        }

        // This icon is looked up inside the toolbar; tapping it toggles the right drawer in
        // onClick.
        listImageView = (ImageView) toolbar.findViewById(R.id.listImageView);
        listImageView.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);

        weatherImageView = (ImageView) findViewById(R.id.iv_weather);
        temperatureTv = (TextView) findViewById(R.id.tv_temperature);
        airTv = (TextView) findViewById(R.id.tv_air);
        airLayout = (LinearLayout) findViewById(R.id.lyt_air);
        weatherLayout = (RelativeLayout) findViewById(R.id.lyt_weather);

        // Both overrides call super and then invalidateOptionsMenu, which runs
        // onPrepareOptionsMenu again and hides every menu item.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void a(View drawerView) {
                super.a(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void b(View drawerView) {
                super.b(drawerView);
                invalidateOptionsMenu();
            }
        };
    }

    /**
     * 加载当前孩子的头像
     */
    private void loadCurrentAvatar() {
        // Reads the current child from AppDataCenter, restored in onCreate, rather than
        // DataManager, and shows the cached bitmap for its image URL.
        ChildTrackInfo info = AppDataCenter.getInstance().getCurrentChild();
        if (info != null) {
            String pictureUrl = info.getImageUrl();
            if (pictureUrl != null) {
                Bitmap avatar = DataManager.getInstance().getAvatar(pictureUrl);
                childAvatarImageView.setImageBitmap(avatar);
            }
        }
    }


    /**
     * shownBindWatchChildIds is created before the request is sent, because the response path can
     * reach showNoWatchBindDialog.
     */
    private void initData() {
        loadCurrentAvatar();
        shownBindWatchChildIds = new HashSet<String>();
        fetchMainTrackList();
    }

    @Override
    public void onNewVoice() {
        //收到新的语音消息后显示未读语音数量的红标
        refreshUnreadVoiceBadge();
    }

    /**
     * The unread count is read from the "sp_jpush_name" preferences under the child id followed by
     * "Voice_Num_Key"; for child 42 the key is "42Voice_Num_Key". With no current child or a child
     * id of 0 or less, the badge is left as it was.
     */
    private void refreshUnreadVoiceBadge() {
        ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
        if (info != null) {
            int childId = info.getChildId();
            if (childId > 0) {
                String key = String.format("%d%s", childId, "Voice_Num_Key");
                int unreadVoiceNum = PreferenceUtils.getInt("sp_jpush_name", key, 0);
                if (unreadVoiceNum > 0) {
                    unreadVoiceNumTv.setVisibility(View.VISIBLE);
                } else {
                    unreadVoiceNumTv.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * 获取主孩子信息列表
     */
    private void fetchMainTrackList() {
        // Without a login response it goes straight to login; otherwise it POSTs userId and
        // SessionKey and handles the child list in the listener below.
        LoginResponse loginResponse = DataManager.getInstance().getLoginResponse();

        if (loginResponse == null) {
            Logger.info(LOG_TAG, "Attention! try to atttain without login!");
            gotoLogin();
        } else {
            JSONObject data = new JSONObject();
            try {
                data.put("userId", loginResponse.getUserId());
                data.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException exception) {
                exception.printStackTrace();
                gotoLogin();
                return;
            }

            // Runs on the main thread, where Volley delivers responses, so it can change views
            // directly.
            final BeanListResponseListener<ChildTrackInfo> listener = new BeanListResponseListener<ChildTrackInfo>(ChildTrackInfo.class) {
                @Override
                protected void onResponse(BusinessError error, JSONObject jsonObject, JSONArray jsonArray, ChildTrackInfo single, List<ChildTrackInfo> beanList) {
                    Logger.info(LOG_TAG, "onResponse");

                    if (!needLoadTrackList) {
                        gotoLogin();
                        return;
                    }
                    needLoadTrackList = false;
                    dismissLoadingDialog();

                    // A business error, such as a rejected session, returns to login and shows the
                    // server's message.
                    if (error != null) {
                        gotoLogin();
                        ToastUtils.showErrorToast(error.getMessage());
                    } else {
                        if (beanList == null) {
                            Logger.info(LOG_TAG, "beanList is null");
                        } else {
                            Logger.info(LOG_TAG, "beanList.size()=" + beanList.size());
                        }
                        // No children: the activity finishes and opens the QR scanner with
                        // EXTRA_NO_DEVICE_FLAG set to true.
                        if (beanList == null || beanList.size() == 0) {
                            // to scan
                            ToastUtils.showErrorToast(R.string.no_device_tip);

                            Intent intent = new Intent(MainActivity.this, ScanQRCodeActivity.class);
                            intent.putExtra(EXTRA_NO_DEVICE_FLAG, true);
                            finish();// 没有孩子信息时退出
                            startActivity(intent);
                        } else {
                            Logger.info(LOG_TAG, "userId:" + DataManager.getInstance().getLoginResponse().getUserId());
                            Logger.info(LOG_TAG, "System.currentTimeMillis():" + System.currentTimeMillis());
                            Logger.info(LOG_TAG, "beanList.get(0):" + beanList.get(0));

                            // Same storage order as handleTrackData: DataManager, then the cache,
                            // then the map, then the current child's text.
                            DataManager.getInstance().setChildTrackInfos(beanList);
                            AppCacheUtils.saveChildTrackInfos(getPackageName(), beanList);
                            customMenuMapContainerView.setChildTrackInfos(beanList);
                            ChildTrackInfo childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
                            updateLocationUi(childTrackInfo);

                            locateAllImageView.setVisibility(beanList.size() > 1 ? View.VISIBLE : View.INVISIBLE);

                            //获取语音未读数
                            refreshUnreadVoiceBadge();
                        }
                    }
                }
            };

            // Method 1 is Volley's POST; the JSON body holds the user id and session key built
            // above.
            final JsonObjectRequest request = new JsonObjectRequest(1,
                    ServerConfig.BASE_URL + "/Service/V2/ChildrenService.asmx/GetMainChildTrackListZipV2",
                    data, listener,
                    new Response.ErrorListener() {
                        // Any network failure closes the loading dialog, shows a toast and returns
                        // to login.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoadingDialog();
                            ToastUtils.showErrorToast(R.string.network_exception);
                            gotoLogin();
                        }
                    });
            // The loading dialog is shown before the request is queued; the listener and the error
            // listener each dismiss it.
            showLoadingDialog();
            RequestManager.getInstance(this).add(request);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the saved support-fragment state before super.onCreate stops the framework from
        // restoring old fragments next to the LeftMenuFragment that initViews adds.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }

        super.onCreate(savedInstanceState);

        // Restored before initViews and initData, because loadCurrentAvatar reads AppDataCenter's
        // current child.
        AppDataCenter.getInstance().restore(savedInstanceState);
        setContentView(R.layout.activity_main);
        RingApplication.getInstance().registerActivity(this);
        initViews();
        // These registrations deliver onCurrentChildChanged and onAvatarUpdated and are removed in
        // onDestroy.
        DataManager.getInstance().registerCurrentChildObserver(this);
        DataManager.getInstance().registerAvatarObserver(this);
        // The GeoCoder must exist before initData, since the response path calls updateLocationUi,
        // which uses it; results come back through onGetReverseGeoCodeResult, and onDestroy
        // destroys it.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        // 指定该Activity音量控制键控制的是“媒体音量”
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initData();
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.a(false);// 禁用Drawer toggle联动icon动画
        // Created after initData; it is first used when track data arrives or the current child
        // changes.
        versionUpdate = new VersionUpdate(this);
    }

    /**
     * Maps the push "type" extra, 0 when absent, to a screen: 8 and 9 family talk, 10 and 11
     * private talk, 14 weather, 15 magic notice, 16 web page; other types return without starting
     * anything.
     */
    private void openPushTarget() {
        Intent intent = new Intent();
        int messageType = getIntent().getIntExtra("type", 0);//获取推送消息的类型
        switch (messageType) {
            case 8:
            case 9:
                intent = new Intent(MainActivity.this, FamilyTalkActivity.class);
                break;
            case 10:
            case 11:
                intent = new Intent(MainActivity.this, PrivateTalkActivity.class);
                break;
            case 14:
                String weatherNotify = getIntent().getStringExtra(WeatherNotifyActivity.WeatherExtraKeys.getKey());//获取推送的内容
                intent = new Intent(MainActivity.this, WeatherNotifyActivity.class);
                intent.putExtra(WeatherNotifyActivity.WeatherExtraKeys.getKey(), weatherNotify);
                break;
            case 15:
                String magicNotify = getIntent().getStringExtra(MagicNotifyActivity.MagicExtraKeys.getKey());//获取推送的内容
                intent = new Intent(MainActivity.this, MagicNotifyActivity.class);
                intent.putExtra(MagicNotifyActivity.MagicExtraKeys.getKey(), magicNotify);
                break;
            case 16:
                String url = getIntent().getStringExtra("URL_TO_OPEN");//获取推送消息中结合web打开的Url
                intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("URL_TO_OPEN", url);
                String Id = getIntent().getStringExtra("Id");
                if (!StringUtils2.isEmpty(Id)) {
                    // The push's "Id" is forwarded under the key "HASE_ID" only when it is not
                    // empty.
                    intent.putExtra("HASE_ID", Id);
                }
                break;
            default:
                return;
        }

        startActivity(intent);
    }

    private void bindTrackService() {
        // BIND_AUTO_CREATE creates the service if it is not running; the result is stored before
        // onServiceConnected sets the flag again.
        serviceBound = bindService(new Intent(this, FetchMainChildTrackService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        Logger.info(LOG_TAG, "onResume");
        // The map container gets the activity's resume, pause and destroy calls.
        customMenuMapContainerView.onResume();

        // Redraws the stored current child before the service sends anything new.
        ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
        if (info != null) {
            updateLocationUi(info);
        }

        super.onResume();

        ActivityTracker.trackResume(this);
        CustomMIPushReceiver.setOnReceivedNewVoiceListener(this);
        MobclickAgent.onResume(this);
        RingApplication.getInstance().activityResumed(this);
        // 第一次进入应用显示引导蒙板层
        Boolean hasOpenIndex = PreferenceUtils.contains(this.getPackageName(), KEY_HAS_OPEN_INDEX);
        if (!hasOpenIndex) {
            PreferenceUtils.putValue(this.getPackageName(), KEY_HAS_OPEN_INDEX, true);
            //在View的测量过程measure、layout完成之前是无法获取view的宽高属性
            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    uiHandler.sendEmptyMessage(MSG_SHOW_GUIDE_WINDOW);
                }
            }, 100);
        }

        // Created once so registration and unregistration use the same Messenger across pauses.
        if (replyMessenger == null) {
            replyMessenger = new Messenger(new MainHandler());
        }
        if (firstResume) {
            firstResume = false;
        } else {
            leftMenuFragment.refresh();
        }
        // 等fragment真正加载完再弹dialog
        resumed = false;
        // Binding on each resume, with unbindTrackService in onPause, keeps service updates
        // limited to the time the screen is in front.
        bindTrackService();
        // 进入活动后，立刻检测网络状态
        AppCacheUtils.registerNetReceiver(this, netStateReceiver);
    }

    @Override
    protected void onPause() {
        Logger.info(LOG_TAG, "onPause");
        // Releases in roughly the reverse of onResume: map, service, analytics, push listener,
        // network receiver.
        customMenuMapContainerView.onPause();
        unbindTrackService();
        MobclickAgent.onPause(this);
        CustomMIPushReceiver.setOnReceivedNewVoiceListener(null);
        AppCacheUtils.unregisterNetReceiver(this, netStateReceiver);

        // Saves the header nickname and avatar so initViews can show them on the next creation
        // before data loads.
        if (childNickNameTv != null && childNickNameTv.getText() != null) {
            PreferenceUtils.putValue(getPackageName(), KEY_LAST_NICK_NAME, childNickNameTv.getText().toString());
        }

        if (childAvatarImageView != null && childAvatarImageView.getDrawable() != null) {
            //耗时
            BitmapDrawable bitmapDrawable = (BitmapDrawable) childAvatarImageView.getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null) {
                String head = AppCacheUtils.encodeAvatar(bitmap);
                PreferenceUtils.putValue(getPackageName(), KEY_LAST_NICK_HEAD, head);
            }
        }
        super.onPause();
    }


    /**
     * Fragments are resumed at this point, so a session dialog that was deferred can now be shown.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.info(LOG_TAG, "onResumeFragments");
        resumed = true;
        if (pendingSessionDialog) {
            showSessionExpiredDialog();
            pendingSessionDialog = false;
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info(LOG_TAG, "onDestroy");
        // Removes the observers added in onCreate and stops the locate timer so its task no longer
        // posts to uiHandler.
        DataManager.getInstance().removeCurrentChildObserver(this);
        DataManager.getInstance().removeAvatarObserver(this);
        customMenuMapContainerView.onDestroy();
        RingApplication.getInstance().unregisterActivity(this);

        geoCoder.destroy();
        stopLocatingTimer();
        super.onDestroy();
    }

    /**
     * Applies the bitmap only when AvatarUtils.isSameAvatar matches its URL to the current child's
     * image URL; a null or empty current URL ignores it.
     */
    @Override
    public void onAvatarUpdated(String url, Bitmap bmp) {
        Logger.info(LOG_TAG, "updateAvatar");
        ChildTrackInfo currentInfo = DataManager.getInstance().getCurrentChildInfo();
        String currentUrl = currentInfo == null ? null : currentInfo.getImageUrl();
        if (currentUrl != null && !currentUrl.isEmpty() && AvatarUtils.isSameAvatar(url, DataManager.getInstance().getCurrentChildInfo().getImageUrl())) {
            childAvatarImageView.setImageBitmap(bmp);
        }
    }

    /**
     * The header redraw is posted through uiHandler instead of running at once; the badge, version
     * state and weather panel change immediately.
     */
    @Override
    public void onCurrentChildChanged(ChildTrackInfo info) {
        Logger.info(LOG_TAG, "updateCurrentChild");
        uiHandler.sendEmptyMessage(MSG_REFRESH_CHOSEN_UI);
        refreshUnreadVoiceBadge();
        versionUpdate.refresh();

        // The weather panel is shown or hidden from AccountSession.isWeatherEnabled on each change
        // of child.
        if (!AccountSession.isWeatherEnabled()) {
            weatherLayout.setVisibility(View.GONE);
        } else {
            weatherLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The chat and call buttons get this listener only in showChildInfo, so they do nothing
        // until a child has been shown.
        switch (v.getId()) {
            case R.id.avatarLayout:
                if (drawerLayout.isDrawerOpen(leftMenuView)) {
                    drawerLayout.closeDrawer(leftMenuView);
                } else {
                    drawerLayout.openDrawer(leftMenuView);
                }
                break;
            case R.id.listImageView:
                if (drawerLayout.isDrawerOpen(rightMenuView)) {
                    drawerLayout.closeDrawer(rightMenuView);
                } else {
                    drawerLayout.openDrawer(rightMenuView);
                }
                break;
            case R.id.locateAllImageView:
                Logger.info(LOG_TAG, "clickLocateAllImageView");
                customMenuMapContainerView.locateAll();
                break;
            case R.id.locateCurrentImageView:
                // Only a child that supports real positions starts a locate; otherwise the map
                // selection is cleared.
                ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
                if (info != null && info.doesSupportRealPosition()) {
                    // startLocating shows circleProgressBar first, which also makes
                    // handleTrackData ignore service lists during the locate.
                    startLocating();
                    if (DataManager.getInstance().getCurrentChildInfo() != null) {
                        LocateRequest builder = new LocateRequest();
                        builder.setUserId(DataManager.getInstance().getLoginResponse().getUserId());
                        builder.setChildId(DataManager.getInstance().getCurrentChildInfo().getChildId());
                        builder.setWatchId(DataManager.getInstance().getCurrentChildInfo().getWatchId());
                        builder.setSessionKey(DataManager.getInstance().getLoginResponse().getSessionKey());
                        builder.setHandler(uiHandler);
                        LocateManager.getInstance().requestLocate(builder.build(), locateListener);

                        // 1000 ticks keeps tickLocatingTimer in its counting phase until
                        // stopLocating lowers the countdown to 5.
                        locatingCountdown = 1000;
                        startLocatingTimer();
                    }
                } else {
                    customMenuMapContainerView.clearSelection();
                }
                break;
            case R.id.leftMenu:
                Logger.info(LOG_TAG, "click left menu");
                break;
            case R.id.rightMenu:
                Logger.info(LOG_TAG, "click right menu");
                break;
            case R.id.netConnectExceptionView:
                Intent i = new Intent();
                // Opens the system settings screen from the network banner.
                i.setAction(Settings.ACTION_SETTINGS);
                startActivity(i);
                break;
            case R.id.iv_navigate:
                Logger.info(LOG_TAG, "ClickChatList");
                MobclickAgent.onEvent(this, "ClickChatList");
                startActivity(new Intent(this, ChatMenuActivity.class));
                break;
            case R.id.iv_call://打电话
                Logger.info(LOG_TAG, "click callImageView ");
                MobclickAgent.onEvent(this, "ClickPhoneCallFromMain");
                callChild();
                break;
            default:
                break;
        }

    }

    /**
     * canCallChild checks the number first, then the watch's forbidden periods decide between a
     * warning toast and the call.
     */
    private void callChild() {
        ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
        if (canCallChild(info)) {

            boolean isInforbidden = false;
            if (info != null) {
                Calendar calendar = Calendar.getInstance();
                // Calendar counts Sunday as 1 and Saturday as 7; subtracting 1 and turning 0 into
                // 7 gives Monday 1 to Sunday 7, so Sunday 14:30 is checked as day 7, hour 14,
                // minute 30.
                int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (day == 0) {
                    day = 7;
                }
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                //判断手表是否禁呼
                if (AccountSession.isMultiScheduleEnabled()) {
                    // With several schedules, the call is blocked if any one of them is forbidden
                    // at this time.
                    for (ClassForbiddenBean bean : info.getSchedules()) {
                        isInforbidden = isInforbidden | bean.isInforbidden(day, hour, minute);
                    }
                } else {
                    isInforbidden = info.getSchedule().isInforbidden(day, hour, minute);
                }
            }
            if (isInforbidden) {
                ToastUtils.showToast(R.string.cannot_make_call_while_inforbidden);
            } else {
                String phoneNum = info.getPhoneNum();
                // ACTION_CALL dials the number directly instead of opening the dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                startActivity(intent);
            }
        }
    }

    /**
     * @param info 手表信息
     * @return 可以拨打返回true ， 否则false
     */
    private boolean canCallChild(ChildTrackInfo info) {
        // A null info returns false without a toast; an empty or unverified number shows its own
        // error toast and returns false.
        boolean flag = false;
        if (info != null) {
            String phoneNum = info.getPhoneNum();
            Logger.info(LOG_TAG, "phoneNum:" + info.getPhoneNum());
            if (phoneNum != null && !phoneNum.isEmpty()) {
                if (Verification.verifyMobile(phoneNum)) {
                    flag = true;
                } else {
                    ToastUtils.showErrorToast(R.string.phonenum_verify_failed_tip);
                }
            } else {
                ToastUtils.showErrorToast(R.string.phonenum_empty_tip);
            }
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // Back closes the left drawer, then the right one, before the default behaviour.
        if (drawerLayout.isDrawerOpen(leftMenuView)) {
            drawerLayout.closeDrawer(leftMenuView);
        } else if (drawerLayout.isDrawerOpen(rightMenuView)) {
            drawerLayout.closeDrawer(rightMenuView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.a();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Every item of menu_main is hidden each time the menu is prepared, including after the
        // drawer toggle invalidates it.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onSessionException() {
        Logger.info(LOG_TAG, "showSessionExceptionDialog");
        // Showing a DialogFragment before fragments resume can fail, so the dialog waits for
        // onResumeFragments.
        if (!resumed) {
            pendingSessionDialog = true;
        } else {
            showSessionExpiredDialog();
        }
    }

    private void showChildInfo(ChildTrackInfo info) {

        // Saves the child id, sets the avatar, nickname and location, checks for an unbound watch,
        // then turns on the chat and call buttons.
        if (info != null) {
            // 保存主孩子ID
            AppCacheUtils.saveCurrentChildId(this.getPackageName(), info.getChildId());
            customMenuMapContainerView.clearSelection();
            String imageUrl = info.getImageUrl();
            // 加载孩子头像
            if (imageUrl == null) {
                // A null image URL shows the default avatar; a URL with no cached bitmap keeps
                // whatever avatar is on screen.
                childAvatarImageView.setImageResource(R.drawable.default_guardian_avatar);
            } else {
                Bitmap bmp = DataManager.getInstance().getAvatar(imageUrl);
                if (bmp != null) {
                    childAvatarImageView.setImageBitmap(bmp);
                }
            }

            childNickNameTv.setText(info.getNickName());
            updateLocationUi(info);
            ChildTrackInfo currentChildInfo = DataManager.getInstance().getCurrentChildInfo();
            if (currentChildInfo != null) {
                String watchId = currentChildInfo.getWatchId();
                if (watchId == null || watchId.length() == 0) {
                    showNoWatchBindDialog();
                }
            }
            navigateImageView.setOnClickListener(this);
            callImageView.setOnClickListener(this);
        }
    }

    private void showSessionExpiredDialog() {
        // Reuses one dialog instance and checks isAdded so a repeated session error does not add
        // it twice; the logout flag and BleGuardService stop run even when the dialog is already
        // showing.
        dismissLoadingDialog();
        if (offlineDialog == null) {
            offlineDialog = CustomAlertDialogFragment.newInstance(new CustomAlertDialogBean(ResourceUtils.getString(R.string.offline_notice), ResourceUtils.getString(R.string.session_exception_tip), ResourceUtils.getString(R.string.confirm), "", DIALOG_ID_SESSION), this);
        }
        if (!offlineDialog.isAdded()) {
            offlineDialog.show(getSupportFragmentManager(), LOG_TAG);
        }

        AccountPrefs.setLoggedIn(false);

        Intent service = new Intent(this, BleGuardService.class);
        stopService(service);

    }

    /**
     * 未绑定手表时弹框提示
     */
    private void showNoWatchBindDialog() {

        // Runs only while no bind-watch dialog is pending and only for a current child with a
        // nonzero role type; the child id is recorded before the dialog is created, so the same
        // child is not prompted again even after the field is cleared.
        if (bindWatchDialog == null) {
            ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
            if (info == null || info.getRoleType() == 0) {
                return;
            }
            String childId = "" + info.getChildId();
            if (shownBindWatchChildIds.contains(childId)) {
                return;
            }
            shownBindWatchChildIds.add(childId);
            bindWatchDialog = CustomAlertDialogFragment.newInstance(new CustomAlertDialogBean(ResourceUtils.getString(R.string.no_bind_watch_title), ResourceUtils.getString(R.string.no_bind_watch_tip), ResourceUtils.getString(R.string.cancel_bind_watch), ResourceUtils.getString(R.string.bind_watch), DIALOG_ID_BIND_WATCH), this);
            if (!bindWatchDialog.isAdded()) {
                FragmentTransaction bindWatchDialogTransaction = getSupportFragmentManager().a();
                bindWatchDialogTransaction.a(bindWatchDialog, LOG_TAG);
                bindWatchDialogTransaction.j();
            }
        }
    }

    @Override
    public void onDialogPositiveClick(int dialogId) {
        Logger.info(LOG_TAG, "onPositiveClick");
        // Confirming the session dialog calls gotoLogin, which adds the exit-account flag; the
        // bind-watch dialog's positive button only clears the field.
        if (dialogId == DIALOG_ID_SESSION) {
            gotoLogin();
        } else if (dialogId == DIALOG_ID_BIND_WATCH) {
            bindWatchDialog = null;
        }
    }

    /**
     * 切换到登陆页面，并通知登陆页面退出账号
     */
    private void gotoLogin() {
        // finish runs before startActivity, so this screen is not kept in the back stack;
        // "ExtraExitAccountFlag" set to true goes to the login screen.
        final Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("ExtraExitAccountFlag", true);
        finish();
        startActivity(intent);
    }

    @Override
    public void onDialogNegativeClick(int dialogId) {
        Logger.info(LOG_TAG, "onNegativeClick");
        // The negative session button opens the login screen without the exit-account flag; the
        // negative bind-watch button opens WatchSettingsActivity and clears the pending dialog.
        if (dialogId == DIALOG_ID_SESSION) {
            Intent intent = new Intent(this, LoginActivity.class);
            finish();
            startActivity(intent);
        } else if (dialogId == DIALOG_ID_BIND_WATCH) {
            Intent intent = new Intent(this, WatchSettingsActivity.class);
            startActivity(intent);
            bindWatchDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the home screen with FLAG_ACTIVITY_NEW_TASK instead of finishing, so this
        // activity stays in its task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            this.startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void startLocating() {
        // Records the child being located and disables the locate button until stopLocating turns
        // it back on, so a second tap cannot start another request.
        ChildTrackInfo currentChildInfo = DataManager.getInstance().getCurrentChildInfo();
        if (currentChildInfo != null) {
            locatingChildId = currentChildInfo.getChildId();
            lastRefreshTimeTv.setText(ResourceUtils.getString(R.string.locating_now, DataManager.getInstance().getCurrentChildInfo().getNickName()));
            locateCurrentImageView.setEnabled(false);
            progressBar.setVisibility(View.GONE);
            circleProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void stopLocating() {
        // If the user switched child during the locate, the recorded id differs and the location
        // is not redrawn for the new child.
        ChildTrackInfo currentChildInfo = DataManager.getInstance().getCurrentChildInfo();
        boolean currentChildLocated = (locatingChildId == currentChildInfo.getChildId());
        locatingChildId = INVALID_ID;
        if (currentChildLocated) {
            updateLocationUi(DataManager.getInstance().getCurrentChildInfo());
        }
        progressBar.setVisibility(View.GONE);
        circleProgressBar.setVisibility(View.GONE);
        locateCurrentImageView.setEnabled(true);
        // Sets the countdown to 5 so the next ticks show the ended message: 4, 3, 2 and 1 show it,
        // and 0 resets.
        locatingCountdown = 5;
    }

    /**
     * @param type 1- 显示定位倒计时 其他显示定位结束倒计时
     */
    private void showLocatingCountdown(int type) {
        String timeCountdown;
        // Type 1 shows the elapsed locating seconds; any other value shows the ended text with the
        // same counter, which stops counting after a stop.
        if (type == 1) {
            timeCountdown = String.format("正在实时定位：%d秒", locatingSeconds);
        } else {
            timeCountdown = String.format("实时定位结束：%d秒", locatingSeconds);
        }

        realPositionIntervalPromptTv.setText(timeCountdown);
    }

    private void resetLocating() {
        // Cancels the timer, clears the prompt and zeroes both counters.
        stopLocatingTimer();
        // 隐藏定位显示
        realPositionIntervalPromptTv.setText("");
        locatingSeconds = 0;
        locatingCountdown = 0;

    }

    private void startLocatingTimer() {
        // Runs only for server type 1, the same condition as devServerPromptTv; any running timer
        // is cancelled and a new one ticks every second starting one second from now.
        if (ServerConfig.getServerType() == 1) {
            locatingSeconds = 0;
            stopLocatingTimer();
            if (locatingTimer == null) {
                locatingTimer = new Timer();
            }
            TimerTask refreshTask = new TimerTask() {
                @Override
                public void run() {
                    uiHandler.sendEmptyMessage(MSG_LOCATE_TICK);
                }
            };
            locatingTimer.schedule(refreshTask, 1000L, 1000L);

        }
    }

    private void stopLocatingTimer() {
        // A cancelled Timer cannot schedule again, so it is dropped and startLocatingTimer creates
        // a new one.
        if (locatingTimer != null) {
            locatingTimer.cancel();
            locatingTimer = null;
        }
    }

    private void tickLocatingTimer() {
        // After the decrement, values above 6 count seconds, 1 to 5 show the ended message, and 6
        // or 0 and below reset; starting from 1000, the first tick gives 999 and 1 second.
        --locatingCountdown;
        // 显示定位中信息
        if (locatingCountdown > 6) {
            locatingSeconds++;
            showLocatingCountdown(1);
        }
        // 成功收尾阶段，显示完成倒计时
        else if (locatingCountdown > 0 && locatingCountdown < 6) {
            showLocatingCountdown(0);
        }
        // 隐藏
        else {
            resetLocating();
        }
    }

    /**
     * 切换孩子进行相关操作
     *
     * @param position
     */
    private void onChildSelected(int position, boolean fromMsg, boolean needRefresh) {

        ChildTrackInfo info = DataManager.getInstance().getCurrentChildInfo();
        Logger.info(LOG_TAG, "info:" + info);
        customMenuMapContainerView.clearSelection();

        updateLocationUi(info);
    }

    /**
     * 更新定位相关的UI到界面上
     *
     * @param trackInfo
     */
    private void updateLocationUi(ChildTrackInfo trackInfo) {
        // A null record changes nothing; otherwise the weather is set, the position converted and
        // geocoded, and the refresh text chosen in three cases.
        if (trackInfo != null) {
            updateWeather(trackInfo);
            //将GPS坐标转换为百度坐标
            LatLng sourceLatLng = new LatLng(trackInfo.getDecodeLat(), trackInfo.getDecodeLng());
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(sourceLatLng);
            final LatLng desLatLng = converter.convert();
            if (desLatLng != null) {
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));//逆地理编码
            }
            // 正在定位，显示定位中字眼
            if (trackInfo.getChildId() == locatingChildId) {
                if (locateType == 1 || locateType == 2) {
                    lastRefreshTimeTv.setText(ResourceUtils.getString(R.string.last_refresh_detail, AppCacheUtils.formatTimeInterval(trackInfo.getTimeInterval()), trackInfo.getAccuracy(), AppCacheUtils.formatLocaType(trackInfo.getLocaType(), trackInfo.isWatchDebugFlag())));
                    circleProgressBar.setVisibility(View.GONE);
                } else {
                    lastRefreshTimeTv.setText(ResourceUtils.getString(R.string.locating_now, trackInfo.getNickName()));
                }
            }
            // 没有经纬度，无护显示
            else if (trackInfo.getTimeInterval() <= 0) {
                lastRefreshTimeTv.setText(ResourceUtils.getString(R.string.no_location_time));
                addressTv.setText(ResourceUtils.getString(R.string.no_location_time));
            }
            // 其余时候正常显示
            else {
                lastRefreshTimeTv.setText(ResourceUtils.getString(R.string.last_refresh_detail, AppCacheUtils.formatTimeInterval(trackInfo.getTimeInterval()), trackInfo.getAccuracy(), AppCacheUtils.formatLocaType(trackInfo.getLocaType(), trackInfo.isWatchDebugFlag())));
                // An empty address falls back to the locating tip until the reverse geocode
                // answers.
                if (StringUtils2.isEmpty(currentAddress)) {
                    currentAddress = getResources().getString(R.string.locating_tip);
                }
                addressTv.setText(currentAddress);
            }

        }
    }

    private void updateWeather(ChildTrackInfo trackInfo) {
        // A null weather record leaves the panel unchanged.
        WeatherBean weatherBean = trackInfo.getWeather();
        if (weatherBean != null) {
            if (StringUtils2.isEmpty(weatherBean.getTemperature())) {
                temperatureTv.setText("NA");
            } else {
                temperatureTv.setText(weatherBean.getTemperature() + "°");
            }
            if (StringUtils2.isEmpty(weatherBean.getPM())) {
                airTv.setText("无");
            } else {
                airTv.setText(weatherBean.getPM());
            }
            // The PM value is parsed as an AQI for the colour; text such as "无" fails to parse and
            // counts as 0, the best band. Example: "120" lies in 100 to 149 and gives
            // weather_mild.
            int aqi = 0;
            try {
                aqi = Integer.parseInt(weatherBean.getPM());
            } catch (Exception escape) {
            }
            int color;
            if (aqi < 50) {
                color = getResources().getColor(R.color.weather_excellent);
            } else if (aqi < 100) {
                color = getResources().getColor(R.color.weather_good);
            } else if (aqi < 150) {
                color = getResources().getColor(R.color.weather_mild);
            } else if (aqi < 200) {
                color = getResources().getColor(R.color.weather_moderately);
            } else if (aqi < 300) {
                color = getResources().getColor(R.color.weather_severe);
            } else {
                color = getResources().getColor(R.color.weather_serious);
            }
            // SRC mode replaces the background's own colour with the AQI colour.
            airLayout.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
            int icon = 0;
            // An unparseable type becomes 0 and shows the empty icon; numbers outside 0 to 15 keep
            // the previous icon.
            try {
                icon = Integer.parseInt(weatherBean.getType());
            } catch (Exception escape) {
            }
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            switch (icon) {
                case 0:
                    weatherImageView.setImageResource(R.drawable.ic_weather_null);
                    break;
                case 1:
                    // Day icons are used for hours 6 to 17, night icons for the rest.
                    if (5 < hour && hour < 18) {
                        weatherImageView.setImageResource(R.drawable.ic_weather_daytime_sun);
                    } else {
                        weatherImageView.setImageResource(R.drawable.ic_weather_night_sun);
                    }
                    break;
                case 2:
                    if (5 < hour && hour < 18) {
                        weatherImageView.setImageResource(R.drawable.ic_weather_daytime_cloudy);
                    } else {
                        weatherImageView.setImageResource(R.drawable.ic_weather_night_cloudy);
                    }
                    break;
                case 3:
                    weatherImageView.setImageResource(R.drawable.ic_weather_overcast);
                    break;
                case 4:
                    if (5 < hour && hour < 18) {
                        weatherImageView.setImageResource(R.drawable.ic_weather_daytime_shower);
                    } else {
                        weatherImageView.setImageResource(R.drawable.ic_weather_night_shower);
                    }
                    break;
                case 5:
                    weatherImageView.setImageResource(R.drawable.ic_weather_thundershower);
                    break;
                case 6:
                    weatherImageView.setImageResource(R.drawable.ic_weather_sleet);
                    break;
                case 7:
                    weatherImageView.setImageResource(R.drawable.ic_weather_lightrain);
                    break;
                case 8:
                    weatherImageView.setImageResource(R.drawable.ic_weather_moderaterain);
                    break;
                case 9:
                    weatherImageView.setImageResource(R.drawable.ic_weather_heavyrain);
                    break;
                case 10:
                    weatherImageView.setImageResource(R.drawable.ic_weather_lightsnow);
                    break;
                case 11:
                    weatherImageView.setImageResource(R.drawable.ic_weather_moderatesnow);
                    break;
                case 12:
                    weatherImageView.setImageResource(R.drawable.ic_weather_heavysnow);
                    break;
                case 13:
                    weatherImageView.setImageResource(R.drawable.ic_widget_foggy);
                    break;
                case 14:
                    weatherImageView.setImageResource(R.drawable.ic_weather_sandstorms);
                    break;
                case 15:
                    weatherImageView.setImageResource(R.drawable.ic_weather_haze);
                    break;
            }
        }
    }

    private List<ChildTrackInfo> buildCurrentChildList(int childId) {
        List<ChildTrackInfo> childList = new ArrayList<>();
        ChildTrackInfo trackInfo = DataManager.getInstance().getCurrentChildInfo();
        childList.add(trackInfo);
        return childList;
    }

    /**
     * Callbacks for a manual locate: start resets the state, each step redraws from DataManager,
     * and complete, failed and cancelled all call stopLocating before showing their toast.
     */
    private LocateListener locateListener = new LocateListener() {
        @Override
        public void onLoadingStarted() {
            Logger.info(LOG_TAG, "onLoadingStarted");
            locateType = -1;
            locateState = 1;
            locatingSeconds = 0;
        }

        @Override
        public void onLoadingFailed(String failReason) {
            Logger.info(LOG_TAG, "onLoadingFailed,failReason:" + failReason);
            stopLocating();
            if (locateState == 1) {
                ToastUtils.showToast(failReason);
            }
            locateState = 0;
        }

        @Override
        public void onLoadingCancelled(String cancelReason) {
            Logger.info(LOG_TAG, "onLoadingCancelled,cancelReason:" + cancelReason);
            stopLocating();
            if (locateState == 1) {
                ToastUtils.showToast(R.string.locate_failed);
            }
            locateState = 0;
        }

        @Override
        public void onLoadingComplete(RealPosBean realPosBean) {
            Logger.info(LOG_TAG, "onLoadingComplete");
            stopLocating();

            // Redraws from DataManager's lists rather than from the RealPosBean argument.
            customMenuMapContainerView.setChildTrackInfos(DataManager.getInstance().getChildTrackInfos());
            ChildTrackInfo childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
            updateLocationUi(childTrackInfo);
            if (locateState == 1) {
                ToastUtils.showToast(R.string.locate_succeed);
            }
            locateState = 0;
        }

        @Override
        public void onLoadingStep(RealPosBean realPosBean) {
            Logger.info(LOG_TAG, "onLoadingStep");
            // The step's location type lets updateLocationUi switch from the "locating" text to
            // the detailed text.
            locateType = realPosBean.getLocaType();
            customMenuMapContainerView.setChildTrackInfos(DataManager.getInstance().getChildTrackInfos());
            ChildTrackInfo childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
            updateLocationUi(childTrackInfo);
        }
    };

    private AdapterView.OnItemSelectedListener childSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            Logger.info(LOG_TAG, "position:" + position);
            onChildSelected(position, false, true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            Logger.info(LOG_TAG, "onNothingSelected");
        }

    };

    /**
     * Handles incoming messages from service.
     */
    private class MainHandler extends Handler {
        /**
         * Built on the main thread in onResume, so service replies are handled on the UI thread;
         * message 6 carries a child list and anything else is only logged.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    Logger.info(LOG_TAG, "receive MSG_REFRESH_DATA");
                    handleTrackData(msg);
                    break;
                default:
                    Logger.info(LOG_TAG, "received:" + msg.what);
                    break;
            }
        }
    }

    /**
     * 逆地理编码结果回调
     *
     * @param result
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Only a result without error is used; an empty address becomes the locating tip, and the
        // text is written directly to addressTv.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            currentAddress = result.getAddress();
            if (StringUtils2.isEmpty(currentAddress)) {
                currentAddress = getResources().getString(R.string.locating_tip);
            }
            addressTv.setText(currentAddress);
            Logger.debug(LOG_TAG, "add==" + currentAddress);
        }
    }

    /**
     * Forward-geocoding results are not used; this screen only asks for reverse geocoding.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    private void showLoadingDialog() {
        // Each call creates and shows a new dialog and replaces the reference, so
        // dismissLoadingDialog closes the one shown last.
        String msg = ResourceUtils.getString(R.string.loading_tip);
        loadingDialog = ProgressDialogFragment.newInstance(msg);
        loadingDialog.show(getSupportFragmentManager(), LOG_TAG);
    }

    private void dismissLoadingDialog() {
        // Does nothing when no loading dialog was ever shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
