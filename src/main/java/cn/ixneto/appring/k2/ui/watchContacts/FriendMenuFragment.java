/*
 * Bottom-sheet dialog offering ways to add a watch friend. The host passes a FriendMenuListener
 * through setListener, since newInstance sets none, and each of the three buttons gets its own
 * click listener holding this fragment.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.ixneto.appring.R;

public class FriendMenuFragment extends DialogFragment{


    interface FriendMenuListener{
        public void onAddByQr();
        public void onAddManually();
    }


    FriendMenuFragment.FriendMenuListener  listener;

    public static FriendMenuFragment newInstance() {
        FriendMenuFragment sex = new FriendMenuFragment();
        return sex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title bar; theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window= c().getWindow();
        // The content view is given only for layout params; attachToRoot is false, so the dialog
        // adds the returned view itself.
        View v = inflater.inflate(R.layout.fragment_friend_menu, (ViewGroup) window.findViewById(android.R.id.content), false);

        // Colour 0 is fully transparent, so only the inflated layout shows; the window spans the
        // screen and its content sits at the bottom.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);

        v.findViewById(R.id.btn_cancle).setOnClickListener(new FriendMenuCloseListener(this));
        v.findViewById(R.id.btn_imei).setOnClickListener(new FriendMenuConfirmListener(this));
        v.findViewById(R.id.btn_tel).setOnClickListener(new FriendMenuActionListener(this));
        return v;
    }

    public void setListener(FriendMenuListener listener){
        this.listener = listener;
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
