/*
 * Binds app store entries to RecyclerView rows through BaseRecyclerViewAdapter's convertItem hook,
 * filling the icon, name, slogan, size in megabytes and an unavailable label. The numeric app
 * status selects the operation button's text and style. Install and update labels get a clickable
 * button on the install background, while the waiting and installed labels get a non-clickable
 * button on the installed background. A tap on the button passes the row's bean to the listener
 * set through setOnAppClickListener.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.image.ImageLoader2;
import cn.ixneto.appring.data.bean.AppStoreBean;
import cn.ixneto.appring.ui.adapter.base.BaseRecyclerViewAdapter;
import cn.ixneto.appring.ui.adapter.base.BaseRecyclerViewHolder;

import java.text.DecimalFormat;

/**
 * App store adapter
 */

public class WatchAppStoreAdapter extends BaseRecyclerViewAdapter<AppStoreBean> {
    /**
     * Stays null until setOnAppClickListener is called, and clicks are ignored until then.
     */
    AppClickListener listener;

    public interface AppClickListener {
        void onAppClick(AppStoreBean bean);
    }

    public WatchAppStoreAdapter(Context context) {
        super(context);
    }

    public WatchAppStoreAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }
    public void setOnAppClickListener(AppClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convertItem(BaseRecyclerViewHolder viewHolder, AppStoreBean item, int position) {
        ImageView img = (ImageView) viewHolder.findView(R.id.img_app_icon);
        TextView name = (TextView) viewHolder.findView(R.id.txt_app_name);
        TextView slogan = (TextView) viewHolder.findView(R.id.txt_app_slogan);
        TextView file_size = (TextView) viewHolder.findView(R.id.txt_app_file_size);
        TextView disable = (TextView) viewHolder.findView(R.id.txt_app_disable);
        Button operation = (Button) viewHolder.findView(R.id.btn_operation);

        ImageLoader2.display(context, item.getIcon(), img);
        name.setText(item.getName());
        slogan.setText(item.getSlogan());
        file_size.setText(formatFileSize(item.getFileSize()));

        // An isDisable of 0 hides the label and removes its space; any other value shows it.
        if (item.getIsDisable() == 0) {
            disable.setVisibility(View.GONE);
        } else {
            disable.setVisibility(View.VISIBLE);
        }

        // Statuses 1, 8 and any unlisted value such as 3 show title_install, and 2 shows
        // title_update, all clickable. Statuses 4, 5, 6 and 7 show title_update_wait,
        // title_install_wait, title_installed and title_uninstall_wait, none clickable.
        switch (item.getAppStatus()) {
            case 1:
                showInstallButton(operation, context.getString(R.string.title_install));
                break;

            case 2:
                showInstallButton(operation, context.getString(R.string.title_update));
                break;

            case 4:
                showInstalledButton(operation,
                        context.getString(R.string.title_update_wait));
                break;

            case 5:
                showInstalledButton(operation, context.getString(R.string.title_install_wait));
                break;
            case 6:
                showInstalledButton(operation,
                        context.getString(R.string.title_installed));
                break;

            case 7:
                showInstalledButton(operation, context.getString(R.string.title_uninstall_wait));
                break;
            case 8:
                showInstallButton(operation, context.getString(R.string.title_install));
                break;
            default:
                showInstallButton(operation, context.getString(R.string.title_install));
                break;
        }

        // setOnClickListener makes a view clickable, so the state chosen by the switch is saved
        // first and restored after, keeping waiting and installed buttons unclickable.
        boolean clickable = operation.isClickable();
        operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so rows bound before setOnAppClickListener was
                // called still deliver clicks once it is set.
                if (null != listener) {
                    listener.onAppClick(item);
                }
            }
        });
        operation.setClickable(clickable);

    }


    /**
     * Treats size as a byte count and divides by 1024 twice. The ".00" pattern gives two decimals
     * and no leading zero: "1572864" gives 1.5 and "1.50MB", while "524288" gives ".50MB". Null or
     * non-numeric input throws from Float.valueOf.
     */
    public static String formatFileSize(String size) {
        DecimalFormat df = new DecimalFormat(".00");
        float fileSize = Float.valueOf(size);
        Float mFileSize = fileSize / 1024 / 1024;
        return df.format(mFileSize) + "MB";
    }


    /**
     * Styles the button as an enabled action with white text on the install background.
     */
    private void showInstallButton(Button btn, String text) {
        btn.setVisibility(View.VISIBLE);
        btn.setBackgroundResource(R.drawable.bg_app_store_install);
        btn.setText(text);
        btn.setClickable(true);
        btn.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Styles the button as a status display on the installed background and disables taps on it.
     */
    private void showInstalledButton(Button btn, String text) {
        btn.setVisibility(View.VISIBLE);
        btn.setBackgroundResource(R.drawable.bg_app_store_installed);
        btn.setText(text);
        btn.setClickable(false);
        btn.setTextColor(Color.parseColor("#ffffff"));
    }
}
