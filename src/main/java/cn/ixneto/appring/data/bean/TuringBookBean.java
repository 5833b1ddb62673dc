/*
 * Serializable holder for a book entry with an int child ID, several string fields (ID, name,
 * image URL, subject, publisher), a long time value and a selection flag. Every field is read and
 * written through a matching accessor, and toString renders all eight.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class TuringBookBean implements Serializable{

    private int ChildId;
    private String TuringId;
    private String TuringName;
    private String ImageUrl;
    private String Subject;
    private String PublishingCompany;
    private long OTime;
    /**
     * The accessors keep the m prefix (ismSelect, setmSelect), so tools that derive property names
     * from accessor names see a property called mSelect rather than select.
     */
    private boolean mSelect;

    public int getChildId() {
        return ChildId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public long getOTime() {
        return OTime;
    }

    public String getPublishingCompany() {
        return PublishingCompany;
    }

    public String getSubject() {
        return Subject;
    }

    public String getTuringId() {
        return TuringId;
    }

    public String getTuringName() {
        return TuringName;
    }

    public boolean ismSelect() {
        return mSelect;
    }

    public void setChildId(int childId) {
        ChildId = childId;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setOTime(long OTime) {
        this.OTime = OTime;
    }

    public void setPublishingCompany(String publishingCompany) {
        PublishingCompany = publishingCompany;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public void setTuringId(String turingId) {
        TuringId = turingId;
    }

    public void setTuringName(String turingName) {
        TuringName = turingName;
    }

    public void setmSelect(boolean mSelect) {
        this.mSelect = mSelect;
    }

    /**
     * String fields are wrapped in single quotes while numbers and the boolean are not, so a null
     * string prints as 'null'.
     */
    @Override
    public String toString() {
        return "TuringBookBean{" +
                "ChildId=" + ChildId +
                ", TuringId='" + TuringId + '\'' +
                ", TuringName='" + TuringName + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", Subject='" + Subject + '\'' +
                ", PublishingCompany='" + PublishingCompany + '\'' +
                ", OTime=" + OTime +
                ", mSelect=" + mSelect + '}';
    }

}
