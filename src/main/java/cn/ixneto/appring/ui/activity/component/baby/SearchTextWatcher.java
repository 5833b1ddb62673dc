package cn.ixneto.appring.ui.activity.component.baby;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框监听器
 */
class SearchTextWatcher implements TextWatcher {

    final ChooseSchoolActivity activity;
    
    SearchTextWatcher(ChooseSchoolActivity act) {
        this.activity = act;
    }
    
    /**
     * Filters on every change with the whole current text. An empty box passes an empty string.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.filterItems(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }
    
}
