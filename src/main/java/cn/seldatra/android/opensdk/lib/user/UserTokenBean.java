package cn.seldatra.android.opensdk.lib.user;

/**
 * 用户token
 */
public class UserTokenBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String token;
    }
}
