/*
 * Lets the user create or edit the current child's birthday reminder: a day wheel picks how many
 * days before the birthday it fires, and AM/PM, hour and minute wheels pick a 12-hour time. The
 * launching intent's "status" extra selects the mode. With 1, a TaskDateBean from "dateTask"
 * presets the wheels and the delete button is shown; otherwise the wheels default to the middle
 * day label and the current time. Separate listener classes receive this activity to react to
 * wheel changes, scrolling, save and delete. saveRemind and deleteRemind post JSON through Volley,
 * and the listed listener classes handle the replies.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.k2.entity.TaskDateBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.k2.utils.DateUtils;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.custom.widget.spinnerwheel.WheelVerticalView;
import cn.ixneto.appring.ui.custom.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import cn.ixneto.appring.ui.custom.widget.spinnerwheel.adapters.NumericWheelAdapter;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *生日提醒设置界面
 */
public class BirthdayActivity extends K2BaseActivity {
    /** 生日提醒 */ 
    final static String TAG = "BirthdayActivity";

    /**日期，星期显示*/
    TextView notifyDayView,timeView;

    /**提醒日期滚轮*/
    WheelVerticalView dateWheel;

    /**提醒时间，上午或者下午滚轮*/
    WheelVerticalView meridiemWheel;

    /**提醒时间，小时滚轮*/
    WheelVerticalView hourWheel;

    /**提醒时间，分钟滚轮*/
    WheelVerticalView minuteWheel;

    /**提醒提醒日期，内容*/
    String[] dayLabels;

    /**提醒时间，内容*/
    String[] meridiemLabels;

    /**删除按钮*/
    Button deleteButton;

    /**是否正在更新标签*/
    boolean isUpdatingLabels = false;
    
    /**是否正在滚动*/
    boolean isScrolling =false;

    /**本儿童的生日时间 */ 
    String birthday;
    
    /**
     * Sent unchanged as the "weekDay" field by saveRemind, with every day set to '0'.
     */
    String weekDay= "{'1':'0','2':'0','3':'0','4':'0','5':'0','6':'0','7':'0'}";    

    /**任务类型：0-自定义 1-起床 2-睡眠 3-生日*/
    int type;

    /**0 如果任务列表没有，添加，  1，修改*/
    int status =0;
    
    /**任务数据类*/
    TaskDateBean taskDate;

    /**
     * initView must run before initWheels, because initWheels uses the wheel, text and button
     * fields that initView looks up.
     */
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
        initView();
        initWheels();
    }

    /**
     * 初始化 activity 控件
     */
    private void initView() {
        setMiddleText(getString(R.string.notify_birthday));
        // rightActionText comes from the base activity and acts as the save control here.
        rightActionText.setText(getString(R.string.save));
        dateWheel = (WheelVerticalView) findViewById(R.id.date_wheel);
        meridiemWheel = (WheelVerticalView) findViewById(R.id.meridiem_wheel);
        hourWheel = (WheelVerticalView) findViewById(R.id.hour_wheel);
        minuteWheel = (WheelVerticalView) findViewById(R.id.minute_wheel);
        
        notifyDayView = (TextView) findViewById(R.id.tv_notify_day);
        timeView = (TextView) findViewById(R.id.tv_time);
        deleteButton = (Button) findViewById(R.id.btn_dele);

        // One listener instance is shared by all four wheels, and it gets this activity so it can
        // read and update the wheels and labels.
        BirthdayWheelChangedListener changedListener = new BirthdayWheelChangedListener(this);

        dateWheel.addChangingListener(changedListener);
        meridiemWheel.addChangingListener(changedListener);
        hourWheel.addChangingListener(changedListener);
        minuteWheel.addChangingListener(changedListener);

        // Only hour and minute wrap around; the day and AM/PM wheels stop at their ends.
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);

        BirthdayWheelScrollListener scrollListener = new BirthdayWheelScrollListener(this);

        dateWheel.addScrollingListener(scrollListener);
        meridiemWheel.addScrollingListener(scrollListener);
        hourWheel.addScrollingListener(scrollListener);
        minuteWheel.addScrollingListener(scrollListener);

        rightActionText.setOnClickListener(new BirthdaySaveClickListener(this));

        deleteButton.setOnClickListener(new BirthdayDeleteClickListener(this));

    }
    
     /**
     * 检查这个孩子有没有设置生日,如果没有设置,则进行提示
     * @return 是否已经设置
     */
      final boolean isBirthdaySet(){
        boolean isSet = false;
        String birthday = DataManager.getInstance().getCurrentChildInfo().getBrithday();
        // A birthday counts as unset when it is empty or equals the literal "未设置"; in that case a
        // toast is shown and false returned.
        if( !StringUtils2.isEmpty(birthday)&& !birthday.equals("未设置")) {
            isSet = true;
        }else{
            ToastUtils2.showToastRes(R.string.birthday_set_err);
        }
        return isSet;
    }

    /**
     * 设置滚轮
     */
    private void initWheels() {
        dayLabels = getResources().getStringArray(R.array.birthday_notify_days);
        meridiemLabels = getResources().getStringArray(R.array.meridiem);

        dateWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, dayLabels));
        meridiemWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, meridiemLabels));
        // Hour items 0..11 show labels 1..12, so an hour h maps to item (h + 11) % 12; for example
        // 12 gives 11, which shows 12, and 1 gives 0.
        hourWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
        // Minute item index equals the minute value 0..59, shown zero-padded.
        minuteWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));

        Intent i = getIntent();
        // Without the extra, status is 0 and the screen opens in add mode.
        status = i.getIntExtra("status",0);

        if(status == 1) {
            // taskDate is assigned only here, in edit mode; deleteRemind and the update branch of
            // saveRemind read it, and the delete button is shown only in this branch.
            taskDate = (TaskDateBean) i.getSerializableExtra("dateTask");
            type = taskDate.getType();
            deleteButton.setVisibility(View.VISIBLE);
            // Day item = 2 - advanceDay, so an advance of 2 days is item 0, 1 day is item 1 and 0
            // days is item 2; saveRemind applies the inverse.
            dateWheel.setCurrentItem(2 - taskDate.getAdvanceDay());
            notifyDayView.setText(dayLabels[2 - taskDate.getAdvanceDay()]);
            String taskTime = taskDate.getRemindTime();
            int notifyHour = DateUtils.getHourOfDay(taskTime,"HH:mm");
            int notifyMin = DateUtils.getMinute(taskTime,"HH:mm");
            int notifyTime = DateUtils.getAmPm(taskTime,"HH:mm");
            timeView.setText(meridiemLabels[notifyTime] + notifyHour +":"+notifyMin);
            meridiemWheel.setCurrentItem(notifyTime);
            // Works for a 0–23 or 1–12 hour: 14 gives 25 % 12 = 1, which shows label 2 with the
            // AM/PM item from getAmPm.
            hourWheel.setCurrentItem((notifyHour + 11) % 12);
            minuteWheel.setCurrentItem(notifyMin);
        }else{
            // The "type" extra defaults to TYPE_BIRTHDAY when the caller sends none.
            type = getIntent().getIntExtra("type",AddNotifyActivity.TYPE_BIRTHDAY);
            deleteButton.setVisibility(View.GONE);
            // Item 1 is the middle day label, meaning one day in advance.
            dateWheel.setCurrentItem(1);
            notifyDayView.setText(dayLabels[1]);
            Calendar calendar = Calendar.getInstance();
            timeView.setText(meridiemLabels[meridiemWheel.getCurrentItem()] + calendar.get(Calendar.HOUR_OF_DAY) +":"+calendar.get(Calendar.MINUTE));
            // Calendar.AM_PM yields 0 or 1 and is used directly as the AM/PM wheel index.
            meridiemWheel.setCurrentItem(calendar.get(Calendar.AM_PM));
            // Calendar.HOUR runs 0–11; 0 (twelve o'clock) maps to item 11, labelled 12, and 3 maps
            // to item 2, labelled 3.
            hourWheel.setCurrentItem((calendar.get(Calendar.HOUR) + 11) % 12);
            minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
        }
    }

    /**
     * 保存提醒
     */
    final void saveRemind() {
        final JSONObject remindObject = new JSONObject();
        // Starts as the add endpoint; in edit mode it is swapped for the update endpoint and the
        // existing Id is sent.
        String url = "/Service/CalendarService.asmx/AddRemind";
        try {
            remindObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            remindObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            if(status == 1) {
                remindObject.put("Id", taskDate.getId());
                url = "/Service/CalendarService.asmx/UpdateRemind";
            }
            remindObject.put("remindContent", getString(R.string.happy_birthday));
            remindObject.put("type", type);
            remindObject.put("remindDate", "");
            remindObject.put("weekDay", weekDay);

            int currentH,currentM;
            String currentTime;
            currentM = minuteWheel.getCurrentItem();
            // Converts wheels back to a 24-hour hour: item 11 (label 12) gives 0 for AM index 0
            // and 12 for index 1; other items give item + 1 + 12 × AM/PM index, so item 2 with
            // index 1 becomes 15.
            if(hourWheel.getCurrentItem() == 11) {
                currentH = hourWheel.getCurrentItem() + meridiemWheel.getCurrentItem()*12 - 11;
            } else {
                currentH = hourWheel.getCurrentItem() + meridiemWheel.getCurrentItem()*12 + 1;
            }
            // Only minutes are zero-padded, so hour 9 and minute 5 give "9:05" and hour 15 and
            // minute 30 give "15:30".
            if(currentM >= 10) {
                currentTime = currentH + ":" + currentM;
            } else {
                currentTime = currentH + ":0" + currentM;
            }

            remindObject.put("remindTime",currentTime);
            // Inverse of the mapping used when loading: item 0 sends 2, item 2 sends 0.
            remindObject.put("advanceDay", 2 - dateWheel.getCurrentItem());
            remindObject.put("colour", 0);

            remindObject.put("SessionKey", DataManager.getInstance().getLoginResponse()
                    .getSessionKey());
        } catch (JSONException e) {
            // A JSONException is only printed; the request below is still sent with whatever
            // fields were added before it.
            e.printStackTrace();
        }

        // The same two listener classes handle both add and update replies, and each gets this
        // activity.
        final JsonObjectRequest getIdRequest = new JsonObjectRequest(Method.POST, ApiConfig.BASE_URL
                + url, remindObject,
                new BirthdayAddTaskListener(this), new BirthdayAddErrorListener(this));

        // Queued asynchronously; the method returns before any reply arrives.
        VolleyManager.getInstance().addToRequestQueue(getIdRequest);
    }

    /**
     * 删除本儿童的生日提醒
     */
     final  void deleteRemind(){
        final JSONObject remindObject = new JSONObject();
        try {
            remindObject.put("userId",DataManager.getInstance().getLoginResponse().getUserId());
            remindObject.put("childId",DataManager.getInstance().getCurrentChildInfo().getChildId());
            // taskDate is set only in edit mode, which is also the only mode where the delete
            // button is visible.
            remindObject.put("Id",taskDate.getId());
            remindObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest deleteRequest = new JsonObjectRequest(Method.POST, ApiConfig.BASE_URL
                +"/Service/CalendarService.asmx/DeleteRemind", remindObject,
                new BirthdayDeleteTaskListener(this), new BirthdayDeleteErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(deleteRequest);
    }
     
    /**
     * 获取本儿童的生日时间,格式为20120101
     * @return 返回儿童生日,格式为20000101,如果没有设置,就返回20000101
     */ 
     private String buildBirthdayValue(){
        String childBirthday;
         // Also stores the raw value in the birthday field as a side effect.
         birthday = DataManager.getInstance().getCurrentChildInfo().getBrithday();
         if(StringUtils2.isEmpty(birthday)){
             // An empty birthday yields the fixed value "20000101".
             childBirthday = "20000101";
         }else{
             String birthday_year = DateUtils.getYear();
             Calendar c = DateUtils.parseToCalendar(birthday, "yyyy.MM.dd");
             String birthday_lastdate = DateUtils.formatCalendar(c,"yyyyMMdd");
             // The birthday is parsed as yyyy.MM.dd and reformatted as yyyyMMdd; its leading year
             // characters are then replaced by the string from DateUtils.getYear(), leaving that
             // year followed by the birthday's month and day.
             childBirthday = birthday_year+ birthday_lastdate.substring(birthday_year.length());
         }
         return childBirthday;
     }
}
