/*
 * Dialog fragment offering camera, gallery or cancel for picking an icon. newInstance stores the
 * caller's IconChooseListener, the camera and gallery rows notify it, and every one of the three
 * buttons ends by calling a().
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixneto.appring.R;

public class ChooseIconFragment extends DialogFragment implements
		View.OnClickListener {
	private boolean pending = false;
	/**
	 * Must be set before any camera or gallery tap, since onClick calls it with no null check.
	 */
	private ChooseIconFragment.IconChooseListener listener;
	
	/**
	 * Takes the listener at creation so the fragment is usable straight after it is shown.
	 */
	public static ChooseIconFragment newInstance(ChooseIconFragment.IconChooseListener listener){
		ChooseIconFragment result = new ChooseIconFragment();
		result.setListener(listener);
		return result;
	}
	
	public void setListener(ChooseIconFragment.IconChooseListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choose_icon, container,
				false);
		view.findViewById(R.id.lyt_choose_from_camera).setOnClickListener(this);
		view.findViewById(R.id.lyt_choose_from_gallery).setOnClickListener(this);
		view.findViewById(R.id.btn_cancle).setOnClickListener(this);
		this.c().setTitle(R.string.choose_icon_title);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyt_choose_from_camera:
			// The listener is told first and a() is called after it.
			listener.onChooseFromCamera();
			a();
			break;
		case R.id.lyt_choose_from_gallery:
			listener.onChooseFromGallery();
			a();
			break;
		case R.id.btn_cancle:
			// Cancel calls only a() and leaves the listener untouched.
			a();
			break;
		
		default:
			break;
		}
	}

	/**
	 * Returns the superclass result as is.
	 */
	@Override
	public Dialog a(Bundle savedInstanceState) {
		Dialog result = super.a(savedInstanceState);
		return result;
	}

	/**
	 * Implemented by the caller to react to the camera or gallery choice.
	 */
	public interface IconChooseListener{
		public void onChooseFromCamera();
		public void onChooseFromGallery();
	}

}
