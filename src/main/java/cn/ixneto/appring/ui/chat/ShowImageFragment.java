/*
 * Full-screen dialog that shows one bitmap passed in its arguments under BITMAP_KEY and closes
 * when tapped. The window gets a transparent background and hidden navigation.
 * SystemUiVisibilityListener hides the system bars again whenever their visibility changes.
 */
package cn.ixneto.appring.ui.chat;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.ixneto.appring.R;

public class ShowImageFragment extends DialogFragment{


    public static final String BITMAP_KEY = "bitmapKey";

    public static ShowImageFragment newInstance(){
        return new ShowImageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, and theme 0 keeps the default theme.
        setStyle(1, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Window window = getDialog().getWindow();
        // The view is inflated against the window's content view to get layout parameters but is
        // not attached; the dialog attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_show_image, (ViewGroup) window.findViewById(android.R.id.content), false);

        window.setBackgroundDrawable(new ColorDrawable(0));
        // -1 is MATCH_PARENT in both directions, so the dialog fills the screen.
        window.setLayout(-1, -1);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, window));

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // Without arguments the image view is left empty.
        if (getArguments() != null) {
            imageView.setImageBitmap((Bitmap) getArguments().getParcelable(BITMAP_KEY));
        }
        view.setOnClickListener(new ImageClickDismissListener(this));
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
