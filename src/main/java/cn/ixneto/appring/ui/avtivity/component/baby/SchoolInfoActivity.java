/*
 * Lets the user view and change the current child's school fence and school timetable. On create
 * it builds a six-row list (two titles and four tappable rows) and requests the province list;
 * once that response arrives it requests the child's default fence of category 1, which fills
 * schoolInfo, the weekday map and the fence location row. The location row opens the fence editor,
 * while the province, district and school rows open chooser activities in that order, and
 * onActivityResult narrows the selection step by step. Picking a new school fetches that school's
 * fence and posts it to UpdateFence, then reloads everything. Time buttons and weekday toggles
 * both end in saveSchedule, which posts all four times plus the weekday string and reloads the
 * fence on success.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TimePicker;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.helper.FenceDataConverter;
import cn.ixneto.appring.component.helper.ListItemHelper;
import cn.ixneto.appring.component.log.LogUtil;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.JsonResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.bean.CityBean;
import cn.ixneto.appring.data.bean.ProvinceBean;
import cn.ixneto.appring.data.bean.SchoolBean;
import cn.ixneto.appring.data.bean.SchoolFenceDetailBean;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.ui.adapter.ItemListAdapter;
import cn.ixneto.appring.ui.adapter.item.ListItem;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.ui.avtivity.component.fence.AddOrAlterFenceActivity;
import cn.ixneto.appring.ui.fragment.baby.ClassScheduleFragment;
import cn.ixneto.appring.ui.fragment.dialog.TimePickerDialogFragment;
import cn.ixneto.appring.utils.ResourceUtil;
import cn.ixneto.appring.utils.TimeUtil;
import cn.ixneto.appring.utils.ToastUtil;
import cn.ixneto.appring.utils.WeekdayHelper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the time picker, the four time buttons, the list rows and the weekday
 * toggles of the schedule fragment, so every user edit arrives through one of these callbacks.
 */
public class SchoolInfoActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener, View.OnClickListener,
        AdapterView.OnItemClickListener, ClassScheduleFragment.WeekdayToggleListener {

    private static final String TAG = SchoolInfoActivity.class.getSimpleName();

    private ListView listView;
    private ItemListAdapter adapter;

    /**
     * Rows shown by the adapter, always in the order title, fence location, title, province,
     * district, school; onItemClick and loadDefaultFence rely on these fixed indices (1, 3, 4, 5).
     */
    private List<ListItem> itemList = new ArrayList<ListItem>();

    /**
     * Null until GetProvinceList answers without a business error, and may stay null if the
     * response carries no list; getProvinceNames then also returns null.
     */
    private List<ProvinceBean> provinceList;

    /**
     * The chosen province, city and school form a chain: choosing a different province clears the
     * city and school, and choosing a different city clears the school.
     */
    private ProvinceBean selectedProvince;
    private CityBean selectedCity;
    private SchoolBean selectedSchool;
    /**
     * Raw texts returned by the province and district choosers, kept separately because the "not
     * in list" entry matches no bean and so leaves selectedProvince or selectedCity null.
     */
    private String provinceChosenResult;
    private String cityChosenResult;

    /**
     * Text for the fence location row; whenever it is empty it is replaced with the "school not
     * set" string before being shown.
     */
    private String schoolFenceLocation;

    /**
     * Read from the starting intent and forwarded unchanged to the fence editor and the school
     * chooser.
     */
    private boolean fromBabyDetail = false;

    /**
     * Request codes that let onActivityResult tell the three chooser results apart.
     */
    private static final int REQUEST_CODE_PROVINCE = 0;
    private static final int REQUEST_CODE_DISTRICT = 1;
    private static final int REQUEST_CODE_SCHOOL = 2;

    /**
     * When set, receives the weekday map and the school info after each fence load.
     */
    private ClassScheduleFragment scheduleFragment;
    /**
     * Null until GetDefaultFenceByCategory succeeds; the time handlers, the fence editor and the
     * school chooser all read the schedule or fence id from it.
     */
    private SchoolInfoBean schoolInfo;
    /**
     * Created on first use and reused for every later time pick.
     */
    private TimePickerDialogFragment timePickerDialog;

    @Override
    public void onClick(View v) {
        // Each button records which schedule slot is being edited and opens the picker preset to
        // that slot's stored time; onTimeSet later reads timeType to know where the chosen time
        // belongs.
        switch (v.getId()) {
            case R.id.morningStartBtn:
                timeType = TIME_TYPE_MORNING_START;
                showTimePicker(schoolInfo.getSchedule().getAMStartTime());
                break;

            case R.id.morningEndBtn:
                timeType = TIME_TYPE_MORNING_END;
                showTimePicker(schoolInfo.getSchedule().getAMEndTime());
                break;

            case R.id.afterNoonStartBtn:
                timeType = TIME_TYPE_AFTERNOON_START;
                showTimePicker(schoolInfo.getSchedule().getPMStartTime());
                break;

            case R.id.afterNoonEndBtn:
                timeType = TIME_TYPE_AFTERNOON_END;
                showTimePicker(schoolInfo.getSchedule().getPMEndTime());
                break;
        }
    }

    /**
     * Parses the stored "hour:minute" text into the picker before showing it; for example "08:30"
     * gives hour 8 and minute 30.
     */
    private void showTimePicker(String time) {
        if (timePickerDialog == null) {
            timePickerDialog = TimePickerDialogFragment.newInstance(this);
        }
        // time is expected as "hour:minute"
        if (time.indexOf(':') != -1) {
            // Hour is everything before the first colon and minute everything after it;
            // Integer.parseInt throws NumberFormatException if either part is not a plain number.
            String hour = time.substring(0, time.indexOf(':'));
            String minute = time.substring(time.indexOf(':') + 1);

            int hourOfDay = Integer.parseInt(hour);
            int min = Integer.parseInt(minute);

            timePickerDialog.setTime(hourOfDay, min);
        }
        // A time without a colon skips setTime, so the picker is shown without being preset.
        timePickerDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Identifies which of the four schedule slots the picker is currently editing.
     */
    private static final int TIME_TYPE_MORNING_START = 0;
    private static final int TIME_TYPE_MORNING_END = 1;
    private static final int TIME_TYPE_AFTERNOON_START = 2;
    private static final int TIME_TYPE_AFTERNOON_END = 3;

    /**
     * Holds one of the TIME_TYPE constants; onClick sets it before each picker is shown.
     */
    private byte timeType;

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        LogUtil.debug(TAG, "hourOfDay:" + hourOfDay + ",minute:" + minute);
        // Nothing can be compared or saved until the default fence has loaded.
        if (schoolInfo == null) {
            return;
        }
        // The chosen time is handled only while the picker's view is shown on screen.
        if (view.isShown()) {
            String chosenTime = TimeUtil.formatTime(hourOfDay, minute);
            LogUtil.debug(TAG, "chosenTime:" + chosenTime);
            switch (timeType) {
                case TIME_TYPE_MORNING_START:
                    // A start time must be strictly earlier than the stored end time; an equal
                    // time also counts as invalid, so start 08:00 with end 08:00 compares as 0,
                    // shows the toast and saves nothing.
                    if (TimeUtil.parseTime(chosenTime).compareTo(
                            TimeUtil.parseTime(schoolInfo.getSchedule().getAMEndTime())) >= 0) {
                        ToastUtil.showLong(ResourceUtil.getString(R.string.start_time_greater_then_end_time));
                    } else {
                        updateAmStartTime(chosenTime);
                    }
                    break;

                case TIME_TYPE_MORNING_END:
                    // Mirror of the start check: the stored start must be strictly earlier than
                    // the new end, so end 07:50 with start 08:00 is rejected.
                    if (TimeUtil.parseTime(schoolInfo.getSchedule().getAMStartTime()).compareTo(
                            TimeUtil.parseTime(chosenTime)) >= 0) {
                        ToastUtil.showLong(ResourceUtil.getString(R.string.start_time_greater_then_end_time));
                    } else {
                        updateAmEndTime(chosenTime);
                    }
                    break;

                case TIME_TYPE_AFTERNOON_START:
                    if (TimeUtil.parseTime(chosenTime).compareTo(
                            TimeUtil.parseTime(schoolInfo.getSchedule().getPMEndTime())) >= 0) {
                        ToastUtil.showLong(ResourceUtil.getString(R.string.start_time_greater_then_end_time));
                    } else {
                        updatePmStartTime(chosenTime);
                    }
                    break;

                case TIME_TYPE_AFTERNOON_END:
                    if (TimeUtil.parseTime(schoolInfo.getSchedule().getPMStartTime()).compareTo(
                            TimeUtil.parseTime(chosenTime)) >= 0) {
                        ToastUtil.showLong(ResourceUtil.getString(R.string.start_time_greater_then_end_time));
                    } else {
                        updatePmEndTime(chosenTime);
                    }
                    break;
            }
        }
    }

    /**
     * Each update helper replaces one slot and passes the other three stored values, because
     * saveSchedule always posts all four times together.
     */
    private void updateAmStartTime(String amStartTime) {
        saveSchedule(amStartTime, schoolInfo.getSchedule().getAMEndTime(),
                schoolInfo.getSchedule().getPMStartTime(),
                schoolInfo.getSchedule().getPMEndTime());
    }

    private void updateAmEndTime(String amEndTime) {
        saveSchedule(schoolInfo.getSchedule().getAMStartTime(), amEndTime,
                schoolInfo.getSchedule().getPMStartTime(),
                schoolInfo.getSchedule().getPMEndTime());
    }

    private void updatePmStartTime(String pmStartTime) {
        saveSchedule(schoolInfo.getSchedule().getAMStartTime(),
                schoolInfo.getSchedule().getAMEndTime(), pmStartTime,
                schoolInfo.getSchedule().getPMEndTime());
    }

    private void updatePmEndTime(String pmEndTime) {
        saveSchedule(schoolInfo.getSchedule().getAMStartTime(),
                schoolInfo.getSchedule().getAMEndTime(),
                schoolInfo.getSchedule().getPMStartTime(), pmEndTime);
    }

    /**
     * Posts the full timetable and weekday string to SetChildrenScheduleV2 and, on success,
     * reloads the default fence so schoolInfo and the schedule fragment show the server's values;
     * schoolInfo itself is not changed here.
     */
    private void saveSchedule(String amStartTime, String amEndTime,
                              String pmStartTime, String pmEndTime) {
        // Without a login response and a current child nothing is sent and no loading dialog is
        // shown.
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            JSONObject json = new JSONObject();
            try {
                json.put("userId", DataManager.getInstance()
                        .getLoginResponse().getUserId());
                json.put("childId", DataManager.getInstance()
                        .getCurrentChildInfo().getChildId());
                json.put("AMStartTime", amStartTime);
                json.put("AMEndTime", amEndTime);
                json.put("PMStartTime", pmStartTime);
                json.put("PMEndTime", pmEndTime);
                // getWeekDayString returns null until the weekday map is parsed, and org.json
                // drops a key put with a null value, so WeekDay is then left out of the request.
                json.put("WeekDay", getWeekDayString());
                json.put("SessionKey", DataManager.getInstance()
                        .getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    ServerConfig.BASE_URL
                            + "/Service/V2/childrenservice.asmx/SetChildrenScheduleV2",
                    json, new JsonResponseListener() {

                @Override
                protected void onResult(BusinessError error,
                                        JSONObject response, JSONArray data) {
                    dismissLoadingDialog();
                    LogUtil.debug(TAG, "response:" + response);
                    if (error != null) {
                        ToastUtil.showShort(error.getMessage());
                    } else {
                        ToastUtil.showShort(R.string.school_schedule_update_succeed);
                        // The reload replaces schoolInfo and weekDayMap with what the server now
                        // stores.
                        loadDefaultFence();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    ToastUtil.showShort(R.string.network_exception);
                }
            });
            // The dialog is shown before the request is queued; both the result listener and the
            // error listener dismiss it.
            showLoadingDialog();
            RequestManager.getInstance(this).addRequest(request);
        }
    }

    /**
     * Returns the weekday map formatted by WeekdayHelper, or null while the map has not been
     * loaded.
     */
    private String getWeekDayString() {
        String weekdayStr = null;
        if (weekDayMap != null) {
            weekdayStr = WeekdayHelper.getInstance().formatWeekday(weekDayMap);
            LogUtil.debug(TAG, "weekdayStr:" + weekdayStr);
        }
        return weekdayStr;
    }

    /**
     * Weekday number to flag, 1 for a school day and 0 otherwise, parsed from the fence schedule
     * on each default-fence load.
     */
    private Map<Integer, Integer> weekDayMap;

    @Override
    public void onWeekdaySelected(int weekdayNum) {
        LogUtil.debug(TAG, "weekdayNum:" + weekdayNum);
        if (weekDayMap != null) {
            // toggle the weekday between 1 (school day) and 0
            if (weekDayMap.get(weekdayNum) == 1) {
                weekDayMap.put(weekdayNum, 0);
            } else {
                weekDayMap.put(weekdayNum, 1);
            }
            saveSchedule(schoolInfo.getSchedule().getAMStartTime(),
                    schoolInfo.getSchedule().getAMEndTime(),
                    schoolInfo.getSchedule().getPMStartTime(),
                    schoolInfo.getSchedule().getPMEndTime());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initData because refreshItemList hands the rows to the adapter
        // created there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_info);
        initView();
        initData();
    }

    /**
     * The footer sits after the six rows, so its position is 6 and onItemClick ignores it; the
     * list stays invisible until the province list loads.
     */
    private void initView() {
        setMiddleActionTextRes(R.string.school_info);
        listView = (ListView) findViewById(R.id.listView);

        View footerView = LayoutInflater.from(this).inflate(
                R.layout.empty_class_schedule_container, null);

        listView.addFooterView(footerView);

        adapter = new ItemListAdapter(this, null);
        listView.setOnItemClickListener(this);
        listView.setVisibility(View.INVISIBLE);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the starting rows with the location text and the three selection prompts.
     */
    private void refreshItemList() {
        itemList.clear();
        if (TextUtils.isEmpty(schoolFenceLocation)) {
            schoolFenceLocation = ResourceUtil.getString(R.string.school_not_set);
        }

        ListItemHelper.addTitle(itemList, ResourceUtil.getString(R.string.set_school_fence_on_map));
        ListItemHelper.addContent(itemList, schoolFenceLocation);

        ListItemHelper.addTitle(itemList, ResourceUtil.getString(R.string.set_school_fence_in_list));

        ListItemHelper.addContent(itemList, ResourceUtil.getString(R.string.choose_province));
        ListItemHelper.addContent(itemList, ResourceUtil.getString(R.string.choose_district));
        ListItemHelper.addContent(itemList, ResourceUtil.getString(R.string.choose_school));
        adapter.setItems(itemList);
    }

    /**
     * The initial rows are shown before the province request is sent; the default fence load
     * follows once that request answers.
     */
    private void initData() {
        fromBabyDetail = getIntent().getBooleanExtra("ExtraFromBabyDetail", false);
        refreshItemList();
        loadProvinces();
    }

    /**
     * Requests the province list with the session key and, on any server answer, chains into
     * loadDefaultFence.
     */
    private void loadProvinces() {
        JSONObject json = new JSONObject();
        try {
            json.put("SessionKey", DataManager.getInstance().getLoginResponse()
                    .getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ServerConfig.BASE_URL
                        + "/Service/resourceservice.asmx/GetProvinceList",
                json, new BeanResponseListener<ProvinceBean>(ProvinceBean.class) {

            @Override
            protected void onResult(BusinessError error,
                                    JSONObject response, JSONArray data,
                                    ProvinceBean responseBean,
                                    List<ProvinceBean> beanList) {
                dismissLoadingDialog();
                // The fence load starts before the error check, so it runs after both a successful
                // and a failed business result, but not after a network error.
                loadDefaultFence();
                if (error != null) {
                    ToastUtil.showLong(error.getMessage());
                } else {
                    LogUtil.debug(TAG, "array:" + data);
                    if (beanList == null) {
                        LogUtil.debug(TAG, "beanList is null");
                    } else {
                        LogUtil.debug(TAG, "beanList.size()=" + beanList.size());
                    }
                    // The list becomes visible only on success; if this request fails the user
                    // never sees the rows.
                    provinceList = beanList;
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtil.showLong(R.string.network_exception);
            }
        });
        showLoadingDialog();
        RequestManager.getInstance(this).addRequest(request);
    }

    /**
     * Requests the child's default fence of category 1 (the same category passed to the fence
     * editor) and spreads the result into schoolInfo, the weekday map, the fragment and the
     * location row.
     */
    private void loadDefaultFence() {
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            JSONObject json = new JSONObject();
            try {
                json.put("userId", DataManager.getInstance()
                        .getLoginResponse().getUserId());
                json.put("childId", DataManager.getInstance()
                        .getCurrentChildInfo().getChildId());
                json.put("fenceCategory", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    ServerConfig.BASE_URL
                            + "/Service/FenceService.asmx/GetDefaultFenceByCategory",
                    json, new BeanResponseListener<SchoolInfoBean>(SchoolInfoBean.class) {

                @Override
                protected void onResult(BusinessError error,
                                        JSONObject response, JSONArray data,
                                        SchoolInfoBean responseBean,
                                        List<SchoolInfoBean> beanList) {
                    dismissLoadingDialog();
                    if (error != null) {
                        ToastUtil.showShort(error.getMessage());
                        return;
                    }
                    LogUtil.debug(TAG, "responseBean.getCircleRadius():"
                            + responseBean.getCircleRadius()
                            + ",responseBean.getSchedule:"
                            + responseBean.getSchedule());
                    LogUtil.debug(TAG, "weekday string:"
                            + responseBean.getSchedule().getWeekDay());
                    // From here on the time buttons, the fence editor and the school chooser have
                    // the data they need.
                    schoolInfo = responseBean;
                    schoolFenceLocation = responseBean.getFenceLocation();

                    LogUtil.debug(TAG, "mSchoolFenceLocation:" + schoolFenceLocation);
                    // Replaces any earlier map, dropping weekday flips that were not saved.
                    weekDayMap = WeekdayHelper.getInstance().parseWeekday(
                            responseBean.getSchedule().getWeekDay());

                    if (weekDayMap == null) {
                        LogUtil.debug(TAG, "weekday is null");
                    } else {
                        LogUtil.debug(TAG, "weekday.size():" + weekDayMap.size());
                    }

                    if (scheduleFragment != null) {
                        scheduleFragment.setWeekdayMap(weekDayMap);
                    }

                    // When the location is empty only the field is reset; row 1 keeps its current
                    // text until the rows are rebuilt.
                    if (TextUtils.isEmpty(schoolFenceLocation)) {
                        schoolFenceLocation = ResourceUtil.getString(R.string.school_not_set);
                    } else {
                        //refresh school location
                        itemList.remove(1);
                        // Replacing row 1 in place keeps the province, district and school rows
                        // and their chosen names at their positions.
                        ListItemHelper.insertItem(itemList, 1, responseBean.getFenceLocation());
                        adapter.setItems(itemList);
                    }

                    // Pushes the new school info to the schedule fragment when one is attached.
                    refreshSchedule();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    ToastUtil.showShort(R.string.network_exception);
                }
            });
            showLoadingDialog();
            RequestManager.getInstance(this).addRequest(request);
        }
    }

    private void refreshSchedule() {
        if (scheduleFragment != null) {
            scheduleFragment.setSchoolInfo(schoolInfo);
        }
    }

    /**
     * Returns null while provinceList is not loaded; otherwise the province names in order with
     * the "not in list" entry appended last, so 30 provinces give 31 entries.
     */
    private ArrayList<String> getProvinceNames() {
        ArrayList<String> provinceNames = null;
        if (provinceList == null) {
            provinceNames = null;
        } else {
            provinceNames = new ArrayList<String>();
            for (ProvinceBean b : provinceList) {
                provinceNames.add(b.getName());
            }

            provinceNames.add(ResourceUtil.getString(R.string.not_in_list_tip));
        }
        return provinceNames;
    }

    /**
     * Opens the editor for the existing fence of category 1 by its id, and does nothing until the
     * default fence has loaded.
     */
    private void openFenceEditor() {
        if (schoolInfo != null) {
            Intent intent = new Intent(SchoolInfoActivity.this,
                    AddOrAlterFenceActivity.class);
            intent.putExtra("ExtraFromBabyDetail", fromBabyDetail);
            intent.putExtra("ExtraFenceCategory", 1);
            intent.putExtra("ExtraFenceId", schoolInfo.getFenceId());
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        LogUtil.debug(TAG, "onItemClick-->" + position);
        switch (position) {
            case 1:
                openFenceEditor();
                break;

            // The province chooser opens even before the list loads, in which case it receives a
            // null list.
            case 3:
                openProvinceChooser();
                break;

            case 4:
                // The district row needs a matched province; a "not in list" province leaves
                // selectedProvince null and shows this toast.
                if (selectedProvince == null) {
                    ToastUtil.showLong(R.string.choose_province_first);
                } else {
                    openCityChooser();
                }
                break;

            case 5:
                // Without a matched city, a "not in list" answer for the province or the district
                // opens the fence editor with no extras so the school can be placed by hand;
                // otherwise the user is asked to pick a city first.
                if (selectedCity == null) {
                    if (ResourceUtil.getString(R.string.not_in_list_tip).equals(provinceChosenResult)
                            || ResourceUtil.getString(R.string.not_in_list_tip).equals(cityChosenResult)) {
                        startActivity(new Intent(SchoolInfoActivity.this, AddOrAlterFenceActivity.class));
                    } else {
                        ToastUtil.showLong(R.string.choose_city_first);
                    }
                } else {
                    openSchoolChooser();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The chosen name comes back in onActivityResult under REQUEST_CODE_PROVINCE.
     */
    private void openProvinceChooser() {
        Intent intent = new Intent(SchoolInfoActivity.this,
                ChoiceListActivity.class);
        intent.putExtra("ExtraTitle", ResourceUtil.getString(R.string.choose_province));
        intent.putStringArrayListExtra("ExtraStringList", getProvinceNames());
        startActivityForResult(intent, REQUEST_CODE_PROVINCE);
    }

    /**
     * Null when no province is matched; onItemClick only opens the city chooser once a province is
     * selected.
     */
    private ArrayList<String> getSelectedProvinceCityNames() {
        return selectedProvince == null ? null
                : getCityNames(selectedProvince);
    }

    /**
     * The "not in list" entry is appended last, as in the province list.
     */
    private ArrayList<String> getCityNames(ProvinceBean province) {
        ArrayList<String> cityNames = new ArrayList<String>();
        for (CityBean b : province.getCityList()) {
            cityNames.add(b.getName());
        }
        cityNames.add(ResourceUtil.getString(R.string.not_in_list_tip));
        return cityNames;
    }

    /**
     * The chosen name comes back under REQUEST_CODE_DISTRICT.
     */
    private void openCityChooser() {
        Intent intent = new Intent(SchoolInfoActivity.this,
                ChoiceListActivity.class);
        intent.putExtra("ExtraTitle", ResourceUtil.getString(R.string.choose_district));
        intent.putStringArrayListExtra("ExtraStringList",
                getSelectedProvinceCityNames());
        startActivityForResult(intent, REQUEST_CODE_DISTRICT);
    }

    /**
     * Needs schoolInfo for the fence id, which the chosen school's fence will later overwrite;
     * selectedCity is non-null here because onItemClick checks it first.
     */
    private void openSchoolChooser() {
        if (schoolInfo == null) {
            return;
        }
        Intent intent = new Intent(SchoolInfoActivity.this,
                ChooseSchoolActivity.class);
        intent.putExtra("ExtraCityName", selectedCity.getName());
        intent.putExtra("ExtraCityId", selectedCity.getId());
        intent.putExtra("ExtraFromBabyDetail", fromBabyDetail);
        intent.putExtra("ExtraFenceId", schoolInfo.getFenceId());
        startActivityForResult(intent, REQUEST_CODE_SCHOOL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PROVINCE:
                String chooseResult = data
                        .getStringExtra("ExtraChooseResult");
                provinceChosenResult = chooseResult;
                LogUtil.debug(TAG, "mProvinceChosenResult=" + provinceChosenResult);
                // Only a different name resets the chain; picking the same province again keeps
                // the city and school.
                if (selectedProvince == null
                        || !chooseResult.equals(selectedProvince.getName())) {
                    // An unmatched name, such as the "not in list" entry, leaves selectedProvince
                    // null while provinceChosenResult still records it.
                    selectProvinceByName(chooseResult);
                    selectedCity = null;
                    selectedSchool = null;
                    refreshSummaryList();
                }
                break;

            case REQUEST_CODE_DISTRICT:
                chooseResult = data
                        .getStringExtra("ExtraChooseResult");
                cityChosenResult = chooseResult;
                LogUtil.debug(TAG, "mCityChosenResult=" + cityChosenResult);
                // Same rule one level down: a different city clears the school, while the same
                // city keeps it.
                if (selectedCity == null
                        || !chooseResult.equals(selectedCity.getName())) {
                    selectCityByName(chooseResult);
                    selectedSchool = null;
                    refreshSummaryList();
                }
                break;

            case REQUEST_CODE_SCHOOL:
                SchoolBean schoolBean = (SchoolBean) data
                        .getSerializableExtra("ExtraChosenSchoolBean");
                // Schools are compared by id; only a new school triggers the fence fetch, so
                // choosing the same school again sends nothing.
                if (selectedSchool == null
                        || !schoolBean.getId().equals(selectedSchool.getId())) {
                    selectedSchool = schoolBean;
                    fetchSchoolFence(selectedSchool.getId());
                }
                break;
        }
    }

    /**
     * Looks up the chosen school's fence shape and hands it to updateFenceWithSchool; schoolId is
     * final so the listener can pass it on. No loading dialog is shown for this request.
     */
    private void fetchSchoolFence(final String schoolId) {
        JSONObject json = new JSONObject();
        try {
            json.put("schoolId", schoolId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ServerConfig.BASE_URL
                        + "/Service/resourceservice.asmx/GetSchoolFenceById",
                json, new BeanResponseListener<SchoolFenceDetailBean>(SchoolFenceDetailBean.class) {

            @Override
            protected void onResult(BusinessError error,
                                    JSONObject response, JSONArray data,
                                    SchoolFenceDetailBean dataBean,
                                    List<SchoolFenceDetailBean> beanList) {
                if (error != null) {
                    ToastUtil.showShort(error.getMessage());
                } else {
                    updateFenceWithSchool(schoolId, dataBean);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(R.string.network_exception);
            }
        });
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Overwrites the child's existing school fence (same id, name, type and category) with the
     * chosen school's dot array, centre and radius, sets its location to the school name, and
     * reloads everything on success.
     */
    private void updateFenceWithSchool(String selectedSchoolId,
                                       SchoolFenceDetailBean fenceBean) {
        // Nothing is sent without a login response, a current child and loaded school info.
        if (DataManager.checkLoginResponseAndCurrentChildInfo() && schoolInfo != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("userId", DataManager.getInstance()
                        .getLoginResponse().getUserId());
                json.put("childId", DataManager.getInstance()
                        .getCurrentChildInfo().getChildId());
                json.put("fenceId", schoolInfo.getFenceId());

                // Dot array and centre are converted to the request format by FenceDataConverter;
                // the centre goes through a map LatLng built from the school's coordinates.
                json.put("dotArray", FenceDataConverter.convertDotArray(fenceBean.getFenceDotArray()));
                json.put(
                        "centre",
                        FenceDataConverter.convertLatLng(new LatLng(fenceBean
                                .getCircleCentre().getLat(), fenceBean
                                .getCircleCentre().getLng())));
                json.put("radius", fenceBean.getCircleRadius());

                json.put("fenceName", schoolInfo.getFenceName());
                json.put("fenceType", schoolInfo.getFenceType());
                json.put("fenceLocation", selectedSchool.getSchoolName());
                json.put("fenceCategory", schoolInfo.getFenceCategory());
                json.put("schoolId", selectedSchoolId);
                json.put("SessionKey", DataManager.getInstance()
                        .getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    ServerConfig.BASE_URL
                            + "/Service/FenceService.asmx/UpdateFence", json,
                    new JsonResponseListener() {

                        @Override
                        protected void onResult(BusinessError error,
                                                JSONObject response, JSONArray data) {
                            LogUtil.debug(TAG, "response:" + response);
                            if (error != null) {
                                ToastUtil.showShort(error.getMessage());
                            } else {
                                ToastUtil.showShort(R.string.fence_info_updated_succeed);
                                // Reloading the provinces also reloads the default fence, which
                                // refreshes the location row with the new school name.
                                loadProvinces();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showShort(R.string.network_exception);
                }
            });
            RequestManager.getInstance(this)
                    .addRequest(request);
        }
    }

    /**
     * Clears the selection first so a name with no exact match, such as the "not in list" entry,
     * leaves it null; the first matching province wins.
     */
    private void selectProvinceByName(String chooseResult) {
        selectedProvince = null;
        for (ProvinceBean b : provinceList) {
            if (b.getName().equals(chooseResult)) {
                selectedProvince = b;
                break;
            }
        }
    }

    /**
     * Searches only the selected province's cities; it is reached only from a district result,
     * which onItemClick allows only after a province is selected.
     */
    private void selectCityByName(String chooseResult) {
        selectedCity = null;
        for (CityBean b : selectedProvince.getCityList()) {
            if (b.getName().equals(chooseResult)) {
                selectedCity = b;
                break;
            }
        }
    }

    /**
     * Rebuilds the six rows in the same order, each selection row showing the chosen name, the
     * "not in list" text, or the original prompt.
     */
    private void refreshSummaryList() {
        itemList.clear();

        ListItemHelper.addTitle(itemList, ResourceUtil.getString(R.string.set_school_fence_on_map));

        if (TextUtils.isEmpty(schoolFenceLocation)) {
            schoolFenceLocation = ResourceUtil.getString(R.string.school_not_set);
        }
        ListItemHelper.addContent(itemList, schoolFenceLocation);

        ListItemHelper.addTitle(itemList, ResourceUtil.getString(R.string.set_school_fence_in_list));

        if (selectedProvince == null) {
            if (ResourceUtil.getString(R.string.not_in_list_tip).equals(provinceChosenResult)) {
                ListItemHelper.addContent(itemList, ResourceUtil.getString(R.string.not_in_list_tip));
            } else {
                ListItemHelper.addContent(itemList, ResourceUtil.getString(R.string.choose_province));
            }
        } else {
            ListItemHelper.addContent(itemList, selectedProvince.getName());
        }

        if (selectedCity == null) {
            if (ResourceUtil.getString(R.string.not_in_list_tip).equals(cityChosenResult)) {
                ListItemHelper.addContent(itemList, ResourceUtil.getString(R.string.not_in_list_tip));
            } else {
                ListItemHelper.addContent(itemList, ResourceUtil.getString(R.string.choose_district));
            }
        } else {
            ListItemHelper.addContent(itemList, selectedCity.getName());
        }

        // After a "not in list" answer for the province or district, the school row invites a
        // search, matching the fence-editor shortcut in onItemClick.
        if (selectedSchool == null) {
            if (ResourceUtil.getString(R.string.not_in_list_tip).equals(provinceChosenResult)
                    || ResourceUtil.getString(R.string.not_in_list_tip).equals(cityChosenResult)) {
                ListItemHelper.addContent(itemList, ResourceUtil.getString(R.string.search_school));
            } else {
                ListItemHelper.addContent(itemList, ResourceUtil.getString(R.string.choose_school));
            }
        } else {
            ListItemHelper.addContent(itemList, selectedSchool.getSchoolName());
        }

        adapter.setItems(itemList);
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
}
