package com.galveto.utils.textml;

import com.ixia.textmlserver.TextmlserverError;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Extracts a path only from the first event of the error. Null means no usable collection and
 * document name were found.
 */
public class TextMLServerErrorPathExtractor {

    private static Logger logger = Logger.getLogger(TextMLServerErrorPathExtractor.class);

    /**
     * Processes a TextMLServerError exception to extract a CMS path for the
     * object that failed so that it can be returned to client code...
     * @param textmlserverError the textmlserver error exception to process.
     * @return CMS path string that the error relates to, if it could be extracted from the exception.  null otherwise...
     */
    public static String getCMSPathFromTextMLError(TextmlserverError textmlserverError)
    {
        String path = null;

        // Only the first event contained in the textmlserverException is examined.
        Iterator<TextmlserverError.Event> iter = textmlserverError.GetEvents();
        // path is still null here, so only the iterator decides whether an event is examined.
        if(iter != null && iter.hasNext() && path == null)
        {
            // Found the first event within the iterator, extract the path...
            TextmlserverError.Event event = iter.next();

            // A missing collection or document name is only traced, and the result is then null.
            String collection = event.GetCollection();
            if(collection == null || collection.length() == 0)
            {
                logger.trace("Collection missing from textmlserver error event: " + event.toString());
            }

            String docName = event.GetDocName();
            if(docName == null || docName.length() == 0)
            {
                logger.trace("Document name missing from textmlserver error event: " + event.toString());
            }

            // The Document name may contain path information, so ditch that if present.
            if(docName != null)
            {
                // For example, "a/b/t.xml" becomes "t.xml", while "a/b/" becomes null. A name
                // without a slash is kept whole.
                int slashPath = docName.lastIndexOf('/');
                if(slashPath != -1)
                {
                    // Keep only the file name after the last slash, if there is one.
                    if((slashPath + 1) < docName.length())
                    {
                        docName = docName.substring(slashPath+1);
                    }
                    else
                    {
                        docName = null;  // ends with a slash, so no filename present...
                    }
                }
            }

            if(collection != null && collection.length() > 0 && docName != null && docName.length() > 0)
            {
                // No separator is inserted. For example, "/docs/" and "t.xml" give "/docs/t.xml".
                path = collection + docName;
            }

            if(path == null)
            {
                logger.debug("Unable to extract path from textmlservererror event: " + event.toString());
            }
        } // end if there's an event to process...

        return path;
    }
}
