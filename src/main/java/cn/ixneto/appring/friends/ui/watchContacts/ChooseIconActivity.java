/*
 * Shows a grid of relation icons with their names to pick from. onCreate loads 14 icon drawables
 * and the guardian name array before initView hands both to GuardianIconAdapter, and taps go to
 * IconItemClickListener.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.os.Bundle;
import android.widget.GridView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.chat.adapter.GuardianIconAdapter;
import cn.ixneto.appring.k2.ui.K2BaseActivity;
import cn.ixneto.appring.utils.AppResources;

public class ChooseIconActivity extends K2BaseActivity
{
   public static final int DEFAULT_ICON_REQUEST = 1;
   int[] iconResIds;
   String[] relationNames;
   GridView iconGrid;
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_choose_icon);
      loadIconResources();
      initView();
   }

   private void loadIconResources()
   {
      // Icons are looked up by the "bd_relation_" prefix with indexes 1 to 14, stored at positions
      // 0 to 13.
      iconResIds = new int[14];
      for(int i = 0;i < iconResIds.length;i++)
      {
         iconResIds[i] = AppResources.getDrawableIdByIndex("bd_relation_",i+1);
      }
      relationNames = getResources().getStringArray(R.array.guardian_names);
   }

   private void initView()
   {
      setMiddleText(getString(R.string.relation_title));

      iconGrid = (GridView) findViewById(R.id.gv_icon);
      iconGrid.setAdapter(new GuardianIconAdapter(this, relationNames, iconResIds));
      iconGrid.setOnItemClickListener(new IconItemClickListener(this));
   }

}
