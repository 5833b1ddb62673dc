package cn.ixneto.appring.ui.activity.component.right;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.fragment.guardian.ChooseRelationFragment;

import java.util.ArrayList;

/**
 * 选择关系：返回所选关系的图片序号和称呼
 */
public class ChooseRelationOnlyActivity extends BaseNoActionBarActivity {

    ChooseRelationFragment relationFragment;
    private ArrayList<String> guardianNames;
    /**
     * 1-based, as returned in ExtraChooseImageIndex; 0 when nothing is to be preselected.
     */
    private int initImageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_relation_only);
        guardianNames = getIntent().getStringArrayListExtra("GuardianNameList");
        initImageIndex = getIntent().getIntExtra("ExtraInitImageIndex", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.title)).setText(R.string.relation_title);
        ImageView backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ChooseRelationFinishClickListener(this));
        TextView rightActionView = (TextView) toolbar.findViewById(R.id.rightActionTv);
        rightActionView.setVisibility(View.VISIBLE);
        rightActionView.setText(R.string.save);
        rightActionView.setOnClickListener(new ChooseRelationConfirmClickListener(this));

        relationFragment = ChooseRelationFragment.newInstance();
        relationFragment.setInitialValues(guardianNames);
        getSupportFragmentManager().beginTransaction().replace(R.id.containerLayout, relationFragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's adapter exists only once its view is created, which happens by now.
        if (initImageIndex > 0) {
            relationFragment.setSelectedIndex(initImageIndex - 1);
            initImageIndex = 0;
        }
    }

    /**
     * 该称呼是否已被其他监护人使用
     */
    final boolean containsGuardianName(String name) {
        return guardianNames != null && guardianNames.contains(name);
    }

    /**
     * 称呼的显示长度，中文按两个字符算
     */
    final int getNickNameLength(String name) {
        if (TextUtils.isEmpty(name)) return 0;
        return name.replaceAll("[^\\x00-\\xff]", "**").length();
    }
}
