/*
 * Shows one completed reward task, taken from the "bean" intent extra, with the current child's
 * nickname and the task name, and offers sharing from the right toolbar action. The share click
 * listener is given this activity. showShareDialog shows shareDialog, which this class never
 * assigns, so it must be set before that call. getShareImageFile turns the on-screen rootLayout
 * into a watermarked image file. The share SDK receives this activity's results and is released
 * when the activity is destroyed.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.k2.entity.FlowerBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.ui.share.ShareDialogFragment;
import cn.ixneto.appring.utils.BitmapUtils;

import com.umeng.socialize.UMShareAPI;

import java.io.File;

/**
 * 完成任务Activity
 */
public class FinishedTaskActivity extends K2BaseActivity {
    FlowerBean task;
    RelativeLayout rootLayout;
    ShareDialogFragment shareDialog;

    private final static String TAG = "FinishedTaskActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finished_task);
        // initView reads task's name right away, so this extra must be present and must hold a
        // FlowerBean.
        task = (FlowerBean) getIntent().getSerializableExtra("bean");
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        setMiddleText(getString(R.string.title_finished_task));
        rightActionText.setText(getString(R.string.share));
        ((TextView)findViewById(R.id.name)).setText(DataManager.getInstance().getCurrentChildInfo().getNickName());
        ((TextView)findViewById(R.id.title)).setText(task.getTaskName());
        rootLayout = (RelativeLayout)findViewById(R.id.lyt_root);

        //分享
        rightActionText.setOnClickListener(new FinishedTaskShareClickListener(this));
    }

    void showShareDialog() {
        shareDialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so the share SDK can finish share flows that return through an
        // activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    /**
     * Works inside out: it captures rootLayout as a bitmap, watermarks it with the drawable, then
     * saves it. It needs initView to have run first so that rootLayout is set.
     */
    final File getShareImageFile() {
        return BitmapUtils.saveToFile(this, BitmapUtils.addWatermark(this, BitmapUtils.captureView(rootLayout), R.drawable.k2_app_rightmenu_rectangle_180_copy));
    }
}
