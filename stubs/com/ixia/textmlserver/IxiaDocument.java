/*
 * Stand-in for the TEXTML Server client API: a small working replacement, written from
 * the calls of this project, that keeps each docbase in a sub-folder of the folder named
 * by the system property "textml.data" (collections are folders, documents are files).
 */
package com.ixia.textmlserver;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class IxiaDocument {

    /** Content of a document. */
    public static class Content {
        private final byte[] bytes;

        Content(byte[] bytes) {
            this.bytes = bytes;
        }

        public void SaveTo(OutputStream out) throws IOException {
            out.write(bytes);
        }
    }

    private String collection;
    private String name;
    private String mimeType;
    private Content content = new Content(new byte[0]);

    public static IxiaDocument getInstance() {
        return new IxiaDocument();
    }

    /** @return content holding the UTF-8 bytes of the text */
    public static Content MakeContent(String text) {
        return new Content(text.getBytes(StandardCharsets.UTF_8));
    }

    public void SetCollection(String collection) {
        this.collection = collection;
    }

    public String GetCollection() {
        return collection;
    }

    public void SetName(String name) {
        this.name = name;
    }

    public String GetName() {
        return name;
    }

    public void SetMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void AttachContent(Content content) {
        this.content = content;
    }

    public Content GetContent() {
        return content;
    }

    /** @return null: the stand-in keeps no indexed content */
    public String GetIndexedContent() {
        return null;
    }

    @Override
    public String toString() {
        return "IxiaDocument{" + collection + name + ", " + mimeType + "}";
    }
}
