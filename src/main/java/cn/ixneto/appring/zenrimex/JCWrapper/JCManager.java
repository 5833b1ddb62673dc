package cn.ixneto.appring.zenrimex.JCWrapper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.ixneto.appring.zenrimex.JCWrapper.JCEvent.JCEvent;
import cn.ixneto.appring.zenrimex.JCWrapper.JCEvent.LoginEvent;

import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallCallback;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCClientCallback;
import com.zenrimex.cloud.JCMediaDevice;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's zenrimex client, call and media device, made once by init. Their callbacks are posted
 * on the EventBus as JCEvents; every call change also posts CALL_UI for the call screen.
 */
public class JCManager implements JCClientCallback, JCCallCallback {
    private static final JCManager INSTANCE = new JCManager();

    public JCClient client;
    public JCCall call;
    public JCMediaDevice mediaDevice;

    public static JCManager getInstance() {
        return INSTANCE;
    }

    /**
     * The app key comes from the manifest meta-data ZENRIMEX_APP_KEY.
     */
    public boolean init(Context context) {
        if (client != null) {
            return true;
        }
        String appKey = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                appKey = info.metaData.getString("ZENRIMEX_APP_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        client = new JCClient(context, appKey, this);
        mediaDevice = new JCMediaDevice(context);
        call = new JCCall(client, this);
        return client.getState() != JCClient.STATE_NOT_INIT;
    }

    public boolean isLoggedIn() {
        return client != null && client.getState() == JCClient.STATE_LOGINED;
    }

    public boolean isLoggingIn() {
        return client != null && client.getState() == JCClient.STATE_LOGINING;
    }

    @Override
    public void onLogin(boolean success, int reason) {
        EventBus.getDefault().post(new LoginEvent(success, reason));
    }

    @Override
    public void onLogout(int reason) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.LOGOUT));
    }

    @Override
    public void onClientStateChange(int curState, int preState) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CLIENT_STATE_CHANGE));
    }

    @Override
    public void onCallItemAdd(JCCallItem item) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_ADD));
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UI));
    }

    @Override
    public void onCallItemUpdate(JCCallItem item) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UPDATE));
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UI));
    }

    @Override
    public void onCallItemRemove(JCCallItem item, int reason) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_REMOVE));
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UI));
    }
}
