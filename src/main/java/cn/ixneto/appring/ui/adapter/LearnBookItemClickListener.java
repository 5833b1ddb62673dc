/*
 * Click handler for a book row's push text that passes the captured book to the adapter's current
 * OnBookClickListener.
 */
package cn.ixneto.appring.ui.adapter;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.data.bean.LearnBodyBean;

/**
 * @see LearnBookAdapter#onBindEntityViewHolder
 */
class LearnBookItemClickListener implements View.OnClickListener {
    final LearnBookAdapter adapter;
    final LearnBodyBean.BodyBean.ContentBean bean;

    LearnBookItemClickListener(LearnBookAdapter adapter, LearnBodyBean.BodyBean.ContentBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // ignore repeated clicks on the same view within 300 ms
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        // The listener is read at click time, not bind time, so one set after binding is still
        // used.
        adapter.bookClickListener.onBookClick(bean);
    }
}
