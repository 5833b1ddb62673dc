package cn.ixneto.appring.common.locate.loading;

import cn.ixneto.appring.component.locate.data.RealPosBean;

public interface LoadingListener {

    void onLoadingStarted();

    void onLoadingFailed(String failReason);

    void onLoadingCancelled(String cancelReason);

    void onLoadingComplete(RealPosBean realPosBean);

    void onLoadingStep(RealPosBean realPosBean);
}
