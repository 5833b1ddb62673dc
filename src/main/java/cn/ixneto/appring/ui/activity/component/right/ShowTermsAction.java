/*
 * Opens ShowIxnetoTermsActivity, building the intent on the passed context but starting it from
 * the stored About-us activity.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Context;
import android.content.Intent;

import cn.ixneto.appring.base.listener.ClickAction;
import cn.ixneto.appring.ui.activity.login.ShowIxnetoTermsActivity;

class ShowTermsAction implements ClickAction {
    final AboutusActivity activity;

    ShowTermsAction(AboutusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Context context) {
        Intent intent = new Intent(context, ShowIxnetoTermsActivity.class);
        this.activity.startActivity(intent);
    }
}
