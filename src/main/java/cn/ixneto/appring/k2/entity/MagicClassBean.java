/*
 * Serializable exercise result for one child and device on a date, holding a total count and a
 * right count for each of three subjects. Every value is set and read separately, with no derived
 * totals or ratios.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class MagicClassBean implements Serializable {
    private String IMEI;
    /**
     * ChildID is a String here, while CallChargeBean, ChatCountBean and FamilyBean hold the child
     * id as an int.
     */
    private String ChildID;
    /**
     * Date is a string, so sorting or comparing records by it depends on the text format the
     * caller supplies.
     */
    private String Date;
    private int ChineseTotal;    //语文
    /**
     * Nothing keeps a right count at or below its total. A ratio such as 8 right of 10 total = 0.8
     * needs a guard against a total of 0.
     */
    private int ChineseRight;    //语文
    private int EnglishTotal;    //英文
    private int EnglishRight;    //英文
    private int MathTotal;       //数学
    private int MathRight;       //数学


    public String getChildID() {
        return ChildID;
    }

    public int getChineseRight() {
        return ChineseRight;
    }

    public int getChineseTotal() {
        return ChineseTotal;
    }

    public String getDate() {
        return Date;
    }

    public int getEnglishRight() {
        return EnglishRight;
    }

    public int getEnglishTotal() {
        return EnglishTotal;
    }

    public String getIMEI() {
        return IMEI;
    }

    public int getMathRight() {
        return MathRight;
    }

    public int getMathTotal() {
        return MathTotal;
    }

    public void setChildID(String childID) {
        ChildID = childID;
    }

    public void setChineseRight(int chineseRight) {
        ChineseRight = chineseRight;
    }

    public void setChineseTotal(int chineseTotal) {
        ChineseTotal = chineseTotal;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setEnglishRight(int englishRight) {
        EnglishRight = englishRight;
    }

    public void setEnglishTotal(int englishTotal) {
        EnglishTotal = englishTotal;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setMathRight(int mathRight) {
        MathRight = mathRight;
    }

    public void setMathTotal(int mathTotal) {
        MathTotal = mathTotal;
    }
}
