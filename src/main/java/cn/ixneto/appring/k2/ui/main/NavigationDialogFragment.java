/*
 * Shows a bottom-aligned dialog that offers two map apps for driving navigation to the current
 * child's position. onCreate captures that position from DataManager once, and the dialog keeps it
 * for its lifetime. openBaiduMap converts it from GPS to Baidu coordinates with the Baidu SDK's
 * CoordinateConverter, while openGaodeMap passes the raw values. Each method builds a URI intent
 * and starts it only if a data directory for the map app's package exists; otherwise it shows a
 * toast.
 */
package cn.ixneto.appring.k2.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.utils.ToastUtils2;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Locale;

public class NavigationDialogFragment extends DialogFragment {

    private static final String TAG = "NavigationFragment";
    /**
     * Null when DataManager had no current child; both open methods then show the no-device toast
     * and return.
     */
    LatLng childLocation;

    /**
     * Checks for a directory named after the package under /data/data/; the argument is a package
     * name, not a URI.
     */
    private boolean isAppInstalled(String uri) {
        File file = new File("/data/data/" + uri);
        return file.exists();
    }

    public static NavigationDialogFragment newInstance() {
        return new NavigationDialogFragment();
    }

    final void openBaiduMap() {
        Intent intent = null;
        if (childLocation == null) {
            ToastUtils2.showLongToastRes(R.string.no_device_tip);
            return;
        }
        try {
            // Baidu Maps gets converted coordinates, while the Gaode method below formats
            // childLocation unchanged.
            LatLng baiduLatLng = convertGpsToBaidu(childLocation);
            // The destination is the child's position. Without an origin, Baidu Maps starts the
            // route at the phone's own position, as the Gaode branch does. Each %f prints six
            // decimals, for example 39.9 becomes 39.900000. A URISyntaxException is only logged
            // and nothing starts.
            intent = Intent.getIntent(String.format(Locale.US, "intent://map/direction?destination=latlng:%f,%f|name:终点&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
                    , baiduLatLng.latitude
                    , baiduLatLng.longitude));
            // The package check runs only after parsing succeeded; a missing app gives the
            // map_baidu_err toast instead of starting the intent.
            if (isAppInstalled("com.baidu.BaiduMap")) {
                startActivity(intent);
            } else {
                ToastUtils2.showLongToastRes(R.string.map_baidu_err);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    final void openGaodeMap() {
        if (childLocation == null) {
            ToastUtils2.showLongToastRes(R.string.no_device_tip);
            return;
        }
        try {
            // Locale.US keeps a dot as the decimal separator whatever the device locale is, and
            // the style value is appended to the format string as the digit 2.
            Intent intent = Intent.getIntent(
                    String.format(Locale.US, "androidamap://navi?sourceApplication=kido&lat=%f&lon=%f&dev=1&style=" + 2
                            , childLocation.latitude
                            , childLocation.longitude)
            );
            if (isAppInstalled("com.autonavi.minimap")) {
                startActivity(intent);
            } else {
                ToastUtils2.showLongToastRes(R.string.map_gaode_err);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the point from the current child's decoded latitude and longitude, or returns null
     * when there is no current child.
     */
    private LatLng getCurrentChildLocation() {
        ChildTrackInfo currentChild = DataManager.getInstance().getCurrentChildInfo();
        if (null == currentChild) {
            return null;
        }
        return new LatLng(currentChild.getDecodeLat(), currentChild.getDecodeLng());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 removes the title bar and keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Read once here, so a later change of the current child does not reach a dialog that is
        // already open.
        childLocation = getCurrentChildLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //底部对齐的dialog
        Window window = getDialog().getWindow();
        // The window's content view serves only as the parent for layout parameters; attachToRoot
        // false leaves adding the view to DialogFragment.
        View dialogView = inflater.inflate(R.layout.fragment_navigation_dialog, (ViewGroup) window.findViewById(android.R.id.content), false);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width, with its height from the map_dialog_hieght dimension, anchored to the bottom
        // by the next call.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.map_dialog_hieght));
        window.setGravity(Gravity.BOTTOM);
        dialogView.findViewById(R.id.lyt_baidu).setOnClickListener(new NavigationCloseListener(this));
        dialogView.findViewById(R.id.lyt_gaode).setOnClickListener(new NavigationSecondListener(this));
        setLightStatusBar(true);
        return dialogView;
    }

    private void setLightStatusBar(Boolean isLight) {
        // Runs only on API 23 (M) and above; older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = getDialog().getWindow().getDecorView();
            int ui = decorView.getSystemUiVisibility();
            if (isLight) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // This value is replaced a few lines below, where the same ui bits are set again with
            // the layout, hide-navigation and immersive flags added.
            decorView.setSystemUiVisibility(ui);
            getDialog().getWindow().setStatusBarColor(Color.TRANSPARENT);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    ui | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Uses the Baidu SDK converter with GPS as the source type; the result is in the coordinate
     * system that the bdapp intent receives.
     */
    private LatLng convertGpsToBaidu(LatLng sourceLatLng) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);
        return converter.convert();
    }

    /**
     * Subtracts 0.0065 from latitude and 0.006 from longitude and treats the result as a vector.
     * It shrinks the vector's length by a sine term and turns its angle by a cosine term, then
     * takes latitude from the cosine part and longitude from the sine part.
     */
    private LatLng bd09ToGcj02(LatLng bd) {
        double x = bd.latitude - 0.0065, y = bd.longitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        double lat = z * Math.cos(theta);
        double lng = z * Math.sin(theta);
        return new LatLng(lat, lng);

    }
}
