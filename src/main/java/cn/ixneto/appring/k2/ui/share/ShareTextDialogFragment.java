/*
 * Shows a bottom-anchored grid of share targets for a web link described by a title and URL,
 * following the same flow as ShareDialogFragment. ShareTextItemClickListener handles grid taps,
 * ShareTextCancelClickListener the cancel button, and ShareTextResultListener the share outcomes.
 * The item listener reads title and url directly when a tap happens, so newInstance or the setters
 * must set them first. The optional cancel listener is notified from both onCancel and dismiss().
 */
package cn.ixneto.appring.k2.ui.share;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.chat.adapter.SharedItemAdapter;
import cn.ixneto.appring.k2.entity.SharedItem;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享面板
 */

public class ShareTextDialogFragment extends DialogFragment {
    /**
     * Optional. It is called from both onCancel and dismiss(); null skips notification.
     */
    private android.content.DialogInterface.OnCancelListener cancelListener;
    /**
     * Holds the grid found in onCreateView, and is replaced each time the view is created.
     */
    private GridView gvShare;

    // Dismisses the dialog, notifying the cancel listener first
    @Override
    public void dismiss() {
        // The listener runs before super.dismiss(), so it is told even when a grid tap or the
        // cancel button closes the dialog.
        if (null != cancelListener) {
            cancelListener.onCancel(getDialog());
        }
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is told before the superclass handles the cancel, and it gets getDialog() rather
        // than the dialog argument.
        if (null != cancelListener) {
            cancelListener.onCancel(getDialog());
        }
        super.onCancel(dialog);
    }

    public ShareTextDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and keeps the default theme for that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation resizes the window from getDialog(): full width, a height from
        // shared_dialog_text_hieght, bottom gravity, and a transparent background.
        Window window = getDialog().getWindow();
        // Inflates the same layout as ShareDialogFragment; only the height dimension and the
        // arrays differ.
        View view = inflater.inflate(R.layout.fragment_share_dialog, (ViewGroup) window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.shared_dialog_text_hieght));
        window.setGravity(Gravity.BOTTOM);
        gvShare = (GridView) view.findViewById(R.id.gv_share);
        // Titles and toast labels both come from share_text_name, so grid text and toast labels
        // match index for index.
        List<SharedItem> datas = createShareItems(R.array.share_text_name, R.array.share_text_icons);
        SharedItemAdapter sharedItemAdapter = new SharedItemAdapter(getActivity(), datas);
        gvShare.setAdapter(sharedItemAdapter);
        final String[] labels = getResources().getStringArray(R.array.share_text_name);
        gvShare.setOnItemClickListener(new ShareTextItemClickListener(this,labels));
        view.findViewById(R.id.btn_cancle).setOnClickListener(new ShareTextCancelClickListener(this));
        return view;
    }

    /**
     * Builds one SharedItem per title, taking the icon from the same index of the typed array and
     * storing -1 when that entry has no resource id; the typed array is recycled once the loop
     * ends.
     */
    private List<SharedItem> createShareItems(int titles, int icons) {
        List<SharedItem> datas = new ArrayList<>();
        String[] titleArray = getResources().getStringArray(titles);
        TypedArray typedArray = getResources().obtainTypedArray(icons);
        SharedItem item;
        for (int i = 0; i < titleArray.length; i++) {
            item = new SharedItem();
            item.setmText(titleArray[i]);
            item.setmIconId(typedArray.getResourceId(i, -1));
            datas.add(item);
        }
        typedArray.recycle();
        return datas;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Link target for the shared web page; null until set.
     */
    String url;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The item listener uses this as both the page title and its description.
     */
    String title;

    /**
     * Sets no cancel listener; call setOnCancelListener separately when one is needed.
     */
    public static ShareTextDialogFragment newInstance(String title,String url) {
        ShareTextDialogFragment shareDialogFragment = new ShareTextDialogFragment();
        shareDialogFragment.setTitle(title);
        shareDialogFragment.setUrl(url);
        return shareDialogFragment;
    }

    public void setOnCancelListener(android.content.DialogInterface.OnCancelListener onCancelListener) {
        this.cancelListener = onCancelListener;
    }


    /**
     * Maps each platform to its label for the result toasts; taps on positions 0 to 2 write to it
     * and nothing clears it.
     */
    HashMap<SHARE_MEDIA, String> mediaNames = new HashMap<>();

    /**
     * One result listener serves every share started from this dialog.
     */
    UMShareListener shareListener = new ShareTextResultListener(this);
}
