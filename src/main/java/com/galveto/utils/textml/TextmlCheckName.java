/*
 * Checks candidate collection and document names against fixed sets of forbidden characters. Each
 * check tests the characters one by one with String.contains and returns false at the first match,
 * or true if none is present. The two sets are the same except that '/' is forbidden only in
 * document names, so "a/b" passes as a collection name but fails as a document name.
 */
package com.galveto.utils.textml;

public class TextmlCheckName {

    /**
     * Forbidden in collection names; '/' is left out, so collection names can contain slashes.
     */
    private static final String COLLECTION_INVALID_CHARACTER_1 = "\\";
    private static final String COLLECTION_INVALID_CHARACTER_2 = ":";
    private static final String COLLECTION_INVALID_CHARACTER_3 = "*";
    private static final String COLLECTION_INVALID_CHARACTER_4 = "?";
    private static final String COLLECTION_INVALID_CHARACTER_5 = "\"";
    private static final String COLLECTION_INVALID_CHARACTER_6 = "<";
    private static final String COLLECTION_INVALID_CHARACTER_7 = ">";
    private static final String COLLECTION_INVALID_CHARACTER_8 = "|";
    private static final String COLLECTION_INVALID_CHARACTER_9 = ";";

    /**
     * Forbidden in document names: the collection set plus '/'.
     */
    private static final String DOCUMENT_INVALID_CHARACTER_1 = "/";
    private static final String DOCUMENT_INVALID_CHARACTER_2 = "\\";
    private static final String DOCUMENT_INVALID_CHARACTER_3 = ":";
    private static final String DOCUMENT_INVALID_CHARACTER_4 = "*";
    private static final String DOCUMENT_INVALID_CHARACTER_5 = "?";
    private static final String DOCUMENT_INVALID_CHARACTER_6 = "\"";
    private static final String DOCUMENT_INVALID_CHARACTER_7 = "<";
    private static final String DOCUMENT_INVALID_CHARACTER_8 = ">";
    private static final String DOCUMENT_INVALID_CHARACTER_9 = "|";
    private static final String DOCUMENT_INVALID_CHARACTER_10 = ";";

    /**
     * Check the collection.
     * @param collectionName Collection
     * @return boolean is valid=true; is invalid=false;
     */
    public static boolean isValidCollectionName(String collectionName){
        // A null name throws NullPointerException from contains, and an empty name contains none
        // of the characters, so it is reported valid. Example: "docs;v2" fails at the ';' check,
        // while "docs/v2" returns true.
        if (collectionName.contains(COLLECTION_INVALID_CHARACTER_1)) {
            return false;
        }
        if (collectionName.contains(COLLECTION_INVALID_CHARACTER_2)) {
            return false;
        }
        if (collectionName.contains(COLLECTION_INVALID_CHARACTER_3)) {
            return false;
        }
        if (collectionName.contains(COLLECTION_INVALID_CHARACTER_4)) {
            return false;
        }
        if (collectionName.contains(COLLECTION_INVALID_CHARACTER_5)) {
            return false;
        }
        if (collectionName.contains(COLLECTION_INVALID_CHARACTER_6)) {
            return false;
        }
        if (collectionName.contains(COLLECTION_INVALID_CHARACTER_7)) {
            return false;
        }
        if (collectionName.contains(COLLECTION_INVALID_CHARACTER_8)) {
            return false;
        }
        if (collectionName.contains(COLLECTION_INVALID_CHARACTER_9)) {
            return false;
        }
        return true;
    }

    /**
     * Check the document name.
     * @param documentName Document
     * @return boolean is valid=true; is invalid=false;
     */
    public static boolean isValidDocumentName(String documentName){
        // Same rules as the collection check, with '/' tested first: "topic.xml" is valid,
        // "dir/topic.xml" fails on the first check and "a:b" fails on the third.
        if (documentName.contains(DOCUMENT_INVALID_CHARACTER_1)) {
            return false;
        }
        if (documentName.contains(DOCUMENT_INVALID_CHARACTER_2)) {
            return false;
        }
        if (documentName.contains(DOCUMENT_INVALID_CHARACTER_3)) {
            return false;
        }
        if (documentName.contains(DOCUMENT_INVALID_CHARACTER_4)) {
            return false;
        }
        if (documentName.contains(DOCUMENT_INVALID_CHARACTER_5)) {
            return false;
        }
        if (documentName.contains(DOCUMENT_INVALID_CHARACTER_6)) {
            return false;
        }
        if (documentName.contains(DOCUMENT_INVALID_CHARACTER_7)) {
            return false;
        }
        if (documentName.contains(DOCUMENT_INVALID_CHARACTER_8)) {
            return false;
        }
        if (documentName.contains(DOCUMENT_INVALID_CHARACTER_9)) {
            return false;
        }
        if (documentName.contains(DOCUMENT_INVALID_CHARACTER_10)) {
            return false;
        }
        return true;
    }

}
