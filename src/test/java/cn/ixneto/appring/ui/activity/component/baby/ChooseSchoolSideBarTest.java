package cn.ixneto.appring.ui.activity.component.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.SchoolBean;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.ui.custom.SideBar;
import cn.ixneto.appring.ui.custom.listview.pinnedsection.SectionItem;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The school chooser: the city's schools under pinyin letters; a finger on the side bar's letter jumps the list there.
 * The stand-in knows no school catalogue, so the reply to GetSchoolListByCityId is handed to the screen's own handler.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseSchoolSideBarTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void touchingALetterJumpsTheListToThatLettersSchools() throws Exception {
        ChooseSchoolActivity chooser = (ChooseSchoolActivity) host.launch(new Intent(AppHost.app(), ChooseSchoolActivity.class)
                .putExtra(ChooseSchoolActivity.extraCityName, "Hangzhou").putExtra(ChooseSchoolActivity.extraCityId, "3301"));
        host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        StringBuilder schools = new StringBuilder();
        for (String name : new String[]{"Apple Tree", "Birch", "北京四中", "Cedar", "Daisy", "Elm", "Fir", "Grove", "Hazel", "Ivy", "Juniper",
                "Laurel", "Maple", "Oak", "Pine", "Willow", "Yew", "Zelkova", "Zinnia", "101 Middle"}) {
            schools.append(schools.length() == 0 ? "" : ",").append("{\"Id\":\"").append(name.hashCode()).append("\",\"SchoolName\":\"").append(name).append("\"}");
        }
        new SchoolListCallback(chooser, SchoolBean.class).onResponse(new JSONObject("{\"d\":{\"Code\":0,\"Message\":\"\",\"Data\":[" + schools + "]}}"));
        host.waitFor(() -> true, 0);
        ListView list = chooser.findViewById(R.id.listView);
        assertEquals("B", ((SectionItem) list.getItemAtPosition(2)).getText());
        assertEquals("北京四中", ((SectionItem) list.getItemAtPosition(3)).getText());

        SideBar bar = chooser.findViewById(R.id.sideBar);
        float mRow = (12 + 0.5f) * bar.getHeight() / SideBar.letters.length;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, mRow, 0));
        TextView bigLetter = chooser.findViewById(R.id.dialogTv);
        assertEquals(View.VISIBLE, bigLetter.getVisibility());
        assertEquals("M", bigLetter.getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, mRow, 0));
        host.waitFor(() -> true, 0);

        assertEquals("M", ((SectionItem) list.getItemAtPosition(list.getFirstVisiblePosition())).getText());
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertEquals(View.INVISIBLE, bigLetter.getVisibility());
    }

    @Test
    public void aCancelledTouchOnTheSideBarHidesTheBigLetter() {
        ChooseSchoolActivity chooser = (ChooseSchoolActivity) host.launch(new Intent(AppHost.app(), ChooseSchoolActivity.class)
                .putExtra(ChooseSchoolActivity.extraCityName, "Hangzhou").putExtra(ChooseSchoolActivity.extraCityId, "3301"));
        SideBar bar = chooser.findViewById(R.id.sideBar);
        TextView bigLetter = chooser.findViewById(R.id.dialogTv);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        assertEquals(View.VISIBLE, bigLetter.getVisibility());

        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        assertEquals(View.INVISIBLE, bigLetter.getVisibility());
    }
}
