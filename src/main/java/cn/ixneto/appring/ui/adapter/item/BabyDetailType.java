/*
 * Kinds of row a BabyDetailItem can be: Content, Empty or Switch.
 */
package cn.ixneto.appring.ui.adapter.item;

public enum BabyDetailType {
    Content,
    Empty,
    Switch,
}
