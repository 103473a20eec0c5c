/*
 * Resolves every external entity to an empty input, so a SAX parser reads empty content instead of
 * fetching the declared DTD or entity.
 */
package com.galveto.utils.xml;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NullEntityResolver implements EntityResolver {
    public NullEntityResolver() {
    }

    @Override
    public InputSource resolveEntity(String publicID, String systemID) throws SAXException {
        // A new reader is built on each call, because a reader is consumed once the parser reads
        // it.
        return new InputSource(new StringReader(""));
    }
}
