/*
 * Shows the watch owner's details along with two lists, family numbers and friends, and lets the
 * user open, add or refresh entries. onCreate reads the current child from DataManager, builds the
 * views and adapters over two ArrayLists, and then posts two Volley POST requests. The replies
 * refill those same lists through updateFamilyList and updateFriendList. Clicks pass through
 * onClick and onClickAround, which filters out repeated taps before handleClick runs. Detail and
 * add screens are started for a result, and onActivityResult requests the matching list again when
 * they return.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.chat.adapter.FamilyRecyclerAdapter;
import cn.ixneto.appring.chat.adapter.FriendRecyclerAdapter;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.k2.entity.FriendBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.activity.component.left.BabyDetailActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends BaseNoActionBarActivity implements View.OnClickListener, FriendMenuFragment.FriendMenuListener, FamilyRecyclerAdapter.OnItemClickListener,
        FriendRecyclerAdapter.OnFriendClickListener {
    final static String TAG = ContactsActivity.class.getSimpleName();
    /**
     * Static join point part for onClick; the static initializer sets it before any instance
     * exists.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private RecyclerView familyRecyclerView;
    FamilyRecyclerAdapter familyAdapter;
    private RecyclerView friendRecyclerView;
    FriendRecyclerAdapter friendAdapter;
    ArrayList<FamilyBean> familyList;

    FriendMenuFragment menuFragment;

    /**
     * Request codes used with startActivityForResult; onActivityResult compares the returned
     * result code against these same values to choose which list to refresh.
     */
    public static final int REQUEST_ADD_FAMILY = 1;
    public static final int REQUEST_FAMILY_UPDATE = 2;
    public static final int REQUEST_FAMILY_DETAIL = 3;
    public static final int REQUEST_ADD_FRIEND = 4;
    public static final int REQUEST_FRIEND_UPDATE = 5;
    public static final int REQUEST_FRIEND_DETAIL = 6;

    /**
     * Intent extra keys under which the current guardians' names, phone numbers and short numbers
     * are sent to AddFamilyActivity.
     */
    public static final String GUARDIAN_NAME_LIST  = "GuardianNameList";
    public static final String GUARDIAN_PHONE_LIST  = "GuardianPhoneList";
    public static final String GUARDIAN_SHORT_PHONE_LIST  = "GuardianShortPhoneList";

    ArrayList<FriendBean> friendList;

    //UI控件
    private Toolbar toolbar;
    private ImageView backView;
    private TextView titleView;

    TextView numberView;//手表号码
    TextView ownerView;
    ImageView iconView;
    ChildTrackInfo childInfo;

    /**
     * Builds a JSON body with the login user id, the current child id and the session key, and
     * posts it to the family number list service. It shows the loading dialog first;
     * FamilyListCallback handles the reply and ContactsErrorListener handles a failure.
     */
    private void requestFamilyList() {
        //异步请求数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiConfig.BASE_URL + "/Service/FamilyNumService.asmx/GetFamilyNumList";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new FamilyListCallback(this, FamilyBean.class),
                new ContactsErrorListener(this)
        );
        this.showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Sends the same body as requestFamilyList to the friend list service. FriendListCallback
     * passes the parsed beans to updateFriendList, and FriendListErrorListener hides the progress
     * and shows a network error toast.
     */
    private void requestFriendList(){
        //异步请求数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiConfig.BASE_URL + "/Service/FriendsService.asmx/FriendList";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new FriendListCallback(this, FriendBean.class),
                new FriendListErrorListener(this)
        );
        this.showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    private void loadContacts() {
            // Sends both list requests back to back without waiting for either reply.
            requestFamilyList();
            requestFriendList();
    }

    private void refreshFamilyList() {
        // Clears the list the adapter was built on and then asks the server again.
        familyList.clear();
        requestFamilyList();
    }

    private void refreshFriendList() {
        friendList.clear();
        requestFriendList();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.title);
        titleView.setText(getString(R.string.watch_contacts));
        backView = toolbar.findViewById(R.id.ic_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        findViewById(R.id.lyt_icon).setOnClickListener(this);
        iconView = findViewById(R.id.iv_icon);
        ownerView = findViewById(R.id.tv_watch_owner);
        numberView = findViewById(R.id.tv_watch_number);
        // The add-contacts section is shown when there is no child info or the role type is 1, and
        // it is hidden for any other role type.
        if (childInfo!=null&&childInfo.getRoleType() != 1) {
            findViewById(R.id.lyt_addContacts).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lyt_addContacts).setVisibility(View.VISIBLE);
        }
        familyRecyclerView = (RecyclerView) findViewById(R.id.familyrecyclerView);
        friendRecyclerView = (RecyclerView) findViewById(R.id.friendrecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        familyRecyclerView.setLayoutManager(layoutManager);
        LinearLayoutManager friendLayoutManager = new LinearLayoutManager(this);
        friendRecyclerView.setLayoutManager(friendLayoutManager);
        // The adapters get the same list objects that updateFamilyList and updateFriendList later
        // clear and refill, which is why those methods never replace the list references.
        familyAdapter = new FamilyRecyclerAdapter(this, familyList);
        familyRecyclerView.setAdapter(familyAdapter);
        familyAdapter.setListener(this);
        friendAdapter = new FriendRecyclerAdapter(this, friendList);
        friendRecyclerView.setAdapter(friendAdapter);
        friendAdapter.setListener(this);
        findViewById(R.id.lyt_addFamily).setOnClickListener(this);
        RelativeLayout lytFriend = findViewById(R.id.lyt_addFriend);
        lytFriend.setOnClickListener(this);
        // The add-friend row stays visible only when WatchVersionUtils.isCurrentNotK1OrK1SOrBly()
        // returns true.
        if(!WatchVersionUtils.isCurrentNotK1OrK1SOrBly()){
            lytFriend.setVisibility(View.GONE);
        }
        // Without child info, the owner, number and avatar views keep their layout defaults.
        if (childInfo==null)
            return;
        ownerView.setText(childInfo.getNickName());
        numberView.setText(childInfo.getPhoneNum());
        String imageUrl = childInfo.getImageUrl();
        Bitmap bitmap = DataManager.getInstance().getAvatar(imageUrl);
        // If DataManager returns no bitmap for this url, the icon view keeps its layout image.
        if (bitmap != null) {
            Logger.log(TAG, "has bitmap,imageUrl=" + imageUrl);
            iconView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        // The view is the join point's only argument; onClickAround finds it again in getArgs()
        // and ignores a null view.
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onClickJoinPoint, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click handler only when DoubleClickChecker does not report a repeated click within 300 ms
    private static void onClickAround(ContactsActivity activity, View view, JoinPoint joinPoint,
                                      ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            activity.handleClick(view);
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(ContactsActivity.this, FriendDetailActivity.class);
        // position indexes friendList directly, so it must come from the adapter built over this
        // same list.
        intent.putExtra("contactDetail", friendList.get(position));
        startActivityForResult(intent, REQUEST_FRIEND_DETAIL);
    }

    @Override
    public void onFamilyItemClick(int position) {
        Intent intent = new Intent(ContactsActivity.this, FamilyDetailActivity.class);
        intent.putExtra("contactDetail", familyList.get(position));
        startActivityForResult(intent, REQUEST_FAMILY_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch reads resultCode rather than requestCode, so a list is refreshed only when
        // the returning screen sets a result code equal to one of the REQUEST_ constants. For
        // example, a result code of 2 refreshes the family list and 5 refreshes the friend list;
        // any other code refreshes nothing.
        switch (resultCode) {
            case REQUEST_ADD_FAMILY:
            case REQUEST_FAMILY_DETAIL:
            case REQUEST_FAMILY_UPDATE:
                refreshFamilyList();
                break;
            case REQUEST_ADD_FRIEND:
            case REQUEST_FRIEND_DETAIL:
            case REQUEST_FRIEND_UPDATE:
                refreshFriendList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // The lists and childInfo are set before initView because the adapters take the lists and
        // initView reads childInfo. loadContacts comes last so the adapters exist when replies
        // call updateFamilyList or updateFriendList.
        familyList = new ArrayList<>();
        friendList = new ArrayList<>();
        childInfo = DataManager.getInstance().getCurrentChildInfo();
        initView();
        loadContacts();
    }

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("ContactsActivity.java", ContactsActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.ContactsActivity", "android.view.View", "v", "", "void"), 293);
    }

    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                handleBackAction();
                break;

            case R.id.lyt_icon:
                startActivity(new Intent(this, BabyDetailActivity.class));
                break;

            case R.id.lyt_addFamily:
                // At most ten family entries are allowed: with 9 rows the add screen opens, and
                // with 10 a guardian_count_exceed toast is shown instead.
                if (familyAdapter.getItemCount() < 10) {
                    ArrayList<String> guardianNameList = new ArrayList<>();
                    ArrayList<String> guardianPhoneList = new ArrayList<>();
                    ArrayList<String> guardianShortPhoneList = new ArrayList<>();
                    // The loop bound is the adapter's item count, but the items are read from
                    // familyList, so the two must hold the same number of entries.
                    for (int i = 0; i < familyAdapter.getItemCount(); i++) {
                        FamilyBean familyBean = familyList.get(i);
                        guardianNameList.add(familyBean.getCallName());
                        guardianPhoneList.add(familyBean.getPhoneNum());
                        guardianShortPhoneList.add(familyBean.getShortNum());
                    }
                    Intent intent_addFamily = new Intent(ContactsActivity.this, AddFamilyActivity.class);
                    intent_addFamily.putExtra(GUARDIAN_NAME_LIST, guardianNameList);
                    intent_addFamily.putExtra(GUARDIAN_PHONE_LIST, guardianPhoneList);
                    intent_addFamily.putExtra(GUARDIAN_SHORT_PHONE_LIST, guardianShortPhoneList);
                    startActivityForResult(intent_addFamily, REQUEST_ADD_FAMILY);
                }else {
                    ToastUtils2.showShortToastRes(R.string.guardian_count_exceed);
                }
                break;
            case R.id.lyt_addFriend:
                // A new menu fragment is made on every tap, and this activity receives onAddByQr
                // or onAddManually from it.
                menuFragment = FriendMenuFragment.newInstance();
                menuFragment.setListener(this);
                showFriendMenu();
                break;
            default:
                break;
        }
    }

    void showFriendMenu() {
        FragmentManager fm = getSupportFragmentManager();
        menuFragment.show(fm, TAG);
    }

    final void updateFriendList(List<FriendBean> beanList) {
        // Clears and refills the list in place so the adapter keeps working on the same object,
        // then notifies it to redraw.
        friendList.clear();
        friendList.addAll(beanList);
        friendAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddByQr() {
        Intent intent = new Intent(this, AddFriendByQRActivity.class);
        // Both add-friend paths use REQUEST_ADD_FRIEND, so either one leads to the same friend
        // list refresh in onActivityResult.
        startActivityForResult(intent, REQUEST_ADD_FRIEND);
    }

    @Override
    public void onAddManually() {
        Intent intent = new Intent(this, AddFriendActivity.class);
        startActivityForResult(intent, REQUEST_ADD_FRIEND);
    }

    final void updateFamilyList(List<FamilyBean> beanList) {
        // Family counterpart of updateFriendList; the list it refills is the one handleClick reads
        // to build the guardian extras.
        familyList.clear();
        familyList.addAll(beanList);
        familyAdapter.notifyDataSetChanged();
    }
}
