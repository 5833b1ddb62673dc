/*
 * The main screen for the current child's unfinished reward tasks, shown in a grid. onCreate
 * queues the unfinished-task request, then builds the views. The callback, error listeners and
 * grid click listener are all given this activity. selectedTask, finishDialog and flowerAdapter
 * are package-visible and are not assigned in this class, so they must be set before
 * updateHaveCount, edit mode or showFinishDialog are used. The grid is reloaded when the editor
 * returns result code 1 and when onFinish is called.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.chat.adapter.FlowerAdapter;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.k2.entity.FlowerBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖励(红花)列表Activity
 */
public class FlowerListActivity extends BaseNoActionBarActivity implements View.OnClickListener, FlowerFinishDialogFragment.FinishListener {
    private static final String TAG = "FlowerListActivity";

    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;
    TextView addView;
    private Button finishedTasksButton;
    TextView progressView;
    GridView gridView;
    TextView noteView;
    TextView taskTitleView;
    /**
     * When true, the toolbar action opens the editor on selectedTask instead of a blank task. This
     * class only reads it.
     */
    boolean isEditing = false;
    /**
     * The key is built per child: child id 42 gives "42has_finished_key", stored in the preference
     * file named by prefName.
     */
    String hasFinishedKey = "has_finished_key";
    String prefName = "sp_finished_name";

    FlowerBean selectedTask;
    FlowerAdapter flowerAdapter;
    FlowerFinishDialogFragment finishDialog;

    public static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_menu);
        // Volley delivers its response later on the main thread, so initView has finished before
        // any callback runs, even though the request is queued first.
        loadUnfinishedTasks();
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.flower_task));

        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new FlowerListClickListener(this));

        addView = (TextView) toolbar.findViewById(R.id.rightActionTv);
        addView.setVisibility(View.VISIBLE);
        addView.setText(getString(R.string.add));
        addView.setOnClickListener(this);

        finishedTasksButton = (Button) findViewById(R.id.btn_finished_tasks);
        progressView = (TextView) findViewById(R.id.tv_progress);
        gridView = (GridView) findViewById(R.id.gv_flower);
        noteView = (TextView) findViewById(R.id.note);
        taskTitleView = (TextView) findViewById(R.id.task_title);
        ((ImageView) findViewById(R.id.iv_addtask)).setOnClickListener(this);
        finishedTasksButton.setOnClickListener(this);
        gridView.setOnItemClickListener(new FlowerListItemClickListener(this));

        //第一次完成任务显示
        String key = String.format("%d%s", DataManager.getInstance().getCurrentChildInfo().getChildId(), hasFinishedKey);
        boolean hasFinished = PreferenceUtils.getBoolean(prefName, key, false);
        RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        TextView emptyTxtView = (TextView) emptyView.findViewById(R.id.tv_task_finish_desc);
        // The flag only picks the wording of the empty message; this class never writes it.
        if (hasFinished) {
            emptyTxtView.setText(getString(R.string.finish_all_task));
        } else {
            emptyTxtView.setText(getString(R.string.no_task));
        }
        // The grid shows this view by itself whenever its adapter is empty.
        gridView.setEmptyView(emptyView);
    }

    /**
     * 加载未完成任务api请求
     */
    private void loadUnfinishedTasks() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/RedFlowerTaskService.asmx/GetUnfinishedRedFlowerTaskList",
                params, new FlowerListTaskCallback(this, FlowerBean.class),new FlowerListErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * 更新红花数量api请求
     */
    void updateHaveCount(FlowerBean bean) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // Reads from selectedTask, which must already be set by the code that handles the grid
            // click.
            params.put("Id", selectedTask.getId());
            // Asks the server to record one more earned flower: 3 earned sends 4.
            params.put("haveCount", selectedTask.getHaveRedFlowerCount() + 1);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/RedFlowerTaskService.asmx/UpdateHaveCount",
                params, new FlowerListRedFlowerCallback(this), new FlowerListVolleyErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * 显示任务完成对话框
     */
    final void showFinishDialog() {
        // finishDialog must already exist, for example from FlowerFinishDialogFragment.newInstance
        // with this activity as listener.
        finishDialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares resultCode, not requestCode, with 1. Only an editor result of exactly 1 reloads
        // the grid; RESULT_OK (-1) and RESULT_CANCELED (0) leave it as it is.
        if (resultCode == REQUEST_CODE) {
            loadUnfinishedTasks();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightActionTv: {
                // Edit mode sends selectedTask so the editor opens filled in; otherwise the editor
                // starts blank and adds a task.
                if (isEditing) {
                    MobclickAgent.onEvent(this, "ClickRedFlowerEdit");
                    Intent intent = new Intent(this, FlowerAddTaskActivity.class);
                    intent.putExtra("flowerBean", selectedTask);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    MobclickAgent.onEvent(this, "ClickRedFlowerAdd");
                    startActivityForResult(new Intent(this, FlowerAddTaskActivity.class), REQUEST_CODE);
                }
                break;
            }
            case R.id.iv_addtask: {
                MobclickAgent.onEvent(this, "ClickRedFlowerAdd");
                startActivityForResult(new Intent(this, FlowerAddTaskActivity.class), REQUEST_CODE);
                break;
            }
            case R.id.btn_finished_tasks: {
                MobclickAgent.onEvent(this, "ClickRedFlowerCompleteList");
                // Opened without a request code, so returning from the finished list does not
                // reload this grid.
                startActivity(new Intent(this, FinishedTaskListActivity.class));
                break;
            }
        }
    }

    @Override
    public void onFinish() {
        // Reloads the grid after the finish dialog reports back, so counts and tasks reflect the
        // server.
        loadUnfinishedTasks();
    }
}
