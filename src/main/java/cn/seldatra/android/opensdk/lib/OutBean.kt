package cn.seldatra.android.opensdk.lib

/**
 * 交给接入方的音频列表
 */
class OutBean {

    class OutTopicAudioBean {
        var page: String? = null
        var list: ArrayList<OutAudioBean> = ArrayList()

        class OutAudioBean {
            var audioId: String? = null
            var audioName: String? = null
            var audioIntro: String? = null
            var audioIcon: String? = null
            var audioWriterName: String? = null
            var audioAuthorName: String? = null
            var audioAgeLabel: String? = null
            var chapterCount: Int? = null
            var chapters: ArrayList<OutChapterBean> = ArrayList()

            class OutChapterBean {
                var chapterId: String? = null
                var chapterName: String? = null
                var playUrl: String? = null
            }
        }
    }

    class OutAudioRankBean {
        var page: String? = null
        var list: ArrayList<OutAudioBean> = ArrayList()

        class OutAudioBean {
            var audioId: String? = null
            var audioName: String? = null
            var audioIntro: String? = null
            var audioIcon: String? = null
            var audioWriterName: String? = null
            var audioAuthorName: String? = null
            var audioAgeLabel: String? = null
            var chapterCount: Int? = null
            var rank: Int = 0
            var chapters: ArrayList<OutChapterBean> = ArrayList()

            class OutChapterBean {
                var chapterId: String? = null
                var chapterName: String? = null
                var playUrl: String? = null
            }
        }
    }
}
