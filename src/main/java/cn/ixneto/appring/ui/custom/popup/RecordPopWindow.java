/*
 * Wrap-sized, focusable popup showing the chat_record_layout view. The constructor inflates the
 * layout, keeps its actionTv text view and sets size, touch and focus flags, with touches outside
 * the window not delivered to it.
 */
package cn.ixneto.appring.ui.custom.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ixneto.appring.R;

public class RecordPopWindow extends PopupWindow {

    /**日志tag*/
    private static final String TAG = "d";

    /**
     * Found once in the constructor from the inflated layout.
     */
    private TextView actionTv;

    public RecordPopWindow(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.chat_record_layout, null);

        actionTv = (TextView) contentView.findViewById(R.id.actionTv);

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(false);
        setFocusable(true);

        update();
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
    }


}
