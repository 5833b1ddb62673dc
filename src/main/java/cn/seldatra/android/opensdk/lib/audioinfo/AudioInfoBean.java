package cn.seldatra.android.opensdk.lib.audioinfo;

import java.io.Serializable;
import java.util.List;

/**
 * 音频详情
 */
public class AudioInfoBean {
    public DataBean data;

    public static class DataBean {
        public String id;
        public int audio_id;
        public String audio_name;
        public String audio_icon;
        public String audio_icon_original;
        public String audio_intro;
        public String audio_description;
        public String audio_age_label;
        public String audio_writer_name;
        public String audio_author_name;
        public Integer chapter_count;
        public GoodsBean goods;
        public List<ChaptersBean> chapters;

        public static class GoodsBean {
            public int goods_id;
            public Integer goods_price;
        }

        public static class ChaptersBean implements Serializable {
            public String id;
            public int chapter_id;
            public int audio_id;
            public String chapter_name;
            public String play_url;
            public boolean is_free;
            /** 时长，秒 */
            public int totaltime;

            public int getAudio_id() {
                return audio_id;
            }

            public int getChapter_id() {
                return chapter_id;
            }

            public int getTotaltime() {
                return totaltime;
            }

            public boolean isIs_free() {
                return is_free;
            }
        }
    }
}
