package com.galveto.utils.xml;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.util.DOMUtil;
import org.apache.xerces.util.XMLCatalogResolver;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Helper class to work with Java DOM
 */
public class DOMHelper {

	public static final String DEFAULT_XML_ENCODING = "UTF-8";
	
	private static Logger logger = Logger.getLogger(DOMHelper.class);

	/**
	 * Class that reports SAX Errors and Warnings to configured Logger
	 */
	private final class SAXErrorHandler implements ErrorHandler {
		/**
		 * Warning will be logged.
		 */
		@Override
		public void warning(SAXParseException exception) throws SAXException {
			logger.warn(exception.getMessage());
		}

		/**
		 * Indicates that document cannot be parsed. Forwards exception,
		 * processing will be stopped.
		 */
		@Override
		public void error(SAXParseException exception) throws SAXException {
			// Rethrowing makes every validation or well-formedness error end the parse. Only
			// warnings are merely logged.
			throw exception;
		}

		/**
		 * Indicates that document cannot be parsed. Forwards exception,
		 * processing will be stopped.
		 */
		@Override
		public void fatalError(SAXParseException exception) throws SAXException {
			throw exception;
		}
	}

	/**
	 * Pattern used to replace all whitespaces
	 */
	private static Pattern whitespacePattern = Pattern.compile("\\s+");
	/**
	 * Resolves catalog files while parsing XMLs
	 */
	protected XMLCatalogResolver catalogResolver = null;

	// =====================================================================

	/**
	 * C'tor
	 * 
	 * @param catalogResolver
	 *            catalogResolver to be used while resolving external entities
	 */
	public DOMHelper(XMLCatalogResolver catalogResolver) {
		this.catalogResolver = catalogResolver;
	}

	/**
	 * Default C'tor
	 */
	public DOMHelper() {
		this(null);
	}

	/**
	 * Parse xml stream. No expand entities.
	 */
	public Document parseXmlFile(BufferedInputStream file, boolean validate)
			throws ParserConfigurationException, SAXException, IOException {
		return parseXmlFile(file, validate, false);
	}

	/**
	 * Parse xml file. No expand entities.
	 */
	public Document parseXmlFile(File file, boolean validate)
			throws ParserConfigurationException, SAXException, IOException {
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
				file));
		try {
			return parseXmlFile(bis, validate, false);
		} finally {
			bis.close();
		}
	}

	/**
	 * Parse xml stream.
	 */
	public Document parseXmlFile(BufferedInputStream file, boolean validate,
			boolean expand) throws ParserConfigurationException, SAXException,
			IOException {
		return parseXml(new InputSource(file), validate, expand);
	}

	/**
	 * Parse xml input source. No expand entities.
	 */
	public Document parseXml(InputSource source, boolean validate)
			throws ParserConfigurationException, SAXException, IOException {
		return parseXml(source, validate, false);
	}

	/**
	 * Parse xml input source.
	 */
	public Document parseXml(InputSource source, boolean validate,
			boolean expand) throws ParserConfigurationException, SAXException,
			IOException {
		DocumentBuilder db = setupDocumentBuilder(validate, expand);
		Document dom = db.parse(source);
		// reset only runs after a successful parse. On failure the exception passes straight to
		// the caller.
		db.reset();
		return dom;
	}

	/**
	 * Parse xml input source.
	 * 
	 * @param source
	 *            input source
	 * @param validate
	 *            should dtd be validated
	 * @param expand
	 *            should entities be expanded
	 * @param ignoreWhitespaces
	 *            should whitespaces be removed.
	 */
	public Document parseXml(InputSource source, boolean validate,
			boolean expand, boolean ignoreWhitespaces)
			throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder db = setupDocumentBuilder(validate, expand,
				ignoreWhitespaces);
		Document dom = db.parse(source);
		db.reset();
		return dom;
	}

	/**
	 * Setup document builder. Whitespaces are kept.
	 */
	private DocumentBuilder setupDocumentBuilder(boolean validate, boolean expand)
			throws ParserConfigurationException {
		return setupDocumentBuilder(validate, expand, false);
	}

	/**
	 * Setup document builder.
	 * 
	 * @param validate
	 *            should we validate
	 * @param expand
	 *            should we expand
	 * @param ignoreWhitespaces
	 *            should we ignore whitespaces
	 */
	private DocumentBuilder setupDocumentBuilder(boolean validate,
			boolean expand, boolean ignoreWhitespaces)
			throws ParserConfigurationException {
		// Configure document builder
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(expand);
		factory.setIgnoringElementContentWhitespace(ignoreWhitespaces);
		factory.setValidating(validate);
		// Namespace awareness is always on, whatever the other flags.
		factory.setNamespaceAware(true);

		DocumentBuilder db = factory.newDocumentBuilder();
		// Without a resolver, external entities and DTDs are resolved by the parser's default
		// mechanism.
		if (catalogResolver != null)
			db.setEntityResolver(catalogResolver);
		db.setErrorHandler(new SAXErrorHandler());
		return db;
	}

	/**
	 * Set value of first matching element
	 * 
	 * @param element
	 *            Element name
	 */
	public static void setElementValue(Document document, String element,
			String value) {
		Element root = document.getDocumentElement();
		// Only descendants of the root are searched, so a root element with the matching name is
		// never changed. setTextContent replaces every child of the match.
		NodeList nodes = root.getElementsByTagName(element);
		if (nodes.item(0) != null) {
			nodes.item(0).setTextContent(value);
		}
	}

	/**
	 * Create and add new element containing text
	 */
	public static void addElement(Document document, String element,
			String value) {
		Element root = document.getDocumentElement();
		Element node = document.createElement(element);
		node.appendChild(document.createTextNode(value));
		root.appendChild(node);
	}

	/**
	 * Set or replace text in single node using xPath expression
	 * 
	 * @return true if node was set.
	 */
	public static boolean setSingleXPathNodeValue(Document doc, Node root,
			String xPath, String value) throws TransformerException {
		boolean ret = false;
		Node node = XPathAPI.selectSingleNode(root, xPath);
		if (node != null) {
			// Only the first child is removed, so a node with several children keeps the rest. A
			// null value just clears that first child.
			Node firstChild = node.getFirstChild();
			if (firstChild != null) {
				node.removeChild(firstChild);
				// True means the node was found and something was removed or added. A missing node
				// or an empty node with a null value gives false.
				ret = true;
			}
			if (value != null) {
				node.appendChild(doc.createTextNode(value));
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Set or replace text in single node using xPath expression
	 * 
	 * @return true if node was set.
	 */
	public static boolean setSingleXPathNodeValue(Document doc, String xPath,
			String value) throws TransformerException {
		return DOMHelper.setSingleXPathNodeValue(doc, doc, xPath, value);
	}

	/**
	 * Remove all children nodes
	 */
	public static int removeAllChildrenNodes(Node node) {
		int counter = 0;
		NodeList list = node.getChildNodes();
		counter = list.getLength();
		// Child lists are live, so removal runs from the end. Removing from index 0 upward would
		// skip every other child.
		for (int i = counter - 1; i >= 0; i--) {
			Node n = list.item(i);
			node.removeChild(n);
		}
		// The count is taken before removal, so 0 means the node had no children.
		return counter;
	}

	/**
	 * Replaces the document element of a document with a copy of the
	 * document element of another document.
	 * 
	 * @param pDocumentToUpdate
	 *            the document to update.
	 * @param pDocumentWithNewContent
	 *            the document with the new content/
	 */
	public static void replaceDocumentElement(Document pDocumentToUpdate,
			Document pDocumentWithNewContent) {
		// The source document is cloned first, so its own tree stays unchanged.
		Node contentToImport = pDocumentWithNewContent.getDocumentElement().cloneNode(true);
		Node replacementDocElement = pDocumentToUpdate.adoptNode(contentToImport);
		pDocumentToUpdate.replaceChild(replacementDocElement, pDocumentToUpdate.getDocumentElement());
	}

	public static String asFullyExpandedString(Document document) {

		try {
			// Create the document source and the transformer.
			
			Source source = new DOMSource(document);
			StringWriter stringWriter = new StringWriter();
			Result result = new StreamResult(stringWriter);
			TransformerFactory factory = TransformerFactory.newInstance();
			
			// Remove the ditaarch:DITAArchVersion attribute
			NodeList nodesWithAttr = XPathAPI.selectNodeList(document, "//*[@*[local-name()='DITAArchVersion']]");
			for (int i = 0; i < nodesWithAttr.getLength(); i++) {
				Node node = nodesWithAttr.item(i);
				if (node.getAttributes().getNamedItem("ditaarch:DITAArchVersion") != null) {
					node.getAttributes().removeNamedItem("ditaarch:DITAArchVersion");
				}
			}

			// Cleaning xml:space for pre and lines nodes
			nodesWithAttr = XPathAPI.selectNodeList(document,
					"//*[contains(@class,\' topic/pre \') or contains(@class,\' topic/lines \')][@xml:space]");
			// xml:space is stripped from pre and lines elements of the caller's document before
			// output.
			for (int i = 0; i < nodesWithAttr.getLength(); i++) {
				Node node = nodesWithAttr.item(i);
				if (node.getAttributes().getNamedItem("xml:space") != null) {
					node.getAttributes().removeNamedItem("xml:space");
				}
			}

			Transformer transformer = factory.newTransformer();
			// The result is a Java string, so the declaration says UTF-16. Encoding these
			// characters to bytes in another charset leaves a declaration that no longer matches.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-16");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			if (document.getDoctype() != null) {
				if (document.getDoctype().getPublicId() != null) {
					transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, document.getDoctype().getPublicId());
				}
				if (document.getDoctype().getSystemId() != null) {
					transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, document.getDoctype().getSystemId());
				}
			}
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			// Transform the document.
			transformer.transform(source, result);
			String toreturn = stringWriter.getBuffer().toString();
			stringWriter.close();
			return toreturn;
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Any transformer or I/O failure ends here with null.
		return null;
	}

	/**
	 * Document to string
	 */
	public static String asString(Document document) {
		return asString(document, null, false, false);
	}

	/**
	 * Document to string
	 * 
	 * @param normalizeWhitespaces
	 *            should we replace all whitespaces
	 * @return string
	 */
	public static String asString(Document document, boolean normalizeWhitespaces) {
		return asString(document, null, false, normalizeWhitespaces);
	}

	/**
	 * XML Node to string
	 * 
	 * @return string
	 */
	public static String asString(Node node) {
		return asString(node, false);
	}

	/**
	 * Node to string
	 * 
	 * @param normalizeWhitespaces
	 *            should whitespaces be replaced with space
	 */
	public static String asString(Node node, boolean normalizeWhitespaces) {
		return asString(node, normalizeWhitespaces, false);
	}

	/**
	 * Node to string
	 * 
	 * @param normalizeWhitespaces
	 *            should whitespaces be replaced with space
	 * @param asXmlDocument
	 *            outputs node as complete XML document with xml encoding prolog
	 *            and doctype
	 */
	public static String asString(Node node, boolean normalizeWhitespaces,
			boolean asXmlDocument) {
		StringWriter writer = new StringWriter();

		// Strings are always produced with UTF-16 declared, the same as the document overload.
		OutputFormat of = getOutputFormat("UTF-16");
		of.setOmitXMLDeclaration(!asXmlDocument);
		of.setOmitDocumentType(!asXmlDocument);

		if (asXmlDocument) {
			DocumentType docType = node.getOwnerDocument().getDoctype();
			if (docType != null)
				of.setDoctype(docType.getPublicId(), docType.getSystemId());
		}

		XMLSerializer serializer = new XMLSerializer(writer, of);
		try {
			serializer.asDOMSerializer();

			// Node types not listed here write nothing, so the result is an empty string.
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				serializer.serialize((Element) node);
				break;
			case Node.DOCUMENT_FRAGMENT_NODE:
				serializer.serialize((DocumentFragment) node);
				break;
			// The serializer holds back a comment or an open CDATA section
			// at the top of a fragment, so both are written as they are.
			case Node.CDATA_SECTION_NODE:
				writer.write("<![CDATA[" + node.getNodeValue() + "]]>");
				break;
			case Node.COMMENT_NODE:
				writer.write("<!--" + node.getNodeValue() + "-->");
				break;
			// Text nodes are serialized through a document fragment
			// holding a copy of the node.
			case Node.TEXT_NODE:
				DocumentFragment fragment = node.getOwnerDocument()
						.createDocumentFragment();
				fragment.appendChild(node.cloneNode(true));
				serializer.serialize(fragment);
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (normalizeWhitespaces) {
			// Runs of any whitespace, line breaks included, become a single space: "a\n\t b" gives
			// "a b".
			return whitespacePattern.matcher(writer.toString()).replaceAll(" ");
		}

		String toreturn = writer.toString();
		try {
			writer.close();
		} catch (IOException e) {}

		return toreturn;
	}

	/**
	 * Helper method extracting internal data of node.
	 */
	public static String asStringInner(Node node) {
		NodeList list = node.getChildNodes();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < list.getLength(); i++) {
			// Each child is serialized separately, without prolog or doctype. The node's own tags
			// are not included.
			buffer.append(DOMHelper.asString(list.item(i), false));
		}
		return buffer.toString();
	}

	/**
	 * Serialize document. New system id will be added to DOCTYPE if one is
	 * present.
	 * 
	 * @param document
	 *            Document to serialize
	 * @param systemId
	 *            System ID to be used. If null it will not be added.
	 * @param appendDoctype
	 *            Add doctype if it is missing
	 * @return serialized document.
	 */
	public static String asString(Document document, String systemId,
			boolean appendDoctype) {
		return asString(document, systemId, appendDoctype, false);
	}

	/**
	 * Serialize document. New system id will be added to DOCTYPE if one is
	 * present.
	 * 
	 * @param document
	 *            Document to serialize
	 * @param systemId
	 *            System ID to be used. If null it will not be added.
	 * @param appendDoctype
	 *            Add doctype if it is missing
	 * @param normalizeWhitespaces
	 *            should whitespacea be replaced with space
	 * 
	 * @return serialized document.
	 */
	public static String asString(Document document, String systemId,
			boolean appendDoctype, boolean normalizeWhitespaces) {
		String toreturn = null;
		StringWriter writer = new StringWriter();
		
		OutputFormat of = getOutputFormat("UTF-16");

		if (document.getDoctype() != null) {

			String systemValue = document.getDoctype().getSystemId();
			String publicValue = document.getDoctype().getPublicId();

			// The DOCTYPE node is removed from the caller's document itself, so later
			// serializations of the same document see no doctype.
			if (systemId != null) {
				// Removing tag to allow changing its systemId
				document.getDoctype().getParentNode()
						.removeChild(document.getDoctype());
				systemValue = systemId;
			}
			of.setDoctype(publicValue, systemValue);
		} else if (appendDoctype) {
			// This fixed doctype is used only when the document has none and appendDoctype is
			// true.
			of.setDoctype("-//EXAMPLE//DTD EXAMPLE DITA Composite//EN",
					"../data/dtd/client/ExampleDitabase.dtd");
		}

		XMLSerializer serializer = new XMLSerializer(writer, of);
		try {
			serializer.asDOMSerializer();
			serializer.serialize(document);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (normalizeWhitespaces) {
			return whitespacePattern.matcher(writer.toString()).replaceAll(" ");
		}
		
		toreturn = writer.toString();
		try {
			writer.close();
		} catch (IOException e) {}

		return toreturn;
	}

	/**
	 * Serialize document as a byte array in encoding set in document or UTF-8 if not set
	 * @param document
	 */
	public static byte[] asByteArray(Document document) {
		return asByteArray(document, null, null);
	}
	
	/**
	 * Serialize document as a byte array in encoding set in document or UTF-8 if not set
	 * @param document
	 */
	public static byte[] asByteArray(Document document, String systemId, String publicId) {
		return asByteArray(document, systemId, publicId, null);		
	}

	public static String getEncoding(Document document) {
		// The encoding the parser detected takes precedence over the one declared in the prolog.
		// UTF-8 is used when neither is known, such as for documents built in memory.
		String strEncoding = document.getInputEncoding();
		
		if (strEncoding == null) 
		{
			strEncoding = document.getXmlEncoding();
			if (strEncoding == null)
			{
				strEncoding = "UTF-8";
			}
		}
		
		return strEncoding;
	}
	
	/**
	 * Serialize document as a byte array in the specified encoding
	 */
	public static byte[] asByteArray(Document document, String systemId,
			String publicId, String newEncoding) {
		return asByteArray(document, systemId, publicId, newEncoding, false);
	}

	
	/**
	 * Serialize document as a byte array in the specified encoding
	 */
	public static byte[] asByteArray(Document document, String systemId,
			String publicId, String newEncoding, boolean indent) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		OutputStreamWriter writer = null;

		try {
			String encoding = null;
			if (newEncoding != null) {
				encoding = newEncoding;
			} else {
				encoding = getEncoding(document);
			}
			
			writer = new OutputStreamWriter(out, encoding);

			OutputFormat of = getOutputFormat(encoding);
			of.setIndenting(indent);
			
			// The doctype is replaced only when both ids are given. The old DOCTYPE node is
			// removed from the caller's document.
			if (systemId != null && publicId != null) {
				if (document.getDoctype() != null) {
					document.getDoctype().getParentNode()
							.removeChild(document.getDoctype());
				}
				of.setDoctype(publicId, systemId);
			}

			XMLSerializer serializer = new XMLSerializer(writer, of);
			serializer.asDOMSerializer();
			serializer.serialize(document);
			// Closing flushes the encoder. Without it, bytes still held by the writer would be
			// missing from the array.
			writer.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// On an unsupported encoding nothing was written, so the array is empty rather than null.
		return out.toByteArray();
	}

	/**
	 * Node to byte array
	 */
	public static byte[] asByteArray(Element element) {
		return asByteArray(element, false);
	}

	/**
	 * Node to byte array
	 * 
	 * @param asXmlDocument
	 *            outputs node as complete XML document with xml encoding prolog
	 *            and doctype
	 */
	public static byte[] asByteArray(Element element, boolean asXmlDocument) {
		return asByteArray(element, asXmlDocument, null);
	}

	/**
	 * Node to byte array
	 * 
	 * @param asXmlDocument
	 *            outputs node as complete XML document with xml encoding prolog
	 *            and doctype
	 * @param newEncoding
	 *            output encoding
	 */
	public static byte[] asByteArray(Element element, boolean asXmlDocument,
			String newEncoding) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		OutputStreamWriter writer = null;
		try {
			if (newEncoding == null) {
				newEncoding = getEncoding(element.getOwnerDocument());
			}
			writer = new OutputStreamWriter(out, newEncoding);

			OutputFormat of = getOutputFormat(newEncoding);
			if (asXmlDocument) {
				if (element.getOwnerDocument().getDoctype() != null) {
					String publicId = element.getOwnerDocument().getDoctype()
							.getPublicId();
					String systemId = element.getOwnerDocument().getDoctype()
							.getSystemId();
					of.setDoctype(publicId, systemId);
				}
			}
			XMLSerializer serializer = new XMLSerializer(writer, of);
			serializer.asDOMSerializer();
			serializer.serialize(element);
			writer.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out.toByteArray();
	}

	/**
	 * Creates default output format for document serialization
	 * 
	 * @return output format
	 */
	private static OutputFormat getOutputFormat(String encoding) {
		// No indenting, whitespace kept as it is, comments kept. Callers may still switch
		// indenting on.
		OutputFormat of = new OutputFormat("xml", encoding, false);
		of.setPreserveSpace(true);
		of.setOmitComments(false);
		return of;
	}

	/**
	 * Create path in DOM document if elements do not exist. Creation point will
	 * be last element that exists. New elements are placed after a leading
	 * title element.
	 * 
	 * @param document
	 *            document in which path should be created.
	 * @param path
	 *            '/' separated path.
	 * @return Last created element, or the last element of the path if it
	 *         exists already
	 */
	public static Node createElementPath(Document document, String path)
			throws TransformerException {
		// A leading "/" gives empty tokens, each turned back into "/" in the XPath. "/map/topic"
		// splits into "", "map", "topic" and starts the lookup at "/map".
		String[] tokens = path.split("/");
		String position = "";
		Node node;

		int i;
		for (i = 0; i < tokens.length; i++) {
			if (tokens[i].length() == 0) {
				position += "/";
			} else {
				break;
			}
		}

		position += tokens[i];
		i++;

		Node parent = null;
		// The lookup runs before the bound check, so when every token matches, the full path is
		// still selected once and returned below.
		while ((node = XPathAPI.selectSingleNode(document, position)) != null
				&& i < tokens.length) {
			position += "/" + tokens[i];
			parent = node;
			i++;
		}
		if (node != null) {
			// the whole path exists already
			return node;
		}

		// The element whose lookup failed is tokens[i - 1], so creation starts there. For
		// "/map/a/b" with only /map present: position "/map" finds map, becomes "/map/a" and fails
		// with i = 3, so "a" and then "b" are created under map.
		for (int j = i - 1; j < tokens.length; j++) {
			if (j != tokens.length) {
				Node element = document.createElement(tokens[j]);
				Node first = DOMUtil.getFirstChildElement(parent);

				// Insert after the title, before the first topicref, body
				// or related-links element.
				if (first != null
						&& first.getAttributes().getNamedItem("class")
								.getNodeValue()
								.indexOf(" topic/title ") != -1) {
					Node sibling = DOMUtil.getNextSiblingElement(first);
					while (sibling != null
							&& (sibling.getAttributes().getNamedItem("class")
									.getNodeValue()
									.indexOf(" map/topicref ") == -1
									&& sibling.getAttributes()
											.getNamedItem("class")
											.getNodeValue()
											.indexOf(" topic/body ") == -1 && sibling
									.getAttributes().getNamedItem("class")
									.getNodeValue()
									.indexOf(" topic/related-links ") == -1)) {
						sibling = DOMUtil.getNextSiblingElement(sibling);
					}
					// With no topicref, body or related-links sibling, sibling is null and the new
					// element is appended after all children.
					parent.insertBefore(element, sibling);
				} else {
					// Without a leading title, the new element becomes the first child element.
					parent.insertBefore(element, first);
				}
				parent = element;
			}
		}

		return parent;
	}
	
    private class ValidationErrorHandler implements ErrorHandler {
    	
    	private List<String> errorList;
    	
        public ValidationErrorHandler(List<String> errorList) {
        	this.errorList = errorList;
		}
        
        @Override
        public void error(SAXParseException exception) throws SAXException {
        	// Errors are collected instead of thrown, so parsing goes on and one call reports them
        	// all. An entry reads "msg [ at line : 3 pos : 7 ] ".
        	errorList.add(exception.getMessage() + " [ at line : " + exception.getLineNumber() + " pos : " + exception.getColumnNumber() + " ] ");
        }

        @Override
        public void fatalError(SAXParseException exception) throws SAXException {
            error(exception);
        }

        @Override
        public void warning(SAXParseException exception) throws SAXException {
            // Warnings are recorded as errors, so any warning makes the list non-empty.
            error(exception);
        }
    }    

    /**
     * Returns a copy of the specified document built by adopting a clone of
     * its document element into a new document.
     * 
     * @param document	The document to be copied
     * @return 			The copy of the given document
     */
	public Document cloneDocument2(Document document) {
		
	    Document clonedDOM = new DocumentImpl();
	    // Only the document element is copied, so the doctype and any comments or processing
	    // instructions outside it are not in the copy.
	    Node nodeToImport = document.getDocumentElement().cloneNode(true);

	    // Temporary document element, replaced below
	    clonedDOM.appendChild(clonedDOM.createElement("root"));

	    // Import node fragment
	    Node replacementDocElement = clonedDOM.adoptNode(nodeToImport);

	    // Replace the clonedDOM's documentElement with the imported node
	    clonedDOM.replaceChild(replacementDocElement, clonedDOM.getDocumentElement());
	    return clonedDOM;
	}

	/**
	 * Returns a full copy of the specified document.
	 * 
	 * @param document	The document to be copied
	 * @return 			The copy of the given document
	 */
	public Document cloneDocument(Document document) {
		return cloneDocument(document, false);
	}

	/**
	 * Returns a full copy of the specified document.
	 * 
	 * @param document	The document to be copied
	 * @param validate 	should the copy be validated while parsing
	 * @return 			The copy of the given document
	 */
	private Document cloneDocument(Document document, boolean validate) {
		return cloneDocument(document, validate, false);
	}

	/**
	 * Returns a full copy of the specified document, made by serializing and
	 * parsing it again.
	 * 
	 * @param document	The document to be copied
	 * @param validate 	should the copy be validated while parsing
	 * @param expand	should entities be expanded
	 * @return 			The copy of the given document
	 */
	private Document cloneDocument(Document document, boolean validate, boolean expand) {
		Document ret = null;
		try {
			// The copy is a serialize-and-parse round trip, so entities and the DTD are resolved
			// again through the catalog resolver.
			byte[] docbytes = asByteArray(document);
			ret = parseXml(
					new InputSource(new ByteArrayInputStream(docbytes)),
					validate, 
					expand);
		} catch (Exception e) {
			logger.error("Unable to clone provided document.", e);
		}
		// Null when serializing or parsing fails. The cause is logged only.
		return ret;
	}	
	
	public List<String> validate(Document doc) {
		List<String> errorList = new ArrayList<String>();
        javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(true);

        try {
            javax.xml.parsers.DocumentBuilder docBuilder = factory.newDocumentBuilder();
            
            ValidationErrorHandler errorHandler = new ValidationErrorHandler(errorList);
            docBuilder.setErrorHandler(errorHandler);

            if (catalogResolver != null) {
            	docBuilder.setEntityResolver(catalogResolver);
            }
            
            // The document is checked as its serialized text, including its doctype if present.
            // Line numbers refer to that text, not to any original file.
            InputSource input = new InputSource(new StringReader(asString(doc)));

            docBuilder.parse(input);            
         }
         catch (Exception e) {
        	// A failure that stops the parse is added as its bare message, without position.
        	errorList.add(e.getMessage());
         }		            
		
		return errorList;
	}
}
