package cn.ixneto.appring.k2.ui.flower;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.entity.FlowerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Save on the flower task screen checks its fields before anything is sent; the +/- buttons keep 1..12 flowers. */
@RunWith(RobolectricTestRunner.class)
public class FlowerAddTaskActivityTest {

    @Test
    public void saveRefusesBadFieldsAndClampsTheCount() {
        FlowerAddTaskActivity screen = Robolectric.buildActivity(FlowerAddTaskActivity.class).setup().get();
        assertEquals(R.string.flower_note_err, save(screen, "Tidy up", "", "3"));
        assertEquals(R.string.flower_name_err, save(screen, "", "Zoo", "3"));
        assertEquals(R.string.number_format_err, save(screen, "Tidy up", "Zoo", "three"));
        assertEquals(R.string.number_min_err, save(screen, "Tidy up", "Zoo", "0"));
        assertEquals("1", text(screen, R.id.et_flower_count));
        assertEquals(R.string.number_max_err, save(screen, "Tidy up", "Zoo", "15"));
        assertEquals("12", text(screen, R.id.et_flower_count));
        screen.findViewById(R.id.btn_add).performClick();
        assertEquals("12", text(screen, R.id.et_flower_count));
        ((TextView) screen.findViewById(R.id.et_flower_count)).setText("1");
        screen.findViewById(R.id.btn_del).performClick();
        assertEquals("1", text(screen, R.id.et_flower_count));
    }

    @Test
    public void editedTotalMustExceedFlowersEarned() {
        FlowerBean task = new FlowerBean();
        task.setTaskName("Tidy up");
        task.setTaskNotes("Zoo");
        task.setHaveRedFlowerCount(3);
        task.setTotalRedFlowerCount(5);
        FlowerAddTaskActivity screen = Robolectric.buildActivity(FlowerAddTaskActivity.class, new Intent().putExtra("flowerBean", task)).setup().get();
        assertEquals("5", text(screen, R.id.et_flower_count));
        assertEquals(R.string.flower_num_err, save(screen, "Tidy up", "Zoo", "3"));
    }

    private static int save(FlowerAddTaskActivity screen, String name, String award, String count) {
        ((TextView) screen.findViewById(R.id.et_task_name)).setText(name);
        ((TextView) screen.findViewById(R.id.et_award)).setText(award);
        ((TextView) screen.findViewById(R.id.et_flower_count)).setText(count);
        ShadowToast.reset();
        screen.findViewById(R.id.rightActionTv).performClick();
        String shown = ShadowToast.getTextOfLatestToast();
        for (int id : new int[] {R.string.flower_note_err, R.string.flower_name_err, R.string.number_format_err, R.string.number_min_err,
                R.string.number_max_err, R.string.flower_num_err}) {
            if (screen.getString(id).equals(shown)) return id;
        }
        return 0;
    }

    private static String text(FlowerAddTaskActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
