package cn.ixneto.appring.base.listener;

import android.content.Context;

public interface ClickAction {

    void execute(Context context);
}
