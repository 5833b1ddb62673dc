/*
 * Relays location progress into MainActivity's shared fields and views. onStart resets the state
 * and sets loadState to 1. onUpdate records the fix type and redraws the track and child info
 * while loading goes on. onLocated and onError end the run by hiding the loading view and
 * returning loadState to 0.
 */
package cn.ixneto.appring.ui.avtivity.main;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.locate.callback.LocateCallback;
import cn.ixneto.appring.component.locate.data.RealPosBean;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils;

class LocateLoadListener implements LocateCallback
{
    /*package*/ LocateLoadListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStart()
    {
        Logger.debug(MainActivity.TAG, "onLoadingStarted");
        // The value -1 marks that no fix type has arrived yet, and onUpdate overwrites it.
        activity.locaType = -1;
        activity.loadState = 1;
        activity.locateCount = 0;
    }

    @Override
    public void onError(String message)
    {
        Logger.debug(MainActivity.TAG, "onLoadingFailed,failReason:" + message);
        activity.hideLoading();
        // A toast appears only for the first result after onStart. loadState is reset to 0 just
        // below, so later callbacks in the same run stay silent.
        if (activity.loadState == 1)
            ToastUtils.showShortToast(message);
        activity.loadState = 0;
    }

    @Override
    public void onLocated(RealPosBean bean)
    {
        Logger.debug(MainActivity.TAG, "onLoadingComplete");
        activity.hideLoading();
        activity.trackView.setChildTrackInfos(DataManager.getInstance().getChildTrackInfos());
        activity.updateChildInfo(DataManager.getInstance().getCurrentChildInfo());
        if (activity.loadState == 1)
            ToastUtils.showShortToastRes(R.string.locate_succeed);
        activity.loadState = 0;
    }

    @Override
    public void onUpdate(RealPosBean locateResponse)
    {
        Logger.debug(MainActivity.TAG, "onLoadingStep");
        // Unlike onLocated and onError, this leaves the loading view showing.
        activity.locaType = locateResponse.getLocaType();
        activity.trackView.setChildTrackInfos(DataManager.getInstance().getChildTrackInfos());
        activity.updateChildInfo(DataManager.getInstance().getCurrentChildInfo());
    }

    private final MainActivity activity;
}
