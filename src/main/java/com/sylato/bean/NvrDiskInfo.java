package com.sylato.bean;

import java.io.Serializable;

/** Disk state of an NVR, handed to CallBack_GSetSystemParmCallbackResult.callBackGetNvrDiskInfo. */
public class NvrDiskInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
