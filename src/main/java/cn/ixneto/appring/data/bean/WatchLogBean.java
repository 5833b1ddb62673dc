/*
 * Serializable holder for one watch operation log entry: command type, data, watch time and
 * creation time, all Strings. It is filled either field by field through the setters after the
 * empty constructor, or all at once through the four-argument constructor.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

/**
 *
 *            手表操作日志
 */
public class WatchLogBean implements Serializable {

    private String CommandType;
    private String Data;
    private String CreateTime;
    private String WatchTime;
    
    public WatchLogBean(){

    }

    public String getCommandType() {
        return CommandType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getData() {
        return Data;
    }

    public String getWatchTime() {
        return WatchTime;
    }

    public void setCommandType(String commandType) {
        CommandType = commandType;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setWatchTime(String watchTime) {
        WatchTime = watchTime;
    }

    @Override
    public String toString() {
        // Data is left out of the output, and no separator follows the type: type X, watch time T
        // and create time C print as CommandTypeX,WatchTime:T,CreateTime:C.
        return "CommandType"+CommandType+",WatchTime:"+WatchTime+",CreateTime:"+CreateTime;
    }

    /**
     * Arguments take watch time before create time, which differs from the field declaration
     * order, so check positions when calling.
     */
    public WatchLogBean(String commandType, String data, String watchTime, String createTime) {
        CommandType = commandType;

        Data = data;
        WatchTime = watchTime;
        CreateTime = createTime;
    }
}
