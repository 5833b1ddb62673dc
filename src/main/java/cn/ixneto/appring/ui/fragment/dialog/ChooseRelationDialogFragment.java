/*
 * Shows a grid of relations in a dialog with one entry preselected. loadRelations pairs the name
 * array with the icon array by index. initGrid hands the list, the listener and the selected
 * position to RelationAdapter, and setSelectedRelation updates the adapter if it already exists.
 * newInstance sets the position before any view exists, so initGrid applies it when the grid is
 * built.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.RelationBean;
import cn.ixneto.appring.ui.adapter.RelationAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseRelationDialogFragment extends DialogFragment {
    private static final String TAG = "ChooseRelationDialogFragment";
    private RelationSelectListener listener;
    private RelationAdapter adapter;
    /**
     * Passed to RelationAdapter as the selected position.
     */
    private int selectedRelation;

    public static ChooseRelationDialogFragment newInstance(int relationType, RelationSelectListener listener) {
        ChooseRelationDialogFragment fragment = new ChooseRelationDialogFragment();
        fragment.setSelectedRelation(relationType);
        fragment.setListener(listener);
        return fragment;
    }

    private List<RelationBean> loadRelations() {
        List<RelationBean> beanList = new ArrayList<>();
        String[] nameArray = getResources().getStringArray(R.array.relation_array);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.relation_icons);
        // The name array drives the loop, so entry i gets name i and icon i from the icon array.
        for (int i = 0; i < nameArray.length; i++) {
            RelationBean bean = new RelationBean();
            bean.setRelationName(nameArray[i]);
            // The relation type is the icon's resource id, or -1 when that entry has no resource.
            int type = typedArray.getResourceId(i, -1);
            bean.setRelationType(type);
            beanList.add(bean);
        }
        // Recycling releases the TypedArray once all ids are read, so it must not be used
        // afterwards.
        typedArray.recycle();
        return beanList;
    }

    public void setSelectedRelation(int position) {
        this.selectedRelation = position;
        if (adapter != null) {
            adapter.setSelectedPosition(selectedRelation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_relation, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initGrid(view);
        return view;
    }

    public void setListener(RelationSelectListener listener) {
        this.listener = listener;
    }

    public interface RelationSelectListener {
        void onRelationSelected(int type);
    }

    private void initGrid(View view) {
        GridView gridView = (GridView) view.findViewById(R.id.relationGridView);
        adapter = new RelationAdapter(getActivity(), loadRelations());
        // The listener is passed only here, so a later setListener call changes this fragment's
        // field but does not reach an adapter that already exists.
        adapter.setListener(listener);
        adapter.setSelectedPosition(selectedRelation);
        gridView.setAdapter(adapter);
    }
}
