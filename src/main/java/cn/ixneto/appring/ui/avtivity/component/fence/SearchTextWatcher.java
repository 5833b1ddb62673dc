/*
 * Asks the map suggestion service for place suggestions each time the search text changes. The
 * before-change and after-change callbacks do nothing.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import android.text.Editable;
import android.text.TextWatcher;

import cn.ixneto.appring.common.log.Logger;

import com.baidu.mapapi.search.sug.SuggestionSearchOption;

class SearchTextWatcher implements TextWatcher {

	final FenceSettingActivity activity;

	SearchTextWatcher(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Logger.log(FenceSettingActivity.TAG, "onTextChanged");
		// Empty text, for example after the field is cleared, sends no request. Every keyword is
		// searched within one fixed city.
		if (s.length() > 0) {
			activity.suggestionSearch.requestSuggestion((new SuggestionSearchOption())
					.keyword(s.toString()).city("上海"));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
