/*
 * An immutable, serializable value built once from what a device reports. Its three fields are set
 * only in the constructor and are afterwards only read through the getters.
 */
package com.sylato.bean;

import java.io.Serializable;

/** Firmware update information a device reports (CallBack_Get_Updatefileinfo). */
public class UpdateType implements Serializable {
    private static final long serialVersionUID = 1L;
    private final boolean newVersion;
    private final String ipcupgVer;
    private final int dataver;

    public UpdateType(boolean newVersion, String ipcupgVer, int dataver) {
        this.newVersion = newVersion;
        this.ipcupgVer = ipcupgVer;
        this.dataver = dataver;
    }

    public boolean hasNewVersion() {
        return newVersion;
    }

    public String getIpcupgVer() {
        return ipcupgVer;
    }

    public int getDataver() {
        return dataver;
    }
}
