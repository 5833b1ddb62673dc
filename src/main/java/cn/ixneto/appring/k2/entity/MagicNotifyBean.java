/*
 * Serializable notification payload whose type, right count, total and level are all strings.
 * Callers must parse them before doing arithmetic, and a non-numeric value fails at that point.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class MagicNotifyBean implements Serializable{
    private String Type;
    private String Right;
    private String Total;
    private String Level;
    public String getLevel() {
        return Level;
    }

    public String getRight() {
        return Right;
    }

    public String getTotal() {
        return Total;
    }

    public String getType() {
        return Type;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public void setRight(String right) {
        Right = right;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public void setType(String type) {
        Type = type;
    }
}
