package cn.ixneto.appring.common.comparator;

import static org.junit.Assert.assertEquals;

import cn.ixneto.appring.data.bean.FenceInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The fence list's order: the home fence, then the school's, then the family's own fences as the server sent them. */
public class FenceInfoComparatorTest {

    @Test
    public void homeThenSchoolThenTheRestInTheirOrder() {
        List<FenceInfoBean> fences = new ArrayList<>(Arrays.asList(fence("Park", 0), fence("School", 1), fence("Mall", 0), fence("Home", 2), fence("Pool", 0)));
        Collections.sort(fences, new FenceInfoComparator());
        List<String> names = new ArrayList<>();
        for (FenceInfoBean f : fences) names.add(f.getFenceName());
        assertEquals(Arrays.asList("Home", "School", "Park", "Mall", "Pool"), names);
    }

    private static FenceInfoBean fence(String name, int category) {
        FenceInfoBean f = new FenceInfoBean();
        f.setFenceName(name);
        f.setFenceCategory(category);
        return f;
    }
}
