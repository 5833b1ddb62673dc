/*
 * Keeps one TCP connection through AndroidAsync's default AsyncServer. connect either requests the
 * address over Volley or opens the socket, and each attempt arms a one-shot ReconnectTask five
 * seconds later unless one is pending. Failed rounds retry through scheduleRetry and RetryTask,
 * with minute delays taken from retryDelays. Slot 0 of serverHosts and serverPorts, the socket and
 * the flags reconnectScheduled, tryingRebuild and hasServerAddress are shared with the package's
 * listeners and tasks, which read and write them from timer threads and callbacks.
 */
package cn.ixneto.appring.component.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.message.BaseMessage;
import cn.ixneto.appring.component.network.message.MessageFactory;
import cn.ixneto.appring.component.network.response.BaseResponse;
import cn.ixneto.appring.component.network.response.ResponseFactory;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.friends.ui.watchContacts.Listener;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.Util;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {
    public static final String HOST_KEY = "socket_host";
    public static final String PORT_KEY = "socket_port";
    public static final String PREFS_NAME = "kido_socket_sp";
    static final String TAG = "v";
    /**
     * When true, sendMessage and ServerAddressSuccessListener do not start a connection. It is
     * cleared by connect, fetchServerAddress and each send on an open socket.
     */
    protected static boolean tryingRebuild;
    /**
     * Created eagerly; getInstance builds a new one only if this field was set to null.
     */
    public static SocketManager instance = new SocketManager();
    static Listener.SocketDisConnectListener statusListener;
    /**
     * 0x493e0 is 300000 ms, five minutes, used as both the first delay and the period of the
     * heartbeat.
     */
    private static int heartBeatInterval = 0x493e0;
    Context context;
    private BroadcastReceiver networkReceiver;
    /**
     * Failed retry rounds, incremented by RetryTask; scheduleRetry uses it as an index into
     * retryDelays capped at 4.
     */
    int noConnectCount;
    private TimerTask heartBeatTask;

    private Timer heartBeatTimer;

    private TimerTask reconnectTask;

    private Timer reconnectTimer;

    String pendingHost;

    private MessagePriorityComparator messageComparator;

    private BaseMessage lastMessage;

    /**
     * Holds five slots, but only index 0 is read or written here and by the listeners.
     */
    public String[] serverHosts;

    public int[] serverPorts;

    protected AsyncSocket socket;


    /**
     * Retry delays in minutes, indexed by noConnectCount.
     */
    private int[] retryDelays;

    /**
     * Initial capacity of the priority queue, not a bound, since PriorityBlockingQueue grows
     * without limit.
     */
    private int queueCapacity;

    /**
     * sendMessage reads its size to hold back sends other than type 100 once it reaches three.
     */
    private PriorityBlockingQueue<BaseMessage> sendQueue;

    /**
     * Prevents connect from arming more than one ReconnectTask at a time; RetryTask and reconnect
     * clear it.
     */
    boolean reconnectScheduled = false;

    boolean connectPending = false;

    /**
     * reconnect and sendMessage connect directly only when this is true; otherwise reconnect falls
     * back to a timed retry.
     */
    boolean hasServerAddress = false;

    static {
        tryingRebuild = false;
    }

    private SocketManager() {
        noConnectCount = 0;
        retryDelays = new int[]{1, 2, 3, 5, 5};
        serverHosts = new String[5];
        serverPorts = new int[5];
        networkReceiver = new NetworkChangeReceiver(this);
        queueCapacity = 110;
        messageComparator = new MessagePriorityComparator();
        sendQueue = new PriorityBlockingQueue<BaseMessage>(queueCapacity, messageComparator);
    }


    private long currentTimeSeconds() {
        return Long.valueOf(Calendar.getInstance().getTimeInMillis()).longValue() / 1000L;
    }

    /**
     * Both the Timer and the task are cancelled and nulled, because a cancelled Timer rejects new
     * schedules and startHeartBeat must build fresh ones.
     */
    final void stopHeartBeat() {
        Logger.info(TAG, "stopHeartBeatTimer==========");
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
        if (heartBeatTask != null) {
            heartBeatTask.cancel();
            heartBeatTask = null;
        }

    }

    final void stopReconnectTimer() {
        Logger.info(TAG, "stopTimer==========");
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTask = null;
        }

    }

    /**
     * Uses a daemon timer, so the first beat comes five minutes after the call and then every five
     * minutes.
     */
    public void startHeartBeat() {
        Logger.info(TAG, "start heartBeat Timer==========");
        heartBeatTask = new HeartBeatTask(this);
        heartBeatTimer = new Timer(true);
        heartBeatTimer.schedule(heartBeatTask, heartBeatInterval, heartBeatInterval);
    }

    /**
     * Does nothing unless the default AsyncServer is running. Clearing socket makes the next
     * sendMessage try to connect.
     */
    public void disconnect() {
        if (AsyncServer.getDefault().isRunning()) {
            AsyncServer.getDefault().stop();
            socket = null;
            // Stops the heartbeat and retry timers so neither fires against the stopped server.
            stopHeartBeat();
            stopReconnectTimer();
        }
    }

    public static synchronized SocketManager getInstance() {
        if (instance == null) instance = new SocketManager();
        return instance;
    }

    /**
     * With a socket open, it cancels any pending retry timer. Without one, it connects when an
     * address is known and otherwise schedules a retry.
     */
    public void reconnect() {
        reconnectScheduled = false;
        if (socket == null) {
            if (hasServerAddress) connect(serverHosts[0], serverPorts[0]);
            else scheduleRetry();
        } else stopReconnectTimer();
    }

    public void scheduleRetry() {
        Logger.info(TAG, (new StringBuilder()).append("nolan setTaskTime  mNoConnectCount ").append(noConnectCount).toString());
        // Delay in minutes grows with the number of failed attempts
        switch (noConnectCount) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // For example, counts 0, 1 and 3 give 1, 2 and 5 minutes; the default branch keeps
                // counts above 4 on the last entry, so the index stays within the five-entry
                // array.
                startReconnectTimer(retryDelays[noConnectCount]);
                break;

            default:
                startReconnectTimer(retryDelays[4]);
                break;
        }
    }

    /**
     * Without a socket, the message is not queued; it is only remembered as lastMessage while a
     * connection may be started, so the caller must send again. With a socket, it stamps the time
     * in seconds, bumps the retry count and writes the bytes, and SendCompletedCallback is told
     * which message was written.
     */
    public void sendMessage(short type, byte data[]) {
        Logger.info(TAG, (new StringBuilder()).append("sendMessage   mSocket==    ").append(socket).append("sendMessage type ").append(type).toString());
        BaseMessage message = MessageFactory.create(type, data);
        lastMessage = message;
        if (socket == null) {
            Logger.info(TAG, (new StringBuilder()).append("sendMessage  isTryingRebuild ").append(tryingRebuild).toString());
            // If tryingRebuild is set or no address is known, nothing is sent and no connection is
            // started.
            if (!tryingRebuild && hasServerAddress) {
                connect(serverHosts[0], serverPorts[0]);
                return;
            }
        } else {
            message.setTimestamp(currentTimeSeconds());
            message.setRetryCount(1 + message.getRetryCount());
            tryingRebuild = false;
            // Only type 100, the type composeMessage fills with userId and host, gets past a
            // sendQueue holding three or more messages.
            if (type != 100 && sendQueue.size() >= 3) {
                return;
            }
            Util.writeAll(socket, message.toBytes(), new SendCompletedCallback(this, message));
        }
    }

    /**
     * Stores the context that handleMessage requires and listens for connectivity changes on the
     * application context.
     */
    public void registerNetworkReceiver(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.getApplicationContext().registerReceiver(networkReceiver, filter);
    }

    public static void setStatusListener(Listener.SocketDisConnectListener callback) {
        statusListener = callback;
    }

    /**
     * A null host, port 0, or a running default AsyncServer requests the address from the
     * server instead of connecting.
     */
    public void connect(String address, int port) {
        if (address == null || port == 0 || AsyncServer.getDefault().isRunning()) {
            String url = (new StringBuilder()).append(ApiConfig.BASE_URL).append("/service/ResourceService.asmx/GetAppServer").toString();
            fetchServerAddress(url);
        } else {
            Log.i(TAG, (new StringBuilder()).append("connectSocket ").append(address).append("--").append(port).toString());
            // socket is cleared before the asynchronous connect, so sends made during the attempt
            // take the no-socket path.
            tryingRebuild = false;
            socket = null;
            AsyncServer.getDefault().connectSocket(new InetSocketAddress(address, port), new SocketConnectCallback(this));
        }
        // A non-daemon one-shot timer fires ReconnectTask five seconds after each attempt unless
        // reconnectScheduled already marks one as pending.
        if (!reconnectScheduled) {
            reconnectScheduled = true;
            ReconnectTask task = new ReconnectTask(this);
            Timer timer = (new Timer());
            timer.schedule(task, 5000L);
        }
    }

    /**
     * The exception is only logged, and all three callbacks are attached regardless.
     */
    void setupCallbacks(Exception exception, AsyncSocket asyncSocket) {
        if (exception != null)
            Logger.info(TAG, (new StringBuilder()).append("handleReceiveMessage Exception   ").append(exception).toString());
        Logger.info(TAG, "[Client] connection Successfully established    ");
        asyncSocket.setDataCallback(new SocketDataCallback(this));
        asyncSocket.setClosedCallback(new SocketCloseCallback(this));
        asyncSocket.setEndCallback(new SocketEndCallback(this, asyncSocket));
    }

    /**
     * Returns null without a context, otherwise always "". Only the bytes up to the buffer's limit
     * are parsed, not the stale rest of a larger pooled backing array.
     */
    public String handleMessage(ByteBuffer buffer) {
        if (context == null) {
            Logger.error(TAG, " context is null  ");
            return null;
        }
        // The parse uses the context stored by registerNetworkReceiver; toJson's result is not
        // used and the method returns "".
        BaseResponse response = ResponseFactory.parse(context, Arrays.copyOf(buffer.array(), buffer.limit()));
        Logger.info(TAG, (new StringBuilder()).append(" message  ").append(response).toString());
        if (response != null) {
            int id = response.getId();
            short type = response.getType();
            Logger.info(TAG, (new StringBuilder()).append(" type  ").append(type).append(" id  ").append(id).toString());
            response.toJson();
        }
        return "";
    }

    /**
     * The delay is in minutes; for example, 2 becomes 120000 ms. Setting reconnectScheduled keeps
     * connect from arming a ReconnectTask while this timer is pending.
     */
    public void startReconnectTimer(int delay) {
        Logger.info(TAG, (new StringBuilder()).append("startTimer==========").append(delay).toString());
        reconnectScheduled = true;
        reconnectTask = new RetryTask(this);
        reconnectTimer = new Timer(true);
        reconnectTimer.schedule(reconnectTask, delay * 60 * 1000);
    }

    /**
     * Posts the session key as JSON; the two listeners then update slot 0 of the address and the
     * preferences.
     */
    public void fetchServerAddress(String url) {
        Logger.info(TAG, (new StringBuilder()).append(" getServerAddress url : ").append(url).toString());
        tryingRebuild = false;
        JSONObject object = new JSONObject();
        try {
            object.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> successListener = new ServerAddressSuccessListener(this);
        Response.ErrorListener errorListener = new ServerAddressErrorListener(this);
        JsonObjectRequest request = new JsonObjectRequest(url, object, successListener, errorListener);
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Type 100 gives the UTF-8 bytes of JSON holding userId (when logged in) and "sHost". For
     * example, host "h" and port 9000 give "h:9000". Type 101 gives an empty array and any other
     * type gives null. The capacity equals the encoded length, so array() returns exactly those
     * bytes, and the byte order has no effect on put(byte[]).
     */
    public byte[] composeMessage(short type, byte body[]) {
        byte data[] = null;
        int capacity = 4;
        Logger.info(TAG, (new StringBuilder()).append("composeMessageByte ").append(type).toString());
        switch (type) {
            default:
                break;
            case 100:
                JSONObject object = new JSONObject();
                try {
                    if (DataManager.getInstance().getLoginResponse() != null)
                        object.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                    object.put("sHost", (new StringBuilder()).append(serverHosts[0]).append(":").append(serverPorts[0]).toString());
                    capacity = object.toString().getBytes("utf-8").length;
                } catch (JSONException jsonexception) {
                    jsonexception.printStackTrace();
                } catch (UnsupportedEncodingException unsupportedencodingexception) {
                    unsupportedencodingexception.printStackTrace();
                }
                ByteBuffer buffer = ByteBuffer.allocate(capacity).order(ByteOrder.nativeOrder());
                try {
                    buffer.put(object.toString().getBytes("utf-8"));
                } catch (UnsupportedEncodingException unsupportedencodingexception1) {
                    unsupportedencodingexception1.printStackTrace();
                }
                data = buffer.array();
                break;
            case 101:
                return new byte[0];
        }
        return data;
    }


    /**
     * Returns -1 whenever the left message is type 100 or the two types differ, and 0 for equal
     * types other than 100.
     */
    private class MessagePriorityComparator implements Comparator<BaseMessage> {
        @Override
        public int compare(BaseMessage lhs, BaseMessage rhs) {
            short lhsType = lhs.getType();
            short rhsType = rhs.getType();
            if (lhsType == 100) return -1;
            if (lhsType == rhsType) return 0;
            return -1;
        }
    }

}
