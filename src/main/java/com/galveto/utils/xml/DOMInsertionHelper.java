package com.galveto.utils.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is a helper class used to assist when you want to add elements to an existing XML DOM tree.
 */
public class DOMInsertionHelper {

    /** Helper giving the DTD structure the inserted elements should adhere to. */
    DTDHelper mDTDHelper = null;

    /**
     * Constructor. Without a DTDHelper, new children are always appended at the end of their parent.
     */
    public DOMInsertionHelper() {
    }

    /**
     * This constructor makes this instance use the API provided by the DTDHelper class to generate DOM objects in the
     * proper way according to DTD's constraints.
     *
     * @param pDTDHelper
     *            Pointer to a DTDHelper object pointing the appropriate DTD.
     */
    public DOMInsertionHelper(DTDHelper pDTDHelper) {
        mDTDHelper = pDTDHelper;
    }

    /**
     * For the given path pPath, starting at the document's root element, this method will walk the paths' components
     * and will insert every non-existing one in its place as it finds it.
     *
     * @param pDOM
     *            This argument is the DOM Document to get the root element from.
     *
     * @param pPath
     *            Element names separated by '/', i.e. title/othertag/lalala
     */
    public void insertElementWithPath(Document pDOM, String pPath) {
        // The path is taken relative to the root, so its first component names a child of the root
        // element, not the root itself.
        insertElementWithPath(pDOM.getDocumentElement(), pPath);
    }

    /**
     * For the given path pPath, this method will walk the element paths' components and will insert every
     * non-existing one in its place as it finds it.
     *
     * @param pContextElement
     *            containing element to begin from.
     *
     * @param pPath
     *            Element names separated by '/', i.e. title/othertag/lalala
     */
    public Element insertElementWithPath(Element pContextElement, String pPath) {
        // Each component is one level deeper. For example, "title/sub" gives ["title", "sub"],
        // which is looked up under pContextElement and then under title.
        String pathItems[] = pPath.split("/");
        Element currParent = pContextElement;

        for (String tagName : pathItems) {
            // Get the direct children of our current element having that tag.
            List<Element> childrenWithTag = getChildrenByTagName(currParent, tagName);
            // Only missing levels are created, so repeating a call with the same path adds nothing
            // and returns the same element.
            if (childrenWithTag.size() == 0) {
                currParent = insertChildOfType(currParent, tagName);
            } else {
                // When several children share the name, the first in document order is followed.
                currParent = childrenWithTag.get(0);
            }
        }
        return currParent;
    }

    /**
     * This method creates a child element of the given type and inserts it in the parent at the position required by
     * the DTD.
     *
     * @param pParentElement
     *            The parent on which the new child Element will be added.
     * @param pChildTagName
     *            Type for the child element to create.
     * @return the newly inserted child element.
     */
    public Element insertChildInProperPosition(Element pParentElement, String pChildTagName) {
        // Without a DTDHelper the child is simply appended.
        return insertChildOfType(pParentElement, pChildTagName);
    }

    /**
     * This method will add any direct XML elements that the element type is required to have as children based on the
     * DTD rules. This method recurses depth level by depth level.
     *
     * @param pElement
     *            Element pointer.
     * @throws TransformerException
     */
    public void addRequiredChildrenToElement(Element pElement) throws TransformerException {
        // Insertion falls back to appending when there is no DTD, but this method cannot work
        // without one.
        if (mDTDHelper == null) {
            throw new IllegalStateException("DTDHelper not initialized in DOMInsertionHelper");
        }

        // This is taken once before the loop, so children added below do not change it. On an
        // initially childless element every required child is appended in DTD order with no XPath
        // check, and a name required twice is added twice.
        boolean elementContainsChildren = (pElement.getChildNodes().getLength() > 0);

        // Elements made with the non-namespace createElement have a null local name, so the tag
        // name is used for the DTD lookup instead.
        String localName = pElement.getLocalName();
        if (localName == null)
            localName = pElement.getTagName();

        // Get the list of mandatory children to be added.
        List<String> requiredChildren = mDTDHelper.getRequiredChildElements(localName);

        // and then do add them.
        for (String childTag : requiredChildren) {
            boolean alreadyHasChild = false;

            if (elementContainsChildren) {
                // If the element already has child elements of that type, then
                // consider we have met the required children constraint
                // regarding this one.
                NodeList existing = XPathAPI.selectNodeList(pElement, childTag);
                if (existing.getLength() > 0)
                    alreadyHasChild = true;
            }

            if (alreadyHasChild == false) {
                Element childElem;
                childElem = pElement.getOwnerDocument().createElement(childTag);

                if (elementContainsChildren) {
                    // Placing the child by DTD order keeps it in the declared sequence among its
                    // existing siblings.
                    Element insertionPos = findInsertionPositionForChild(pElement, childTag);
                    if (insertionPos == null)
                        pElement.appendChild(childElem);
                    else
                        pElement.insertBefore(childElem, insertionPos);
                } else {
                    pElement.appendChild(childElem);
                }

                // Attributes are set first, then the recursion gives each new child its own
                // required children, depth first. If the DTD's required children lead back to an
                // element type already being filled, this recursion never ends.
                addRequiredAttributesToElement(childElem);
                addRequiredChildrenToElement(childElem); // Recurse.
            }
        }
    }

    /**
     * This method will add any required attributes for a given element.
     *
     * @param pElement
     *            Element pointer.
     */
    public void addRequiredAttributesToElement(Element pElement) {
        if (mDTDHelper == null) {
            throw new IllegalStateException("DTDHelper not initialized in DOMInsertionHelper");
        }

        // Get the list of mandatory attributes for this element.
        Set<String> mandatoryAttrs = mDTDHelper.getMandatoryAttributeList(pElement.getTagName());

        if (mandatoryAttrs != null) {
            // Set each of them on the element.
            for (String attr : mandatoryAttrs) {
                // The value is chosen in this order: the DTD default; when that is null or empty,
                // the first enumerated value; otherwise a fixed placeholder.
                String defaultValue = mDTDHelper.getDefaultAttributeValue(pElement.getTagName(), attr);
                if (defaultValue == null || defaultValue.length() == 0) {
                    List<String> possibles = mDTDHelper.getPossibleAttributeValues(pElement.getTagName(), attr);
                    if (possibles == null || possibles.size() <= 0) {
                        // This element specifies no value to set the attribute to
                        // put it to some default test value.
                        defaultValue = "ixia_default_value";
                    } else {
                        defaultValue = possibles.get(0);
                    }
                }
                // This replaces any value the attribute already has.
                pElement.setAttribute(attr, defaultValue);
            }
        }
    }

    /**
     * This method will create an XML element with the given type and insert it in the parent at its proper position.
     *
     * @param pParent
     *            the parent element at which the child is to be added.
     *
     * @param pChildTag
     *            The type of the element to be added.
     * @return the newly inserted child element.
     */
    private Element insertChildOfType(Element pParent, String pChildTag) {
        // The element is created by the parent's own document so it can be inserted without
        // importing.
        Element childElement = pParent.getOwnerDocument().createElement(pChildTag);
        Element insertionElem = findInsertionPositionForChild(pParent, pChildTag);
        if (insertionElem == null) {
            pParent.appendChild(childElement);
        } else {
            pParent.insertBefore(childElement, insertionElem);
        }
        return childElement;
    }

    /**
     * This method will insert the given XML element in the parent at its proper position.
     *
     * @param pParent
     *            the parent element at which the child is to be added.
     *
     * @param pChildElement
     *            The element to be added.
     * @return the inserted child element.
     */
    public Element insertChildElementInProperPosition(Element pParent, Element pChildElement) {

        // The DTD is consulted with the node name, which includes any prefix, so it must match the
        // names as declared.
        Element insertionElem = findInsertionPositionForChild(pParent, pChildElement.getNodeName());
        if (insertionElem == null) {
            // The child must belong to pParent's document. If it already has a parent, the DOM
            // moves it here.
            pParent.appendChild(pChildElement);
        } else {
            pParent.insertBefore(pChildElement, insertionElem);
        }

        return pChildElement;
    }

    /**
     * This method returns a valid insertion point in the DOM tree for the given element type.
     *
     * @param pParentElement
     *            pointer to the parent Element now searched for a place to add the child element to.
     * @param pChildTag
     *            The tag, or XML element type we are determining a valid insertion position in the DOM tree for.
     * @return the element before which the child should be inserted, or null if it should be appended.
     */
    private Element findInsertionPositionForChild(Element pParentElement, String pChildTag) {
        if (mDTDHelper == null) { // No DTD: always append.
            return null;
        }

        // Any node counts, whitespace text included. With no children at all there is nothing to
        // insert before.
        if (pParentElement.getChildNodes().getLength() == 0) {
            return null;
        }

        Element insertionChild = null;

        String localName = pParentElement.getLocalName();
        if (localName == null)
            localName = pParentElement.getTagName();

        // Walk the DTD's child types backwards down to the new child's type, keeping the earliest existing
        // child whose type comes after it.
        List<String> childTags = mDTDHelper.getPossibleChildrenList(localName);
        ListIterator<String> childIter = childTags.listIterator(childTags.size());

        while (childIter.hasPrevious()) {
            String childTag = childIter.previous();
            if (childTag.compareTo(pChildTag) == 0) {
                break;
            }

            List<Element> childrenWithTag = getChildrenByTagName(pParentElement, childTag);
            if (childrenWithTag.size() > 0) {
                insertionChild = childrenWithTag.get(0);
            }
        }

        return insertionChild;
    }

    /**
     * This method returns a new list in which all direct children elements of parentElement can be found which are of
     * the given type.
     *
     */
    public List<Element> getChildrenByTagName(Element parentElement, String childTag) {
        // This always returns a new list, empty when nothing matches.
        List<Element> children = new ArrayList<>();

        NodeList childNodes = parentElement.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);

            // Text, comment and processing-instruction nodes are skipped.
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) childNode;

                // The match is exact and case-sensitive on the full tag name.
                if (childElement.getTagName().compareTo(childTag) == 0) {
                    children.add(childElement);
                }
            }
        }

        return children;
    }

    /**
     * For the given path pXPath, this method will walk the paths' components and will insert every non-existing one
     * in its place as it finds it. Admittedly XPath 1.0 and not much of it is used in this method.
     *
     * @param pContextNode
     *            context node against which the path is evaluated.
     *
     * @param pXPath
     *            path to the newly added Element, tokens making out the search path and absent from the initial
     *            document will be created and entered along the way. The first token must already exist.
     * @return pointer to the last element along the way, or null if the first token matched nothing.
     * @throws TransformerException
     */
    public Element insertElementWithXPath(Node pContextNode, String pXPath) throws TransformerException {
        StringBuffer buf = new StringBuffer();
        // Example: "/doc/a/b" splits into ["", "doc", "a", "b"]. The loop below rebuilds "/doc",
        // and later steps extend it to "/doc/a" and "/doc/a/b". Likewise "//x" gives "//x".
        String[] tokens = pXPath.split("/");
        int tokenIndex = 0;

        // Leading '/'s of absolute paths are split out as empty tokens; keep them in front of the first real token.
        while (tokenIndex < tokens.length) {
            String token = tokens[tokenIndex++];
            if (token.length() != 0) {
                buf.append(token);
                break;
            } else { // Put back the '/' that was split out.
                buf.append('/');
            }
        }

        // Nothing is created for the first token; if it selects nothing, null is returned. The
        // cast requires that it select an element.
        Element currNode = (Element) XPathAPI.selectSingleNode(pContextNode, buf.toString());
        if (currNode != null) {
            while (tokenIndex < tokens.length) {
                String nextToken = tokens[tokenIndex++];
                buf.append('/').append(nextToken);

                // Each step evaluates the whole accumulated prefix from pContextNode and takes the
                // first match in document order.
                Node nextNode = XPathAPI.selectSingleNode(pContextNode, buf.toString());
                if (nextNode == null) {
                    // The element does not exist yet, create it.
                    currNode = insertChildOfType(currNode, nextToken);
                    if (currNode == null)
                        break;
                } else {
                    currNode = (Element) nextNode;
                }
            }
        }

        return currNode;
    }
}
