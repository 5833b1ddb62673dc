/*
 * Creates a new reward task or edits an existing one, depending on whether a FlowerBean arrives in
 * the "flowerBean" extra. When editing, the inputs are filled in, the delete button appears and
 * save sends an update; without a task, save sends an add. Save always runs validateInput first.
 * The plus and minus buttons step the flower count within 1 to 12. addTask, updateTask and
 * deleteTask each post the user id, child id and session key to their own endpoint, each with its
 * own callback and error listener built with this activity, and each shows the loading dialog
 * before queuing.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.k2.entity.FlowerBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务添加修改Activity
 */
public class FlowerAddTaskActivity extends BaseNoActionBarActivity implements View.OnClickListener {
    private static final String TAG = "FlowerAddTaskActivity";

    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;
    private TextView saveView;

    private EditText taskNameInput;
    private EditText awardInput;
    private EditText flowerCountInput;
    private Button deleteTaskButton;

    /**
     * Null when creating. When set, it decides that delete is shown, that save updates rather than
     * adds, and that the count must exceed flowers already earned.
     */
    private FlowerBean task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_add_task);
        task = (FlowerBean) getIntent().getSerializableExtra("flowerBean");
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
        backButton.setOnClickListener(new FlowerAddTaskClickListener(this));

        saveView = (TextView) toolbar.findViewById(R.id.rightActionTv);
        saveView.setVisibility(View.VISIBLE);
        saveView.setText(getString(R.string.save));
        // Save, delete, plus and minus all land in onClick below; only back has its own listener.
        saveView.setOnClickListener(this);

        taskNameInput = (EditText) findViewById(R.id.et_task_name);
        awardInput = (EditText) findViewById(R.id.et_award);
        flowerCountInput = (EditText) findViewById(R.id.et_flower_count);
        deleteTaskButton = (Button) findViewById(R.id.btn_delt_task);
        deleteTaskButton.setOnClickListener(this);
        findViewById(R.id.btn_del).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        if (task != null) {
            taskNameInput.setText(task.getTaskName());
            awardInput.setText(task.getTaskNotes());
            // Turns the int into text; every later step reads the count back with parseInt.
            flowerCountInput.setText("" + task.getTotalRedFlowerCount());
            // Delete is offered only when editing, because deleteTask needs task's id.
            deleteTaskButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 增加任务
     */
    private void addTask() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("taskName", taskNameInput.getText().toString());
            params.put("taskNotes", awardInput.getText().toString());
            // Sent as the raw text, not a number; validateInput has already checked that it parses
            // to a value between 1 and 12.
            params.put("totalCount", flowerCountInput.getText().toString());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/RedFlowerTaskService.asmx/AddRedFlowerTask",
                params, new FlowerAddTaskStringCallback(this),new FlowerAddTaskErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * 校验
     */
    private boolean validateInput() {
        // Checks in a fixed order and stops at the first failure with a toast: the count parses,
        // the note is not empty, the name is not empty, 1 <= count <= 12, and when editing the
        // count is above the flowers already earned.
        int count;
        try {
            count = Integer.parseInt(flowerCountInput.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils2.showLongToastRes(R.string.number_format_err);
            return false;
        }
        if (StringUtils2.isEmpty(awardInput.getText().toString())){
            ToastUtils2.showLongToastRes(R.string.flower_note_err);
            return false;
        }
        if (StringUtils2.isEmpty(taskNameInput.getText().toString())){
            ToastUtils2.showLongToastRes(R.string.flower_name_err);
            return false;
        }
        if (count < 1) {
            // Out-of-range values are corrected in the field, but save is still refused, so the
            // user must tap save again. For example, 0 becomes "1" and 15 becomes "12".
            flowerCountInput.setText("1");
            ToastUtils2.showShortToastRes(R.string.number_min_err);
            return false;
        }
        if (count > 12) {
            flowerCountInput.setText("12");
            ToastUtils2.showShortToastRes(R.string.number_max_err);
            return false;
        }
        // The total must be strictly greater than the earned count. With 5 earned, a total of 5 is
        // refused and 6 passes.
        if (task != null && task.getHaveRedFlowerCount() >= count) {
            ToastUtils2.showShortToastRes(R.string.flower_num_err);
            return false;
        }
        return true;
    }

    /**
     * 删除任务
     */
    private void deleteTask() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // task must be non-null here; the button that calls this is only visible when editing.
            params.put("Id", task.getId());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/RedFlowerTaskService.asmx/DeleteRedFlowerTask",
                params, new FlowerAddTaskBooleanCallback(this),new FlowerAddTaskVolleyErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * 减数量
     */
    private void decreaseCount() {
        // Steps the count down by one, so 3 becomes 2. Text that does not parse is left as it is,
        // and a toast is shown.
        int count;
        try {
            count = Integer.parseInt(flowerCountInput.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils2.showLongToastRes(R.string.number_format_err);
            return;
        }
        // Uses <= so that typed values below 1, such as -4, are also reset to 1.
        if (count <= 1) {
            flowerCountInput.setText("1");
            ToastUtils2.showSingleToast(R.string.number_min_err);
            return;
        }

        flowerCountInput.setText("" + (count - 1));
    }

    /**
     * 加数量
     */
    private void increaseCount() {
        int count;
        try {
            count = Integer.parseInt(flowerCountInput.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils2.showLongToastRes(R.string.number_format_err);
            return;
        }
        // Uses >= so that typed values above the cap, such as 20, are also reset to 12.
        if (count >= 12) {
            flowerCountInput.setText("12");
            ToastUtils2.showSingleToast(R.string.number_max_err);
            return;
        }
        flowerCountInput.setText("" + (count + 1));
    }

    /**
     * 更新任务
     */
    private void updateTask() {
        try {
            // Only checks that the text parses; the value is then sent as text below.
            Integer.parseInt(flowerCountInput.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils2.showLongToastRes(R.string.number_format_err);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("Id", task.getId());
            params.put("taskName", taskNameInput.getText().toString());
            params.put("taskNotes", awardInput.getText().toString());
            params.put("totalCount", flowerCountInput.getText().toString());
            // Sends the loaded task's earned count unchanged, so editing does not alter the
            // flowers already earned.
            params.put("haveCount", task.getHaveRedFlowerCount());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/RedFlowerTaskService.asmx/UpdateRedFlowerTask",
                params, new FlowerAddTaskFlagCallback(this),new FlowerAddTaskNetworkErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add: {
                increaseCount();
                break;
            }
            case R.id.btn_del: {
                decreaseCount();
                break;
            }
            case R.id.btn_delt_task: {
                deleteTask();
                break;
            }
            case R.id.rightActionTv: {
                // Both add and update are gated by validation; delete and the plus/minus buttons
                // are not.
                if (!validateInput()) return;
                if (task != null) {
                    updateTask();
                } else {
                    addTask();
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
