/*
 * Lists guardian contacts with an avatar, call name, phone and short number, and shows admin
 * markers for role type 1. An avatar is taken from an in-memory map keyed by image URL when one is
 * there. Otherwise a Volley ImageRequest is queued with a GuardianImageListener built from this
 * adapter and the URL, and a default avatar shows meanwhile. Rows with no usable URL show a
 * relation image chosen by image index.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageRequest;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.guardian.RelationImageHelper;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.common.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuardianAdapter extends SimpleListAdapter<CustomGuardianBean> {
	private static final String TAG = "H";
	/**
	 * Package-visible and keyed by image URL; bindView only reads it.
	 */
	Map<String, Bitmap> mBitMapCache = new HashMap<>();
	/**
	 * Holds the URL of the most recently bound row, and every bindView call overwrites it.
	 */
	private String mImageUrl;
	public GuardianAdapter(Context context, List<CustomGuardianBean> beans) {
		this.context = context;
		items = beans;
	}
	
	static class GuardianViewHolder {
        private ImageView guardianImage;
        private TextView appellationText;
        private TextView telNumText;
        private TextView shortNumText;
        private ImageView infoImage;
        private TextView adminFlagText;
        private ImageView recordFlagImage;
    }

	/**
	 * Compares call names ignoring case, so "Mom" matches "mom"; an empty list returns false.
	 */
	public boolean hasCallName(String name) {
        for (CustomGuardianBean b : items) {
            if (b.getCallName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
	   
	/**
	 * Returns null when the map holds no bitmap for that row's URL.
	 */
	public Bitmap getCachedBitmap(int position) {
		String url = items.get(position).getImageUrl();
		return mBitMapCache.get(url);
	}
	
	public CustomGuardianBean getBean(int position)
	{
		// Returns null only when the list is null; an out-of-range position still throws from
		// List.get.
		return items == null ? null : items.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.log(TAG,"getView,position="+position);
		GuardianViewHolder holder = null;
		if (convertView == null) {
			Logger.log(TAG,"convertView is null");
			convertView = LayoutInflater.from(context).inflate(R.layout.guardian_item,null);
			holder = new GuardianViewHolder();
			holder.guardianImage = (ImageView)convertView.findViewById(R.id.guardianImageView);
			holder.appellationText = (TextView)convertView.findViewById(R.id.appellationTv);
			holder.telNumText = (TextView)convertView.findViewById(R.id.telNumTv);
			holder.shortNumText = (TextView)convertView.findViewById(R.id.shortNumTv);
			holder.infoImage = (ImageView)convertView.findViewById(R.id.infoImageView);
			holder.adminFlagText = (TextView)convertView.findViewById(R.id.adminFlagTv);
			holder.recordFlagImage = (ImageView)convertView.findViewById(R.id.recordFlagImageView);
			convertView.setTag(holder);
		} else {
			holder = (GuardianViewHolder) convertView.getTag();
		}
		bindView(holder,position);
		return convertView;
	}

	private void bindView(GuardianViewHolder holder,final int position) {
		CustomGuardianBean bean = items.get(position);
		String callName = bean.getCallName();
		String phoneNum = bean.getPhoneNum();
		String shortNum = bean.getShortNum();
		int imageIndex = bean.getImageIndex();
		Logger.log(TAG,"imageIndex="+imageIndex);
		int roleType = bean.getRoleType();
		mImageUrl = bean.getImageUrl();
		Logger.log(TAG,"imageUrl:"+mImageUrl);
		if(mImageUrl!=null){
			Logger.log(TAG,"imageUrl.length="+mImageUrl.length());
		}
		
		// Role type 1 shows both the admin label and the info icon. Any other role hides both with
		// GONE, so they take no space.
		if(1 == roleType){
			holder.adminFlagText.setVisibility(View.VISIBLE);
			holder.infoImage.setVisibility(View.VISIBLE);
		}else{
			holder.adminFlagText.setVisibility(View.GONE);
			holder.infoImage.setVisibility(View.GONE);
		}
		
		holder.appellationText.setText(callName);
		holder.telNumText.setText(phoneNum);
		// A non-empty short number fills the shortNum format. An empty one fills the same format
		// with the not-set text, so both cases read alike.
		if(!"".equals(shortNum)) {
			holder.shortNumText.setText(AppResources.getFormattedString(R.string.shortNum, shortNum));
		}else{
			String Text1ShortNum = AppResources.getString3(R.string.shortNum);
			String Text2ShortNum = AppResources.getString3(R.string.shortNum_not_set);
			holder.shortNumText.setText(String.format(Text1ShortNum,Text2ShortNum));
		}
		// When isCurrentNotK1Alt returns false, the short number is hidden with INVISIBLE and
		// keeps its layout space.
		if(!WatchVersionUtils.isCurrentNotK1Alt()){
			holder.shortNumText.setVisibility(View.INVISIBLE);
		}
		// The literal string "null" is treated like an empty URL, so such a row gets the relation
		// image.
		if (!TextUtils.isEmpty(mImageUrl) && !"null".equals(mImageUrl)) {
			Logger.log(TAG,"imageUrl is not null");
			Bitmap bmp = mBitMapCache.get(mImageUrl);//bitmap
			 if(null == bmp){
				 // The URL goes into the image view's tag before the request is queued, and the
				 // placeholder avatar stays until a bitmap arrives.
				 holder.guardianImage.setTag(mImageUrl);
				 holder.guardianImage.setImageResource(R.drawable.default_guardian_avatar);

				 // A width and height of 0 make Volley decode at full size, and ARGB_8888 uses
				 // four bytes per pixel.
				 ImageRequest ir = new ImageRequest(mImageUrl, new GuardianImageListener(this, mImageUrl), 0, 0,
						 Bitmap.Config.ARGB_8888, null);

				 VolleyManager.getInstance(context).addToRequestQueue(ir);
			 }else{
				 Logger.log(TAG,"use cache,imageUrl="+mImageUrl);
              holder.guardianImage.setImageBitmap(bmp);
          }
		}else{
			RelationImageHelper.setRelationImage(holder.guardianImage, imageIndex);
		}
	}
}
