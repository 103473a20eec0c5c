/*
 * Stand-in for the TEXTML Server client API: a small working replacement, written from
 * the calls of this project, that keeps each docbase in a sub-folder of the folder named
 * by the system property "textml.data" (collections are folders, documents are files).
 */
package com.ixia.textmlserver;

import java.io.File;

public class IxiaPowerServices {

    /** Status of a running server. */
    public static final int RUNNING = 4;
    /** Status of a server that is not running. */
    public static final int STOPPED = 1;

    private final File data;

    IxiaPowerServices(File data) {
        this.data = data;
    }

    /** @return {@link #RUNNING} when the server's data folder exists, {@link #STOPPED} otherwise */
    public int Status() {
        return data.isDirectory() ? RUNNING : STOPPED;
    }
}
