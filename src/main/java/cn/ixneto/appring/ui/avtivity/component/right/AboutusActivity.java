/*
 * Builds the about screen as a list whose rows come from two parallel string arrays, one of titles
 * and one of contents. loadItems compares each title with known string resources to choose a row
 * type and, for some rows, an ItemClickAction. The list's click listener runs the clicked row's
 * action with this activity as context, and rows without an action do nothing. Actions include a
 * version check with a progress dialog, copying text to the clipboard, opening a web page or the
 * web view screen, placing a phone call, starting a feedback screen and showing the terms.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.action.ItemClickAction;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.ui.adapter.AboutusAdapter;
import cn.ixneto.appring.ui.adapter.item.AboutusItem;
import cn.ixneto.appring.ui.adapter.type.AboutusType;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.avtivity.login.ShowIxnetoTermsActivity;
import cn.ixneto.appring.update.VersionUpdate;
import cn.ixneto.appring.utils.AppUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutusActivity extends BaseNoActionBarActivity {

    private static final String TAG = AboutusActivity.class.getSimpleName();
    private ListView listView;
    private AboutusAdapter adapter;
    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;

    /**
     * Filled once by loadItems during initViews, before the adapter is built; the adapter is given
     * this same list.
     */
    private List<AboutusItem> items = new ArrayList<AboutusItem>();

    /**
     * Loads the items before creating the adapter, so every row is present from the first layout.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.title_activity_aboutus));

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        listView = (ListView) findViewById(R.id.aboutusListView);
        loadItems();
        adapter = new AboutusAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to an item because this list has no header views.
                AboutusItem item = (AboutusItem) adapter.getItem(position);
                ItemClickAction action = item.getClickAction();
                if (action != null) {
                    action.execute(AboutusActivity.this);
                }
            }
        });
    }

    /**
     * Walks the titles by index and reads contents at the same index, so the content array needs
     * at least as many entries as the title array. Every title check below compares against
     * titles[i], the original resource text, even after the version row's title has been replaced.
     */
    private void loadItems() {
        String[] titles = ResourceUtils.getStringArray(R.array.aboutus_title_array);
        String[] contents = ResourceUtils.getStringArray(R.array.aboutus_content_array);

        for (int i = 0; i < titles.length; i++) {
            AboutusItem item = new AboutusItem();
            item.setTitle(titles[i]);
            item.setContent(contents[i]);

            // The current-version row gets the app version in its title, a check-update prompt as
            // its content, and an action that runs VersionUpdate.
            if (ResourceUtils.getString(R.string.current_version).equals(titles[i])) {
                item.setTitle(ResourceUtils.getString(R.string.version_detail, AppUtils.getVersionName(this)));
                item.setContent(ResourceUtils.getString(R.string.check_update));
                item.setClickAction(new ItemClickAction() {
                    @Override
                    public void execute(Context context) {
                        // The progress dialog closes when the check completes or fails; the
                        // already-latest callback only shows a toast.
                        showProgressDialog();
                        VersionUpdate versionUpdate = new VersionUpdate(context);
                        versionUpdate.checkUpdate(new VersionUpdate.VersionUpdateListener() {
                            @Override
                            public void onCheckComplete() {
                                dismissProgressDialog();
                            }

                            @Override
                            public void onCheckFailed() {
                                dismissProgressDialog();
                            }

                            @Override
                            public void onAlreadyLatest() {
                                ToastUtils.show(R.string.version_latest_info);
                            }
                        });
                    }
                });
            }

            // This chain sets the row type. These four titles get SORT. The wechat row keeps
            // AboutusItem's default type and gets a copy action. Any other title becomes
            // CONTENT_WITH_SUB.
            if (ResourceUtils.getString(R.string.share_and_feed).equals(titles[i])) {
                item.setType(AboutusType.SORT);
            } else if (ResourceUtils.getString(R.string.contact_us).equals(titles[i])) {
                item.setType(AboutusType.SORT);
            } else if (ResourceUtils.getString(R.string.agreement).equals(titles[i])) {
                item.setType(AboutusType.SORT);
            } else if (ResourceUtils.getString(R.string.newbie_guide).equals(titles[i])) {
                item.setType(AboutusType.SORT);
            } else if (ResourceUtils.getString(R.string.our_wechat).equals(titles[i])) {
                item.setClickAction(new ItemClickAction() {
                    @Override
                    public void execute(Context context) {
                        // Puts fixed text on the clipboard and then tells the user it was copied.
                        ClipboardManager cmb = (ClipboardManager) getSystemService(
                                Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("wechat acme", "ACME智能儿童手表"));
                        Toast.makeText(context, R.string.our_wechat_prompt, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                item.setType(AboutusType.CONTENT_WITH_SUB);
            }

            // Runs after the chain above, so the version-info row ends up SORT rather than
            // CONTENT_WITH_SUB.
            if(ResourceUtils.getString(R.string.version_info).equals(titles[i])) {
                item.setType(AboutusType.SORT);
            }

            // This chain attaches click actions by title and runs separately from the type chain,
            // so a row can get both a type and an action.
            if (ResourceUtils.getString(R.string.feed_back).equals(titles[i])) {
                item.setClickAction(new ItemClickAction() {
                    @Override
                    public void execute(Context context) {
                        FeedbackAgent agent = new FeedbackAgent(context);
                        agent.startFeedbackActivity();
                    }
                });
            } else if (ResourceUtils.getString(R.string.our_website).equals(titles[i])) {
                item.setClickAction(new ItemClickAction() {
                    @Override
                    public void execute(Context context) {
                        Uri uri = Uri.parse(ResourceUtils.getString(R.string.website_content));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                });
            } else if (ResourceUtils.getString(R.string.hot_line).equals(titles[i])) {
                item.setClickAction(new ItemClickAction() {
                    @Override
                    public void execute(Context context) {
                        String hotline = ResourceUtils.getString(R.string.hotline_content);
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which Android allows only with the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                                                                 + hotline));
                        context.startActivity(intent);
                    }
                });
            } else if (ResourceUtils.getString(R.string.our_weibo).equals(titles[i])) {
                item.setClickAction(new ItemClickAction() {
                    @Override
                    public void execute(Context context) {
                        Uri uri = Uri.parse(ResourceUtils.getString(R.string.weibo_content));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                });
            } else if(ResourceUtils.getString(R.string.software_agreement).equals(titles[i])) {
                item.setClickAction(new ItemClickAction() {
                    @Override
                    public void execute(Context context) {
                        Intent intent = new Intent(context, ShowIxnetoTermsActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (ResourceUtils.getString(R.string.operation_guide).equals(titles[i])) {
                item.setClickAction(new ItemClickAction() {
                    @Override
                    public void execute(Context context) {
                        // The web view screen receives its title and address through the TITLE and
                        // URL_TO_OPEN extras; the address here is built from
                        // ServerConfig.BASE_URL.
                        Intent intent = new Intent(context,WebViewActivity.class);
                        intent.putExtra("TITLE",ResourceUtils.getString(R.string.operation_guide));
                        intent.putExtra("URL_TO_OPEN",ServerConfig.BASE_URL+"/view/doc.html");
                        startActivity(intent);
                    }
                });
            } else if (ResourceUtils.getString(R.string.frequent_question).equals(titles[i])) {
                item.setClickAction(new ItemClickAction() {
                    @Override
                    public void execute(Context context) {
                        Intent intent = new Intent(context,WebViewActivity.class);
                        intent.putExtra("TITLE",ResourceUtils.getString(R.string.frequent_question));
                        intent.putExtra("URL_TO_OPEN",ServerConfig.BASE_URL+"/view/FAQ.html");
                        startActivity(intent);
                    }
                });
            } else if (ResourceUtils.getString(R.string.customer_service).equals(titles[i])) {
                item.setClickAction(new ItemClickAction() {
                    @Override
                    public void execute(Context context) {
                        // Logs an analytics event, then opens the web view with a HEAD extra
                        // holding the user id and user name from the stored login response. This
                        // row therefore expects a logged-in session.
                        MobclickAgent.onEvent(context, "ClickCustomerService");
                        Intent intent = new Intent(context,WebViewActivity.class);
                        intent.putExtra("TITLE",ResourceUtils.getString(R.string.customer_service));

                        LoginResponse response = DataManager.getInstance().getLoginResponse();
                        Map<String,String> head = new HashMap<String, String>();
                        head.put("user_id","" + response.getUserId());
                        head.put("user_name",response.getUserName());
                        // Cast to HashMap so the map is passed as a Serializable extra.
                        intent.putExtra("HEAD",(HashMap)head);

                        intent.putExtra("URL_TO_OPEN","https://helpdesk.example/im_client/");
                        startActivity(intent);
                    }
                });
            }
            // Every title yields exactly one row, in array order, whether or not it matched any
            // resource.
            items.add(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initViews();
    }

    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
