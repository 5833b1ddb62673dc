package cn.ixneto.appring.ui.activity.component.path.date;

/**
 * 被观察的日期接口
 */
public interface DateObservable {

    /**
     * 添加观察者
     */
    void addListener(DateListener listener);

    /**
     * 移除观察者
     */
    void removeListener(DateListener listener);

    /**
     * 通知所有观察者
     */
    void notifyListeners();

}
