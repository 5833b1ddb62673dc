/*
 * Handles the parsed reply to the child-track request. On a business error it only logs. Otherwise
 * it stores the ChildTrackInfo list in the service's trackInfos field and sends MSG_DISPATCH_TRACK
 * to the service's handler, so dispatch happens on that handler's thread.
 */
package cn.ixneto.appring.component.service;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.GsonResponseHandler;
import cn.ixneto.appring.data.bean.ChildTrackInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ChildTrackCallback extends GsonResponseHandler<ChildTrackInfo> {
    final FetchMainChildTrackService service;

    ChildTrackCallback(FetchMainChildTrackService service, Class<ChildTrackInfo> childTrackInfoClass) {
        super(childTrackInfoClass);
        this.service = service;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject jsonObject,
                              JSONArray jsonArray, ChildTrackInfo childTrackInfo,
                              List<ChildTrackInfo> list) {
        if(businessError != null) {
            Logger.error(FetchMainChildTrackService.LOG_TAG,"business error:"
                    +businessError.getMessage());
        } else {
            Logger.debug(FetchMainChildTrackService.LOG_TAG,"congulations! child track"
                    +" info has been fetched!");
            // trackInfos is set before the message is sent so the handler reads the new list; only
            // the list form of the result is kept.
            service.trackInfos = list;
            service.handler.sendEmptyMessage(FetchMainChildTrackService.MSG_DISPATCH_TRACK);
        }
    }
}
