package cn.seldatra.android.opensdk.lib.net.bean;

import cn.seldatra.android.opensdk.lib.audioinfo.AudioInfoBean;

import java.util.List;

/**
 * 专题音频列表
 */
public class TopicAudioBean {
    public DataBean data;

    public static class DataBean {
        /** 下一页的page_token */
        public String page;
        public List<AudioInfoBean.DataBean> list;
    }
}
