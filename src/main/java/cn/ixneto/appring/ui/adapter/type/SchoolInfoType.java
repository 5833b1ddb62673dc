/*
 * Row kinds for a SchoolInfoItem: a title row or a content row.
 */
package cn.ixneto.appring.ui.adapter.type;

public enum SchoolInfoType {
    /**
     * 标题
     */
    TITLE,

    /**
     * 内容
     */
    CONTENT
}
