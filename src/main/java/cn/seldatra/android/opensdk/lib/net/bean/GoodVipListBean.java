package cn.seldatra.android.opensdk.lib.net.bean;

import java.util.List;

/**
 * VIP商品列表
 */
public class GoodVipListBean {
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public int goods_id;
            public String goods_name;
            public String tips;
            public int recommend_level;
            /** 本地标记：推荐等级最高 */
            public boolean is_max_recommendLevel;
        }
    }
}
