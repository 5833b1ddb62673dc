/*
 * Fragment for editing one class-time forbidden period: start time, end time, repeat weekdays and
 * a holiday flag. onCreateView inflates the layout and binds the views, and onActivityCreated
 * fills them from a ClassForbiddenBean if one was set beforehand; otherwise the owner can call
 * bindForbiddenBean later. The fragment changes no data itself. Clicks on the rows and on the
 * holiday toggle are forwarded to listener interfaces the owner supplies, and the weekday grid
 * reports through an item listener that is given this fragment. The plain click listener must be
 * set before the view is created for the start and end text views to receive it.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.entity.ClassForbiddenBean;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.GsonMapParser;
import cn.ixneto.appring.debug.WatchVersionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class ClassScheduleFragment extends Fragment implements View.OnClickListener {

    private static final String className = ClassScheduleFragment.class.getSimpleName();

    private TextView startTimeView, endTimeView, repeatView;
    private ToggleButton holidayToggle;
    /**
     * Attached directly to the start and end text views in bindViews, so it must be set before
     * onCreateView; setting it later does not reach those views.
     */
    private View.OnClickListener clickListener;
    private ScheduleActionListener timeClickListener;
    private ScheduleHolidayListener holidayListener;
    private View holidayLayout;
    ClassForbiddenBean forbiddenBean;
    /**
     * Package-private, like forbiddenBean, so same-package helpers that are given this fragment
     * can read it.
     */
    OnDaySelectedListener dayListener;

    public static ClassScheduleFragment newInstance() {
        return new ClassScheduleFragment();
    }

    private List<String> getWeekDayNames() {
        // Copies the weekday name array into a list for the grid's ArrayAdapter, giving one cell
        // per array entry.
        String[] weekDayNames = AppResources.getStringArray2(R.array.week_day_num_array);
        List<String> displayedNames = new ArrayList<>();
        for (String name : weekDayNames) {
            displayedNames.add(name);
        }
        return displayedNames;
    }

    public void setForbiddenBean(ClassForbiddenBean forbiddenBean) {
        this.forbiddenBean = forbiddenBean;
    }

    /**
     * Turns a JSON map of weekday number to flag into a readable repeat string. A flag of 1 marks
     * the day as selected, and any other value skips it.
     */
    String formatWeekDays(String weekDayJson) {
        GsonMapParser mapParser = GsonMapParser.create2();

        // TreeMap iterates its keys in ascending order, so days are listed in weekday order
        // regardless of their order in the JSON.
        TreeMap<Integer, Integer> weekDayMap = (TreeMap<Integer, Integer>) mapParser.parseTreeMap(weekDayJson);
        Set<Integer> keys = weekDayMap.keySet();

        int numOfKeys = keys.size();
        // An empty map yields an empty string, while a non-empty map with no selected day falls
        // through to the never text below.
        if (numOfKeys == 0) {
            return "";
        }
        int selectedCount = 0;
        String repeatRangeString = "";
        String[] weekDayResources = getActivity().getResources().getStringArray(R.array.week_day_num_array);
        for (int key : keys) {
            int result = weekDayMap.get(key);
            if (result == 1) {
                // Keys are 1-based and index the name array at key - 1, so a key of 0 or past the
                // array length throws. For example, {1:1, 3:1, 5:0} builds 周 + names[0] + 、 + 周 +
                // names[2] + 、.
                repeatRangeString += "周" + weekDayResources[key - 1] + "、";
                selectedCount++;
            }
        }

        if (repeatRangeString.length() > 0) {
            // Drops the trailing separator left by the loop.
            repeatRangeString = repeatRangeString.substring(0, repeatRangeString.length() - 1);
        }
        // Seven selected days replace the joined list with the everyday text; this checks the
        // count, not which keys were seen.
        if (selectedCount == 7) {
            repeatRangeString = getString(R.string.everyday);
        }
        if (selectedCount == 0) {
            repeatRangeString = getString(R.string.never);
        }
        return repeatRangeString;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the views. A bean set later is bound by its setter's
        // caller through bindForbiddenBean.
        if (forbiddenBean != null) {
            bindForbiddenBean(forbiddenBean);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View scheduleView = inflater.inflate(R.layout.class_schedule_layout_k2c, container, false);
        bindViews(scheduleView);
        return scheduleView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Needs the views from bindViews, so calling it before onCreateView fails on null views.
     */
    public void bindForbiddenBean(ClassForbiddenBean bean) {
        startTimeView.setText(bean.getStartTime());
        endTimeView.setText(bean.getEndTime());
        repeatView.setText(formatWeekDays(bean.getWeekDay()));
        holidayToggle.setChecked(bean.isHolidaysFlag());
    }


    /**
     * Interface that delegates click actions to the owner.
     */
    public interface ScheduleActionListener {
        void onEndClick();

        void onStartClick();

        void onRepeatClick();
    }

    /**
     * Interface that delegates the holiday toggle
     * to the owner.
     */
    public interface ScheduleHolidayListener {
        void onHolidayChanged(boolean on);
    }

    /**
     * Reports a weekday number picked in the grid.
     */
    public interface OnDaySelectedListener {
        void onDaySelected(int weekdayNum);
    }

    public void setOnDaySelectedListener(OnDaySelectedListener dayListener) {
        this.dayListener = dayListener;
    }

    public void setTimeClickListener(ScheduleActionListener timeClickListener) {
        this.timeClickListener = timeClickListener;
    }

    public void setHolidayListener(ScheduleHolidayListener holidayListener) {
        this.holidayListener = holidayListener;
    }

    private void bindViews(View contentView) {
        startTimeView = (TextView) contentView.findViewById(R.id.startBtn);
        endTimeView = (TextView) contentView.findViewById(R.id.endBtn);
        repeatView = (TextView) contentView.findViewById(R.id.tvRepeat);
        holidayToggle = (ToggleButton) contentView.findViewById(R.id.tbtn_holiday);
        // clickListener is read only once, here; if it is null, these two views get no click
        // handler.
        startTimeView.setOnClickListener(clickListener);
        endTimeView.setOnClickListener(clickListener);
        GridView weekDayGrid = (GridView) contentView.findViewById(R.id.weekDayGridView);
        weekDayGrid.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getWeekDayNames()));
        weekDayGrid.setOnItemClickListener(new ClassScheduleItemClickListener(this));

        // The enclosing layouts route to this fragment's onClick, which forwards to the owner's
        // listeners.
        contentView.findViewById(R.id.startLayout).setOnClickListener(this);
        contentView.findViewById(R.id.endLayout).setOnClickListener(this);
        contentView.findViewById(R.id.repeateLayout).setOnClickListener(this);
        holidayToggle.setOnClickListener(this);

        holidayLayout = contentView.findViewById(R.id.holidayLayout);

        // The holiday row shows only when the current watch is non-legacy and not excluded;
        // otherwise GONE removes it from the layout.
        if (WatchVersionUtils.isCurrentNonLegacyWatch() && !WatchVersionUtils.isCurrentExcludedWatch()) {
            holidayLayout.setVisibility(View.VISIBLE);
        } else {
            holidayLayout.setVisibility(View.GONE);
        }
    }

    // Repeated clicks within 300 ms are filtered by the click aspect.
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.startLayout:
                // Each branch checks its listener, so clicks made before the owner sets one are
                // ignored.
                if(timeClickListener != null) {
                    timeClickListener.onStartClick();
                }
                break;
            case R.id.endLayout:
                if(timeClickListener != null) {
                    timeClickListener.onEndClick();
                }
                break;
            case R.id.repeateLayout:
                if(timeClickListener != null) {
                    timeClickListener.onRepeatClick();
                }
                break;
            case R.id.tbtn_holiday:
                if(holidayListener != null) {
                    // A ToggleButton flips its checked state before onClick runs, so isChecked
                    // already reports the new value.
                    holidayListener.onHolidayChanged(holidayToggle.isChecked());
                }
                break;
            default:
                break;
        }
    }
}
