/*
 * Carries a single integer status as serializable data; it reads as 0 until set.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class WhiteListStatusBean implements Serializable {

    private int Status;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }
}
