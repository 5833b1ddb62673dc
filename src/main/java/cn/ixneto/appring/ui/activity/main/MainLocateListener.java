/*
 * Receives location-loading callbacks for MainActivity and writes their effects into its fields.
 * onLoadingStarted resets refreshMode to -1, tickCount to 1 and refreshSeconds to 0, and each step
 * updates refreshMode and redraws the map and child info from DataManager. The failed, cancelled
 * and complete callbacks each call onLocateFinished first, show one toast, then set tickCount to
 * 0.
 */
package cn.ixneto.appring.ui.activity.main;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.locate.loading.LoadingListener;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.locate.data.RealPosBean;
import cn.ixneto.appring.utils.ToastUtils2;

class MainLocateListener implements LoadingListener {
    final MainActivity activity;

    MainLocateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted() {
        Logger.log(MainActivity.TAG, "onLoadingStarted");
        activity.refreshMode = -1;
        activity.tickCount = 1;
        activity.refreshSeconds = 0;
    }

    @Override
    public void onLoadingFailed(String failReason) {
        Logger.log(MainActivity.TAG, "onLoadingFailed,failReason:" + failReason);
        activity.onLocateFinished();
        // The toast shows only while tickCount is still the 1 set at start; resetting it to 0
        // afterwards keeps a second end callback without a new start silent.
        if (activity.tickCount == 1) {
            ToastUtils2.showShortToast(failReason);
        }
        activity.tickCount = 0;
    }

    @Override
    public void onLoadingCancelled(String cancelReason) {
        Logger.log(MainActivity.TAG, "onLoadingCancelled,cancelReason:" + cancelReason);
        activity.onLocateFinished();
        if (activity.tickCount == 1) {
            ToastUtils2.showShortToastRes(R.string.locate_failed);
        }
        activity.tickCount = 0;
    }

    @Override
    public void onLoadingComplete(RealPosBean realPosBean) {
        Logger.log(MainActivity.TAG, "onLoadingComplete");
        activity.onLocateFinished();
        // The map and child info are read from DataManager, not from the bean passed in.
        activity.mapContainerView.setChildTrackInfos(DataManager.getInstance().getChildTrackInfos());
        activity.updateChildInfo(DataManager.getInstance().getCurrentChildInfo());
        if (activity.tickCount == 1) {
            ToastUtils2.showShortToastRes(R.string.locate_succeed);
        }
        activity.tickCount = 0;
    }

    @Override
    public void onLoadingStep(RealPosBean realPosBean) {
        Logger.log(MainActivity.TAG, "onLoadingStep");
        // refreshMode takes the bean's locaType; the -1 set at start stays until the first step.
        activity.refreshMode = realPosBean.getLocaType();
        activity.mapContainerView.setChildTrackInfos(DataManager.getInstance().getChildTrackInfos());
        activity.updateChildInfo(DataManager.getInstance().getCurrentChildInfo());
    }
}
