/*
 * Bottom dialog offering the two ways to add a friend. The host implements FriendMenuListener and
 * passes it in through setListener, and the two button listeners built in onCreateView each
 * receive this fragment. onCreate sets the no-title style before the dialog exists, and
 * onCreateView then shapes that dialog's window.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.content.DialogInterface;
import android.graphics.Color;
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

public class FriendMenuFragment extends DialogFragment {
	FriendMenuListener listener;

	public static FriendMenuFragment newInstance() {
		
		return new FriendMenuFragment();
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		super.onCancel(dialog);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is non-null only when the fragment is shown as a dialog. The window is made
        // transparent, full width, as tall as map_dialog_hieght, and anchored at the bottom with
        // the navigation bar hidden.
        Window window = getDialog().getWindow();
        // The content view is passed only to supply layout parameters; attachToRoot is false
        // because the dialog adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_friend_menu, (ViewGroup) window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
	    		getResources().getDimensionPixelSize(R.dimen.map_dialog_hieght));
        window.setGravity(Gravity.BOTTOM);
	    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

	    window.getDecorView().setOnSystemUiVisibilityChangeListener(new FriendMenuSystemUiListener(this, window));
		view.findViewById(R.id.btn_imei).setOnClickListener(new FriendMenuSettingsClickListener(this));
        view.findViewById(R.id.btn_tel).setOnClickListener(new FriendMenuClickListener(this));
        return view;
	}
	
	public void setListener(FriendMenuListener listener) {
		this.listener = listener;
	}
	/**
	 * Implemented by the host and stored in listener through setListener.
	 */
	public static interface FriendMenuListener{
		public void onAddByQr();
		public void onAddManually();
	}
}
