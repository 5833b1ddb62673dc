/*
 * Turns a tap on the share grid into an action. Positions 0 to 2 each share the fragment's file as
 * an image to one platform, and position 3 saves the file locally and closes the dialog. The
 * listener reads the file, the result listener and the label map from the fragment, and writes the
 * chosen platform's label into that map for ShareResultListener to use.
 */
package cn.ixneto.appring.k2.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.ixneto.appring.R;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final ShareDialogFragment fragment;
    final String[] labels;
    ShareItemClickListener(ShareDialogFragment f,String[] labels){
        fragment = f;
        this.labels = labels;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The image and its launcher-icon thumb are built on every tap, including position 3,
        // which does not use them.
        UMImage image = new UMImage(fragment.getActivity(), fragment.file);
        UMImage thumb = new UMImage(fragment.getActivity(), R.mipmap.ic_launcher);
        image.setThumb(thumb);
        // Positions outside 0 to 3 match no case, so such a tap does nothing.
        switch (position) {
            case 0:
                new ShareAction(fragment.getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(fragment.shareListener).withMedia(image).share();
                fragment.mediaNames.put(SHARE_MEDIA.WEIXIN_CIRCLE, labels[0]);
                break;
            case 1:
                new ShareAction(fragment.getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(fragment.shareListener).withMedia(image).share();
                fragment.mediaNames.put(SHARE_MEDIA.WEIXIN, labels[1]);
                break;
            case 2:
                // This case sets the platform through toSnsPlatform().mPlatform rather than the
                // constant itself, while the label is still stored under SHARE_MEDIA.SINA.
                new ShareAction(fragment.getActivity()).setPlatform(SHARE_MEDIA.SINA.toSnsPlatform().mPlatform).setCallback(fragment.shareListener).withMedia(image).share();
                fragment.mediaNames.put(SHARE_MEDIA.SINA, labels[2]);
                break;
            case 3:
                Toast.makeText(fragment.getActivity(), "保存到本地", Toast.LENGTH_LONG).show();
                // Saving bypasses shareListener, so only the toast above appears. dismiss() follows
                // immediately.
                fragment.shareFile(fragment.file);
                fragment.dismiss();
                break;
        }
    }
}
