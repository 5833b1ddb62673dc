/*
 * Shows one point of a recorded track, with a seek bar for picking which point. newInstance puts
 * the point count in the arguments and keeps the change listener and first trace in plain fields.
 * onCreateView inflates the layout, binds that trace, sets the bar's max and listener, and gives
 * the two arrow views listeners that step the bar by one. updateTrace and resetMax work on views,
 * so they depend on onCreateView having run first.
 */
package cn.ixneto.appring.ui.fragment.path;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.PathTraceBean;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.utils.AppResources;

public class TrackSeekBarFragment extends Fragment {

    private static final String TAG = "TrackSeekBarFragment";
    private static final String EXTRA_MAX_NUM = "ExtraMaxNum";

    /**
     * Point count: it is the seek bar's max and is shown after a slash beside the current index.
     */
    private int maxNum;

    private ImageView leftForwards;
    private ImageView rightForwards;
    private TextView timeText;
    private TextView dateText;
    private TextView accuracyText;
    private TextView currentText;
    private TextView maxText;
    private TextView positionText;
    private TextView localTypeText;
    private RelativeLayout emptyLayout;
    /**
     * Package-private so the arrow click listeners can read and step it.
     */
    SeekBar seekBar;
    private SeekBar.OnSeekBarChangeListener seekListener;
    private PathTraceBean traceBean;
    /**
     * Selected directly by the trace's getLocaType value, which must be 0, 1 or 2 to pick one of
     * these labels.
     */
    private String locaTypeNames[] = new String[]{"GPS","IBS","WIFI"};

    /**
     * A null trace only shows the empty overlay, and the text views keep whatever they held
     * before. The location type label is made visible only when ApiConfig.getEnvironment() returns
     * 1.
     */
    private void bindTrace(PathTraceBean pathTraceBean, int index) {
        if (pathTraceBean == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        timeText.setText(DateUtils.formatTimestamp(pathTraceBean.getTimeTicks(), "HH:mm:ss"));
        dateText.setText(DateUtils.formatTimestamp(pathTraceBean.getTimeTicks(), "MM月dd日"));
        accuracyText.setText(AppResources.getFormattedString(R.string.location_precision, pathTraceBean.getAccuracy()));
        // The index is shown exactly as passed, so the first bind from initViews shows 0.
        currentText.setText("" + (index));
        maxText.setText("/" + maxNum);
        if (ApiConfig.getEnvironment() == 1){
            localTypeText.setVisibility(View.VISIBLE);
            localTypeText.setText(locaTypeNames[pathTraceBean.getLocaType()]);
        }
    }

    /**
     * A count of 0 shows the empty overlay and any other count hides it. Moving the bar back to 0
     * also reports the change to its listener when progress was above 0.
     */
    public void resetMax(int max) {
        this.maxNum = max;
        if (max==0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
        seekBar.setMax(this.maxNum);
        seekBar.setProgress(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            maxNum = getArguments().getInt(EXTRA_MAX_NUM);
        }
        // Re-created by the system, the bar has lost its seek listener and trace; the re-created
        // activity adds a new bar of its own, so this copy leaves.
        if (savedInstanceState != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.track_seekbar_layout, container, false);
        initViews(root);
        return root;
    }

    /**
     * Only max goes into the arguments Bundle; the listener and trace are held in fields and are
     * not restored with saved state.
     */
    public static TrackSeekBarFragment newInstance(int max, SeekBar.OnSeekBarChangeListener onSeekBarChangeListener, PathTraceBean pathTraceBean) {
        TrackSeekBarFragment fragment = new TrackSeekBarFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_MAX_NUM, max);
        fragment.setArguments(args);
        fragment.setSeekListener(onSeekBarChangeListener);
        fragment.traceBean = pathTraceBean;
        return fragment;
    }

    public void updateTrace(PathTraceBean pathTraceBean, int index) {
        bindTrace(pathTraceBean, index);
    }

    public void setSeekListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        this.seekListener = onSeekBarChangeListener;
    }

    private void initViews(View root) {
        leftForwards = (ImageView) root.findViewById(R.id.leftForwardsImageView);
        rightForwards = (ImageView) root.findViewById(R.id.rightForwardsImageView);
        timeText = (TextView) root.findViewById(R.id.tv_time);
        dateText = (TextView) root.findViewById(R.id.tv_date);
        accuracyText = (TextView) root.findViewById(R.id.tv_accuracy);
        positionText = (TextView) root.findViewById(R.id.tv_position);
        localTypeText = (TextView) root.findViewById(R.id.tv_localType);
        currentText = (TextView) root.findViewById(R.id.tv_current);
        maxText = (TextView) root.findViewById(R.id.tv_max);
        emptyLayout = (RelativeLayout) root.findViewById(R.id.lyt_empty);
        // Runs before seekBar is assigned; bindTrace touches only the text views and the overlay.
        bindTrace(traceBean,0);
        seekBar = (SeekBar) root.findViewById(R.id.seekBar);
        // The bar covers 0..maxNum, so a count of 5 gives six positions, 0 through 5.
        seekBar.setMax(maxNum);
        if (seekListener!=null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
        }
        leftForwards.setOnClickListener(new SeekBackClickListener(this));

        rightForwards.setOnClickListener(new SeekForwardClickListener(this));
    }
}
