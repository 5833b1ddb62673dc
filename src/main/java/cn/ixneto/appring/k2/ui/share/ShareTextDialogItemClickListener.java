/*
 * Turns a tapped row of the text share list into a Umeng share of the fragment's title and url.
 * Rows 0, 1 and 2 target WeChat Moments, WeChat and Sina Weibo, and report results to the
 * fragment's shareListener. Row 3 shows a toast and closes the dialog. Any other position does
 * nothing.
 */
package cn.ixneto.appring.k2.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareTextDialogItemClickListener implements AdapterView.OnItemClickListener {
    final ShareTextDialogFragment fragment;


    ShareTextDialogItemClickListener(ShareTextDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No branch attaches an image; every platform receives the same title and url pair.
        switch (position) {
            case 0:
                // The title is sent as the message and the url as the target URL.
                new ShareAction(fragment.getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(fragment.shareListener)
                        .withText(fragment.title)
                        .withTargetUrl(fragment.url)
                        .share();
                break;
            case 1:
                new ShareAction(fragment.getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(fragment.shareListener)
                        .withText(fragment.title)
                        .withTargetUrl(fragment.url)
                        .share();
                break;
            case 2:
                new ShareAction(fragment.getActivity()).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(fragment.shareListener)
                        .withText(fragment.title)
                        .withTargetUrl(fragment.url)
                        .share();
                break;
            // This is the only branch that dismisses the dialog; rows 0 to 2 leave it open during
            // the share.
            case 3:
                Toast.makeText(fragment.getActivity(), "保存到本地", Toast.LENGTH_LONG).show();
                fragment.dismiss();
                break;
        }
    }
}
