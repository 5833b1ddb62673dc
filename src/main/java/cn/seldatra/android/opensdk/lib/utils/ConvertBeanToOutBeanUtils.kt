/*
 * Converts an AudioInfoBean.DataBean into a PushAudioInfo, replacing null text fields with "".
 * With a non-empty chapterId only the first matching chapter is copied; otherwise every chapter is
 * copied in list order. A null chapters list leaves the result's chapter list empty.
 */
package cn.seldatra.android.opensdk.lib.utils

import cn.seldatra.android.opensdk.lib.audioinfo.AudioInfoBean
import cn.seldatra.android.opensdk.lib.audioinfo.PushAudioInfo

object ConvertBeanToOutBeanUtils {
    fun convertAudioInfoBeanToPushAudioInfo(dataBean: AudioInfoBean.DataBean, chapterId: String?): PushAudioInfo {
        val pushAudioInfo = PushAudioInfo()
        pushAudioInfo.setAudioId(dataBean.id ?: "")
        pushAudioInfo.setAudioName(dataBean.audio_name ?:"")
        pushAudioInfo.setAudioAgeLabel(dataBean.audio_age_label ?: "")
        pushAudioInfo.setAudioIntro(dataBean.audio_intro ?: "")
        pushAudioInfo.setAudioIcon(dataBean.audio_icon ?: "")
        pushAudioInfo.setAudioWriterName(dataBean.audio_writer_name ?: "")
        pushAudioInfo.setAudioAuthorName(dataBean.audio_author_name ?: "")
        // Copied as is, so it can differ from the number of chapters actually added below.
        pushAudioInfo.setChapterCount(dataBean.chapter_count)
        // Both null and "" take the copy-all branch.
        if (chapterId != null && chapterId.isNotEmpty()) {
            // Only the first chapter whose id or chapter_id equals chapterId is added
            for (chapterBean in dataBean.chapters ?: mutableListOf()) {
                // A chapter matches on its id text or on chapter_id's text, e.g. chapter_id 12
                // matches "12"; when nothing matches, no chapter is added.
                if (chapterId == chapterBean.id
                    || chapterId == chapterBean.chapter_id.toString()
                ) {
                    val pushAudioChapter = PushAudioInfo.PushAudioChapter()
                    // id and chapter_name get no "" fallback, unlike play_url.
                    pushAudioChapter.setChapterId(chapterBean.id)
                    pushAudioChapter.setChapterName(chapterBean.chapter_name)
                    pushAudioChapter.setPlayUrl(chapterBean.play_url ?: "")
                    pushAudioInfo.getChapters().add(pushAudioChapter)
                    break
                }
            }
        } else {
            for (chapterBean in dataBean.chapters?: mutableListOf()) {
                val pushAudioChapter = PushAudioInfo.PushAudioChapter()
                pushAudioChapter.setChapterId(chapterBean.id)
                pushAudioChapter.setChapterName(chapterBean.chapter_name)
                pushAudioChapter.setPlayUrl(chapterBean.play_url ?: "")
                pushAudioInfo.getChapters().add(pushAudioChapter)
            }
        }
        return pushAudioInfo
    }
}
