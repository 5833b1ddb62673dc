/*
 * Shows a dialog with camera, gallery and cancel choices for picking an icon, and reports the
 * choice through a Listener. Each click goes through onClick, which wraps the view in an AspectJ
 * join point and hands it to onClickAround. That method drops repeated clicks and then calls
 * handleClick. Gallery notifies the listener and closes the dialog, cancel only closes it, and
 * camera first asks for the camera permission and passes the outcome to CameraPermissionConsumer.
 * The listener must be set through newInstance or setListener before the gallery row is tapped.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class ChooseIconFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "ChooseIconFragment";
    /**
     * Static join point part describing onClick; the static initializer fills it, so it is ready
     * before the first click on any instance.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    ChooseIconFragment.Listener listener;
    private boolean pending = false;
    private Bitmap bitmap;
    private Uri imageUri;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("ChooseIconFragment.java", ChooseIconFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.ChooseIconFragment", "android.view.View", "v", "", "void"), 73);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is the join point's only argument, and onClickAround later pulls it
        // back out of getArgs().
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click handler only when DoubleClickChecker does not report a repeated click within 300 ms
    private static void onClickAround(ChooseIconFragment fragment, View view, JoinPoint joinPoint,
                                      ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // A null view is not an instance of View, so a click reported with a null view does
        // nothing at all.
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            fragment.handleClick(view);
        }
    }

    public interface Listener {
        void onCameraPicked();
        void onGalleryPicked();
    }

    public static ChooseIconFragment newInstance(ChooseIconFragment.Listener listener) {
        ChooseIconFragment photoFragment = new ChooseIconFragment();
        photoFragment.setListener(listener);
        return photoFragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_icon, container, false);
        // All three rows share this fragment as their click listener, and handleClick tells them
        // apart by view id.
        view.findViewById(R.id.lyt_choose_from_camera).setOnClickListener(this);
        view.findViewById(R.id.lyt_choose_from_gallery).setOnClickListener(this);
        view.findViewById(R.id.btn_cancle).setOnClickListener(this);
        // getDialog() is only non-null when the fragment is shown as a dialog, so this view must
        // be created through show().
        getDialog().setTitle(R.string.choose_icon_title);
        return view;
    }

    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.lyt_choose_from_camera:
                // Unlike the gallery branch, the dialog stays open and the listener is not called
                // here; both are left to CameraPermissionConsumer.
                requestCameraPermission();
                Log.d("debug","lyt_choose_from_camera权限");
                break;
            case R.id.lyt_choose_from_gallery:
                // The listener is called before dismiss(), so it must already be set when this row
                // is tapped.
                listener.onGalleryPicked();
                dismiss();
                break;
            case R.id.btn_cancle:
                dismiss();
                break;
            default:
        }
    }
    private void requestCameraPermission() {
            RxPermissions permissions = new RxPermissions(getActivity());
            // Ask for the camera permission; the result is handled by CameraPermissionConsumer
            permissions
                    .requestEach(Manifest.permission.CAMERA)
                    .subscribe(new CameraPermissionConsumer(this));
        }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
