/*
 * Lists relation choices in an adapter view. Every entry but the last is a fixed relation with an
 * icon and a name, and the last is a custom entry whose name the user types. The selected entry
 * shows a check icon, and fixed entries whose names are already taken are disabled.
 * getSelectedRelation returns either the fixed name or the trimmed custom text, depending on where
 * the selection sits.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.RelationBean;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;
import cn.ixneto.appring.ui.fragment.dialog.ChooseRelationDialogFragment;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class RelationAdapter extends SimpleListAdapter<RelationBean> {
    private static final String TAG = "D";
    /**
     * Each fixed entry's name is compared against these case-insensitively.
     */
    private ArrayList<String> existingNames;  // 已被占用的关系名称
    public static final int NO_POSITION = -1;

    public RelationAdapter(Context context, List<RelationBean> relationList) {
        this.context = context;
        this.items = relationList;
    }

    int selectedPosition = NO_POSITION;
    /**
     * Always points at the edit field of the most recently bound custom row, so
     * getSelectedRelation reads the field currently on screen.
     */
    EditText customEditText;  // 自定义关系输入框
    ChooseRelationDialogFragment.RelationSelectListener listener;

    private void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // With n items, indexes 0 to n-2 are fixed relations and index n-1 is the custom one; with
        // five items, index 4 gets the custom view.
        if ((i) < items.size() - 1) {
            return getRelationView(view, i);
        } else {
            return getCustomRelationView(view, i);
        }
    }

    public void setSelectedPosition(int position) {
        // Positions below 1 are ignored, so neither NO_POSITION nor index 0 can be set here;
        // passing 0 leaves the current selection unchanged.
        if (position < 1) {
            return;  // 忽略首项
        }
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    // 获取固定关系
    private View getRelationView(View convertView, int i) {
        final RelationViewHolder viewHolder;
        // A recycled view from the other row type carries the other holder class in its tag, so it
        // is inflated anew rather than reused.
        if (convertView == null || !(convertView.getTag() instanceof RelationViewHolder)) {
            convertView =  LayoutInflater.from(context).inflate(R.layout.relation_item, null);
            viewHolder = new RelationViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.relationImageView);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.relationNameTv);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.selectImage);
        } else {
            viewHolder = (RelationViewHolder) convertView.getTag();
        }

        RelationBean relationBean = getItem(i);
        // The relation type is used directly as a drawable resource id.
        viewHolder.imageView.setImageResource(relationBean.getRelationType());
        viewHolder.nameView.setText(relationBean.getRelationName());

        // 已被占用的关系不能选择
        boolean bNameTaken = isNameTaken(relationBean.getRelationName());
        if (i == selectedPosition) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

        // A taken row is disabled and made unclickable, while a free row gets a
        // SelectRelationListener bound to this index.
        if( bNameTaken ) {
            convertView.setEnabled(false);
            convertView.setClickable(false);
        } else {
            convertView.setEnabled(true);
            convertView.setOnClickListener(new SelectRelationListener(this, i));
        }

        return convertView;
    }

    public void setListener(ChooseRelationDialogFragment.RelationSelectListener listener) {
        this.listener = listener;
    }

    public void setExistingNames(ArrayList<String> names) {
        existingNames = names;
    }

    // 名称已在占用列表中则返回true
    private boolean isNameTaken(String name) {
        // With no list set, every name counts as free.
        if (existingNames == null) {
            return false;
        }
        boolean bRet = false;
        for( String n : existingNames ) {
            if( n.equalsIgnoreCase(name)) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    // 获取自定义关系
    private View getCustomRelationView(View convertView, final int i) {
        final CustomRelationViewHolder viewHolder;
        if (convertView == null || !(convertView.getTag() instanceof CustomRelationViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_relation_item, null);
            viewHolder = new CustomRelationViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.relationImageView);
            viewHolder.nameEdit = (EditText) convertView.findViewById(R.id.relationNameET);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.selectImage);
        } else {
            viewHolder = (CustomRelationViewHolder) convertView.getTag();
        }

        customEditText = viewHolder.nameEdit;
        if (i == selectedPosition) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

        // Clicks on the custom row go to a DeleteRelationListener holding this row's holder and
        // index.
        convertView.setOnClickListener(new DeleteRelationListener(this, viewHolder, i));

        RelationBean relationBean = getItem(i);
        viewHolder.imageView.setImageResource(relationBean.getRelationType());
        // The entry's name is set only as the hint, leaving the field empty until the user types.
        viewHolder.nameEdit.setHint(relationBean.getRelationName());
        return convertView;
    }

    void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public int getNextIndex() {
        // Index after the selection; with nothing selected, NO_POSITION plus one gives 0.
        return this.selectedPosition + 1;
    }

    void showCustomRelationDialog(EditText editText) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_flow_edit, null);
        final EditText editFlow = (EditText) v.findViewById(R.id.edit_flow);
        editFlow.setHint(R.string.input_relation_tips);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.custom_relation)
                .setMessage(R.string.custom_relation_tips)
                .setView(v)
                .setPositiveButton(context.getText(R.string.ok), new CustomRelationConfirmListener(this, editText, editFlow))
                .setNegativeButton(context.getText(R.string.cancel), null)
                .show();
        // The buttons are fetched only after show(), because the dialog creates them when it is
        // first shown.
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        okButton.setTextColor(context.getResources().getColor(R.color.blue));
        cancelButton.setTextColor(context.getResources().getColor(R.color.blue));
    }

    void selectCustomItem(CustomRelationViewHolder viewHolder, int i) {
        selectedPosition = i;
        // Only the last, custom entry moves focus into its field, so the user can type straight
        // away.
        if (selectedPosition == items.size() - 1) {
            viewHolder.nameEdit.requestFocus();
        }
        notifyDataSetChanged();
    }

    public String getSelectedRelation() {
        // An out-of-range selection, including NO_POSITION, shows a prompt toast and yields null.
        if (selectedPosition < 0 || selectedPosition > items.size() - 1) {
            ToastUtils2.showShortToastRes(R.string.choose_relation_tip);
            return null;
        }

        if (selectedPosition < items.size() - 1) {
            return items.get(selectedPosition).getRelationName();
        } else if (customEditText != null) {
            // For the custom entry, returns the typed text trimmed, which is empty when nothing
            // was typed.
            return customEditText.getText().toString().trim();
        }
        return null;
    }

    private static class RelationViewHolder {
        private TextView nameView;
        private ImageView imageView;
        private ImageView selectIcon;
    }

    /**
     * nameEdit is package-visible for other classes in this package, while the private constructor
     * lets only code inside RelationAdapter create holders.
     */
    static class CustomRelationViewHolder {
        private ImageView imageView;
        EditText nameEdit;
        private ImageView selectIcon;

        private CustomRelationViewHolder() {}
    }
}
