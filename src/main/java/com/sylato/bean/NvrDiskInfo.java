package com.sylato.bean;

import java.io.Serializable;

/** Disk state of an NVR, handed to CallBack_GSetSystemParmCallbackResult.callBackGetNvrDiskInfo. */
public class NvrDiskInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String uid;
    public int total;
    public int free;

    public NvrDiskInfo(String uid, int total, int free) {
        this.uid = uid;
        this.total = total;
        this.free = free;
    }
}
