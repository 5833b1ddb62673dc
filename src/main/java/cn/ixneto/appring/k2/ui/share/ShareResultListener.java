/*
 * Reports the outcome of a share started from ShareDialogFragment as a short toast. Each fixed
 * message is prefixed with the label stored in the fragment's mediaNames for that platform, so a
 * platform with no entry prints as null; onStart does nothing.
 */
package cn.ixneto.appring.k2.ui.share;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
    final ShareDialogFragment fragment;

    ShareResultListener(ShareDialogFragment f) {
        fragment = f;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(fragment.getActivity(), fragment.mediaNames.get(platform) + " 分享成功啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(fragment.getActivity(), fragment.mediaNames.get(platform) + " 分享失败啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(fragment.getActivity(), fragment.mediaNames.get(platform) + " 分享取消了", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }
}
