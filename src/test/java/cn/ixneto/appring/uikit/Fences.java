package cn.ixneto.appring.uikit;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.testsupport.AppHost;

/** The child's fences on the stand-in, as the app's FenceService calls read and write them. */
final class Fences {
    private Fences() {
    }

    /** A circle fence added for the current child by the same account (as from another phone). */
    static void add(String name) {
        call("UpdateFence", "\"fenceId\":\"\",\"fenceName\":\"" + name + "\",\"fenceType\":1,\"fenceCategory\":0,\"shapeType\":\"1\",\"radius\":200,\"centre\":\"31.2,121.4\",\"fenceLocation\":\"" + name + " Road\"");
    }

    static String list() {
        return call("GetFenceListByType", "\"fenceType\":9");
    }

    private static String call(String method, String fields) {
        return AppHost.standin("/Service/FenceService.asmx/" + method, "{\"SessionKey\":\"" + DataManager.getInstance().getLoginResponse().getSessionKey()
                + "\",\"childId\":" + DataManager.getInstance().getCurrentChildInfo().getChildId() + "," + fields + "}");
    }
}
