/*
 * Handles the result of a camera permission request made for ChooseIconFragment: a grant hands
 * control to the fragment's listener so the camera opens, and a refusal shows the camera
 * permission tip whether or not the system would ask again. The fragment is dismissed after every
 * outcome.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.util.Log;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.tbruyelle.rxpermissions.Permission;
import io.reactivex.functions.Consumer;

class CameraPermissionConsumer implements Consumer<Permission>
{
    /**
     * The chooser whose listener and strings are used; read directly, with no null checks.
     */
    final ChooseIconFragment fragment;

    CameraPermissionConsumer( ChooseIconFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void accept( Permission permissionResult ) throws Exception
    {
        // When granted is set, the fragment's listener gets onCameraPicked; AddFamilyActivity's version of
        // it launches the camera capture. The other two branches only log and show the same toast.
        if( permissionResult.granted )
        {
            Log.d( "ChooseIconFragment", permissionResult.name + "\u6743\u9650\u4ee5\u83b7\u53d6" );
            //获取权限后再次调起调用相机
            fragment.listener.onCameraPicked();
        }
        else if( permissionResult.shouldShowRequestPermissionRationale )
        {
            Log.d( "ChooseIconFragment" , permissionResult.name + "\u7528\u6237\u62d2\u7edd\u4e86\u8be5\u6743\u9650\uff0c\u6ca1\u6709\u9009\u4e2d\u300e\u4e0d\u518d\u8be2\u95ee\u300f" );
            ToastUtils2.showShortToast( fragment.getString( R.string.tip_permission_camera ) );
        }
        else
        {
            Log.d( "ChooseIconFragment" , permissionResult.name + " \u7528\u6237\u62d2\u7edd\u4e86\u8be5\u6743\u9650\uff0c\u5e76\u4e14\u9009\u4e2d\u300e\u4e0d\u518d\u8be2\u95ee\u300f" );
            ToastUtils2.showShortToast( fragment.getString( R.string.tip_permission_camera ) );
        }
        // Dismissal comes after the listener call, so the chooser closes once the camera has been
        // launched as well.
        fragment.dismiss();
    }
}
