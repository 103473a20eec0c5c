/*
 * Stand-in for the TEXTML Server client API: a small working replacement, written from
 * the calls of this project, that keeps each docbase in a sub-folder of the folder named
 * by the system property "textml.data" (collections are folders, documents are files).
 */
package com.ixia.textmlserver;

import java.io.File;
import java.util.Arrays;

public class IxiaCollection {

    private final String path;
    private final File dir;

    IxiaCollection(String path, File dir) {
        this.path = path;
        this.dir = dir;
    }

    /**
     * @param fullPath true for the documents' full paths, false for their names
     * @return the documents of the collection, sorted
     */
    public String[] GetDocuments(boolean fullPath) {
        File[] files = dir.listFiles(File::isFile);
        if (files == null) {
            return new String[0];
        }
        return Arrays.stream(files).map(f -> fullPath ? path + f.getName() : f.getName()).sorted().toArray(String[]::new);
    }
}
