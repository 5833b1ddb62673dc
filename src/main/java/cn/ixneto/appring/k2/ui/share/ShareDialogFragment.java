/*
 * Shows a bottom-anchored grid of share targets for a File. Grid taps go to
 * ShareItemClickListener, the cancel button to ShareCancelClickListener, and share outcomes to
 * ShareResultListener. The file must be set through newInstance or setFile before any item is
 * tapped, because the item listener reads the file field directly. The item listener records each
 * chosen platform's label in mediaNames so the result listener can name it in its toasts. The
 * optional cancel listener is told both when the dialog is cancelled and whenever dismiss() is
 * called on the fragment.
 */
package cn.ixneto.appring.k2.ui.share;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import cn.ixneto.appring.utils.BitmapUtils;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享面板
 */

public class ShareDialogFragment extends DialogFragment {
    /**
     * Optional. It is told from both onCancel and dismiss(); when null, neither one notifies anyone.
     */
    private android.content.DialogInterface.OnCancelListener cancelListener;
    /**
     * Holds the grid found in onCreateView, and is replaced each time the view is created.
     */
    private GridView gvShare;

    // Dismisses the dialog, notifying the cancel listener first
    @Override
    public void dismiss() {
        // Notification happens before super.dismiss(), so the listener is told even when the close
        // comes from a grid tap or the cancel button rather than from a cancel.
        if (null != cancelListener) {
            cancelListener.onCancel(getDialog());
        }
        super.dismiss();
    }

    /**
     * The listener runs before the superclass handles the cancel, and it receives getDialog() rather than
     * the dialog argument.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (null != cancelListener) {
            cancelListener.onCancel(getDialog());
        }
        super.onCancel(dialog);
    }

    public ShareDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 drops the title bar and keeps the default theme for that
        // style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window from getDialog() is set up again on each view creation: transparent background, full
        // width, a fixed height from shared_dialog_hieght, and anchored to the bottom.
        Window window = getDialog().getWindow();
        // The window's content view is passed only so layout params can be generated; attachToRoot
        // is false, so the fragment attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_share_dialog, (ViewGroup) window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.shared_dialog_hieght));
        window.setGravity(Gravity.BOTTOM);
        gvShare = (GridView) view.findViewById(R.id.gv_share);
        // Grid entries pair share_name titles by index with share_icons, and the item listener
        // acts on positions 0 to 3, so the order of these arrays decides what each tap does.
        List<SharedItem> datas = createShareItems(R.array.share_name, R.array.share_icons);
        SharedItemAdapter sharedItemAdapter = new SharedItemAdapter(getActivity(), datas);
        gvShare.setAdapter(sharedItemAdapter);
        // Toast labels come from share_text_name rather than share_name, and are indexed by the
        // same position the grid uses.
        final String[] labels = getResources().getStringArray(R.array.share_text_name);
        gvShare.setOnItemClickListener(new ShareItemClickListener(this,labels));
        view.findViewById(R.id.btn_cancle).setOnClickListener(new ShareCancelClickListener(this));
        return view;
    }

    /**
     * Builds one SharedItem per title, reading the icon at the same index from the typed array and
     * storing -1 when that entry has no resource id; the loop length follows the title array.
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
        // The typed array is not touched after this call.
        typedArray.recycle();
        return datas;
    }

    /**
     * File to share or save, read directly by ShareItemClickListener; it stays null unless
     * newInstance or setFile sets it.
     */
    File file;

    public void setFile(File file) {
        this.file = file;
    }

    public static ShareDialogFragment newInstance(File file) {
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        shareDialogFragment.setFile(file);
        return shareDialogFragment;
    }

    public static ShareDialogFragment newInstance(File file, android.content.DialogInterface.OnCancelListener onCancelListener) {
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        shareDialogFragment.setOnCancelListener(onCancelListener);
        shareDialogFragment.setFile(file);
        return shareDialogFragment;
    }

    public void setOnCancelListener(android.content.DialogInterface.OnCancelListener onCancelListener) {
        this.cancelListener = onCancelListener;
    }


    void shareFile(File file) {
        Uri uri = Uri.fromFile(file);
        BitmapUtils.saveToFile(getActivity(), uri);
    }

    /**
     * Maps each platform to the label of the entry last tapped for it; repeat taps overwrite the
     * entry and nothing removes it.
     */
    HashMap<SHARE_MEDIA, String> mediaNames = new HashMap<>();

    /**
     * Created along with the fragment and passed as the callback to every ShareAction started from
     * this dialog.
     */
    UMShareListener shareListener = new ShareResultListener(this);
}
