/*
 * A dialog shown for a finished reward task, with the child's nickname and the task name on a
 * transparent window. newInstance stores the task and listener through setters rather than an
 * arguments bundle, so they live only in fields. If the fragment is built without a task, for
 * example by the system's no-argument constructor, it dismisses itself. The "have read" button's
 * click goes to FlowerFinishDialogClickListener, which is given this fragment.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.k2.entity.FlowerBean;

/**
 * 红花任务完成对话框
 */
public class FlowerFinishDialogFragment extends DialogFragment {
    private FlowerBean task;
    /**
     * Package-visible, so classes in this package can reach it. FlowerListActivity implements
     * onFinish by reloading its unfinished tasks.
     */
    FinishListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fully transparent background, so only the shape drawn by the layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.fragment_flower_finish_dialog, container, false);

        TextView nameView = (TextView) v.findViewById(R.id.name);
        TextView titleView = (TextView) v.findViewById(R.id.title);
        nameView.setText(DataManager.getInstance().getCurrentChildInfo().getNickName());
        // The nickname is set before this check. With no task there is nothing to show, so the
        // dialog dismisses itself and returns no view.
        if (task == null) {
            dismiss();
            return null;
        }
        titleView.setText(task.getTaskName());
        v.findViewById(R.id.btn_have_read).setOnClickListener(new FlowerFinishDialogClickListener(this));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    /**
     * 创建对话框
     */
    public static FlowerFinishDialogFragment newInstance(FlowerBean task, FinishListener listener) {
        FlowerFinishDialogFragment flowerFinishDialogFragment = new FlowerFinishDialogFragment();
        flowerFinishDialogFragment.setTask(task);
        flowerFinishDialogFragment.setListener(listener);
        return flowerFinishDialogFragment;
    }

    public void setTask(FlowerBean task) {
        this.task = task;
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    public interface FinishListener {
        void onFinish();
    }
}
