package cn.ixneto.appring.ui.custom.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.ixneto.appring.R;

/**
 * First-run hint shown under the child avatar of the main screen; a tap on it closes it.
 */
public class GuidePopupWindow extends PopupWindow {

    public GuidePopupWindow(Activity activity) {
        super(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.index_guide_layout, null);
        contentView.setOnClickListener(new IndexGuideClickListener(this));
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
