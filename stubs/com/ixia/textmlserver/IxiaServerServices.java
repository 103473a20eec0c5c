/*
 * Stand-in for the TEXTML Server client API: a small working replacement, written from
 * the calls of this project, that keeps each docbase in a sub-folder of the folder named
 * by the system property "textml.data" (collections are folders, documents are files).
 */
package com.ixia.textmlserver;

import java.io.File;

public class IxiaServerServices {

    private final File data;

    IxiaServerServices(File data) {
        this.data = data;
    }

    /**
     * @param name docbase name, a sub-folder of the server's data
     * @throws TextmlserverError when the docbase does not exist
     */
    public IxiaDocBaseServices ConnectDocBase(String name) {
        File docbase = new File(data, name);
        if (!docbase.isDirectory()) {
            throw TextmlserverError.MakeError("Docbase " + name + " not found on " + data);
        }
        return new IxiaDocBaseServices(docbase);
    }

    public void Release() {
    }
}
