package cn.ixneto.appring.k2.ui.share;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Umeng share callbacks for the text share dialog. Each outcome shows a short toast: the media
 * value converted to text, followed by a fixed Chinese message for success, failure or cancel. The
 * toasts use the fragment's host activity as their context.
 */
class ShareTextDialogShareListener implements UMShareListener {
    final ShareTextDialogFragment fragment;

    ShareTextDialogShareListener(ShareTextDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * @descrption 分享成功的回调
     * @param media 平台类型
     */
    @Override
    public void onResult(SHARE_MEDIA media) {
        Toast.makeText(fragment.getActivity(), media + " 分享成功啦", Toast.LENGTH_SHORT).show();
    }

    /**
     * @descrption 分享失败的回调
     * @param media 平台类型
     * @param throwable 错误原因
     */
    @Override
    public void onError(SHARE_MEDIA media, Throwable throwable) {
        // Only the platform is shown here; the throwable is neither displayed nor logged.
        Toast.makeText(fragment.getActivity(), media + " 分享失败啦", Toast.LENGTH_SHORT).show();
    }

    /**
     * @descrption 分享取消的回调
     * @param media 平台类型
     */
    @Override
    public void onCancel(SHARE_MEDIA media) {
        Toast.makeText(fragment.getActivity(), media + " 分享取消了", Toast.LENGTH_SHORT).show();
    }
}
