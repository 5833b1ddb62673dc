/*
 * Shows a list of strings, one per row, in the textView of account_info_item. Rows are recycled
 * through a holder stored as the plain view tag, and each string is read through
 * SimpleListAdapter's getItem.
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

public class StringListAdapter extends SimpleListAdapter<String> {
	
	  public StringListAdapter(Context context,List<String> list) {
	    	this.context = context;
	    	this.items = list;
	    }
	  
	 private static class StringViewHolder {
	        private TextView textView;
	    } 
	 
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		StringViewHolder stringHolder;
		// The holder lives in the untagged slot, so the cast below assumes every recycled view was
		// created by this method.
		if (view == null) {
			stringHolder = new StringViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.account_info_item, null);
			stringHolder.textView = (TextView) view.findViewById(R.id.textView);
			view.setTag(stringHolder);
		}
		else{
			stringHolder =(StringViewHolder) view.getTag();
			
			}
		
		String item = getItem(position);
		stringHolder.textView.setText(item);
		return view;
	} 
}
