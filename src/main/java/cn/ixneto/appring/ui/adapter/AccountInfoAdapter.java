/*
 * Shows a list of strings as rows inflated from account_info_item, setting each row's single text
 * view to the string at its position.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;

import java.util.List;

public class AccountInfoAdapter extends SimpleListAdapter<String> {

	public AccountInfoAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		AccountInfoHolder holder;
		if (convertView == null) {
			holder = new AccountInfoHolder();
			view = LayoutInflater.from(context).inflate(R.layout.account_info_item, null);
			holder.title = (TextView) view.findViewById(R.id.textView);
			// Caching the holder as the tag lets a recycled row skip findViewById; the else branch
			// relies on every row carrying this tag.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (AccountInfoHolder) view.getTag();
		}
		holder.title.setText(getItem(position));
		return view;
	}

	private static class AccountInfoHolder {
		private TextView title;

	}

}
