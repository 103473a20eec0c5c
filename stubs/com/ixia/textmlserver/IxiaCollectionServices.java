/*
 * Stand-in for the TEXTML Server client API: a small working replacement, written from
 * the calls of this project, that keeps each docbase in a sub-folder of the folder named
 * by the system property "textml.data" (collections are folders, documents are files).
 */
package com.ixia.textmlserver;

import java.io.File;

public class IxiaCollectionServices {

    private final IxiaDocBaseServices docbase;

    IxiaCollectionServices(IxiaDocBaseServices docbase) {
        this.docbase = docbase;
    }

    /**
     * @param path collection path, such as "/scheduler/outbox/"
     * @param flags creation flags (not used by the stand-in)
     * @return the collection at that path, created when it does not exist
     */
    public IxiaCollection CreateCollection(String path, long flags) {
        File dir = docbase.file(path);
        dir.mkdirs();
        return new IxiaCollection(docbase.collectionOf(dir), dir);
    }
}
