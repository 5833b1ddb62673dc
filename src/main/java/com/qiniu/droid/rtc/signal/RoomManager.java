/*
 * Runs the signaling side of an RTC room. It checks the room token, fetches an access token and
 * signaling URL over HTTP, opens a WebSocket channel, and turns "type=json" text messages into
 * listener callbacks. Public entry points post task objects to a handler on a dedicated thread.
 * Incoming channel messages are also posted there and handled in processMessage, which keeps the
 * remote stream list, the player list, the own publish stream id and the room state up to date.
 * Most outgoing requests are sent only in the AUTHORIZED state, which an auth-res reply sets. One
 * reusable timeout reports error 20102 eight seconds after a pub, sub or kick request unless a
 * reply cancels it first.
 */
package com.qiniu.droid.rtc.signal;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.qiniu.droid.rtc.stats.StatsReporter;
import com.qiniu.droid.rtc.core.CodeMessage;
import com.qiniu.droid.rtc.core.RtcCore;
import com.qiniu.droid.rtc.core.StreamInfo;
import com.qiniu.droid.rtc.util.HttpRequest;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.util.TokenUtils;
import com.qiniu.droid.rtc.model.MergeJob;
import com.qiniu.droid.rtc.model.MergeOption;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.SessionDescription;

public class RoomManager implements RoomObserver {

    RoomEventListener eventListener;
    WebSocketChannel channel;
    String roomToken;
    /**
     * Own published stream id. It is set by pub-res or the first my-pubs entry, and cleared on
     * server errors 10004/10012 and on an unexpected room close. Offers, candidates, mute and
     * merge options use it when the user is the local one.
     */
    String publishStreamId;
    /**
     * Gates outgoing requests through isAuthorized and incoming timeouts. This class sets it to
     * NEW on connect or rejoin, AUTHORIZED on auth-res, CLOSED on disconnect and LEAVE after a
     * failed auth-res.
     */
    RoomState state;

    private String appId;
    private String userId;
    private String roomName;
    private String accessToken;
    private String sessionId;
    private String signalingUrl;
    private boolean enableVideo = true;
    private boolean enableAudio = true;
    private boolean singlePlayer = false;
    /**
     * True only when the last fatal server error was 10012. onRoomClosed passes it to the
     * reconnect task.
     */
    private boolean rejoinAllowed = false;
    /**
     * Reset to 0 on joinRoom and on errors 10004/10012. auth-res may replace it with
     * "reconntoken", and reauthorize sends it back.
     */
    private int    reconnectToken = 0;
    /**
     * The request timestamps below are taken when a request is sent and passed to StatsReporter
     * when the matching reply or confirmation arrives.
     */
    private long   joinTime;
    private long   publishTime;
    private long   unpublishTime;
    private long   subscribeTime;
    private long   unsubscribeTime;
    private long   kickTime;

    /**
     * A single instance is reused. Each scheduling overwrites its signal and target, and
     * cancelTimeout removes every pending posting of it at once.
     */
    private TimeoutTask timeoutTask;
    private ArrayList<String> players;
    /**
     * Remote streams known in the room. Lookups go by streamId or userId and return the first
     * match.
     */
    private ArrayList<StreamInfo> streams;

    /**
     * Handler running on the RoomManager thread
     */
    final Handler handler;

    /**
     * Every task posted to the handler runs in order on the "RoomManager" thread. release quits
     * this looper.
     */
    public RoomManager(RoomEventListener eventListener) {
        this.eventListener = eventListener;
        this.streams = new ArrayList<StreamInfo>();
        this.players = new ArrayList<String>();
        this.state = RoomState.NEW;
        HandlerThread handlerThread = new HandlerThread("RoomManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Returns the stream id of the first stream owned by the user, or null if no stream lists that
     * user.
     */
    final String getStreamIdByUser(String userId) {
        StreamInfo stream = findStream("userId", userId);
        return (stream != null) ? stream.streamId : null;
    }

    final String getConnIdByStream(String streamId){
        StreamInfo stream = findStream("streamId", streamId);
        return (stream != null) ? stream.connId : null;
    }

    private String getUserIdByStream(String streamId){
        StreamInfo stream = findStream("streamId", streamId);
        return (stream != null) ? stream.userId : null;
    }

    private CodeMessage parseRoomToken(String roomToken) {
        // Error codes here: 20108 for a null token, 20103 for the wrong shape or a failed decode,
        // and 20104 for invalid JSON.
        if(roomToken == null) {
            Logging.e("RoomManager", "parseRoomToken error: roomToken is null!");
            return  new CodeMessage(20108, "parseRoomToken error: roomToken is null!");
        }

        String sub = ":";
        // String.split drops trailing empty parts. For example, "a:b:" yields two parts and is
        // rejected, while "a:b:c" passes and "c" is decoded.
        String[] tokenArray = roomToken.split(sub);
        if(tokenArray.length != 3) {
            Logging.e("RoomManager", "parseRoomToken error: " +
                    "roomToken does not match the rules that have been agreed!");
            return  new CodeMessage(20103, "parseRoomToken error: " +
                    "roomToken does not match the rules that have been agreed!");
        }

        String payload = TokenUtils.decode(tokenArray[2]);
        if(payload == null) {
            Logging.e("RoomManager", "parseRoomToken error: roomToken contain illegal characters!");
            return  new CodeMessage(20103, "parseRoomToken error: roomToken contain illegal characters!");
        }

        try {
            // optString returns an empty string for a missing key, so an absent appId, roomName or
            // userId is not reported as an error here.
            JSONObject jsonObject = new JSONObject(payload); // extract JSON content
            this.appId = jsonObject.optString("appId");
            this.roomName = jsonObject.optString("roomName");
            this.userId = jsonObject.optString("userId");
        } catch (JSONException e) {
            String msg = "parseRoomToken error: " + e.getMessage();
            Logging.e("RoomManager", msg);
            return new CodeMessage(20104, msg);
        }

        return new CodeMessage(0, null);
    }

    private CodeMessage parseAccessToken(String accessToken) {
        if(accessToken == null) {
            Logging.e("RoomManager", "parseAccessToken error: accessToken is null!");
            return  new CodeMessage(20109, "parseAccessToken error: accessToken is null!");
        }

        // split takes a regular expression, so the dot must be escaped. A bare "." would match
        // every character and leave no parts.
        String sub = "\\.";
        String[] tokenArray = accessToken.split(sub);

        if(tokenArray.length != 3) {
            Logging.e("RoomManager", "parseAccessToken error: " +
                    "accessToken does not match the rules that have been agreed!");
            return  new CodeMessage(20103, "parseAccessToken error: " +
                    "accessToken does not match the rules that have been agreed!");
        }

        // The payload is the middle of the three dot-separated parts.
        String payload = TokenUtils.decode(tokenArray[1]);

        try {
            JSONObject jsonObject = new JSONObject(payload); // extract JSON content
            // The signaling URL stored here is what connect and rejoin open the channel to.
            this.signalingUrl = jsonObject.optString("signalingurl");
        } catch (JSONException e) {
            String msg = "parseAccessToken error: " + e.getMessage();
            Logging.e("RoomManager", msg);
            return new CodeMessage(20104, msg);
        }

        return new CodeMessage(0, null);
    }

    /**
     * Unpublish local media stream
     *
     * @param streamId The streamId wants to unpublish
     */
    final void stopPublish(String streamId) {
        // The guard checks the stored publishStreamId, while the message carries the streamId
        // argument. No timeout is scheduled, and unpub-res only reports stats.
        if (!isAuthorized())
            return;

        if (publishStreamId == null || publishStreamId.isEmpty()){
            Logging.e("RoomManager", "Error: steam id can't be empty!");
            return;
        }

        Logging.i("RoomManager", "Stop publish.");
        unpublishTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "streamid", streamId);
        sendMessage("unpub", jsonObject);
    }

    /**
     * Subscribe remote media stream
     *
     * @param streamId The streamId wants to subscribe
     */
    final void subscribe(String streamId) {
        if (!isAuthorized())
            return;

        // Only streams already in the list can be subscribed. on-add-stream, the room state or a
        // restored subscription must have added the entry first.
        StreamInfo streamInfo = getStreamById(streamId);

        if(streamInfo == null) {
            Logging.e("RoomManager", "The stream has been losted, so discarded! streamid = " + streamId);
            return;
        }

        if(streamInfo.subscribed) {
            Logging.e("RoomManager", "The stream has been subscribed, so discarded! streamid = " + streamId);
            return;
        }

        // The flag is set before sending, so repeated calls are dropped while a request is
        // pending. It is cleared again by a sub-res error, the timeout, an ICE disconnect or
        // unsubscribe.
        streamInfo.subscribed = true;
        Logging.i("RoomManager", "Subscribe. streamId = " + streamId);
        subscribeTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "streamid", streamId);
        // The connId is known only if it was restored from my-subs or stored by an earlier
        // sub-res. Otherwise the server is asked without one.
        String connId = getConnIdByStream(streamId);
        if (connId != null) {
            JsonUtils.put(jsonObject, "connid", connId);
        }
        sendMessage("sub", jsonObject);
        scheduleTimeout("sub", streamId);
    }

    /**
     * Sends a control command. Confirmation arrives as control-res and is handled in
     * handleControlResponse, which cancels this timeout.
     */
    final void kickOut(String playerId) {
        if (!isAuthorized())
            return;

        Logging.i("RoomManager", "kick out user: " + playerId);
        kickTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "command", "kickplayer");
        JsonUtils.put(jsonObject, "playerid", playerId);
        sendMessage("control", jsonObject);
        scheduleTimeout("kickplayer", playerId);
    }

    final void stopMerge(String jobId) {
        // Sent without an authorization check. A null or empty jobId sends an empty object.
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(jobId)) {
            JsonUtils.put(jsonObject, "id", jobId);
        }
        sendMessage("stop-merge", jsonObject);
        Logging.i("RoomManager", "stop merge stream.");
    }

    /**
     * The error is delivered later on the handler thread through ErrorNotifyTask, not on the
     * caller's thread.
     */
    private synchronized void postError(String errorMessage) {
        handler.post(new ErrorNotifyTask(this, errorMessage));
    }

    final void processMessage(String message) {
        // Only the first '=' splits, so '=' inside the JSON body is safe. For "sub-res={...}" the
        // type is "sub-res". A result of -1 (no '=') or 0 (empty type) is rejected.
        int p = message.indexOf("=");
        if (p <= 0) {
            Logging.e("RoomManager", "vdn msg is error!");
            return;
        }
        String type = message.substring(0, p);
        String body = message.substring(p + 1);

        // Pings are frequent, so they are not logged.
        if (!type.equals("ping"))
            Logging.d("RoomManager", "WSS->C: msg type = " + type);

        try {
            JSONObject jo = new JSONObject(body);
            String streamId = jo.optString("streamid");
            String connId = jo.optString("connid");
            String playerId = jo.optString("playerid");
            // Any nonzero code ends processing before the type switch, so the success branches
            // below never see an error reply.
            if (jo.has("code")) {
                int code = jo.optInt("code");
                String errorMsg = jo.optString("error");
                if (code != 0) {
                    Logging.i("RoomManager", "error code = " + code + ", msg: " + errorMsg);
                    cancelTimeout();
                    // These two codes tear the session down. disconnect sets CLOSED, which
                    // isInRoom still treats as in the room. If the channel then reports
                    // onRoomClosed, a reconnect is queued with rejoinAllowed, which is true only
                    // for 10012.
                    if (code == 10004 || code == 10012) {
                        rejoinAllowed = (code == 10012);
                        reconnectToken = 0;
                        publishStreamId = null;
                        disconnect();
                    } else {
                        // An error answering auth marks the room as left, which makes isInRoom
                        // false and stops onRoomClosed from republishing.
                        if (type.equals("auth-res")) {
                            state = RoomState.LEAVE;
                        }
                        // setting no subscription
                        if(type.equals("sub-res")) {
                            setSubscribed(streamId, false);
                        }
                        if (eventListener != null) {
                            eventListener.onError(code, errorMsg);
                        }
                    }
                    return;
                }
            }

            switch (type) {
                case "auth-res":
                    // The room state is applied before the state flips and onJoined fires, so the
                    // listener sees filled stream and player lists.
                    cancelTimeout();
                    applyRoomState(jo); //state initialize
                    state = RoomState.AUTHORIZED;
                    // Marks the channel authorized too. handleWebSocketMessage accepts messages in
                    // the channel's CONNECTED or AUTHORIZED state.
                    channel.setAuthorized();
                    eventListener.onJoined();
                    break;
                case "webrtc-candidate":
                    // The candidate field holds a JSON string, not an object, so it is parsed a
                    // second time. A missing field throws JSONException, which the catch below
                    // logs.
                    JSONObject candidateObj = new JSONObject(jo.getString("candidate"));
                    eventListener.onRemoteCandidate(streamId, connId, toIceCandidate(candidateObj));
                    break;
                case "webrtc-answer":
                    SessionDescription answerSdp = new SessionDescription(
                            SessionDescription.Type.fromCanonicalForm("answer"), jo.getString("sdp"));
                    eventListener.onRemoteAnswer(streamId, connId, answerSdp);
                    break;
                case "pub-res":
                    cancelTimeout();
                    // optString yields an empty string rather than null when streamid is absent.
                    // The value stored here is the one later offers and candidates for the local
                    // user carry.
                    publishStreamId = streamId;
                    if(streamId != null)
                        eventListener.onPublished(streamId);
                    // Report the statics info
                    StatsReporter.getInstance().reportPublish(streamId, publishTime, System.currentTimeMillis(), enableAudio, enableVideo);
                    break;
                case "unpub-res":
                    // Report the statics info
                    StatsReporter.getInstance().reportUnpublish(publishStreamId, unpublishTime);
                    break;
                case "sub-res":
                    cancelTimeout();
                    // setStreamConnId adds a bare entry if the stream was unknown. setSubscribed
                    // then marks it.
                    setStreamConnId(streamId, connId);
                    setSubscribed(streamId, true);
                    if(streamId != null && connId != null)
                        eventListener.onSubscribed(streamId, connId);
                    // Report the statics info
                    StatsReporter.getInstance().reportSubscribe(getUserIdByStream(streamId), streamId, connId, subscribeTime, System.currentTimeMillis());
                    break;
                case "unsub-res":
                    StatsReporter.getInstance().reportUnsubscribe(streamId, connId, getUserIdByStream(streamId), unsubscribeTime);
                    break;
                case "on-player-in":
                    if (eventListener != null) {
                        eventListener.onUserJoined(playerId);
                    }
                    break;
                case "on-player-out":
                    // The user's stream is looked up before removal. If the user has none,
                    // removeStream gets null and matches nothing.
                    removeStream(getStreamIdByUser(playerId));
                    if (eventListener != null) {
                        eventListener.onUserLeft(playerId);
                    }
                    break;
                case "on-add-stream": {
                    // A missing enable flag counts as enabled. addStream updates an existing entry
                    // instead of adding a duplicate.
                    boolean audio = jo.optBoolean("enable-audio", true);
                    boolean video = jo.optBoolean("enable-video", true);
                    addStream(streamId, playerId, audio, video);
                    if (eventListener != null) {
                        eventListener.onStreamAdded(playerId, streamId, audio, video);
                    }
                    break;
                }
                case "on-remove-stream":
                    removeStream(streamId);
                    if (eventListener != null) {
                        // The listener receives the player id, not the stream id.
                        eventListener.onStreamRemoved(playerId);
                    }
                    break;
                case "webrtc-icestate":
                    // All three keys must be present. Otherwise the message is only logged.
                    if (jo.has("streamid") && jo.has("connid") && jo.has("connected")) {
                        boolean connected = jo.optBoolean("connected", true);
                        // An event for the own stream is reported under the local userId. A remote
                        // event is reported only if the stream is known and has an owner.
                        if (streamId.equals(publishStreamId)) {
                            eventListener.onIceStateChanged(userId, streamId, connId, connected);
                        } else {
                            StreamInfo stream = getStreamById(streamId);
                            if (stream != null && stream.userId != null) {
                                // Clear the subscribed flag on disconnect so that the stream can be subscribed again
                                if (!connected) {
                                    stream.subscribed = false;
                                }
                                eventListener.onIceStateChanged(stream.userId, streamId, connId, connected);
                            }
                        }
                    } else {
                        Logging.e("RoomManager", "webrtc-icestate signal does not match the rules that have been agreed!");
                    }
                    break;
                case "mute-stream": {
                    // A missing mute flag counts as false. The local stream entry is updated
                    // before the listener is told.
                    boolean muteAudio = jo.optBoolean("mute-audio");
                    boolean muteVideo = jo.optBoolean("mute-video");
                    setMuteState(streamId, muteAudio, muteVideo);
                    if (eventListener != null) {
                        eventListener.onStreamMuted(playerId, muteAudio, muteVideo);
                    }
                    break;
                }
                case "control-res":
                    cancelTimeout();
                    handleControlResponse(jo);
                    break;
                case "ping":
                    // The reply is not sent inline but queued as a PingTask on the handler.
                    sendPing();
                    break;
                case "create-merge-job-res": {
                    cancelTimeout();
                    // The job id is an empty string if the reply carries none.
                    String mergeJobId = jo.optString("id");
                    if (eventListener != null) {
                        eventListener.onMergeJobCreated(mergeJobId);
                    }
                    break;
                }
                default:
                    Logging.i("RoomManager", "unknown msg type: " + type);
                    break;
            }
        } catch (JSONException e) {
            Logging.e("RoomManager", "processMessage error: " + e.getMessage());
        }
    }

    /**
     * Resends authorization with the stored access token, user id and reconnect token. The actual
     * send happens later on the handler thread.
     */
    @Override
    public void reauthorize() {
        sendSignal(this.accessToken, this.userId, this.reconnectToken);
    }

    /**
     * Logs every refused call, so a request made before auth-res or after disconnect shows up in
     * the log.
     */
    private synchronized boolean isAuthorized() {
        boolean authorized = (this.state == RoomState.AUTHORIZED);
        if (!authorized) {
            Logging.e("RoomManager", "Error: send WebSocket message in non authorized state. state = " + state);
        }
        return authorized;
    }

    void removeStream(String streamId) {
        // Removes only the first matching entry. A null or unknown streamId leaves the list
        // unchanged.
        Iterator<StreamInfo> it = streams.iterator();

        while (it.hasNext()) {
            StreamInfo stream = it.next();
            if (stream.streamId.equals(streamId)) {
                it.remove();
                break;
            }
        }
    }

    final void rejoin() {
        // Reuses the existing channel and the signaling URL from the last access token. No new
        // auth request is made, unlike connect.
        Logging.d("RoomManager", "Rejoin the room");
        if (this.channel == null) {
            this.channel = new WebSocketChannel(handler, this);
        }
        state = RoomState.NEW;
        this.channel.connect(this.signalingUrl);
    }

    final void connect() {
        // Runs synchronously: it parses the token, makes the auth HTTP request and waits for its
        // result, then opens the channel. A failure at either step goes to onError instead of
        // opening the channel.
        this.state = RoomState.NEW;
        CodeMessage result = parseRoomToken(this.roomToken);
        if (result.getCode() != 0) {
            eventListener.onError(result.getCode(), result.getMessage());
            return;
        }
        // Stats get the room identity from the parsed token before the auth request, so an auth
        // failure can still be reported with it.
        StatsReporter.getInstance().setRoomInfo(this.userId, this.roomName, this.appId);
        Logging.d("RoomManager", "Connect to room: " + this.roomName);
        // Retrieve access token
        long requestAuthTime = System.currentTimeMillis();
        result = requestAuth(appId, roomName, roomToken, userId);
        long responseAuthTime = System.currentTimeMillis();

        if (result.getCode() == 0) {
            this.joinTime = System.currentTimeMillis();
            // A fresh channel replaces any previous one. Outgoing sends go through this channel.
            this.channel = new WebSocketChannel(handler, this);
            this.channel.connect(this.signalingUrl);
            // Report the statics info
            StatsReporter.getInstance().setSessionId(this.sessionId);
        }
        else
            eventListener.onError(result.getCode(), result.getMessage());
        // Report the statics info
        StatsReporter.getInstance().reportAuth(requestAuthTime, responseAuthTime, result.getCode(), result.getMessage(), this.roomToken, this.accessToken);
    }

    final void disconnect() {
        Logging.i("RoomManager", "Disconnect. Room state: " + this.state);
        // CLOSED makes isAuthorized fail, so later requests are refused. TimeoutTask.run also
        // ignores this state.
        this.state = RoomState.CLOSED;

        cancelTimeout();

        // The disconnect signal goes straight to the channel, bypassing sendMessage. The extra
        // true argument is passed to channel.send as given.
        if (this.channel != null) {
            JSONObject jsonObject = new JSONObject();
            JsonUtils.put(jsonObject, "code", 0);
            JsonUtils.put(jsonObject, "error", "0");
            String message = buildSignal("disconnect", jsonObject);
            this.channel.send(message,true);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see and affect later changes.
     */
    @Override
    public ArrayList<StreamInfo> getStreams() {
        return this.streams;
    }

    @Override
    public boolean isSinglePlayer() {
        return singlePlayer;
    }

    @Override
    public void scheduleRejoin() {
        handler.post(new RejoinTask(this));
    }

    @Override
    public synchronized void leave() {
        postLeave(false);
    }

    /**
     * Once the looper quits, pending tasks are discarded and later posts to the handler are not
     * run.
     */
    public void release() {
        handler.getLooper().quit();
    }

    @Override
    public void onPlayerIn(String userId) {
        handler.post(new PlayerInTask(this, userId));
    }

    @Override
    public void onPlayerOut(String userId) {
        handler.post(new PlayerOutTask(this, userId));
    }

    @Override
    public void onStreamRemoved(String streamId) {
        handler.post(new StreamRemoveTask(this, streamId));
    }

    @Override
    public void handleWebSocketMessage(String message) {
        WebSocketChannel.ChannelState currentState = this.channel.getState();
        if(currentState != WebSocketChannel.ChannelState.CONNECTED &&
                currentState != WebSocketChannel.ChannelState.AUTHORIZED) {
            Logging.e("RoomManager", "Got WebSocket message in non authorized state.");
            return;
        }
        handler.post(new SocketMessageTask(this, message));
    }

    /**
     * Attaches connIds from my-subs to streams. A stream not already listed gets a bare entry with
     * no owner.
     */
    private void restoreSubscriptions(JSONArray subscriptions) {
        if (subscriptions == null || subscriptions.length() == 0)
            return;

        for (int i = 0; i < subscriptions.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = subscriptions.getJSONObject(i);
                String streamId = jsonObject.optString("streamid");
                String connId = jsonObject.optString("connid");
                setStreamConnId(streamId, connId);
            } catch (JSONException e) {
                Logging.e("RoomManager", "getSubscribeList error: " + e.getMessage());
            }
        }
    }

    /**
     * A second call before the first fires posts the same runnable again with new parameters.
     * Every pending run then reports the latest signal.
     */
    final synchronized void scheduleTimeout(String method, String param) {
        if (timeoutTask == null) {
            timeoutTask = new TimeoutTask();
        }
        timeoutTask.setParams(method, param);
        // The server has 8000 ms to reply before the task reports a timeout.
        handler.postDelayed(timeoutTask, 8000);
    }

    private class TimeoutTask implements Runnable {
        private String signal;
        private String targetId;

        public void setParams(String signal, String targetId) {
            this.signal = signal;
            this.targetId = targetId;
        }

        @Override
        public void run() {
            // After disconnect or leave, a late timeout is ignored.
            if (state != RoomState.NEW && state != RoomState.AUTHORIZED) {
                return;
            }
            // Response timeout, for subscribe we should clear subscribed flag
            if (signal.equals("sub") && !TextUtils.isEmpty(targetId)) {
                setSubscribed(targetId, false);
            }
            if (eventListener != null) {
                // Code 20102 is the client-side timeout error, and the message names the signal
                // that timed out.
                eventListener.onError(20102, "signal: " + signal + " timeout");
            }
        }
    }

    @Override
    public ArrayList<String> getPlayers() {
        return players;
    }

    enum RoomState {NEW, AUTHORIZED, CLOSED, ERROR, REJOIN, LEAVE }

    @Override
    public void subscribeAsync(String streamId) {
        handler.post(new StreamMessageTask(this, streamId));
    }

    @Override
    public void onSocketError(String description) {
        // The timeout is cancelled first so that a socket failure is not also reported as a signal
        // timeout.
        cancelTimeout();
        postError("WebSocket error: " + description);
    }

    @Override
    public StreamInfo getStreamById(String streamId) {
        return findStream("streamId", streamId);
    }

    private void setStreamConnId(String streamId, String connId) {
        // Updates the first entry with this streamId, or adds a bare entry with no owner and no
        // media flags.
        StreamInfo stream = findStream("streamId", streamId);
        if (stream != null) {
            stream.connId = connId;
        } else {
            stream = new StreamInfo();
            stream.streamId = streamId;
            stream.connId = connId;
            this.streams.add(stream);
        }
    }

    /**
     * True for NEW, AUTHORIZED, CLOSED and ERROR. Only LEAVE and REJOIN count as out of the room.
     */
    private synchronized boolean isInRoom() {
        return state != RoomState.LEAVE && state != RoomState.REJOIN;
    }

    final void sendMuteState(String playerId, boolean muteAudio, boolean muteVideo) {
        // The message always names the own publish stream, whichever playerId is passed.
        if (!isAuthorized())
            return;
        String streamId = this.publishStreamId;
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "playerid", playerId);
        JsonUtils.put(jsonObject, "streamid", streamId);
        JsonUtils.put(jsonObject, "mute-audio", muteAudio);
        JsonUtils.put(jsonObject, "mute-video", muteVideo);
        sendMessage("mute-stream", jsonObject);
    }

    private void setSubscribed(String streamId, boolean subscribed) {
        // An unknown streamId is ignored.
        StreamInfo stream = findStream("streamId", streamId);
        if (stream != null) {
            stream.subscribed = subscribed; // Flag that the stream has been subscribed
        }
    }

    @Override
    public synchronized void joinRoom(String token) {
        this.roomToken = token;
        this.reconnectToken = 0;
        this.rejoinAllowed = false;
        this.streams.clear();
        handler.post(new JoinTask(this));
        // Report the statics info
        StatsReporter.getInstance().setRoomToken(roomToken);
    }

    private synchronized void cancelTimeout() {
        if (timeoutTask == null)
            return;
        // removeCallbacks drops every pending posting of the runnable. Without this, a reply that
        // arrived in time would still be followed by a timeout error.
        handler.removeCallbacks(timeoutTask);

    }

    private void setMuteState(String streamId, boolean mutedAudio, boolean mutedVideo) {
        // Only an existing entry is updated. Mute state for an unknown stream is not stored.
        StreamInfo stream = findStream("streamId", streamId);
        if (stream != null) {
            stream.audioMuted = mutedAudio;
            stream.videoMuted = mutedVideo;
        }
    }

    void sendOffer(String userId, SessionDescription sdp) {
        // The local user maps to publishStreamId, and any other user maps to the first stream
        // listed for them. If no connId is known, the JSON put receives null.
        if (!isAuthorized())
            return;
        String streamId;
        if(userId.equals(this.userId)) {
            streamId = this.publishStreamId;
        }else {
            streamId = getStreamIdByUser(userId);
        }
        String connId = getConnIdByStream(streamId);
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "streamid", streamId);
        JsonUtils.put(jsonObject, "connid", connId);
        JsonUtils.put(jsonObject, "sdp", sdp.description);
        sendMessage("webrtc-offer", jsonObject);
    }

    private void sendPing() {
        // The reply is built in PingTask on the handler thread.
        handler.post(new PingTask(this));
    }

    final void unsubscribe(String streamId, String connId) {
        if (!isAuthorized())
            return;
        Logging.i("RoomManager", "Unsubscribe. streamId = " + streamId);
        // The subscribed flag is cleared right after sending, without waiting for unsub-res, so
        // the stream can be subscribed again at once.
        unsubscribeTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "streamid", streamId);
        JsonUtils.put(jsonObject, "connid", connId);
        sendMessage("unsub", jsonObject);
        setSubscribed(streamId, false);
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void publishAsync(boolean audioEnabled, boolean videoEnabled) {
        // The publish request is queued as a MediaChangeTask, carrying the audio and video flags.
        handler.post(new MediaChangeTask(this,audioEnabled,videoEnabled));
    }

    @Override
    public void sendOfferAsync(String userId, SessionDescription sdp) {
        handler.post(new RemoteSdpTask(this, userId, sdp));
    }

    @Override
    public void sendCandidateAsync(String userId, IceCandidate candidate) {
        handler.post(new RemoteCandidateTask(this, userId, candidate));
    }

    @Override
    public void sendMuteStateAsync(String playerId, boolean muteAudio, boolean muteVideo) {
        handler.post(new MuteChangeTask(this, playerId, muteAudio, muteVideo));
    }

    @Override
    public synchronized void postLeave(boolean rejoin) {
        handler.post(new LeaveTask(this, rejoin));
    }

    void sendCandidate(String userId, IceCandidate candidate) {
        // Uses the same user-to-stream mapping as sendOffer. The candidate goes out as a JSON
        // string inside the body, matching how webrtc-candidate is parsed on receipt.
        if (!isAuthorized())
            return;

        String streamId;
        if(userId.equals(this.userId)) {
            streamId = this.publishStreamId;
        }else {
            streamId = getStreamIdByUser(userId);
        }
        String connId = getConnIdByStream(streamId);
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "streamid", streamId);
        JsonUtils.put(jsonObject, "connid", connId);
        JsonUtils.put(jsonObject, "candidate", toJson(candidate).toString());
        sendMessage("webrtc-candidate", jsonObject);
    }

    @Override
    public void setSubscribedByUser(String userId, boolean subscribed) {
        // Marks only the first stream owned by that user.
        StreamInfo stream = findStream("userId", userId);
        if (stream != null) {
            stream.subscribed = subscribed;
        }
    }

    private void handleControlResponse(JSONObject msg) {
        // An empty or missing command is reported as error 20101. Commands other than kickplayer
        // are accepted silently.
        String command = msg.optString("command");
        if (command.isEmpty()) {
            Logging.e("RoomManager", "Error message: " + msg);
            if (eventListener != null)
                eventListener.onError(20101, "unknown signal message!");
            return;
        }
        if (command.equals("kickplayer")) {
            String playerId = msg.optString("playerid");
            Logging.i("RoomManager", "kick out user: " + playerId + ", done");
            if (eventListener != null)
                eventListener.onUserKicked(playerId);
            // Report the statics info
            StatsReporter.getInstance().reportKick(playerId, kickTime);
        }
    }

    private StreamInfo findStream(String by, String value) {
        // A linear scan that returns the first match. The selector is either "userId" or
        // "streamId", and any other selector matches nothing. User matching skips entries with no
        // owner, while stream matching expects every entry to have a streamId.
        if (streams != null) {
            for (StreamInfo stream : streams) {
                if (by.equals("userId")) {  // find stream by userId
                    if (stream.userId != null && stream.userId.equals(value)) {
                        return stream;
                    }
                } else if (by.equals("streamId")) {
                    if (stream.streamId.equals(value)) {
                        return stream;
                    }
                }
            }
        }
        return null;
    }

    private void parsePlayers(JSONArray players) {
        // Entries are appended, so callers clear the list first, as applyRoomState does.
        if (players == null || players.length() == 0)
            return;

        for (int i = 0; i < players.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = players.getJSONObject(i);
                String playerId = jsonObject.optString("playerid");
                this.players.add(playerId);
            } catch (JSONException e) {
                Logging.e("RoomManager", "getUserList error: " + e.getMessage());
            }
        }
        // Counts array entries, including any that failed to parse. For example, a single-entry
        // array sets true and three entries set false.
        this.singlePlayer = (players.length() == 1) ? true : false;
    }

    private void addStream(String streamId, String userId, boolean audioEnabled, boolean videoEnabled) {
        // Upserts by streamId, so a stream first created bare by setStreamConnId gets its owner
        // and media flags here.
        StreamInfo stream = findStream("streamId", streamId);
        if (stream != null) {
            stream.userId = userId;
            stream.audioEnabled = audioEnabled;
            stream.videoEnabled = videoEnabled;
        } else {
            stream = new StreamInfo();
            stream.streamId = streamId;
            stream.userId = userId;
            stream.audioEnabled = audioEnabled;
            stream.videoEnabled = videoEnabled;
            this.streams.add(stream);
        }
    }

    private void postReconnect(boolean rejoin) {
        // The reconnect is queued as a PublishTask. Its rejoin flag comes from onRoomClosed.
        handler.post(new PublishTask(this, rejoin));
    }

    void publish(boolean audioEnabled, boolean videoEnabled) {
        if (!isAuthorized())
            return;
        Logging.i("RoomManager", "Publish.");
        publishTime = System.currentTimeMillis();
        // The flags are stored so the pub-res handler can report them to StatsReporter.
        this.enableAudio = audioEnabled;
        this.enableVideo = videoEnabled;
        JSONObject jsonObject = new JSONObject();
        // When an own stream id is already known, it is sent so the server can reuse it.
        if(publishStreamId != null)
            JsonUtils.put(jsonObject, "streamid", publishStreamId);
        JsonUtils.put(jsonObject, "enable-audio", audioEnabled);
        JsonUtils.put(jsonObject, "enable-video", videoEnabled);
        sendMessage("pub", jsonObject);
        scheduleTimeout("pub", null);
    }

    private void parsePublishList(JSONArray publish) {
        if (publish == null || publish.length() == 0)
            return;

        for (int i = 0; i < publish.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = publish.getJSONObject(i);
                StreamInfo stream = new StreamInfo();
                stream.streamId = jsonObject.optString("streamid");
                stream.userId = jsonObject.optString("playerid");
                // Missing enable flags default to true and missing mute flags to false, matching
                // the live message handlers.
                stream.audioEnabled = jsonObject.optBoolean("enable-audio", true);
                stream.videoEnabled = jsonObject.optBoolean("enable-video", true);
                stream.audioMuted = jsonObject.optBoolean("mute-audio");
                stream.videoMuted = jsonObject.optBoolean("mute-video");
                // Streams owned by the local user are skipped, so the list holds only remote
                // streams.
                if(!stream.userId.equals(this.userId))
                    this.streams.add(stream);
            } catch (JSONException e) {
                Logging.e("RoomManager", "getPublishList error: " + e.getMessage());
            }
        }
    }

    @Override
    public void createMergeJobAsync(MergeJob job) {
        // The merge job is queued on the handler and sent from there by createMergeJob.
        handler.post(new MergeJobTask(this, job));
    }

    @Override
    public void setMergeOptionAsync(MergeOption option) {
        handler.post(new MergeOptionTask(this, option));
    }

    void createMergeJob(MergeJob mergeJob) {
        if (!isAuthorized())
            return;

        // A null job or one without an id is logged and nothing is sent. No timeout is scheduled
        // for the reply.
        if (mergeJob == null || TextUtils.isEmpty(mergeJob.getId())) {
            Logging.e("RoomManager", "merge job id is error!");
        } else {
            sendMessage("create-merge-job", mergeJob.toJson());
            Logging.i("RoomManager", "create merge job.");
        }
    }

    void setMergeOption(MergeOption option) {
        if (!isAuthorized())
            return;

        // null check
        if (option == null || TextUtils.isEmpty(option.getUserId())) {
            Logging.e("RoomManager", "User id is error!");
        } else {
            String userId = option.getUserId();
            String streamId;
            // The user is mapped to a stream as in sendOffer. If the user has no known stream,
            // streamid is put as null.
            if(userId.equals(this.userId)) {
                streamId = this.publishStreamId;
            }else {
                streamId = getStreamIdByUser(userId);
            }
            JSONObject jsonObject = option.toJson();
            JsonUtils.put(jsonObject, "streamid", streamId);
            sendMessage("set-merge-opt", jsonObject);
            Logging.i("RoomManager", String.format("set merge option: %s, streamId = %s", option.toString(), streamId));
        }
    }

    /**
     * Sends the app, room, user and room token in the query string as given. The access token
     * comes back in the reply.
     */
    private CodeMessage requestAuth(String appId, String roomName, String roomToken, String userId) {

        String path = "https://rtc.api.example/v3/apps/" +
                appId + "/rooms/" + roomName + "/auth?user=" + userId + "&token=" + roomToken;

        HttpRequest httpRequest = new HttpRequest("GET", path, null);
        String res = httpRequest.execute(false);

        // A null response means the HTTP request failed, and its own error code and message are
        // returned.
        if(res == null)
            return new CodeMessage(httpRequest.getErrorCode(), httpRequest.getErrorMessage());

        try {
            JSONObject response = new JSONObject(res);
            this.accessToken = response.optString("accessToken");
            this.sessionId = response.optString("sessionId");
            // Success requires parseAccessToken to pass as well, since it supplies the signaling
            // URL connect needs.
            return parseAccessToken(this.accessToken);
        } catch (JSONException e) {
            String msg = "getAccessToken error: " + e.getMessage();
            Logging.e("RoomManager", msg);
            return new CodeMessage(20104, msg);
        }
    }

    void sendMessage(String signal, JSONObject jsonObject) {
        // Sending is skipped, with only a log entry, before connect or rejoin has created a
        // channel.
        if (this.channel == null) {
            Logging.e("RoomManager", "Error: WebSocket is null!");
            return;
        }
        String message = buildSignal(signal, jsonObject);
        this.channel.send(message);
    }

    private void sendSignal(String token, String userId, int reconnectToken) {
        // The channel is checked now, but the signal is sent later by SignalSendTask on the
        // handler thread.
        if (this.channel == null) {
            Logging.e("RoomManager", "Error: WebSocketChannel is null!");
            return;
        }
        handler.post(new SignalSendTask(this, token, reconnectToken, userId));
    }

    private void applyRoomState(JSONObject roomState) {
        // Both lists are rebuilt from scratch on every auth-res, so a rejoin replaces rather than
        // merges earlier state.
        this.players.clear();
        this.streams.clear();

        // Streams are parsed before my-subs, so restored connIds attach to the listed remote
        // streams instead of creating bare entries.
        if (roomState.has("streams")) {
            JSONArray streams = roomState.optJSONArray("streams");
            if (streams != null) {
                parsePublishList(streams);
            }
        }
        if (roomState.has("players")) {
            JSONArray players = roomState.optJSONArray("players");
            if (players != null) {
                parsePlayers(players);
            }
        }
        if (roomState.has("my-pubs")) {
            JSONArray myPubs = roomState.optJSONArray("my-pubs");
            if (myPubs != null && myPubs.length() > 0) {
                // only the first published stream is used
                try {
                    // The null fallback leaves publishStreamId null when the first entry has no
                    // streamid. Entries after the first are not read.
                    this.publishStreamId = myPubs.getJSONObject(0).optString("streamid", null);
                } catch (JSONException e) {
                    Logging.e("RoomManager", "my-pubs error: " + e.getMessage());
                }
            }
        }
        if (roomState.has("my-subs")) {
            JSONArray mySubs = roomState.optJSONArray("my-subs");
            if (mySubs != null) {
                restoreSubscriptions(mySubs);
            }
        }
        if (roomState.has("stun-server-addr")) {
            // The STUN address from the room state is passed to RtcCore for later peer
            // connections.
            RtcCore.addIceServer(roomState.optString("stun-server-addr"));
        }
        // If reconntoken is absent, the previous token is kept.
        this.reconnectToken = roomState.optInt("reconntoken", reconnectToken);
        // Report the statics info
        StatsReporter.getInstance().reportJoin(0, "", this.joinTime, this.accessToken);
    }

    // Utility helpers
    private JSONObject toJson(IceCandidate candidate) {
        // The field names match those toIceCandidate reads, so candidates round-trip through the
        // signaling JSON.
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "sdpMLineIndex", candidate.sdpMLineIndex);
        JsonUtils.put(jsonObject, "sdpMid", candidate.sdpMid);
        JsonUtils.put(jsonObject, "candidate", candidate.sdp);
        return jsonObject;
    }

    private IceCandidate toIceCandidate(JSONObject candidate) throws JSONException {
        // getString and getInt throw JSONException on a missing field, and processMessage catches
        // it.
        return new IceCandidate(candidate.getString("sdpMid"), candidate.getInt("sdpMLineIndex"), candidate.getString("candidate"));
    }


    private String buildSignal(String signal, JSONObject jsonObject) {
        // Builds the wire format that processMessage splits on the first '=': "sub" with
        // {"streamid":"s1"} becomes sub={"streamid":"s1"}.
        String msg = signal + "=" + jsonObject.toString();
        if(!signal.equals("pong"))
            Logging.d("RoomManager", "C->WSS: " + signal);
        return msg;
    }

    @Override
    public void onRoomClosed(int code, String reason) {
        // A pending request timeout is cancelled so that it cannot fire after the channel has
        // closed.
        cancelTimeout();
        // After an unexpected close, the own stream id is forgotten and a reconnect is queued,
        // carrying whether the server allowed a rejoin.
        if (isInRoom()) {
            publishStreamId = null;
            postReconnect(this.rejoinAllowed);
        }
    }
}
