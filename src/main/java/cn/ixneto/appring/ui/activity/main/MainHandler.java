/*
 * Dispatches the main screen's internal messages by their what code, turning each into a call on
 * the activity: binding the track service, refreshing track data, showing the guide popup,
 * redrawing the chosen child and a locate tick. RebindTask and SendGuideTask send codes 1 and 2.
 * Codes outside 0 to 4 are ignored.
 */
package cn.ixneto.appring.ui.activity.main;

import android.app.Activity;
import android.os.Message;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.handler.WeakHandler;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.custom.popup.GuidePopupWindow;

class MainHandler extends WeakHandler<Activity> {
    final MainActivity activity;

    MainHandler(MainActivity activity, Activity owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    protected void dispatchMessage(Activity activity, Message msg) {
        switch (msg.what) {
            case 0: {
                Logger.log(MainActivity.TAG, "receive MSG_START_TO_BIND_SERVICE");
                this.activity.bindTrackService();
                break;
            }
            case 1: {
                Logger.log(MainActivity.TAG, "receive MSG_START_TO_FETCH_DATA");
                this.activity.requestTrackRefresh();
                break;
            }
            case 2: {
                Logger.log(MainActivity.TAG, "receive MSG_SHOW_GUIDE_WINDOW");
                // The popup is anchored under the child avatar, shifted 10 px right and 10 px up.
                GuidePopupWindow guidePopupWindow = new GuidePopupWindow(this.activity);
                guidePopupWindow.showAsDropDown(this.activity.childAvatarImageView, 10, -10);
                break;
            }
            case 3: {
                Logger.log(MainActivity.TAG, "receive MSG_REFRESH_CHOSEN_UI");
                DataManager dataManager = DataManager.getInstance();
                // The current child is read from the DataManager singleton when the message is
                // handled, so the selection current at that moment is shown.
                this.activity.showChildInfo(dataManager.getCurrentChildInfo());
                break;
            }
            case 4:
                this.activity.onLocateTick();
                break;
            default:
                break;
        }
    }

}
