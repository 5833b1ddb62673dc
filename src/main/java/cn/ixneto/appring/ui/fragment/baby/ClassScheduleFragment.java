/*
 * Configures a class schedule screen with four time buttons (morning and afternoon, start and end)
 * and a grid of week days. onCreateView inflates the layout and initViews wires the views, so
 * bindSchedule, updateWeekDayNumbers and setWeekDayItemClickListener need the view to exist first.
 * Button clicks are passed on to the listener set by setClickListener. Grid taps go to
 * WeekDayItemClickListener by default, which reports a day number to dayListener.
 */
package cn.ixneto.appring.ui.fragment.baby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.ui.adapter.WeekDayAdapter;
import cn.ixneto.appring.ui.custom.widget.NonScrollGridView;
import cn.ixneto.appring.utils.AppResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassScheduleFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ClassScheduleFragment.class.getSimpleName();
    private Button morningStartButton, morningEndButton, afternoonStartButton, afternoonEndButton;
    private NonScrollGridView weekDayGridView;
    private WeekDayAdapter weekDayAdapter;
    private View.OnClickListener clickListener;

    public ClassScheduleFragment() {
    }

    public static ClassScheduleFragment newInstance() {
        return new ClassScheduleFragment();
    }

    /**
     * Copies the week-day string resource into a new list that the adapter uses as its grid items,
     * one cell per entry.
     */
    private List<String> loadWeekDays() {
        String[] sz = AppResources.getStringArray(R.array.week_day_num_array);
        List<String> data = new ArrayList<>();
        for (String weekDay : sz) {
            data.add(weekDay);
        }
        return data;
    }

    @Override
    public void onClick(View v) {
        // All four cases forward the same view, so the outside listener tells the buttons apart by
        // id. Clicks from any other id are dropped.
        switch (v.getId()) {
            case R.id.morningStartBtn:
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                break;
            case R.id.morningEndBtn:
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                break;
            case R.id.afterNoonStartBtn:
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                break;
            case R.id.afterNoonEndBtn:
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_schedule_layout, container, false);
        initViews(view);
        return view;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 在用户第一次进入该页时，显示班级定时设置情况
     *
     * @param schoolInfoBean
     */
    public void bindSchedule(SchoolInfoBean schoolInfoBean) {
        // A null bean leaves the buttons' current text unchanged. getSchedule() itself is not
        // checked.
        if (schoolInfoBean == null) {
            return;
        }
        morningStartButton.setText(schoolInfoBean.getSchedule().getAMStartTime());
        morningEndButton.setText(schoolInfoBean.getSchedule().getAMEndTime());
        afternoonStartButton.setText(schoolInfoBean.getSchedule().getPMStartTime());
        afternoonEndButton.setText(schoolInfoBean.getSchedule().getPMEndTime());
    }

    /**
     * Package-private so that WeekDayItemClickListener can read it when a tap happens. Setting it
     * before or after the view exists both work.
     */
    OnDaySelectedListener dayListener;

    public interface OnDaySelectedListener {
        void onDaySelected(int day);
    }

    public void setDayListener(OnDaySelectedListener listener) {
        dayListener = listener;
    }

    /**
     * Replaces the default grid handler, so dayListener is no longer called. A null argument keeps
     * the current handler.
     */
    public void setWeekDayItemClickListener(AdapterView.OnItemClickListener listener) {
        if (listener != null) {
            weekDayGridView.setOnItemClickListener(listener);
        }
    }

    /**
     * 根据请求到的宝贝定时信息，更新UI
     *
     * @param weekDayNums
     */
    public void updateWeekDayNumbers(Map<Integer, Integer> weekDayNums) {
        // A null or empty map leaves the adapter as it is. Keys 1 to 7 are read in order. A
        // missing key adds null, so {1:2, 3:0} becomes [2, null, 0, null, null, null, null].
        if (weekDayNums != null) {
            if (weekDayNums.size() >= 1) {
                List<Integer> dataList = new ArrayList<>();
                for (int i = 1; i < 8; i++) {
                    dataList.add(weekDayNums.get(i));
                }
                weekDayAdapter.setDayStates(dataList);
            }
        }
    }

    private void initViews(View view) {
        morningStartButton = (Button) view.findViewById(R.id.morningStartBtn);
        morningEndButton = (Button) view.findViewById(R.id.morningEndBtn);
        afternoonStartButton = (Button) view.findViewById(R.id.afterNoonStartBtn);
        afternoonEndButton = (Button) view.findViewById(R.id.afterNoonEndBtn);
        // Each button reports to this fragment's onClick, which forwards the click to
        // clickListener.
        morningStartButton.setOnClickListener(this);
        morningEndButton.setOnClickListener(this);
        afternoonStartButton.setOnClickListener(this);
        afternoonEndButton.setOnClickListener(this);

        weekDayGridView = (NonScrollGridView) view.findViewById(R.id.weekDayGridView);
        weekDayAdapter = new WeekDayAdapter(getActivity(), loadWeekDays());
        weekDayGridView.setAdapter(weekDayAdapter);
        // Installs the default handler that turns a grid position into a day number for
        // dayListener.
        weekDayGridView.setOnItemClickListener(new WeekDayItemClickListener(this));
    }

}
