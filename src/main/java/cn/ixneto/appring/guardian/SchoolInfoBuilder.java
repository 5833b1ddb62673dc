/*
 * Helpers that append or insert SchoolInfoItem rows into a caller-owned list. Each row is tagged
 * as a title or a content row so an adapter can render it by type.
 */
package cn.ixneto.appring.guardian;

import cn.ixneto.appring.ui.adapter.item.SchoolInfoItem;
import cn.ixneto.appring.ui.adapter.type.SchoolInfoType;

import java.util.List;

public class SchoolInfoBuilder {
    // content item
    public static void addContentItem(List<SchoolInfoItem> dataList, String content) {
        SchoolInfoItem schoolInfoItem = new SchoolInfoItem();
        schoolInfoItem.setName(content);
        schoolInfoItem.setType(SchoolInfoType.CONTENT);
        dataList.add(schoolInfoItem);
    }

    // title item
    public static void addTitleItem(List<SchoolInfoItem> dataList, String title) {
        SchoolInfoItem schoolInfoItem = new SchoolInfoItem();
        schoolInfoItem.setName(title);
        schoolInfoItem.setType(SchoolInfoType.TITLE);
        dataList.add(schoolInfoItem);
    }

    /**
     * Inserts at a position instead of appending. The index must lie from 0 to the list size, or
     * List.add throws IndexOutOfBoundsException; for example, index 0 puts the row first.
     */
    public static void insertContentItem(List<SchoolInfoItem> dataList, int index, String content) {
        SchoolInfoItem schoolInfoItem = new SchoolInfoItem();
        schoolInfoItem.setName(content);
        schoolInfoItem.setType(SchoolInfoType.CONTENT);
        dataList.add(index, schoolInfoItem);
    }
}
