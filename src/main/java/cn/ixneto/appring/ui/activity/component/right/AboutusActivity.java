/*
 * Shows the About screen as a list built from two parallel string-array resources, one of titles
 * and one of contents. Each title is compared with known string resources to choose the row's
 * display type and the action run when it is tapped. The current-version row is rewritten to show
 * the app's version name and a check-update hint. initView wires the toolbar back button, builds
 * the items and hands them to AboutusAdapter with an item click listener. No options menu is
 * shown.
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
import cn.ixneto.appring.utils.VersionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 关于我们
 *
 */
public class AboutusActivity extends BaseNoActionBarActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "AboutusActivity";

    // Holder variables
    private ListView listView;
    /**
     * Filled by loadAboutItems before the adapter is created from it.
     */
    private List<AboutusItem> items = new ArrayList<AboutusItem>();
    AboutusAdapter adapter;

    private Toolbar toolbar;

    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aboutus);

        initView();
    }

    /**
     * Builds one AboutusItem per title, matching each title by exact string equality against
     * resource strings. A title that matches nothing gets CONTENT_WITH_SUB and no action.
     */
    private void loadAboutItems(){
        String[] titles = AppResources.getStringArray2(R.array.aboutus_title_array);

        String[] contents = AppResources.getStringArray2(R.array.aboutus_content_array);

        // The contents array needs at least as many entries as the titles array; entry i of each
        // forms one row.
        for (int i = 0; i < titles.length; i++) {
            AboutusItem item = new AboutusItem();

            item.setTitle(titles[i]);
            item.setContent(contents[i]);

            // For the current-version row, a version name of 2.1, for example, gives the
            // version_detail format filled with 2.1 as the title, and the check-update text as the
            // content.
            if(AppResources.getString3(R.string.current_version).equals(titles[i])){
                item.setTitle(AppResources.getFormattedString(R.string.version_detail,
                        new Object[]{VersionUtils.getVersionName(this)}));

                item.setContent(AppResources.getString3(R.string.check_update));

                //点击检查更新
                item.setTarget(new AboutusCheckUpdateAction(this));
            }

            // These four titles get SORT. The WeChat title keeps whatever type AboutusItem starts
            // with and gets a copy action. Every other title gets CONTENT_WITH_SUB.
            if(AppResources.getString3(R.string.share_and_feed).equals(titles[i])
                    || AppResources.getString3(R.string.contact_us).equals(titles[i])
                    || AppResources.getString3(R.string.agreement).equals(titles[i])
                    || AppResources.getString3(R.string.newbie_guide).equals(titles[i])
                    ){
                item.setType(AboutusType.SORT);
            }else if(AppResources.getString3(R.string.our_wechat).equals(titles[i])){
                item.setTarget(new CopyWechatAction(this));
            }else{
                item.setType(AboutusType.CONTENT_WITH_SUB);
            }

            // Runs after the chain above, so the version-info row ends as SORT even though that
            // chain gave it CONTENT_WITH_SUB.
            if(AppResources.getString3(R.string.version_info).equals(titles[i])){
                item.setType(AboutusType.SORT);
            }

            // The actions are chosen after the types. A title that matches none of these keeps any
            // target set earlier, such as the check-update or copy-WeChat action.
            if(AppResources.getString3(R.string.feed_back).equals(titles[i])){
                item.setTarget(new FeedbackAction(this));
            }else if(AppResources.getString3(R.string.our_website).equals(titles[i])){
                item.setTarget(new OpenWebsiteAction(this));
            }else if(AppResources.getString3(R.string.hot_line).equals(titles[i])){
                item.setTarget(new DialHotlineAction(this));
            }else if(AppResources.getString3(R.string.our_weibo).equals(titles[i])){
                item.setTarget(new OpenWeiboAction(this));
            }else if(AppResources.getString3(R.string.software_agreement).equals(titles[i])){
                item.setTarget(new ShowTermsAction(this));
            }else if(AppResources.getString3(R.string.operation_guide).equals(titles[i])){
                item.setTarget(new OperationGuideAction(this));
            }else if(AppResources.getString3(R.string.frequent_question).equals(titles[i])){
                item.setTarget(new FrequentQuestionAction(this));
            }else if(AppResources.getString3(R.string.customer_service).equals(titles[i])){
               item.setTarget(new AboutusCustomerServiceListener(this));
            }

            items.add(item);
        }
    }

    /**
     * Called from onCreate after setContentView, because every findViewById here needs the layout
     * to be in place.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.title_activity_aboutus));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new AboutusClickListener(this));

        listView = (ListView) findViewById(R.id.aboutusListView);

        // Items are loaded before the adapter is built, so the list shows them on its first
        // layout.
        loadAboutItems();

        adapter = new AboutusAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AboutusItemClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

}
