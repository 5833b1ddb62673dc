/*
 * Shows one child's latest location as a page: a relative time, a place description and address,
 * the accuracy, and four action buttons. Each button has its own click listener class, which calls
 * a ChildInfoActionListener with the page position. newInstance stores the child info and the
 * position in the arguments, and onCreateView reads them back to fill the views. An unbind panel
 * replaces the location cover when the child has no watch id. When neither fence nor building text
 * is usable, a reverse geocode of the converted coordinates fills the address later through
 * onGetReverseGeoCodeResult.
 */
package cn.ixneto.appring.ui.fragment.avatar;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.guardian.TimeAndNetworkUtils;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.utils.AppResources;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;

public class ChildInfoPageFragment extends Fragment implements OnGetGeoCoderResultListener {
    private static final String TAG = "ChildInfoPageFragment";
    public static final String EXTRA_POSITION = "ExtraPosition";
    public static final String EXTRA_CHILD_TRACK_INFO = "ExtraChildTrackInfo";

    private TextView directionText;
    private TextView addressText;
    private TextView timeText;
    private TextView accuracyText;
    private TextView localTypeText;
    private Button callButton;
    private Button msgButton;
    private Button navigateButton;

    /**
     * Page position passed to the action listener; package-private so the click listener classes
     * can read it.
     */
    int mIndex;
    private ChildTrackInfo childTrackInfo;
    /**
     * Indexed by getLocaType(): 0 shows GPS, 1 IBS, 2 WIFI.
     */
    private String[] locationTypes = new String[]{"GPS", "IBS", "WIFI"};

    public static ChildInfoPageFragment newInstance(ChildTrackInfo info, int position, ChildInfoActionListener listener) {
        ChildInfoPageFragment fragment = new ChildInfoPageFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CHILD_TRACK_INFO, info);
        args.putInt(EXTRA_POSITION, position);
        fragment.setArguments(args);
        // The info and the position go into the arguments bundle. The listener is set
        // directly on the instance.
        fragment.setIndex(position);
        fragment.setListener(listener);

        return fragment;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * Looks the child up by id in DataManager's current list and returns its image URL. Gives null
     * before onCreateView has read the arguments, or when no entry matches.
     */
    public String getChildAvatarUrl() {
        if (childTrackInfo == null) {
            return null;
        }
        String result = null;
        List<ChildTrackInfo> childTrackInfos = DataManager.getInstance().getChildTrackInfos();
        for (ChildTrackInfo info : childTrackInfos) {
            if (info.getChildId() == childTrackInfo.getChildId()) {
                result = info.getImageUrl();
                break;
            }
        }

        return result;
    }

    /**
     * Created in onCreateView and destroyed in onDestroyView, so each view gets its own instance.
     */
    GeoCoder geoCoder = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_page, container, false);
        directionText = (TextView) view.findViewById(R.id.tv_direction);
        addressText = (TextView) view.findViewById(R.id.tv_address);
        timeText = (TextView) view.findViewById(R.id.time);
        accuracyText = (TextView) view.findViewById(R.id.tv_accuracy);
        localTypeText = (TextView) view.findViewById(R.id.tv_localType);
        callButton = (Button) view.findViewById(R.id.btn_call);
        msgButton = (Button) view.findViewById(R.id.btn_msg);
        navigateButton = (Button) view.findViewById(R.id.btn_navigator);

        // 初始化搜索模块，注册事件监听
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        callButton.setOnClickListener(new ChildInfoCallClickListener(this));

        msgButton.setOnClickListener(new ChildInfoMsgClickListener(this));

        navigateButton.setOnClickListener(new ChildInfoNavigateClickListener(this));

        view.findViewById(R.id.btn_rebind).setOnClickListener(new ChildInfoRebindClickListener(this));

        // A listener given to newInstance lives only in a field, so an instance built without one
        // adopts the parent fragment if it implements the interface, and otherwise the activity if
        // it does.
        if (listener == null && getParentFragment() instanceof ChildInfoActionListener) {
            listener = (ChildInfoActionListener) getParentFragment();
        } else if (listener == null && getActivity() instanceof ChildInfoActionListener) {
            listener = (ChildInfoActionListener) getActivity();
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            mIndex = arguments.getInt(EXTRA_POSITION, mIndex);
            childTrackInfo = (ChildTrackInfo) arguments.getSerializable(EXTRA_CHILD_TRACK_INFO);
            ChildTrackInfo data = childTrackInfo;
            // An empty watch id shows the unbind panel with the child's nickname instead of the
            // location cover; no time, address, accuracy or debug fields are filled then.
            if (StringUtils2.isEmpty(data.getWatchId())) {
                view.findViewById(R.id.lyt_unbind).setVisibility(View.VISIBLE);
                view.findViewById(R.id.vg_cover).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.tv_unbind)).setText(getString(R.string.unbind_baby, data.getNickName()));
            } else {
                view.findViewById(R.id.lyt_unbind).setVisibility(View.GONE);
                view.findViewById(R.id.vg_cover).setVisibility(View.VISIBLE);

                LatLng sourceLatLng = new LatLng(data.getDecodeLat(), data.getDecodeLng());
                CoordinateConverter converter = new CoordinateConverter();
                // The stored latitude and longitude are treated as GPS coordinates and converted
                // with Baidu's CoordinateConverter before they are used for reverse geocoding.
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(sourceLatLng);
                LatLng desLatLng = converter.convert();

                // A time interval of zero or less means no position has been uploaded; the three
                // texts show fixed hints and no geocode is started.
                if (data.getTimeInterval() <= 0) {
                    timeText.setText(AppResources.getString(R.string.no_location_time));
                    directionText.setText(AppResources.getString(R.string.watch_not_upload_position));
                    addressText.setText(AppResources.getString(R.string.turn_on_watch_and_connect_net));
                } else {
                    String formatRelativeTime = TimeAndNetworkUtils.formatRelativeTime(data.getTimeInterval());
                    timeText.setText(formatRelativeTime);

                    //优先级电子围栏，建筑，地址
                    if (!StringUtils2.isEmpty(data.getFenceName())
                            && (data.getFenceType() == 0 || data.getFenceType() == 3)) {
                        // Fence text is used only when a fence name is present and the fence type
                        // is 0 or 3; other types fall through to building and address.
                        directionText.setText(data.getFenceName() + getString(R.string.address_fance_tip));
                        addressText.setText(data.getFenceAddress());
                    } else if (!StringUtils2.isEmpty(data.getAddress()) && !StringUtils2.isEmpty(data.getBuild())) {
                        // Both building and address must be non-empty; if either is missing, the
                        // texts come from reverse geocoding instead.
                        directionText.setText(data.getBuild());
                        addressText.setText(data.getAddress());
                    } else {
                        if (desLatLng != null) {
                            // The result arrives later through onGetReverseGeoCodeResult, which
                            // sets both texts.
                            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
                        }
                    }
                }
                // Accuracy is shown for every bound watch, even when no position has been
                // uploaded.
                accuracyText.setText(getString(R.string.location_precision, data.getAccuracy()));

                if (data.isWatchDebugFlag()) {
                    localTypeText.setVisibility(View.VISIBLE);
                    localTypeText.setText(locationTypes[data.getLocaType()]);
                }
            }
            // Role type 1 turns the message button into a monitor button with its icon; any other
            // role keeps the send-message label and icon. A tap calls onMsg either way.
            if (childTrackInfo != null) {
                if (childTrackInfo.getRoleType() == 1) {
                    msgButton.setText(getString(R.string.monitor));
                    Drawable monitor = getActivity().getDrawable(R.drawable.ic_location_monitor);
                    // setCompoundDrawables draws nothing without bounds, so the icon's intrinsic
                    // size is set first.
                    monitor.setBounds(0, 0, monitor.getIntrinsicWidth(), monitor.getIntrinsicHeight());
                    msgButton.setCompoundDrawables(monitor, null, null, null);
                } else {
                    msgButton.setText(getString(R.string.send_msg));
                    Drawable message = getActivity().getDrawable(R.drawable.ic_location_message);
                    message.setBounds(0, 0, message.getIntrinsicWidth(), message.getIntrinsicHeight());
                    msgButton.setCompoundDrawables(message, null, null, null);
                }
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs the GeoCoder created in onCreateView.
        geoCoder.destroy();
        super.onDestroyView();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Only a successful search changes the texts; a null or failed result leaves what
        // onCreateView showed.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            String address = result.getAddress();
            if (StringUtils2.isEmpty(address)) {
                // An empty address becomes a locating hint rather than a blank field.
                address = getResources().getString(R.string.locating_tip);
            }
            addressText.setText(address);
            directionText.setText(result.getBusinessCircle());
            Logger.info(TAG, "address==" + address);
        }
    }

    /**
     * Set by newInstance or by the fallback in onCreateView; while it is null, taps on the action
     * buttons do nothing.
     */
    ChildInfoActionListener listener;

    public void setListener(ChildInfoActionListener listener) {
        this.listener = listener;
    }

    public interface ChildInfoActionListener {
        void onCall(int position);

        void onMsg(int position);

        void onRebind(int position);

        void onNavigate(int position);
    }
}
