/*
 * Shows the current child's watch nickname, phone number and cached avatar, with rows leading to
 * the family and friend lists. Child info is read once from DataManager in onCreate, before the
 * views are filled. The friend row is hidden when WatchVersionChecker.isNotK1OrK1s() returns
 * false, and opening the friend list first logs an analytics event.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.features.WatchVersionChecker;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.k2.ui.K2BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 手表通讯录界面
 */
public class ContactsActivity extends K2BaseActivity implements View.OnClickListener {
	private static final String TAG = ContactsActivity.class.getSimpleName();
	ChildTrackInfo childInfo;

	TextView phoneView;
	TextView ownerView;
	ImageView avatarView;

	private void loadChildInfo(){
		childInfo = DataManager.getInstance().getCurrentChildInfo();
	}

	private void initViews31(){
		setMiddleText(getString(R.string.watch_contacts));
		avatarView = (ImageView) findViewById(R.id.iv_icon);
		ownerView = (TextView) findViewById(R.id.tv_watch_owner);
		phoneView = (TextView) findViewById(R.id.tv_watch_number);
		findViewById(R.id.lyt_family).setOnClickListener(this);//家人
		RelativeLayout lytFriend = (RelativeLayout) findViewById(R.id.lyt_friend); //好友
		// The listener is still set below, but a GONE row takes no taps, so the friend list is
		// reachable only when the check returns true.
		if(!WatchVersionChecker.isNotK1OrK1s()){
			lytFriend.setVisibility(View.GONE);
		}
		lytFriend.setOnClickListener(this);

		// With no current child the owner, number and avatar views keep their layout defaults.
		if(childInfo != null){
			ownerView.setText(childInfo.getNickName());
			phoneView.setText(childInfo.getPhoneNum());
			String childImageUrl = childInfo.getImageUrl();
			// The avatar comes only from DataManager's cache, keyed by image URL; nothing is
			// fetched here, so an uncached image leaves the default picture.
			Bitmap cachedAvatar = DataManager.getInstance().getAvatar(childImageUrl);
			if(cachedAvatar != null){
				Logger.log(TAG, "has bitmap,imageUrl=" + childImageUrl);
				avatarView.setImageBitmap(cachedAvatar);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);

		loadChildInfo();
		initViews31();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.lyt_family:
			intent = new Intent(this, FamilyListActivity.class);
			startActivity(intent);
			break;
		case R.id.lyt_friend:
			// The Umeng event is logged before the friend list opens; the family row logs none.
			MobclickAgent.onEvent(this, "ClickFriendMemberFromLeft");
			intent = new Intent(this,FriendListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
