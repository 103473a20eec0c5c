/*
 * Stand-in for the TEXTML Server client API: a small working replacement, written from
 * the calls of this project, that keeps each docbase in a sub-folder of the folder named
 * by the system property "textml.data" (collections are folders, documents are files).
 */
package com.ixia.textmlserver;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class TextmlserverError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** Event type of a document whose collection does not exist. */
    public static final int DOCBASE_COLLECTION_NOT_FOUND = 85;
    /** Event type of a document that does not exist (the stand-in's own). */
    public static final int DOCBASE_DOCUMENT_NOT_FOUND = 86;
    /** Event type of a document that could not be read or written (the stand-in's own). */
    public static final int DOCBASE_IO_ERROR = 87;

    /** What happened to one document. */
    public static class Event {
        private final int type;
        private final String collection;
        private final String docName;

        Event(int type, String collection, String docName) {
            this.type = type;
            this.collection = collection;
            this.docName = docName;
        }

        public int GetType() {
            return type;
        }

        public String GetCollection() {
            return collection;
        }

        public String GetDocName() {
            return docName;
        }

        @Override
        public String toString() {
            return "Event{type=" + type + ", " + collection + docName + "}";
        }
    }

    private final int errorCode;
    private final List<Event> events;

    TextmlserverError(String message, int errorCode, Event... events) {
        super(message);
        this.errorCode = errorCode;
        this.events = Arrays.asList(events);
    }

    /** @return an error of one document */
    static TextmlserverError of(String message, int type, String collection, String docName) {
        return new TextmlserverError(message, type, new Event(type, collection, docName));
    }

    /** @return an error with a message and no event */
    public static TextmlserverError MakeError(String message) {
        return new TextmlserverError(message, 0);
    }

    public int GetErrorCode() {
        return errorCode;
    }

    public String GetTransactionLog() {
        return events.toString();
    }

    public Iterator<Event> GetEvents() {
        return events.iterator();
    }
}
