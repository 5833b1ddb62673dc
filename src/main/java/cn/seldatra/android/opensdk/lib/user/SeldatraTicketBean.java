package cn.seldatra.android.opensdk.lib.user;

/**
 * 登录ticket
 */
public class SeldatraTicketBean {
    public DataBean data;

    public static class DataBean {
        public String ticket;
    }
}
