package cn.ixneto.appring.ui.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.data.bean.ChildTrackInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The input bar follows the watch: older watches take no typed text, a BLY watch neither text nor emoji. */
@RunWith(RobolectricTestRunner.class)
public class ChatInputFragmentTest {
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void forget() {
        AppHost.newProcess();
    }

    @Test
    public void theWatchVersionDecidesTextAndEmoji() {
        List<ChildTrackInfo> children = new ArrayList<>();
        String[] versions = {"K2-C00B026-1806010", "KII-1810020", "BLY-V1-1905010", "AUD-A2-V1.3-1905010", ""};
        for (int i = 0; i < versions.length; i++) {
            ChildTrackInfo child = new ChildTrackInfo();
            child.setChildId(i + 1);
            child.setWatchVersion(versions[i]);
            children.add(child);
        }
        DataManager.getInstance().setChildTrackInfos(children);

        assertEquals("text hidden, emoji shown", bar(1));
        assertEquals("text hidden, emoji shown", bar(2));
        assertEquals("text hidden, emoji hidden", bar(3));
        assertEquals("text shown, emoji shown", bar(4));
        assertEquals("text shown, emoji shown", bar(5));
    }

    private String bar(int childId) {
        ChatInputFragment input = ChatInputFragment.newInstance(null);
        input.setContext(screen);
        input.updateCheckBoxByWatch(childId);
        input.updateInputByWatch(childId);
        View bar = input.onCreateView(LayoutInflater.from(screen), null, null);
        return "text " + shown(bar, R.id.checkBox) + ", emoji " + shown(bar, R.id.addEmoji);
    }

    private static String shown(View bar, int id) {
        return bar.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
