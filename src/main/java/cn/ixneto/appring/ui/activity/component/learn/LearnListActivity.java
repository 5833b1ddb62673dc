/*
 * Shows a remotely hosted public book list, lets the user narrow it by keyword and by subject,
 * grade and version spinners, and pushes a tapped book to the current child through the app's own
 * server. onCreate builds the views first. loadFilterIds then queues the first page request and
 * fills the id lists that map spinner positions to tag ids. ListResponseListener appends each page
 * to allList and calls applyFilters, which rebuilds shownList and hands it to the adapter. Spinner
 * selections and SearchKeyListener change the filter fields and call applyFilters again.
 */
package cn.ixneto.appring.ui.activity.component.learn;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.AudioInfoBean;
import cn.ixneto.appring.data.bean.LearnBodyBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.adapter.LearnBookAdapter;
import cn.ixneto.appring.ui.custom.AlphabetSideBar;
import cn.ixneto.appring.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 ：学习机拉取图书列表
 */
public class LearnListActivity extends BaseNoActionBarActivity implements LearnBookAdapter.OnBookClickListener, AdapterView.OnItemSelectedListener{
    public final static String TAG  = "LearnListActivity";
    public final static String SCOPE_PUBLIC  = "PUBLIC";
    /**
     * Page size sent with each list request; a page returning at least this many entries makes
     * ListResponseListener fetch the next one.
     */
    public final static int PAGE_SIZE  = 300;
    /**
     * Sent unchanged as categoryId and categoryParentId in every list request.
     */
    public final static int CATEGORY_ID  = 33;
    public final static int PARENT_CATEGORY_ID  = 45;

    Toolbar toolbar;
    ImageView backButton;
    TextView titleView;
    TextView rightActionView;

    Spinner subjectSpinner;
    Spinner gradeSpinner;
    Spinner typeSpinner;
    EditText searchInput;
    RecyclerView listView;
    LearnBookAdapter adapter;
    String keyword;
    /**
     * These hold the tag ids chosen in the spinners, and an id of 1 switches that filter off in
     * applyFilters. Until a spinner selection replaces it, the starting 0 keeps only books that
     * carry a tag with id 0.
     */
    int versionId = 0;
    int subjectId = 0;
    int gradeId = 0;
    /**
     * These lists map a spinner position to a tag id and are read with the position that
     * onItemSelected receives. They must have at least as many entries as the matching name
     * arrays, or get(position) throws.
     */
    List<Integer> gradeIds = new ArrayList<>();
    List<Integer> subjectIds = new ArrayList<>();
    List<Integer> versionIds = new ArrayList<>();

    /**
     * allList keeps every book loaded across all pages. shownList is its filtered copy, and
     * initView and applyFilters give this same list object to the adapter.
     */
    List<LearnBodyBean.BodyBean.ContentBean> shownList = new ArrayList<>();
    List<LearnBodyBean.BodyBean.ContentBean> allList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_list);
        // initView must run before loadFilterIds, because any later call to applyFilters uses the
        // adapter that initView creates.
        initView();
        loadFilterIds();
    }
    private void loadFilterIds(){
        // The request is only queued here and its response is delivered later on the main thread,
        // so the id lists below are filled before any callback reads them.
        this.getData();
        int[] gradeIdArray = getResources().getIntArray(R.array.book_grade_id);
        int[] versionIdArray = getResources().getIntArray(R.array.book_version_id);
        int[] subjectIdArray = getResources().getIntArray(R.array.book_subject_id);
        for (int i = 0; i < gradeIdArray.length; i++) {
            gradeIds.add(gradeIdArray[i]);
        }
        for (int i = 0; i < versionIdArray.length; i++) {
            versionIds.add(versionIdArray[i]);
        }
        for (int i = 0; i < subjectIdArray.length; i++) {
            subjectIds.add(subjectIdArray[i]);
        }
    }
    /**
     * Rebuilds shownList from scratch: it copies allList, collects every book that fails a filter
     * into needRemove, then removes them all at once so no list is changed while it is being
     * iterated. The filters combine with AND, and a book failing several filters is simply listed
     * more than once. For example, with subjectId 5 and gradeId 1, a book tagged [5, 9] stays and
     * one tagged [9] goes, whatever its grade.
     */
    final void applyFilters(){
        shownList.clear();
        shownList.addAll(allList);
        List<LearnBodyBean.BodyBean.ContentBean> needRemove = new ArrayList<>();

        // 应用过滤条件
        if (!StringUtils2.isEmpty(keyword) && shownList.size() > 0) {
            for (LearnBodyBean.BodyBean.ContentBean content: shownList) {
                if (!content.getName().contains(keyword)) {
                    needRemove.add(content);
                }
            }
        }
        // A book stays only if one of its tags has exactly the selected version id; an id of 1
        // skips this check.
        if (versionId != 1) {
            for (LearnBodyBean.BodyBean.ContentBean content: shownList) {
                List<LearnBodyBean.BodyBean.ContentBean.TagsBean> tags = content.getTags();
                boolean needKeep = false;
                for (LearnBodyBean.BodyBean.ContentBean.TagsBean tag: tags) {
                    if (tag.getId() == versionId) {
                        needKeep = true;
                    }
                }
                if (!needKeep) {
                    needRemove.add(content);
                }
            }
        }
        // Same tag test for the subject id.
        if (subjectId != 1) {
            for (LearnBodyBean.BodyBean.ContentBean content: shownList) {
                List<LearnBodyBean.BodyBean.ContentBean.TagsBean> tags = content.getTags();
                boolean needKeep = false;
                for (LearnBodyBean.BodyBean.ContentBean.TagsBean tag: tags) {
                    if (tag.getId() == subjectId) {
                        needKeep = true;
                    }
                }
                if (!needKeep) {
                    needRemove.add(content);
                }
            }
        }
        // Same tag test for the grade id.
        if (gradeId != 1) {
            for (LearnBodyBean.BodyBean.ContentBean content: shownList) {
                List<LearnBodyBean.BodyBean.ContentBean.TagsBean> tags = content.getTags();
                boolean needKeep = false;
                for (LearnBodyBean.BodyBean.ContentBean.TagsBean tag: tags) {
                    if (tag.getId() == gradeId) {
                        needKeep = true;
                    }
                }
                if (!needKeep) {
                    needRemove.add(content);
                }
            }
        }
        shownList.removeAll(needRemove);
        needRemove.clear();
        adapter.setData(shownList);
    }
    /**
     * Requests the next page of the public list. The page number comes from how many books are
     * already held, so 0 books gives page 1 and 300 gives page 2. The access token is read from
     * the preference that TokenResponseListener writes. A loading dialog stays up until a list
     * listener dismisses it.
     */
    final void getData(){
        // 获取数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("size", PAGE_SIZE);
            jsonObject.put("page", allList.size()/PAGE_SIZE + 1);
            jsonObject.put("scope", SCOPE_PUBLIC);
            jsonObject.put("categoryParentId", PARENT_CATEGORY_ID);
            jsonObject.put("categoryId", CATEGORY_ID);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "http://iot-ai.tuling123.com/open/album/list?access_token=" + PreferenceUtils.getStringOrEmpty(LearnManagerActivity.LEARN_TOKEN_KEY,"token"),
                jsonObject, new ListResponseListener(this), new ListErrorListener(this));

        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.learn_push));

        rightActionView = (TextView) toolbar.findViewById(R.id.rightActionTv);
        rightActionView.setVisibility(View.VISIBLE);
        rightActionView.setText(getString(R.string.learn_push_manager));
        rightActionView.setTextColor(getResources().getColor(R.color.color_collection));
        rightActionView.setOnClickListener(new PushManagerClickListener(this));


        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new BackClickListener(this));

        searchInput = (EditText) findViewById(R.id.et_search);
        subjectSpinner = (Spinner) findViewById(R.id.tv_subject);
        gradeSpinner = (Spinner) findViewById(R.id.tv_grade);
        typeSpinner = (Spinner) findViewById(R.id.tv_type);
        // All three spinners share this activity as their listener, and onItemSelected tells them
        // apart by view id.
        subjectSpinner.setOnItemSelectedListener(this);
        gradeSpinner.setOnItemSelectedListener(this);
        typeSpinner.setOnItemSelectedListener(this);
        // The spinners show names from the *_name arrays, while onItemSelected reads ids from the
        // *_id arrays at the same position. Each pair must therefore stay in the same order.
        ArrayAdapter<CharSequence> gradeAdapter = ArrayAdapter.createFromResource(this, R.array.book_grade_name, R.layout.item_book_spinner);
        gradeAdapter.setDropDownViewResource(R.layout.custom_item_book_spinner);
        ArrayAdapter<CharSequence> subjectAdapter = ArrayAdapter.createFromResource(this, R.array.book_subject_name, R.layout.item_book_spinner);
        subjectAdapter.setDropDownViewResource(R.layout.custom_item_book_spinner);
        ArrayAdapter<CharSequence> versionAdapter = ArrayAdapter.createFromResource(this, R.array.book_version_name, R.layout.item_book_spinner);
        versionAdapter.setDropDownViewResource(R.layout.custom_item_book_spinner);
        gradeSpinner.setAdapter(gradeAdapter);
        subjectSpinner.setAdapter(subjectAdapter);
        typeSpinner.setAdapter(versionAdapter);
        searchInput.setOnKeyListener(new SearchKeyListener(this));

        // 列表
        listView = (RecyclerView) findViewById(R.id.rl_learnlist);
        // The adapter is built on the same shownList object that applyFilters refills.
        adapter = new LearnBookAdapter(this, shownList);
        adapter.setBookClickListener(this);
        listView.setAdapter(adapter);
        // The same layout manager is handed to AlphabetLetterListener so that a side bar letter
        // can scroll this list.
        LinearLayoutManager layoutManger = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManger);
        // 侧边栏分类
        AlphabetSideBar sideBar = (AlphabetSideBar) findViewById(R.id.side);
        // add '#' as the last letter
        sideBar.addLetter("#", sideBar.letters.size());
        sideBar.setOnLetterChangeListener(new AlphabetLetterListener(this, layoutManger));
    }


    /**
     * Pushes the tapped book to the current child. The request body combines the logged-in
     * session, user and child ids from DataManager with the book's id, name, cover, subject tag,
     * edition tag and creation time. PushResponseListener or PushErrorListener closes the loading
     * dialog shown here.
     */
    @Override
    public void onBookClick(LearnBodyBean.BodyBean.ContentBean contentBean) {
        // 推送图书

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // 图书信息
            jsonObject.put("turingId", contentBean.getId());
            jsonObject.put("turingName", contentBean.getName());
            jsonObject.put("imageUrl", contentBean.getPicCover());
            jsonObject.put("subject", LearnBookAdapter.getSubjectTag(contentBean));
            jsonObject.put("publishingCompany", LearnBookAdapter.getEditionTag(contentBean));
            jsonObject.put("turingTime", contentBean.getCreateTime());

        }catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.baseUrl+"/Service/TuringService.asmx/AddTuringEdu", jsonObject, new PushResponseListener(this, AudioInfoBean.class), new PushErrorListener(this));

        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each branch looks up the tag id at the selected position in its matching id list,
        // updates that one filter and reruns applyFilters.
        switch (parent.getId()) {
            case R.id.tv_subject:
                subjectId = subjectIds.get(position);
                applyFilters();
                break;
            case R.id.tv_grade:
                gradeId = gradeIds.get(position);
                applyFilters();
                break;
            case R.id.tv_type:
                versionId = versionIds.get(position);
                applyFilters();
                break;
        }
    }

    /**
     * Nothing is reset here, so the previously selected ids stay in effect.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

  }
