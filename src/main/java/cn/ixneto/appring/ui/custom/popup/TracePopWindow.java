/*
 * PopupWindow whose constructor takes a context and a path list but reads neither, so it keeps
 * default settings.
 */
package cn.ixneto.appring.ui.custom.popup;

import android.content.Context;
import android.widget.PopupWindow;

import cn.ixneto.appring.data.bean.PathTraceBean;

import java.util.List;

public class TracePopWindow extends PopupWindow {

    private List<PathTraceBean> pathList;

    public TracePopWindow(Context context, List<PathTraceBean> pathList) {
    }
}
