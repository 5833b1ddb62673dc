package cn.ixneto.appring.ui.custom.listview.pinnedsection;

import static org.junit.Assert.assertEquals;

import cn.ixneto.appring.testsupport.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The school chooser's grouping: a header per first pinyin letter, Han names by their pinyin, the rest under "#" last. */
@RunWith(RobolectricTestRunner.class)
public class PinnedSectionAdapterTest {

    @Test
    public void namesAreFiledUnderTheirPinyinLetterInPinyinOrder() {
        PinnedSectionAdapter adapter = new PinnedSectionAdapter(AppHost.app(), android.R.layout.simple_list_item_1, android.R.id.text1);
        List<SectionItem> loaded = new ArrayList<>();
        adapter.setDataLoadListener(loaded::addAll);

        adapter.setSchoolNames(Arrays.asList("Zhejiang Primary", "杭州二中", "101 Middle", "apple Grove", "北京四中", "Anhui No.1", "白马湖小学"));

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getItem(i).getText());
        assertEquals(Arrays.asList("A", "Anhui No.1", "apple Grove", "B", "白马湖小学", "北京四中", "H", "杭州二中", "Z", "Zhejiang Primary", "#", "101 Middle"), rows);
        assertEquals(adapter.getCount(), loaded.size());
        assertEquals(SectionItem.TYPE_SECTION, adapter.getItem(6).getType());
        assertEquals(6, adapter.getPositionForSection("H"));
        assertEquals(-1, adapter.getPositionForSection("Q"));
    }
}
