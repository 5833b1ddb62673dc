package cn.seldatra.android.opensdk.lib.user;

/**
 * 用户信息
 */
public class UserInfoBean {
    public DataBean data;

    public static class DataBean {
        public String user_id;
        public boolean is_guest;
        public boolean is_vip;
    }
}
