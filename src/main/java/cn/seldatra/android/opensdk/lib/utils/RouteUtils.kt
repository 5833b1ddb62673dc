/*
 * Opens a screen from a URL: the parsed path picks the destination, and for "/audio/info" the "id"
 * query value goes to StoryDetailActivity.start with source "homepage".
 */
package cn.seldatra.android.opensdk.lib.utils

import android.content.Context
import android.net.Uri

import cn.seldatra.android.opensdk.lib.story.StoryDetailActivity

import com.orhanobut.logger.Logger

object RouteUtils {

    fun startPage(context: Context, url: String, tag: String) {
        Logger.d(url)
        val uri = Uri.parse(url)
        // Any other path, including a null one, matches no branch, so nothing is opened.
        when (uri.path) {
            "/audio/info" -> {
                val audioId = uri.getQueryParameter("id")
                StoryDetailActivity.start(context, "homepage", audioId, "")
            }

        }
    }
}
