/*
 * Turns a tap on the link share grid into a share of a web page built from the fragment's url and
 * title, sent to the platform fixed for that position. Each share is given the fragment's shared
 * result listener, and the tapped label is then stored in the fragment's mediaNames so the result
 * toasts can name the platform.
 */
package cn.ixneto.appring.k2.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.ixneto.appring.R;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Same position mapping as ShareItemClickListener, but it shares a web link. Position 3 shows the
 * toast and calls dismiss() without saving anything.
 */
class ShareTextItemClickListener implements AdapterView.OnItemClickListener {
    final ShareTextDialogFragment fragment;
    final String[] labels;
    ShareTextItemClickListener(ShareTextDialogFragment f, String[] labels){
        fragment = f;
        this.labels = labels;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The web object is rebuilt on each tap from the current url and title, so later calls to
        // setUrl or setTitle change the next share.
        UMWeb image = new UMWeb(fragment.url);
        image.setTitle(fragment.title);
        UMImage thumb = new UMImage(fragment.getActivity(), R.mipmap.ic_launcher);
        image.setThumb(thumb);
        image.setDescription(fragment.title);
        // Only positions 0 to 3 do anything; any other position leaves the dialog open and shows
        // nothing.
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
                // Unlike the file dialog, this passes SHARE_MEDIA.SINA itself as the platform.
                new ShareAction(fragment.getActivity()).setPlatform(SHARE_MEDIA.SINA).setCallback(fragment.shareListener).withMedia(image).share();
                fragment.mediaNames.put(SHARE_MEDIA.SINA, labels[2]);
                break;
            case 3:
                Toast.makeText(fragment.getActivity(), "保存到本地", Toast.LENGTH_LONG).show();
                fragment.dismiss();
                break;
        }
    }
}
