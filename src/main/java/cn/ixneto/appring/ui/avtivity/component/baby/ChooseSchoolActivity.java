/*
 * Lets the user pick a school in a city and returns the chosen SchoolBean to the caller. onCreate
 * calls onNewVoice to wire the views, then performLogout posts the city id from the intent to the
 * school-list service with a loading dialog shown. On success the beans are kept in schools and
 * only their names go to the pinned-section adapter. The adapter then calls onItemsLoaded, which
 * closes the dialog and keeps the built rows in items for filtering. Typing in the filter field
 * narrows the rows, and touching a side-bar letter jumps to its section. A tapped row is mapped
 * back to its bean by name. The right action opens AddOrAlterFenceActivity instead.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.component.log.LogUtil;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.bean.SchoolBean;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.ui.avtivity.component.fence.AddOrAlterFenceActivity;
import cn.ixneto.appring.ui.custom.ClearEditText;
import cn.ixneto.appring.ui.custom.SideBar;
import cn.ixneto.appring.ui.custom.listview.pinnedsection.PinnedItem;
import cn.ixneto.appring.ui.custom.listview.pinnedsection.PinnedSectionAdapter;
import cn.ixneto.appring.ui.custom.listview.pinnedsection.PinnedSectionListView;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSchoolActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PinnedSectionAdapter.OnItemsLoadedListener {
    private static final String TAG = ChooseSchoolActivity.class.getSimpleName();
    public static final String EXTRA_CITY_NAME = "ExtraCityName";
    public static final String EXTRA_CITY_ID = "ExtraCityId";
    public static final String DEFAULT_VALUE = "0";
    public static final String EXTRA_CHOSEN_SCHOOL_BEAN = "ExtraChosenSchoolBean";

    /**
     * Beans from the last successful response; it stays null until one arrives, and
     * findSchoolByName searches it.
     */
    private List<SchoolBean> schools;
    private PinnedSectionAdapter adapter;
    private PinnedSectionListView listView;
    private SideBar sideBar;
    private TextView dialogTextView;

    private ClearEditText filterEditText;

    /**
     * The full, unfiltered rows as built by the adapter. filterItems always starts from this list,
     * so deleting characters brings rows back.
     */
    private List<PinnedItem> items;

    // Binds the views and wires up the list, the filter field and the side bar.
    private void onNewVoice() {
        setRightActionText(ResourceUtils.getString(R.string.cannot_find));
        getRightActionText().setOnClickListener(this);

        dialogTextView = (TextView) findViewById(R.id.dialogTv);

        listView = (PinnedSectionListView) findViewById(R.id.listView);

        sideBar = (SideBar) findViewById(R.id.sideBar);
        // Rows use the platform simple_list_item_1 layout with text drawn into its text1 view.
        adapter = new PinnedSectionAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1);
        listView.setAdapter(adapter);
        // The listener is registered here, before performLogout queues the request, so the
        // adapter's callback is already in place when data arrives.
        adapter.setOnItemsLoadedListener(this);
        listView.setOnItemClickListener(this);

        filterEditText = (ClearEditText) findViewById(R.id.filterEditText);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every change, including when the field is cleared, which
                // restores the full list.
                filterItems(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sideBar.setDialogTv(dialogTextView);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter maps the touched letter to the row where that section starts, and
                // the list scrolls there.
                listView.setSelection(adapter.getPositionForSection(s));
            }
        });
    }

    /**
     * This is a linear search for an exact name match. If two schools share a name, the first in
     * the list wins, and it returns null when no name matches.
     */
    private SchoolBean findSchoolByName(String name) {
        for (SchoolBean schoolBean : schools) {
            if (name.equals(schoolBean.getSchoolName())) {
                return schoolBean;
            }
        }
        return null;
    }

    /**
     * A row is kept when its value contains the key (case-sensitive) or its sort key starts with
     * the lowercased key. For example, key "Nor" keeps a row valued "North School". An empty key
     * passes items straight to the adapter. A non-empty key while items is still null only logs
     * and leaves the adapter unchanged.
     */
    private void filterItems(String key) {
        List<PinnedItem> searchItems = new ArrayList<PinnedItem>();
        if (TextUtils.isEmpty(key)) {
            searchItems = items;
        } else {
            if (items == null) {
                LogUtil.log(TAG, "mItems is null");
                return;
            }
            for (PinnedItem item : items) {
                if (item.getValue().contains(key) || item.getSortKey().startsWith(key.toLowerCase())) {
                    searchItems.add(item);
                }
            }
        }
        adapter.setItems(searchItems);
    }

    // Sets the title and requests the school list of the chosen city.
    private void performLogout() {
        Intent intent = getIntent();
        setMiddleActionText(intent.getStringExtra(EXTRA_CITY_NAME));
        String cityId = intent.getStringExtra(EXTRA_CITY_ID);

        JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the trace is printed and the request is still sent with the body
            // built so far.
            jsonObject.put("cityId", cityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/Service/resourceservice.asmx/GetSchoolListByCityId", jsonObject,
                new BeanResponseListener<SchoolBean>(SchoolBean.class) {
                    @Override
                    protected void onResponse(BusinessError error, JSONObject response, JSONArray array, SchoolBean one, List<SchoolBean> beans) {
                        // A business error closes the dialog and shows its message. A null list
                        // closes the dialog and shows nothing. A list keeps the dialog open until
                        // the adapter reports onItemsLoaded.
                        if (error != null) {
                            dismissLoadingDialog();
                            ToastUtils.show(error.getMessage());
                        } else {
                            schools = beans;

                            if (schools != null) {
                                showSchoolNames();
                            } else {
                                dismissLoadingDialog();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This path handles transport failures from Volley, as opposed to errors reported
                // by the service.
                dismissLoadingDialog();
                ToastUtils.show(R.string.network_exception);
            }
        });

        // The dialog is shown before queueing, so every exit path above that dismisses it has one
        // to close.
        showLoadingDialog();
        RequestManager.getInstance(this).addRequest(jsonRequest);
    }

    /**
     * Only names go to the adapter, which builds the section rows and then calls onItemsLoaded.
     */
    private void showSchoolNames() {
        List<String> schoolNames = new ArrayList<String>();
        for (SchoolBean bean : schools) {
            schoolNames.add(bean.getSchoolName());
        }

        adapter.setData(schoolNames);
    }

    @Override
    public void onClick(View v) {
        // The from-baby-detail flag and fence id are forwarded from the starting intent, and the
        // fence category is fixed at 1. This activity is not finished, so pressing back returns
        // here.
        Intent intent = getIntent();
        boolean isFromBabyDetail = intent.getBooleanExtra("ExtraFromBabyDetail", false);
        String fenceId = intent.getStringExtra("ExtraFenceId");

        Intent cannotFindIntent = new Intent(this, AddOrAlterFenceActivity.class);
        cannotFindIntent.putExtra("ExtraFromBabyDetail", isFromBabyDetail);
        cannotFindIntent.putExtra("ExtraFenceCategory", 1);
        cannotFindIntent.putExtra("ExtraFenceId", fenceId);
        startActivity(cannotFindIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);

        onNewVoice();

        performLogout();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The log reads the unfiltered items list, while the row actually chosen comes from the
        // adapter's current, possibly filtered, rows.
        LogUtil.log(TAG, "mItems.get(position).getContent()=" + items.get(position).getValue());
        PinnedItem item = adapter.getPinnedItem(position);
        // Type 1 marks a section header, which cannot be chosen.
        if (item.getType() == 1) {
            LogUtil.log(TAG, "belonged to PinnedItem.SECTION,so return");
            return;
        }

        SchoolBean clickBean = findSchoolByName(item.getValue());
        if (clickBean == null) {
            LogUtil.log(TAG, "clickedBean is null,so return");
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_CHOSEN_SCHOOL_BEAN, clickBean);
            Intent intent = getIntent();
            // The result is the starting intent plus the bean serialized under
            // EXTRA_CHOSEN_SCHOOL_BEAN.
            setResult(RESULT_OK, intent.putExtras(bundle));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemsLoaded(List<PinnedItem> items) {
        // This closes the loading dialog left open by the success path of performLogout.
        dismissLoadingDialog();
        this.items = items;
    }
}
