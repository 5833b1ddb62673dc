/*
 * Turns a tapped row of the share list into an action on the fragment's file. Rows 0, 1 and 2 each
 * build a Umeng ShareAction for WeChat Moments, WeChat and Sina Weibo. Each of those sends the
 * file as an image, and the fragment's shareListener receives the outcome. Row 3 shows a toast,
 * hands the file to shareFile and closes the dialog.
 */
package cn.ixneto.appring.k2.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

class ShareDialogItemClickListener implements AdapterView.OnItemClickListener {
    final ShareDialogFragment fragment;

    ShareDialogItemClickListener(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The image wrapper is built once, before the switch, and reused by rows 0 to 2; row 3
        // works with the raw file instead.
        UMImage image = new UMImage(fragment.getActivity(), fragment.file);
        // Positions outside 0 to 3 match no case, so the tap does nothing.
        switch (position) {
            case 0:
                new ShareAction(fragment.getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(fragment.shareListener)
                        .withMedia(image)
                        .share();
                break;
            case 1:
                new ShareAction(fragment.getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(fragment.shareListener)
                        .withMedia(image)
                        .share();
                break;
            case 2:
                // The Weibo share also carries a fixed text and a target URL alongside the image.
                new ShareAction(fragment.getActivity()).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(fragment.shareListener)
                        .withText("kido")
                        .withMedia(image)
                        .withTargetUrl("http://www.vendor.example/")
                        .share();
                break;
            // This is the only row that dismisses the dialog; rows 0 to 2 leave it open while the
            // share runs.
            case 3:
                Toast.makeText(fragment.getActivity(), "保存到本地", Toast.LENGTH_LONG).show();
                fragment.shareFile(fragment.file);
                fragment.dismiss();
                break;
        }
    }
}
