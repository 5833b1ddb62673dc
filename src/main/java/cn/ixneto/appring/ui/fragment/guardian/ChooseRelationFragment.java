/*
 * Shows a grid of relation choices and exposes the user's choice to its host. loadRelations builds
 * the list from two parallel resource arrays, and onCreateView hands it to a RelationAdapter.
 * Initial values and a preselected index may be set before or after the view exists. The getters
 * read from the adapter, so they work only once onCreateView has run.
 */
package cn.ixneto.appring.ui.fragment.guardian;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.RelationBean;
import cn.ixneto.appring.ui.adapter.RelationAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseRelationFragment extends Fragment {

  private static final String TAG = "ChooseRelationFragment";
  public static final String EXTRA_INIT_IMAGE_INDEX = "ParamInitImageIndex";
  /**
   * Kept here so a selection made before the adapter exists can be applied when onCreateView
   * builds it; hasSelectedIndex tells a real index 0 apart from the default.
   */
  private int selectedIndex;
  private boolean hasSelectedIndex;
  private ArrayList<String> initialValues;

  private RelationAdapter adapter;

  public static ChooseRelationFragment newInstance() {
    return new ChooseRelationFragment();
  }

  /**
   * Pairs names and icons by position: entry i of relation_array gets the resource id at index i
   * of relation_icons, or -1 if that slot holds no resource. The typed array is recycled once the
   * loop ends.
   */
  private List<RelationBean> loadRelations() {
    List<RelationBean> relations = new ArrayList<>();
    String[] relationsArr = getResources().getStringArray(R.array.relation_array);
    TypedArray array = getResources().obtainTypedArray(R.array.relation_icons);
    for (int i = 0; i < relationsArr.length; i++) {
      RelationBean relationBean = new RelationBean();
      relationBean.setRelationName(relationsArr[i]);
      relationBean.setRelationType(array.getResourceId(i, -1));
      relations.add(relationBean);
    }
    array.recycle();
    return relations;
  }

  /**
   * Only takes effect if called before onCreateView, which passes the list to the adapter.
   */
  public void setInitialValues(ArrayList<String> initialValues) {
    this.initialValues = initialValues;
  }

  /**
   * If the view already exists, the adapter is updated at once. Otherwise onCreateView applies the
   * stored index.
   */
  public void setSelectedIndex(int index) {
    this.selectedIndex = index;
    this.hasSelectedIndex = true;
    if (null != this.adapter) {
      this.adapter.setSelectedPosition(selectedIndex);
    }
  }

  public String getSelectedText() {
    return adapter.getSelectedRelation().trim();
  }

  public int getSelectedPosition() {
    return adapter.getNextIndex();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_choose_relation, container, false);
    GridView gridView = (GridView) view.findViewById(R.id.relationGridView);
    adapter = new RelationAdapter(getActivity(), loadRelations());
    adapter.setExistingNames(initialValues);
    if (hasSelectedIndex) {
      adapter.setSelectedPosition(selectedIndex);
    }
    gridView.setAdapter(adapter);
    return view;
  }
}
