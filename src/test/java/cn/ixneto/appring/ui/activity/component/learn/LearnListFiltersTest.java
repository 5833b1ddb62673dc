package cn.ixneto.appring.ui.activity.component.learn;

import static org.junit.Assert.assertEquals;

import cn.ixneto.appring.data.bean.LearnBodyBean;
import cn.ixneto.appring.ui.adapter.LearnBookAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The book list's filters: a search word in the name, and grade, subject and edition tags (id 1 = all), all at once. */
@RunWith(RobolectricTestRunner.class)
public class LearnListFiltersTest {

    @Test
    public void booksMustMatchTheWordAndEveryChosenTag() {
        LearnListActivity list = Robolectric.buildActivity(LearnListActivity.class).get();
        list.adapter = new LearnBookAdapter(list, list.shownList);
        list.allList.add(book("Maths one", 11, 22, 31));
        list.allList.add(book("Maths two", 12, 22, 31));
        list.allList.add(book("Fun English", 11, 23, 32));
        list.gradeId = list.subjectId = list.versionId = 1;

        assertEquals(List.of("Maths one", "Maths two", "Fun English"), shown(list));
        list.gradeId = 11;
        assertEquals(List.of("Maths one", "Fun English"), shown(list));
        list.subjectId = 22;
        assertEquals(List.of("Maths one"), shown(list));
        list.gradeId = list.subjectId = 1;
        list.versionId = 32;
        assertEquals(List.of("Fun English"), shown(list));
        list.versionId = 1;
        list.keyword = "Maths";
        assertEquals(List.of("Maths one", "Maths two"), shown(list));
        list.keyword = "two";
        list.gradeId = 11;
        assertEquals(List.of(), shown(list));
    }

    private static List<String> shown(LearnListActivity list) {
        list.applyFilters();
        List<String> names = new ArrayList<>();
        for (LearnBodyBean.BodyBean.ContentBean b : list.shownList) names.add(b.getName());
        return names;
    }

    private static LearnBodyBean.BodyBean.ContentBean book(String name, int... tags) {
        StringBuilder t = new StringBuilder();
        for (int id : tags) t.append(t.length() == 0 ? "" : ",").append("{\"id\":").append(id).append(",\"name\":\"t").append(id).append("\"}");
        return new Gson().fromJson("{\"name\":\"" + name + "\",\"tags\":[" + t + "]}", LearnBodyBean.BodyBean.ContentBean.class);
    }
}
