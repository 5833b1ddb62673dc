/*
 * Shows the help menu as a list. On create it builds one AboutusItem per entry of a string array
 * and attaches an action object to each entry whose title equals a known string. It then binds the
 * items to an AboutusAdapter and routes taps to NewbieGuideItemClickListener. The back button uses
 * NewbieGuideClickListener.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.adapter.AboutusAdapter;
import cn.ixneto.appring.ui.adapter.item.AboutusItem;
import cn.ixneto.appring.ui.adapter.type.AboutusType;
import cn.ixneto.appring.utils.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导
 */
public class NewbieGuideActivity extends BaseNoActionBarActivity {
    private static final String TAG = "NewbieGuideActivity";
    private ListView guideListView;

    /**
     * Filled once by loadGuideItems and shared with the adapter; a second load would append
     * duplicates.
     */
    private List<AboutusItem> guideItems = new ArrayList<>();
    AboutusAdapter adapter;
    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;

    /**
     * Titles are matched by exact equality with resource strings, so the array and the strings
     * must match in each locale; a title matching nothing gets no target.
     */
    private void loadGuideItems() {
        String[] titles = AppResources.getStringArray2(R.array.newbie_guide_title_array);
        for (int i = 0; i < titles.length; i++) {
            AboutusItem item = new AboutusItem();
            item.setTitle(titles[i]);
            // Items titled newbie_guide or video_guide are typed AboutusType.SORT; all others keep
            // the item's default type.
            if (AppResources.getString3(R.string.newbie_guide).equals(titles[i]) || AppResources.getString3(R.string.video_guide).equals(titles[i])){
                item.setType(AboutusType.SORT);
            }
            if (AppResources.getString3(R.string.operation_guide).equals(titles[i])){
                item.setTarget(new OperationGuideAction(this));
            }else if (AppResources.getString3(R.string.frequent_question).equals(titles[i])){
                item.setTarget(new FrequentQuestionAction(this));
            }else if (AppResources.getString3(R.string.video_guide_1).equals(titles[i])){
                item.setTarget(new NewbieGuideVideoAction3(this));
            }else if (AppResources.getString3(R.string.video_guide_2).equals(titles[i])){
                item.setTarget(new NewbieGuideVideoAction4(this));
            }else if (AppResources.getString3(R.string.video_guide_3).equals(titles[i])){
                item.setTarget(new NewbieGuideVideoAction5(this));
            }else if (AppResources.getString3(R.string.video_guide_4).equals(titles[i])){
                item.setTarget(new NewbieGuideVideoAction6(this));
            }else if (AppResources.getString3(R.string.video_guide_5).equals(titles[i])){
                item.setTarget(new NewbieGuideVideoAction7(this));
            }else if (AppResources.getString3(R.string.video_guide_6).equals(titles[i])){
                item.setTarget(new NewbieGuideVideoAction1(this));
            }else if (AppResources.getString3(R.string.video_guide_7).equals(titles[i])){
                item.setTarget(new NewbieGuideVideoAction2(this));
            }
            guideItems.add(item);
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.right_menu_guide_title));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new NewbieGuideClickListener(this));
        guideListView = (ListView) findViewById(R.id.newbieListView);
        // Must run before the adapter is built, since the adapter is created with guideItems.
        loadGuideItems();
        adapter = new AboutusAdapter(this, guideItems);
        guideListView.setAdapter(adapter);
        guideListView.setOnItemClickListener(new NewbieGuideItemClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_newbieguide);
        initView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from being shown.
        return false;
    }
}
