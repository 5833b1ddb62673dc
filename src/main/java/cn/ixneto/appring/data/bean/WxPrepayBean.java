package cn.ixneto.appring.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The WeChat prepay order returned by /api/wx/pay/getPreOrder: the fields of a WeChat PayReq.
 */
public class WxPrepayBean implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    @SerializedName("package")
    private String packageM;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String gettimestamp() {
        return timestamp;
    }

    public String getPackageM() {
        return packageM;
    }

    public String getSign() {
        return sign;
    }
}
