package cn.ixneto.appring.ui.activity.component.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.ixneto.appring.data.bean.PathTraceBean;
import cn.ixneto.appring.ui.custom.calendar.doim.CustomDate;

import com.baidu.location.LocationClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The older history screen asks for a day's track up to the next day, across month and year ends. */
@RunWith(RobolectricTestRunner.class)
public class PathHistoryActivityTest {

    @Test
    public void theEndDateIsTheNextDay() throws Exception {
        Method endDate = PathHistoryActivity.class.getDeclaredMethod("formatEndDate", CustomDate.class);
        endDate.setAccessible(true);
        PathHistoryActivity screen = new PathHistoryActivity();
        assertEquals("20160510", endDate.invoke(screen, new CustomDate(2016, 5, 9)));
        assertEquals("20160601", endDate.invoke(screen, new CustomDate(2016, 5, 31)));
        assertEquals("20160229", endDate.invoke(screen, new CustomDate(2016, 2, 28)));
        assertEquals("20170101", endDate.invoke(screen, new CustomDate(2016, 12, 31)));
    }

    @Test
    public void aDayWithoutPointsLeavesNoOldPath() {
        PathHistoryActivity screen = Robolectric.buildActivity(PathHistoryActivity.class).setup().get();
        screen.drawPath(Collections.singletonList(new PathTraceBean()));
        new TraceResponseListener(screen, PathTraceBean.class).onResult(null, null, null, null, new ArrayList<PathTraceBean>());
        assertTrue(((List<?>) ReflectionHelpers.getField(screen.baiduMap, "overlays")).isEmpty());
    }

    @Test
    public void locatingGoesOnAfterAPause() {
        ActivityController<PathHistoryActivity> screen = Robolectric.buildActivity(PathHistoryActivity.class).setup();
        screen.pause().resume();
        LocationClient client = ReflectionHelpers.getField(screen.get(), "locationClient");
        assertTrue(client.isStarted());
    }
}
