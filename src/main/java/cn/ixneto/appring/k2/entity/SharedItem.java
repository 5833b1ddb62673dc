package cn.ixneto.appring.k2.entity;

/**
 * One share target: its label and icon resource.
 */
public class SharedItem {
    private String mText;
    private int mIconId;

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public int getmIconId() {
        return mIconId;
    }

    public void setmIconId(int mIconId) {
        this.mIconId = mIconId;
    }
}
