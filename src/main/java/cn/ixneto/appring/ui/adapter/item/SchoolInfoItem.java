/*
 * Mutable holder for one school-information row: a name string and a SchoolInfoType that says
 * whether the row is a title or content. The empty constructor leaves both fields null.
 */
package cn.ixneto.appring.ui.adapter.item;

import cn.ixneto.appring.ui.adapter.type.SchoolInfoType;

/**
 * 学校信息Item
 */
public class SchoolInfoItem {
    private String name;
    private SchoolInfoType type;

    public SchoolInfoItem(){

    }

    public String getName() {
        return name;
    }

    public SchoolInfoType getType() {
        return type;
    }

    public SchoolInfoItem(String name, SchoolInfoType type) {
        this.name = name;
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(SchoolInfoType type) {
        this.type = type;
    }
}
