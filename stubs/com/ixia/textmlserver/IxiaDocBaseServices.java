/*
 * Stand-in for the TEXTML Server client API: a small working replacement, written from
 * the calls of this project, that keeps each docbase in a sub-folder of the folder named
 * by the system property "textml.data" (collections are folders, documents are files).
 */
package com.ixia.textmlserver;

import java.io.File;

public class IxiaDocBaseServices {

    private final File folder;

    IxiaDocBaseServices(File folder) {
        this.folder = folder;
    }

    /** @return the file or folder at a path of the docbase, such as "/scheduler/outbox/1.xml" */
    File file(String path) {
        return new File(folder, path);
    }

    /** @return the collection path of a folder of the docbase, with both slashes, such as "/scheduler/outbox/" */
    String collectionOf(File dir) {
        String relative = folder.toURI().relativize(dir.toURI()).getPath();
        return relative.isEmpty() ? "/" : "/" + relative;
    }

    public IxiaDocBaseAdminServices AdminServices() {
        return new IxiaDocBaseAdminServices();
    }

    public IxiaDocumentServices DocumentServices() {
        return new IxiaDocumentServices(this);
    }

    public IxiaCollectionServices CollectionServices() {
        return new IxiaCollectionServices(this);
    }

    public IxiaSearchServices SearchServices() {
        return new IxiaSearchServices();
    }

    public void Release() {
    }
}
