/*
 * Any editor action on the search field triggers a point-of-interest search and hides the
 * keyboard. The actionId is not checked, and returning true marks the action as consumed.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchActionListener implements TextView.OnEditorActionListener {

	final FenceSettingActivity activity;

	SearchActionListener(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.searchPoi();
		activity.hideSoftInput();
		return true;
	}

}
