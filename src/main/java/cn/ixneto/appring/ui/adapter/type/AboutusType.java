/*
 * Row kinds an AboutusItem can take in the about-us list.
 */
package cn.ixneto.appring.ui.adapter.type;

public enum AboutusType {
    SORT,

    CONTENT_WITH_SUB,

    CONTENT_WITHOUT_SUB
}
