/*
 * Shows a grid of relation icons, each paired with a name from the guardian_names string array,
 * and hands taps to ChooseIconItemClickListener. onCreate loads both arrays before building the
 * views, so the adapter is given filled arrays.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.os.Bundle;
import android.widget.GridView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.chat.adapter.IconGridAdapter;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.utils.ResourceUtils;

/**
 * 选择关系图标界面
 */
public class ChooseIconActivity extends K2BaseActivity {

	int[] iconResIds;
	String[] relationNames;
	GridView gridView;

	private void loadIconResources(){
		iconResIds = new int[14]; // bd_relation_1 ~ bd_relation_14
		for(int i = 0; i < iconResIds.length; i++){
			// Index i maps to suffix i + 1, so index 0 is bd_relation_1.
			iconResIds[i] = ResourceUtils.getDrawableId("bd_relation_", i + 1);
		}
		// Names come from a separate array; nothing here checks that their count matches the
		// fourteen icons.
		relationNames = getResources().getStringArray(R.array.guardian_names);
	}

	private void initViews30(){
		setMiddleText(getString(R.string.relation_title));
		gridView = (GridView) findViewById(R.id.gv_icon);
		gridView.setAdapter(new IconGridAdapter(this, relationNames, iconResIds));
		gridView.setOnItemClickListener(new ChooseIconItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_icon);
		loadIconResources();
		initViews30();
	}
}
