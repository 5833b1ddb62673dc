package cn.seldatra.android.opensdk.lib.net.bean;

import java.util.List;

/**
 * 音频评论
 */
public class AudioCommentBean {
    public DataBean data;

    public static class DataBean {
        /** 好评率，百分比 */
        public int well_rate;
        public List<ListBean> list;

        public static class ListBean {
            public String content;
            public int rate;
            public String create_time;
            public MemberBean member;

            public static class MemberBean {
                public String nickname;
                public String avatar;
                public String address;
                public boolean is_vip;
            }
        }
    }
}
