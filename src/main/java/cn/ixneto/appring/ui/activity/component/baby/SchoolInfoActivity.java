/*
 * Lets the user set a child's school fence and weekly school schedule from a six-row list: two
 * title rows, the current fence text, and province, city and school rows. On start it shows
 * placeholder rows and requests the province list. Picking a province, then a city, then a school
 * goes through chooser activities whose results come back in onActivityResult. A newly picked
 * school triggers a fetch of that school's fence, and uploadFence copies its shape onto the
 * child's existing fence. Time buttons and day toggles edit the schedule in fenceInfo and
 * weekdayMap, and every edit resends the whole schedule. The package-private request methods hand
 * their responses to handler objects built with this activity.
 */
package cn.ixneto.appring.ui.activity.component.baby;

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
import cn.ixneto.appring.guardian.FenceHelper;
import cn.ixneto.appring.guardian.SchoolInfoBuilder;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.CityBean;
import cn.ixneto.appring.data.bean.ProvinceBean;
import cn.ixneto.appring.data.bean.SchoolBean;
import cn.ixneto.appring.data.bean.SchoolFenceDetailBean;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.ui.activity.component.fence.AddOrAlterFenceActivity;
import cn.ixneto.appring.ui.adapter.SchoolInfoAdapter;
import cn.ixneto.appring.ui.adapter.item.SchoolInfoItem;
import cn.ixneto.appring.ui.fragment.baby.ClassScheduleFragment;
import cn.ixneto.appring.ui.fragment.dialog.TimePickerDialogFragment;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.GsonMapParser;
import cn.ixneto.appring.utils.TimeUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, TimePickerDialog.OnTimeSetListener, ClassScheduleFragment.OnDaySelectedListener {
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the province,
     * city and school chooser results apart.
     */
    private static final int REQUEST_PROVINCE = 0;
    private static final int REQUEST_CITY = 1;
    private static final int REQUEST_SCHOOL = 2;

    @SuppressWarnings("unused")
    static final String TAG = SchoolInfoActivity.class.getSimpleName();
    ListView                    listView;
    SchoolInfoAdapter           adapter;
    List<SchoolInfoItem>        listItems = new ArrayList<>();
    /**
     * Maps each day of week to 1 (selected) or another value. onDaySelected flips entries and
     * getWeekdayString serialises the map. While it is null, day toggles are ignored and WeekDay
     * is left out of saved schedules.
     */
    Map<Integer, Integer>       weekdayMap;
    /**
     * Loaded province data. While it is null, getProvinceNames returns null; selectProvince
     * iterates it, so it must be set before a province result arrives.
     */
    List<ProvinceBean>          provinces;
    /**
     * The child's default school fence. The time buttons, openSchoolChooser and the save helpers
     * read its schedule or id without a null check, so it must be loaded before they run.
     */
    SchoolInfoBean              fenceInfo;
    /**
     * Text for the fence row at position 1; null or empty falls back to school_not_set in both row
     * builders.
     */
    String                      schoolFenceText;
    // time picker
    private TimePickerDialogFragment    timePickerFragment;
    /**
     * Which time the open picker edits: 0 AM start, 1 AM end, 2 PM start, 3 PM end. onClick sets
     * it before showing the picker and onTimeSet reads it.
     */
    private byte                        timePickerSlot;
    // school chooser
    private ProvinceBean                province;
    /**
     * Current province, city and school choices. Choosing a new province clears city and school,
     * and choosing a new city clears school, so a lower choice always belongs to the choice above
     * it.
     */
    private CityBean                    city;
    private SchoolBean                  school;

    /**
     * Raw text returned by the province and city choosers, kept even when no bean matches it (for
     * example the not_in_list_tip entry). refreshItems uses these to show that tip and to offer
     * search_school.
     */
    private String  provinceChoice;
    private String  cityChoice;
    // whether this page was opened from the baby detail page
    private boolean fromBabyDetail = false;
    // class schedule fragment
    ClassScheduleFragment scheduleFragment;

    /**
     * get the names of all provinces
     *
     * @return the names of all provinces in arraylist
     */
    private ArrayList<String> getProvinceNames() {
        // Without loaded provinces the chooser receives a null list extra.
        if (provinces == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        for (ProvinceBean provinceBean : provinces) {
            result.add(provinceBean.getName());
        }
        // A final not_in_list_tip entry is added. If it is chosen and no province has that name,
        // selectProvince leaves province null and refreshItems shows the tip instead of a
        // placeholder.
        result.add(AppResources.getString(R.string.not_in_list_tip));
        return result;
    }

    /**
     * get the names of cities belong to the selected province
     *
     * @return the names of cities of the selected province in arraylist
     */
    private ArrayList<String> getCityNames() {
        if (province == null) {
            return null;
        }
        return getCityNamesOf(province);
    }

    /**
     * @return the json formatted string for week day info
     */
    private String getWeekdayString() {
        // A null return makes JSONObject.put drop the WeekDay key in saveSchedule rather than send
        // a value.
        if (weekdayMap == null) {
            return null;
        }
        String weekdayStr = GsonMapParser.getInstance().mapToJson(weekdayMap);
        Logger.log(TAG, "weekdayStr:" + weekdayStr);
        return weekdayStr;
    }

    @Override
    public void onClick(View v) {
        // Each button stores its slot and opens the picker preset to that slot's current time from
        // fenceInfo's schedule.
        switch (v.getId()) {
            case R.id.morningStartBtn:
                timePickerSlot = 0;
                showTimePicker(fenceInfo.getSchedule().getAMStartTime());
                break;
            case R.id.morningEndBtn:
                timePickerSlot = 1;
                showTimePicker(fenceInfo.getSchedule().getAMEndTime());
                break;
            case R.id.afterNoonStartBtn:
                timePickerSlot = 2;
                showTimePicker(fenceInfo.getSchedule().getPMStartTime());
                break;
            case R.id.afterNoonEndBtn:
                timePickerSlot = 3;
                showTimePicker(fenceInfo.getSchedule().getPMEndTime());
                break;
        }
    }

    /**
     * init business data
     */
    private void loadInitialData() {
        // Defaults to false when the extra is absent; the flag is forwarded to the fence editor
        // and the school chooser.
        fromBabyDetail = getIntent().getBooleanExtra("ExtraFromBabyDetail", false);
        // Placeholder rows are filled in before any network reply arrives.
        populateDefaultItems();
        requestProvinceList();
    }

    /**
     * pass the loaded school info to the class schedule fragment
     */
    final void updateScheduleFragment() {
        // Does nothing while scheduleFragment is null.
        if (scheduleFragment != null) {
            scheduleFragment.bindSchedule(fenceInfo);
        }
    }

    /**
     * request the list of provinces
     */
    final void requestProvinceList() {
        JSONObject requestBodyJson = new JSONObject();
        // On JSONException only the stack trace is printed and the request is still sent with
        // whatever body was built.
        try {
            requestBodyJson.put("SessionKey",
                    DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // POST with the session key; the response and error objects both receive this activity.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.SERVER_URL + "/Service/resourceservice.asmx/GetProvinceList", requestBodyJson,
                new ProvinceListCallback(this, ProvinceBean.class), new SchoolInfoErrorDismissListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * request the default school fence of the current child
     */
    final void requestSchoolInfo() {
        // Returns silently, with no dialog and no request, when the login response or current
        // child info is missing.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject requestBodyJson = new JSONObject();
        try {
            requestBodyJson.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestBodyJson.put("childId",
                    DataManager.getInstance().getCurrentChildInfo().getChildId());
            // Category 1 is the same value openFenceEditor passes as ExtraFenceCategory.
            requestBodyJson.put("fenceCategory", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.SERVER_URL + "/Service/FenceService.asmx/GetDefaultFenceByCategory", requestBodyJson,
                new SchoolInfoHandler(this, SchoolInfoBean.class), new SchoolInfoErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_info);

        // initView must run first, because populateDefaultItems calls adapter.setItems and the
        // adapter is created in initView.
        initView();
        loadInitialData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.log(TAG, "onItemClick-->" + position);
        // Positions follow the row order built by populateDefaultItems and refreshItems: 0 and 2
        // are titles and do nothing, 1 is the fence row, 3 province, 4 city, 5 school. Any other
        // position, such as the footer, matches no case.
        switch (position) {
            case 0:
                break;
            case 1:
                // open the setting of school entrance's fence
                openFenceEditor();
                break;
            case 2:
                break;
            case 3:
                // open the province list
                openProvinceChooser();
                break;
            case 4:
                if (province == null) {
                    // no province chosen
                    ToastUtils2.showLongToastRes(R.string.choose_province_first);
                } else {
                    // open the city list of the chosen province
                    openDistrictChooser();
                }
                break;
            case 5:
                if (city == null) {
                    // With no city chosen, this compares the school row's text with the
                    // search_school text. On a match it opens the fence editor with no extras;
                    // otherwise it asks for a city first.
                    if (AppResources.getString(R.string.search_school).equals(adapter.getItem(5).getName())) {
                        startActivity(new Intent(this, AddOrAlterFenceActivity.class));
                    } else {
                        // no city chosen
                        ToastUtils2.showLongToastRes(R.string.choose_city_first);
                    }
                    // Returning here keeps openSchoolChooser from running with a null city. The
                    // search_school text appears only when the province or city choice was the
                    // not_in_list_tip entry.
                    return;
                }
                // openSchoolChooser also reads fenceInfo's id, so fenceInfo must be loaded by now.
                openSchoolChooser();
                break;
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Logger.log(TAG, "hourOfDay:" + hourOfDay + ",minute:" + minute);
        // Acts only when a fence is loaded and the picker view is still shown.
        if (fenceInfo != null && view.isShown()) {
            String chosenTime = TimeUtils.formatHourMinute(hourOfDay, minute);
            Logger.log(TAG, "chosenTime:" + chosenTime);
            Date newTime;
            Date oldTime;
            // Each case checks the new time against the other end of the same session, and a start
            // must be strictly earlier than its end. For example, with AM end 11:30, slot 0
            // rejects 11:30 (compareTo gives 0) and saves 08:00. Slots 1 and 3 swap the operands,
            // so an end equal to its start is rejected too.
            switch (timePickerSlot) {
                case 0:
                    // Both values go through parseTodayTime, so they are compared as times on the
                    // same day.
                    newTime = TimeUtils.parseTodayTime(chosenTime);
                    oldTime = TimeUtils.parseTodayTime(fenceInfo.getSchedule().getAMEndTime());
                    if(newTime.compareTo(oldTime)>=0){
                        ToastUtils2.showLongToast(AppResources.getString(R.string.start_time_greater_then_end_time));
                    }else{
                        saveAmStartTime(chosenTime);
                    }

                    break;
                case 1:
                    newTime = TimeUtils.parseTodayTime(chosenTime);
                    oldTime = TimeUtils.parseTodayTime(fenceInfo.getSchedule().getAMStartTime());
                    if(oldTime.compareTo(newTime)>=0){
                        ToastUtils2.showLongToast(AppResources.getString(R.string.start_time_greater_then_end_time));
                    }else{
                        saveAmEndTime(chosenTime);
                    }
                    break;
                case 2:
                    newTime = TimeUtils.parseTodayTime(chosenTime);
                    oldTime = TimeUtils.parseTodayTime(fenceInfo.getSchedule().getPMEndTime());
                    if(newTime.compareTo(oldTime)>=0){
                        ToastUtils2.showLongToast(AppResources.getString(R.string.start_time_greater_then_end_time));
                    }else{
                        savePmStartTime(chosenTime);
                    }
                    break;
                case 3:
                    newTime = TimeUtils.parseTodayTime(chosenTime);
                    oldTime = TimeUtils.parseTodayTime(fenceInfo.getSchedule().getPMStartTime());
                    if(oldTime.compareTo(newTime)>=0){
                        ToastUtils2.showLongToast(AppResources.getString(R.string.start_time_greater_then_end_time));
                    }else{
                        savePmEndTime(chosenTime);
                    }
                    break;
            }
        }
    }

    /**
     * alter the corresponding value of weekday map and save
     *
     * @param dayOfWeek the chosen day of week
     */
    @Override
    public void onDaySelected(int dayOfWeek) {
        Logger.log(TAG, "weekdayNum:" + dayOfWeek);
        if (weekdayMap == null) {
            return;
        }
        // A value of 1 becomes 0 and any other value becomes 1; for example, 0 becomes 1.
        if (weekdayMap.get(dayOfWeek) == 1) {
            weekdayMap.put(dayOfWeek, 0);
        } else {
            weekdayMap.put(dayOfWeek, 1);
        }

        // Resends the four current times unchanged along with the map, which has already been
        // changed in place.
        saveSchedule(fenceInfo.getSchedule().getAMStartTime(), fenceInfo.getSchedule().getAMEndTime(),
                fenceInfo.getSchedule().getPMStartTime(), fenceInfo.getSchedule().getPMEndTime());
    }

    /**
     * show the time picker with the time passed in as default value
     *
     * @param defaultTime the string presentation of time, formatted in HH:mm
     */
    private void showTimePicker(String defaultTime) {
        // Created once and reused; later calls only reset its time.
        if (timePickerFragment == null) {
            timePickerFragment = TimePickerDialogFragment.newInstance(this);
        }

        // Splits at the first colon, so "07:45" gives hour 7 and minute 45. A string without a
        // colon leaves the picker at its previous time, and non-digit parts make Integer.parseInt
        // throw NumberFormatException.
        if (defaultTime.indexOf(':') != -1) {
            String hour = defaultTime.substring(0, defaultTime.indexOf(':'));
            String minute = defaultTime.substring(defaultTime.indexOf(':') + 1);
            int hourNum = Integer.parseInt(hour);
            int minuteNum = Integer.parseInt(minute);
            timePickerFragment.setTime(hourNum, minuteNum);
        }

        timePickerFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, which keeps the previous choices.
        if (resultCode == RESULT_OK) {
            String result;
            switch (requestCode) {
                case REQUEST_PROVINCE:
                    result = data.getStringExtra("ExtraChooseResult");
                    provinceChoice = result;
                    Logger.log(TAG, "mProvinceChosenResult=" + provinceChoice);
                    // Choosing the same province again does nothing. A different one resets city
                    // and school, so their rows go back to placeholder text.
                    if (province == null || !result.equals(province.getName())) {
                        selectProvince(result);
                        city = null;
                        school = null;
                        refreshItems();
                    }
                    break;
                case REQUEST_CITY:
                    result = data.getStringExtra("ExtraChooseResult");
                    cityChoice = result;
                    Logger.log(TAG, "mCityChosenResult=" + cityChoice);
                    // selectCity reads province's city list; province is set here because the city
                    // chooser opens only when a province has been chosen.
                    if (city == null || !result.equals(city.getName())) {
                        selectCity(result);
                        school = null;
                        refreshItems();
                    }
                    break;
                case REQUEST_SCHOOL:
                    SchoolBean schoolBean = (SchoolBean) data.getSerializableExtra("ExtraChosenSchoolBean");
                    // Schools are compared by id, so choosing the same school again skips the
                    // fetch. The school is stored before the fence response arrives.
                    if (school == null || !schoolBean.getId().equals(school.getId())) {
                        school = schoolBean;
                        requestSchoolFenceById(school.getId());
                    }
                    break;
            }
        }
    }

    /**
     * select a certain province from all provinces via its name
     *
     * @param name the name of province to select, note that this String should gurantee to equals
     *             with some province's name in province list
     */
    private void selectProvince(String name) {
        // Linear scan for an exact name match; the first match wins and no match leaves province
        // null.
        for (ProvinceBean provinceBean : provinces) {
            if (provinceBean.getName().equals(name)) {
                province = provinceBean;
                return;
            }
        }

        // selected province not found, exception case
        province = null;
    }

    /**
     * select a certain city from the selected province via its name
     *
     * @param name the name of cityBean to select, note that this String should gurantee to equals
     *             with some cityBean's name in selected province's city list
     */
    private void selectCity(String name) {
        // Same lookup as selectProvince, over the chosen province's cities; no match leaves city
        // null.
        for (CityBean cityBean : province.getCityList()) {
            if (cityBean.getName().equals(name)) {
                city = cityBean;
                return;
            }
        }

        // selected city not found, exception case
        city = null;
    }


    /**
     * requst the school fence by given school id
     *
     * @param schoolId the id of the school to query
     */
    private void requestSchoolFenceById(String schoolId) {
        JSONObject requestBodyJson = new JSONObject();
        try {
            requestBodyJson.put("schoolId", schoolId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // schoolId is also handed to the response handler. Unlike the other requests, no loading
        // dialog is shown here.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.SERVER_URL + "/Service/resourceservice.asmx/GetSchoolFenceById",
                requestBodyJson, new SchoolFenceDetailHandler(this, SchoolFenceDetailBean.class,schoolId),
                new SchoolFenceErrorListener(this));

        VolleyManager.getInstance().addToRequestQueue(request);
    }
    /**
     * open the chooser for province
     */
    private void openProvinceChooser() {
        // The chooser gets the province names plus the trailing tip entry, and its choice comes
        // back as ExtraChooseResult.
        Intent intent = new Intent(this, ChoiceListActivity.class);
        intent.putExtra("ExtraTitle", AppResources.getString(R.string.choose_province));
        intent.putStringArrayListExtra("ExtraStringList", getProvinceNames());
        startActivityForResult(intent, REQUEST_PROVINCE);
    }

    private void refreshItems() {
        // Rebuilds all six rows in the same fixed order as populateDefaultItems, so the positions
        // in onItemClick stay valid.
        listItems.clear();
        SchoolInfoBuilder.addTitleItem(listItems, AppResources.getString(R.string.set_school_fence_on_map));
        if (TextUtils.isEmpty(schoolFenceText)) {
            schoolFenceText = AppResources.getString(R.string.school_not_set);
        }
        SchoolInfoBuilder.addContentItem(listItems, schoolFenceText);
        SchoolInfoBuilder.addTitleItem(listItems, AppResources.getString(R.string.set_school_fence_in_list));
        // The province row shows the chosen name, or the tip when the tip was chosen, and
        // otherwise the choose_province placeholder.
        if (province == null) {
            if(AppResources.getString(R.string.not_in_list_tip).equals(provinceChoice)){
                SchoolInfoBuilder.addContentItem(listItems, AppResources.getString(R.string.not_in_list_tip));
            }else{
                SchoolInfoBuilder.addContentItem(listItems, AppResources.getString(R.string.choose_province));
            }
        } else {
            SchoolInfoBuilder.addContentItem(listItems, province.getName());
        }
        // The city row follows the same three-way rule, using cityChoice.
        if (city == null) {
            if(AppResources.getString(R.string.not_in_list_tip).equals(cityChoice)) {
                SchoolInfoBuilder.addContentItem(listItems, AppResources.getString(R.string.not_in_list_tip));
            }else{
                SchoolInfoBuilder.addContentItem(listItems, AppResources.getString(R.string.choose_district));
            }
        } else {
            SchoolInfoBuilder.addContentItem(listItems, city.getName());
        }

        // When either choice was the tip, the school row shows search_school. onItemClick then
        // opens the fence editor directly instead of the school chooser.
        if (school == null) {
            if(AppResources.getString(R.string.not_in_list_tip).equals(provinceChoice)
                    || AppResources.getString(R.string.not_in_list_tip).equals(cityChoice)){
                SchoolInfoBuilder.addContentItem(listItems, AppResources.getString(R.string.search_school));
            }else{
                SchoolInfoBuilder.addContentItem(listItems, AppResources.getString(R.string.choose_school));
            }
        } else {
            SchoolInfoBuilder.addContentItem(listItems, school.getSchoolName());
        }
        adapter.setItems(listItems);
    }

    /**
     * open the district list belong to the chosen province
     */
    private void openDistrictChooser() {
        Intent intent = new Intent(this, ChoiceListActivity.class);
        intent.putExtra("ExtraTitle", AppResources.getString(R.string.choose_district));
        intent.putStringArrayListExtra("ExtraStringList", getCityNames());
        startActivityForResult(intent, REQUEST_CITY);
    }

    /**
     * open the selected school fence edit ui
     */
    private void openFenceEditor() {
        // Does nothing until the child's fence has loaded, since the editor needs its id.
        if (fenceInfo == null) {
            return;
        }
        Intent intent = new Intent(this, AddOrAlterFenceActivity.class);
        intent.putExtra("ExtraFromBabyDetail", fromBabyDetail);
        intent.putExtra("ExtraFenceCategory", 1);
        intent.putExtra("ExtraFenceId", fenceInfo.getFenceId());
        startActivity(intent);
    }

    /**
     * open the school chooser according to the selected city's id
     */
    private void openSchoolChooser() {
        // Passes the chosen city and the current fence id; the picked SchoolBean comes back as
        // ExtraChosenSchoolBean under REQUEST_SCHOOL.
        Intent intent = new Intent(this, ChooseSchoolActivity.class);
        intent.putExtra("ExtraCityName", city.getName());
        intent.putExtra("ExtraCityId", city.getId());
        intent.putExtra("ExtraFromBabyDetail", fromBabyDetail);
        intent.putExtra("ExtraFenceId", fenceInfo.getFenceId());
        startActivityForResult(intent, REQUEST_SCHOOL);
    }

    /**
     * populate the default items without schedule info
     */
    private void populateDefaultItems() {
        // Builds the same six-row layout as refreshItems, but with placeholders in the province,
        // city and school rows.
        listItems.clear();

        if (TextUtils.isEmpty(schoolFenceText)) {
            schoolFenceText = AppResources.getString(R.string.school_not_set);
        }

        // school fence title
        SchoolInfoBuilder.addTitleItem(listItems, AppResources.getString(R.string.set_school_fence_on_map));
        // school entrance's fence item
        SchoolInfoBuilder.addContentItem(listItems, schoolFenceText);
        // school choose title
        SchoolInfoBuilder.addTitleItem(listItems, AppResources.getString(R.string.set_school_fence_in_list));

        // province item
        SchoolInfoBuilder.addContentItem(listItems, AppResources.getString(R.string.choose_province));
        // city item
        SchoolInfoBuilder.addContentItem(listItems, AppResources.getString(R.string.choose_district));
        // school item
        SchoolInfoBuilder.addContentItem(listItems, AppResources.getString(R.string.choose_school));
        adapter.setItems(listItems);
    }

    private void initView() {
        setMiddleActionTextRes(R.string.school_info);
        listView = (ListView) findViewById(R.id.listView);
        // The inflated view is added as a footer after the six rows.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_class_schedule_container, null);
        listView.addFooterView(emptyView);
        // Starts with null items; populateDefaultItems supplies the first rows.
        adapter = new SchoolInfoAdapter(this, null);

        listView.setOnItemClickListener(this);
        // The list starts invisible, so rows set by populateDefaultItems exist but are not
        // displayed yet.
        listView.setVisibility(View.INVISIBLE);
        listView.setAdapter(adapter);
    }

    /**
     * Copies the fetched school fence's shape (dot array, circle centre and radius) onto the
     * child's existing fence. It keeps fenceInfo's id, name, type and category, and tags the fence
     * with the chosen school's name and the given schoolId. It reads school without a check, so it
     * relies on school being set as in the REQUEST_SCHOOL branch.
     */
    final void uploadFence(final String schoolId, SchoolFenceDetailBean bean) {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }

        if (fenceInfo == null) {
            return;
        }
        JSONObject requestBodyJson = new JSONObject();
        try {
            requestBodyJson.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestBodyJson.put("childId",
                    DataManager.getInstance().getCurrentChildInfo().getChildId());
            requestBodyJson.put("fenceId", fenceInfo.getFenceId());

            requestBodyJson.put("dotArray", FenceHelper.toJson(bean.getFenceDotArray()));
            // The centre is rebuilt as a LatLng from the bean's lat and lng before FenceHelper
            // serialises it.
            requestBodyJson.put("centre",
                    FenceHelper.toJson(new LatLng(bean.getCircleCentre().getLat(), bean.getCircleCentre().getLng())));

            requestBodyJson.put("radius", bean.getCircleRadius());
            requestBodyJson.put("fenceName", fenceInfo.getFenceName());
            requestBodyJson.put("fenceType", fenceInfo.getFenceType());
            requestBodyJson.put("fenceLocation", school.getSchoolName());
            requestBodyJson.put("fenceCategory", fenceInfo.getFenceCategory());
            requestBodyJson.put("schoolId", schoolId);

            requestBodyJson.put("SessionKey",
                    DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.SERVER_URL +
                "/Service/FenceService.asmx/UpdateFence", requestBodyJson,
                new FenceInfoUpdateListener(this),
                new SchoolInfoToastErrorListener(this));
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Each of the four save helpers replaces one time and reuses the other three from fenceInfo's
     * schedule; fenceInfo itself is not changed here.
     */
    private void savePmEndTime(String newEndTime) {
        saveSchedule(fenceInfo.getSchedule().getAMStartTime(), fenceInfo.getSchedule().getAMEndTime(),
                fenceInfo.getSchedule().getPMStartTime(), newEndTime);
    }

    private void savePmStartTime(String newStartTime) {
        saveSchedule(fenceInfo.getSchedule().getAMStartTime(), fenceInfo.getSchedule().getAMEndTime(),
                newStartTime, fenceInfo.getSchedule().getPMEndTime());
    }

    /**
     * send the request to save the new am end time
     *
     * @param newAmEndTime the new am end time
     */
    private void saveAmEndTime(String newAmEndTime) {
        saveSchedule(fenceInfo.getSchedule().getAMStartTime(), newAmEndTime,
                fenceInfo.getSchedule().getPMStartTime(), fenceInfo.getSchedule().getPMEndTime());
    }

    private void saveAmStartTime(String newAmStartTime) {
        saveSchedule(newAmStartTime, fenceInfo.getSchedule().getAMEndTime(),
                fenceInfo.getSchedule().getPMStartTime(), fenceInfo.getSchedule().getPMEndTime());
    }

    /**
     * Sends all four times and the weekday JSON in one request, so every edit rewrites the whole
     * schedule. Returns with no request when login or child info is missing.
     */
    private void saveSchedule(String amStartTime, String amEndTime, String pmStartTime, String PMEndTime) {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }

        JSONObject requestBodyJson = new JSONObject();
        try {
            requestBodyJson.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            requestBodyJson.put("childId",
                    DataManager.getInstance().getCurrentChildInfo().getChildId());
            requestBodyJson.put("AMStartTime", amStartTime);
            requestBodyJson.put("AMEndTime", amEndTime);
            requestBodyJson.put("PMStartTime", pmStartTime);
            requestBodyJson.put("PMEndTime", PMEndTime);
            requestBodyJson.put("WeekDay", getWeekdayString());
            requestBodyJson.put("SessionKey",
                    DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.SERVER_URL + "/Service/V2/childrenservice.asmx/SetChildrenScheduleV2", requestBodyJson,
                new SchoolScheduleUpdateListener(this), new SchoolInfoToastErrorListener2(this));
        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * get the city names from a certain province
     * @param province the province from which we want to get city names
     * @return the names of the all cities belong to the passed province
     */
    private ArrayList<String> getCityNamesOf(ProvinceBean province) {
        // Lists the province's city names in order with the not_in_list_tip entry last, matching
        // getProvinceNames.
        ArrayList<String> result = new ArrayList<>();
        for (CityBean cityBean : province.getCityList()) {
            result.add(cityBean.getName());
        }
        result.add(AppResources.getString(R.string.not_in_list_tip));
        return result;
    }
}
