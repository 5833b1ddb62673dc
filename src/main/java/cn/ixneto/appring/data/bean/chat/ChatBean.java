/*
 * Serializable holder for one chat message: IDs, client type, display name, image index and URL,
 * voice URL, time tick, duration, and read and send flags. Per the existing comments, it also
 * carries a recording file path used for recording and sending, and a flag for showing the time at
 * the head of the chat. All values are plain fields with getters and setters; nothing here
 * validates or derives them.
 */
package cn.ixneto.appring.data.bean.chat;

import java.io.Serializable;

/**
 *聊天Bean类
 */

public class ChatBean implements Serializable{

    private int Id;
    private int SenderId;
    private int ClientType;
    private String CallName;
    private int ImageIndex;
    private String ImageUrl;
    private String VoiceUrl;
    /**
     * The time tick is a long and the duration an int; their units are not fixed by this class.
     */
    private long TimeTick;
    private int Duration;


    /**
     * Read and send states are ints rather than booleans, and no constants are defined here, so
     * the meaning of each value lies with the code that sets them.
     */
    private int ReadFlag;
    private int SendFlag;


    /**
     *用于录音和发送
     */
    private String recordFilePath ;

    /**
     * 用于聊天开头的的时间显示
     */
    private boolean mShowTime;


    public String getCallName() {
        return CallName;
    }

    public int getClientType() {
        return ClientType;
    }

    public int getDuration() {
        return Duration;
    }

    public int getId() {
        return Id;
    }

    public int getImageIndex() {
        return ImageIndex;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public int getReadFlag() {
        return ReadFlag;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public int getSendFlag() {
        return SendFlag;
    }

    public int getSenderId() {
        return SenderId;
    }

    /**
     * The boolean getter uses a get prefix, so tools that derive names from accessors see a
     * property called showTime, while the field is mShowTime.
     */
    public boolean getShowTime() {
        return mShowTime;
    }

    public long getTimeTick() {
        return TimeTick;
    }

    public String getVoiceUrl() {
        return VoiceUrl;
    }

    public void setCallName(String callName) {
        CallName = callName;
    }

    public void setClientType(int clientType) {
        ClientType = clientType;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setImageIndex(int imageIndex) {
        ImageIndex = imageIndex;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setReadFlag(int readFlag) {
        ReadFlag = readFlag;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    public void setSendFlag(int sendFlag) {
        SendFlag = sendFlag;
    }

    public void setSenderId(int senderId) {
        SenderId = senderId;
    }

    public void setShowTime(boolean isShowTime) {
        this.mShowTime = isShowTime;
    }

    public void setTimeTick(long timeTick) {
        TimeTick = timeTick;
    }

    public void setVoiceUrl(String voiceUrl) {
        VoiceUrl = voiceUrl;
    }
}
