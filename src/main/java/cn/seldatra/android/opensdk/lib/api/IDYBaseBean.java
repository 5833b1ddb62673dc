package cn.seldatra.android.opensdk.lib.api;

/**
 * Fields every response may carry: a renewed user token.
 */
public class IDYBaseBean {
    public NewUserTokenBean new_user_token;

    public static class NewUserTokenBean {
        public String token;
    }
}
