/*
 * Holds one audio item's ids, name, cover image URL, intro and a long OTime, as mutable fields
 * with plain accessors and a toString that prints all six.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class AudioInfoBean implements Serializable {

    /**
     * The ids are Strings, not numbers, so compare them with equals, not ==.
     */
    private String AudioId;
    private String AudioName;
    private String ChapterId;
    private String ImageUrl;
    private long OTime;
    private String AudioIntro;

    public String getAudioId() {
        return AudioId;
    }

    public String getAudioIntro() {
        return AudioIntro;
    }

    public String getAudioName() {
        return AudioName;
    }

    public String getChapterId() {
        return ChapterId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public long getOTime() {
        return OTime;
    }

    public void setAudioId(String audioId) {
        AudioId = audioId;
    }

    public void setAudioIntro(String audioIntro) {
        AudioIntro = audioIntro;
    }

    public void setAudioName(String audioName) {
        AudioName = audioName;
    }

    public void setChapterId(String chapterId) {
        ChapterId = chapterId;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    /**
     * The parameter has the same name as the field, so this. is needed; without it the value would
     * be assigned to the parameter itself and the field would stay unchanged.
     */
    public void setOTime(long OTime) {
        this.OTime = OTime;
    }

    @Override
    public String toString() {
        return "AudioInfoBean{" +
                "AudioId='" + AudioId + '\'' +
                ", AudioName='" + AudioName + '\'' +
                ", ChapterId='" + ChapterId + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", OTime=" + OTime +
                ", AudioIntro='" + AudioIntro + '\'' +
                '}';
    }
}
