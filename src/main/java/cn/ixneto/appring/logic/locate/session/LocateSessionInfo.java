package cn.ixneto.appring.logic.locate.session;

import android.os.Handler;

public class LocateSessionInfo {
    private final int userId;
    private final int childId;
    private final String imei;
    private final String sessionKey;
    private final Handler handler;

    private LocateSessionInfo(TrackRequestBuilder builder) {
        userId = builder.userId;
        childId = builder.childId;
        imei = builder.imei;
        sessionKey = builder.sessionKey;
        handler = builder.handler;
    }

    public int getUserId() {
        return userId;
    }

    public int getChildId() {
        return childId;
    }

    public String getImei() {
        return imei;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public Handler getHandler() {
        return handler;
    }

    public static class TrackRequestBuilder {
        private int userId;
        private int childId;
        private String imei;
        private String sessionKey;
        private Handler handler;

        public TrackRequestBuilder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public TrackRequestBuilder setChildId(int childId) {
            this.childId = childId;
            return this;
        }

        public TrackRequestBuilder setWatchId(String watchId) {
            this.imei = watchId;
            return this;
        }

        public TrackRequestBuilder setIMEI(String imei) {
            this.imei = imei;
            return this;
        }

        public TrackRequestBuilder setSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        public TrackRequestBuilder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public LocateSessionInfo build() {
            return new LocateSessionInfo(this);
        }
    }
}
