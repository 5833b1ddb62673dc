/*
 * Binds installed-app records into a list that mixes header rows and app rows, using each bean's
 * show type as the view type. Show types 2 and 1 become header rows titled as downloaded and
 * update. Any other show type becomes an app row with icon, name, size, install time, a disabled
 * label and an operation button. The app status decides how the button looks and whether it can be
 * clicked. Every row's button gets an AppInstallClickListener built with this adapter and the
 * item.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.AppStoreBean;
import cn.ixneto.appring.ui.adapter.base.BaseRecyclerViewAdapter;
import cn.ixneto.appring.ui.adapter.base.BaseRecyclerViewHolder;
import cn.ixneto.appring.utils.TimeUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class WatchAppManagerAdapter extends BaseRecyclerViewAdapter<AppStoreBean> {
    AppActionListener listener;

    public WatchAppManagerAdapter(Context context) {
        super(context);
    }

    // The item view type is the bean's show type
    @Override
    public int getItemType(int position) {
        return items.get(position).getShowType();
    }

    public WatchAppManagerAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public void setAppActionListener(AppActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convertItem(BaseRecyclerViewHolder holder, AppStoreBean item, int position) {
        RelativeLayout rlTitle = (RelativeLayout) holder.findView(R.id.rl_title_download);
        TextView txtTitle = (TextView) holder.findView(R.id.txt_title);

        LinearLayout llDetail = (LinearLayout) holder.findView(R.id.ll_app_manager_detail);
        ImageView imgIcon = (ImageView) holder.findView(R.id.img_app_icon);
        TextView txtName = (TextView) holder.findView(R.id.txt_app_name);
        TextView txtSlogan = (TextView) holder.findView(R.id.txt_app_slogan);
        TextView txtDisable = (TextView) holder.findView(R.id.txt_app_disable);
        TextView txtFileSize = (TextView) holder.findView(R.id.txt_app_file_size);
        Button btnOperation = (Button) holder.findView(R.id.btn_operation);

        // The listener is attached before the status branch because View.setOnClickListener makes
        // the button clickable. The setClickable(false) in showInstalledButton must run after it
        // to leave the button inert.
        btnOperation.setOnClickListener( new AppInstallClickListener(this,item));
        // Header rows only show a title chosen by show type; the detail views are hidden, not
        // filled.
        if(item.getShowType() == 2){
            rlTitle.setVisibility(View.VISIBLE);
            llDetail.setVisibility(View.GONE);
            txtTitle.setText(context.getResources().getString(R.string.status_app_downloaded));
        }else if(item.getShowType() == 1){
            rlTitle.setVisibility(View.VISIBLE);
            llDetail.setVisibility(View.GONE);
            txtTitle.setText(context.getResources().getString(R.string.status_app_update));
        }else {
            rlTitle.setVisibility(View.GONE);
            llDetail.setVisibility(View.VISIBLE);
            txtName.setText(item.getName());
            txtFileSize.setText(WatchAppStoreAdapter.formatFileSize(item.getFileSize()));
            // Any nonzero disable flag shows the disabled label.
            if(item.getIsDisable() == 0){
                txtDisable.setVisibility( View.GONE );
            }else{
                txtDisable.setVisibility( View.VISIBLE );
            }
            // The slogan is the formatted install time followed by the install title string.
            txtSlogan.setText(TimeUtils.formatChatTime(item.getInstallTime()).concat( context.getString(R.string.title_install)));
            Glide.with(context).load(item.getIcon()).apply(RequestOptions.bitmapTransform(new RoundedCorners(19)).dontAnimate()).into(imgIcon);

            // Only status 2 gets the clickable install style, labeled as an update. Statuses 4, 5,
            // 6, 7 and every other value get the non-clickable installed style with their own
            // label, and the default uses the installed label.
            switch (item.getAppStatus()){
                case 5:
                    showInstalledButton(btnOperation,context.getString(R.string.title_install_wait));
                    break;
                case 6:
                    showInstalledButton(btnOperation,context.getString(R.string.title_installed));
                    break;
                case 7:
                    showInstalledButton(btnOperation,context.getString(R.string.title_uninstall_wait));
                    break;
                case 2:
                    showInstallButton(btnOperation,context.getString(R.string.title_update));
                    break;
                case 4:
                    showInstalledButton(btnOperation,context.getString(R.string.title_update_wait));
                    break;
                default:
                    showInstalledButton(btnOperation,context.getString(R.string.title_installed));
                    break;
            }
        }

    }
    /**
     * Both button styles set visibility, background, text, clickability and white text, so a
     * recycled button is fully reset whichever style it last had.
     */
    private void showInstalledButton(Button button, String sInstalled) {
        button.setVisibility( View.VISIBLE );

        button.setBackgroundResource(R.drawable.bg_app_store_installed);
        button.setText(sInstalled);
        button.setClickable(false);
        button.setTextColor(Color.parseColor("#ffffff"));
    }


    private void showInstallButton(Button button, String sInstall) {
        button.setVisibility( View.VISIBLE );
        button.setBackgroundResource(R.drawable.bg_app_store_install);
        button.setText(sInstall);
        button.setClickable(true);
        button.setTextColor(Color.parseColor("#ffffff"));
    }

    public interface AppActionListener {
        void onAppAction(AppStoreBean appStoreBean);
    }

}
