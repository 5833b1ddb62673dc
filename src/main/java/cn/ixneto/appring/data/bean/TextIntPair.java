/*
 * Mutable holder pairing a text with an integer; both start as null and 0 until their setters run.
 */
package cn.ixneto.appring.data.bean;

public class TextIntPair {
    private String text;
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
