/*
 * Stand-in for the TEXTML Server client API: a small working replacement, written from
 * the calls of this project, that keeps each docbase in a sub-folder of the folder named
 * by the system property "textml.data" (collections are folders, documents are files).
 */
package com.ixia.textmlserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class IxiaDocumentServices {

    /** A document read from the docbase, or the error that kept it from being read. */
    public static class Result {
        public IxiaDocument document;
        public TextmlserverError error;
    }

    private final IxiaDocBaseServices docbase;

    IxiaDocumentServices(IxiaDocBaseServices docbase) {
        this.docbase = docbase;
    }

    /**
     * Writes each document into its collection.
     * @param documents documents to write
     * @param flags storage flags (not used by the stand-in)
     * @return an error for each document, null where it was written
     */
    public TextmlserverError[] SetDocuments(IxiaDocument[] documents, long flags) {
        TextmlserverError[] errors = new TextmlserverError[documents.length];
        for (int i = 0; i < documents.length; i++) {
            IxiaDocument document = documents[i];
            File dir = docbase.file(document.GetCollection());
            if (!dir.isDirectory()) {
                errors[i] = TextmlserverError.of("Collection " + document.GetCollection() + " not found",
                        TextmlserverError.DOCBASE_COLLECTION_NOT_FOUND, document.GetCollection(), document.GetName());
                continue;
            }
            try (OutputStream out = new FileOutputStream(new File(dir, document.GetName()))) {
                document.GetContent().SaveTo(out);
            } catch (IOException e) {
                errors[i] = TextmlserverError.of(e.toString(), TextmlserverError.DOCBASE_IO_ERROR,
                        document.GetCollection(), document.GetName());
            }
        }
        return errors;
    }

    /**
     * Reads documents.
     * @param paths full paths of the documents, such as "/scheduler/outbox/1.xml"
     * @param flags retrieval flags (not used by the stand-in)
     * @return a result for each path
     */
    public Result[] GetDocuments(String[] paths, long flags) {
        Result[] results = new Result[paths.length];
        for (int i = 0; i < paths.length; i++) {
            File file = docbase.file(paths[i]);
            String collection = docbase.collectionOf(file.getParentFile());
            results[i] = new Result();
            try {
                IxiaDocument document = IxiaDocument.getInstance();
                document.SetCollection(collection);
                document.SetName(file.getName());
                document.AttachContent(new IxiaDocument.Content(Files.readAllBytes(file.toPath())));
                results[i].document = document;
            } catch (IOException e) {
                results[i].error = TextmlserverError.of("Document " + paths[i] + " not found",
                        TextmlserverError.DOCBASE_DOCUMENT_NOT_FOUND, collection, file.getName());
            }
        }
        return results;
    }

    /**
     * Moves a document.
     * @param from full path of the document
     * @param to full path it is moved to
     * @param overwrite whether a document at the destination is replaced
     * @return null when moved, the error otherwise
     */
    public TextmlserverError MoveDocument(String from, String to, boolean overwrite) {
        File target = docbase.file(to);
        try {
            CopyOption[] options = overwrite ? new CopyOption[] {StandardCopyOption.REPLACE_EXISTING} : new CopyOption[0];
            Files.move(docbase.file(from).toPath(), target.toPath(), options);
            return null;
        } catch (IOException e) {
            return TextmlserverError.of("Unable to move " + from + " to " + to + ": " + e,
                    TextmlserverError.DOCBASE_IO_ERROR, docbase.collectionOf(target.getParentFile()), target.getName());
        }
    }
}
