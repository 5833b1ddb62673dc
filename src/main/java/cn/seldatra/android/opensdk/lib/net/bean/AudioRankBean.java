package cn.seldatra.android.opensdk.lib.net.bean;

import cn.seldatra.android.opensdk.lib.audioinfo.AudioInfoBean;

import java.util.List;

/**
 * 音频排行榜
 */
public class AudioRankBean {
    public DataBean data;

    public static class DataBean {
        /** 下一页的page_token */
        public String page;
        public List<ListBean> list;

        public static class ListBean {
            public AudioBean audio;

            public static class AudioBean extends AudioInfoBean.DataBean {
                public int rank;
            }
        }
    }
}
