/*
 * Holds the current date and pushes each change to the registered listeners in the order they were
 * added. setDate stores the value before notifying, so a listener that calls getDate sees the new
 * value.
 */
package cn.ixneto.appring.ui.activity.component.path.date;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 表示当前被选择的日子
 */
public class DateSubject implements DateObservable {

    private Date date;

    /**
     * 日期改变时需要响应的事件
     */
    private List<DateListener> listeners = new ArrayList<>();

    public void setDate(Date date) {
        this.date = date;
        // 通知界面元素更新
        notifyListeners();
    }

    public Date getDate() {
        return date;
    }

    /**
     * Throws NullPointerException when no date has been set or null was set.
     */
    public long getDateMillis() {
        return this.date.getTime();
    }

    @Override
    public void addListener(DateListener listener) {
        if(listener == null) {
            return;
        }
        // Duplicates are not checked, so a listener added twice is notified twice per change.
        listeners.add(listener);
    }

    @Override
    public void removeListener(DateListener listener) {
        if(listener == null) {
            return;
        }
        if(listeners.indexOf(listener) >= 0) {
            // Only the first matching entry is removed.
            listeners.remove(listener);
        }
    }

    @Override
    public void notifyListeners() {
        Iterator<DateListener> iterator = listeners.iterator();
        while (iterator.hasNext()){
            iterator.next().onDateChanged(this.date);
        }
    }
}
