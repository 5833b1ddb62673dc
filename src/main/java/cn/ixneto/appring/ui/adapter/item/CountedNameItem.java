/*
 * Mutable holder that pairs a name string with an integer count; they stay null and zero until
 * set.
 */
package cn.ixneto.appring.ui.adapter.item;

public class CountedNameItem {

    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
