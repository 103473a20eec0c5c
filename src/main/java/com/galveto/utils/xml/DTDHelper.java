package com.galveto.utils.xml;

import com.wutka.dtd.DTD;
import com.wutka.dtd.DTDAny;
import com.wutka.dtd.DTDAttribute;
import com.wutka.dtd.DTDCardinal;
import com.wutka.dtd.DTDChoice;
import com.wutka.dtd.DTDContainer;
import com.wutka.dtd.DTDDecl;
import com.wutka.dtd.DTDElement;
import com.wutka.dtd.DTDEmpty;
import com.wutka.dtd.DTDEntity;
import com.wutka.dtd.DTDEnumeration;
import com.wutka.dtd.DTDItem;
import com.wutka.dtd.DTDMixed;
import com.wutka.dtd.DTDName;
import com.wutka.dtd.DTDNotationList;
import com.wutka.dtd.DTDPCData;
import com.wutka.dtd.DTDParser;
import com.wutka.dtd.DTDPublic;
import com.wutka.dtd.DTDSequence;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.xerces.util.XMLCatalogResolver;

//
// Used to gather information out of a DTD definition. (List of mandatory nodes, attributes, etc.)
//
public class DTDHelper {
    /**
     * The DTD is parsed once in the constructor, and every lookup below goes through its element
     * table, keyed by the names as declared.
     */
    private DTD dtd = null;
    protected XMLCatalogResolver catalogResolver = null;

    /**
     * Construct an instance of the DTDHelper with the given DTD.
     *
     * @param dtdURL
     */
    public DTDHelper(URL dtdURL) throws IOException {
        // Parsing happens here, so an unreadable DTD fails construction with an IOException.
        DTDParser parser = new DTDParser(dtdURL, false); // May throw.
        dtd = parser.parse(false);
    }

    /**
     * Construct an instance of the DTDHelper with the given DTD, resolving references through the given catalog.
     *
     * @param dtdURL
     * @param catalog
     */
    public DTDHelper(URL dtdURL, XMLCatalogResolver catalog) throws IOException {
        // This is assigned before parsing because the parser subclass below reads it while
        // expanding entities.
        catalogResolver = catalog;
        // For entities declared with a public id, the system id is replaced by the catalog's
        // mapping. The entity object is changed in place.
        DTDParser parser = new DTDParser(dtdURL, false) { // May throw.
            @Override
            public DTDEntity expandEntity(String name) {
                DTDEntity entity = super.expandEntity(name);
                if (entity != null && entity.externalID instanceof DTDPublic) {
                    try {
                        String resolved = catalogResolver.resolvePublic(((DTDPublic) entity.externalID).pub, entity.externalID.system);
                        // A null result means the catalog has no entry, so the declared system id
                        // stays.
                        if (resolved != null) {
                            entity.externalID.system = resolved;
                        }
                    } catch (IOException e) {
                        // Not in the catalog: the system id is used as declared.
                    }
                }
                return entity;
            }
        };
        dtd = parser.parse(false);
    }

    /**
     * These constructors use no catalog. URI.toURL throws IllegalArgumentException for a relative
     * URI.
     */
    public DTDHelper(URI dtdURI) throws IOException {
        this(dtdURI.toURL()); // May throw.
    }

    public DTDHelper(File dtdFile) throws IOException {
        this(dtdFile.toURI()); // May throw.
    }

    /**
     * This method will return the list of possible children Elements for the given element.
     *
     * @param elementName
     *            This argument is the name of the element.
     * @return the elements as a List of String (child type names).
     */
    public List<String> getPossibleChildrenList(String elementName) {
        // An undeclared name raises NoSuchElementException, here and in the other lookups, rather
        // than giving an empty result.
        DTDElement dtdElement = (DTDElement) dtd.elements.get(elementName);
        if (dtdElement == null) {
            throw new java.util.NoSuchElementException("No element named '" + elementName + "' found in DTD.");
        }
        // The list is flattened in declaration order with duplicates kept, and it may include the
        // markers "*" and "#PCDATA".
        return buildChildList(dtdElement.content);
    }

    /**
     * Returns true if the element associated with the given name is defined as empty in the context of that DTD. Empty
     * elements cannot hold any children including PCData.
     */
    public boolean isEmpty(String elementName) {
        DTDElement dtdElement = (DTDElement) dtd.elements.get(elementName);
        if (dtdElement == null) {
            throw new java.util.NoSuchElementException("No element named '" + elementName + "' found in DTD.");
        }
        // Only content declared EMPTY counts; ANY and mixed content do not.
        if (dtdElement.getContent() instanceof DTDEmpty)
            return true;
        else
            return false;
    }

    /**
     * Gets the list of attributes found for given element.
     *
     * @param elementName
     *            Specified element to get the attribute list from.
     * @return List set.
     */
    public Set<String> getAttributeList(String elementName) {
        DTDElement dtdElement = (DTDElement) dtd.elements.get(elementName);
        if (dtdElement == null) {
            throw new java.util.NoSuchElementException("No element named '" + elementName + "' found in DTD.");
        }
        // This is the map's key view, so changes made through it alter the parsed DTD.
        return (Set<String>) dtdElement.attributes.keySet();
    }

    public Set<String> getMandatoryAttributeList(String elementName) {
        DTDElement dtdElement = (DTDElement) dtd.elements.get(elementName);
        Set<String> ret = new HashSet<>();
        if (dtdElement == null) {
            throw new java.util.NoSuchElementException("No element named '" + elementName + "' found in DTD.");
        }

        // Only #REQUIRED attributes are collected; implied, fixed and defaulted ones are not. The
        // result is never null.
        for (DTDAttribute attr : (Iterable<DTDAttribute>) dtdElement.attributes.values()) {
            if (attr.getDecl().equals(DTDDecl.REQUIRED)) {
                ret.add(attr.getName());
            }
        }

        return ret;
    }

    /**
     * Gets the list of possible values for a given element's attribute.
     *
     * @param elementName
     *            The element for which we will return the values.
     * @param attributeName
     *            The attribute name of the attribute selected by the given element.
     * @return an empty list if the DTD did not enumerate the values for the given attribute. Else, a list of string
     *         holding all the possible values to set the attribute to.
     */
    public List<String> getPossibleAttributeValues(String elementName, String attributeName) {
        List<String> ret = new LinkedList<>();

        DTDElement dtdElement = (DTDElement) dtd.elements.get(elementName);
        if (dtdElement == null) {
            throw new java.util.NoSuchElementException("No element named '" + elementName + "' found in DTD.");
        }

        DTDAttribute dtdAttrib = (DTDAttribute) dtdElement.attributes.get(attributeName);
        if (dtdAttrib == null) {
            throw new java.util.NoSuchElementException(
                    "No attribute named '" + attributeName + "' found in DTD for element '" + elementName + "'.");
        }

        // Only enumerated types yield values. CDATA, ID and other types give an empty list.
        if (dtdAttrib.type instanceof DTDEnumeration) {
            for (String item : ((DTDEnumeration) dtdAttrib.type).getItems()) {
                ret.add(item);
            }
        } else if (dtdAttrib.type instanceof DTDNotationList) {
            throw new UnsupportedOperationException("API does not support NOTATION attributes.");
        }

        return ret;
    }

    /**
     * Returns the default value specified in the DTD for a given element's attribute.
     *
     * @param elementName
     *            The element for which we will return the values.
     * @param attributeName
     *            The attribute name of the attribute selected by the given element.
     * @return null if the DTD did not specify the default value for the given attribute. Else, the default value.
     */
    public String getDefaultAttributeValue(String elementName, String attributeName) {
        DTDElement dtdElement = (DTDElement) dtd.elements.get(elementName);
        if (dtdElement == null) {
            throw new java.util.NoSuchElementException("No element named '" + elementName + "' found in DTD.");
        }

        DTDAttribute dtdAttrib = (DTDAttribute) dtdElement.attributes.get(attributeName);
        if (dtdAttrib == null) {
            throw new java.util.NoSuchElementException(
                    "No attribute named '" + attributeName + "' found in DTD for element '" + elementName + "'.");
        }

        // This is null when the declaration gives no default.
        return dtdAttrib.defaultValue;
    }

    /**
     * This method will parse the given DTDItem (recursively) and will return the list of children elements according to
     * the DTD.
     *
     * @param item
     *            The DTDItem in the structure, that is, DTDName, DTDChoice, DTDSequence, etc.
     * @return The recursive list comprised of all possible children of the element to which the given DTDItem relates
     *         to. For instance if we would supply <!ELEMENT A (B|C|D)> to this method via item, it would return :
     *         {"B","C","D"}.
     */
    private List<String> buildChildList(DTDItem item) {
        // Cardinality and grouping are dropped, so (a, (b|c)*, d) gives [a, b, c, d]. "*" stands
        // for ANY content. Item types not handled here contribute nothing.
        List<String> ret = new LinkedList<String>();

        if (item instanceof DTDAny) { // Any element may be a child.
            ret.add("*");
        } else if (item instanceof DTDEmpty) {
            // Do nothing in that case since "ret" already does not contain anything.
        } else if (item instanceof DTDName) {
            ret.add(((DTDName) item).value);
        } else if (item instanceof DTDChoice) {
            for (DTDItem curr : ((DTDChoice) item).getItems()) {
                ret.addAll(buildChildList(curr));
            }
        } else if (item instanceof DTDSequence) {
            for (DTDItem curr : ((DTDSequence) item).getItems()) {
                ret.addAll(buildChildList(curr));
            }
        } else if (item instanceof DTDMixed) {
            for (DTDItem curr : ((DTDMixed) item).getItems()) {
                ret.addAll(buildChildList(curr));
            }
        } else if (item instanceof DTDPCData) {
            ret.add("#PCDATA");
        }

        return ret;
    }

    /**
     * Method returning the list of XML elements required as children by the specified element.
     *
     * @param parentElementName
     *            Specified element to get the required children from.
     * @return a list of the possible children types that must be nested within the given parentElementName element
     *         based on its DTD definition.
     */
    public List<String> getRequiredChildElements(String parentElementName) {
        // Names come in declared order and may repeat; for example, (a, b, a) gives [a, b, a].
        List<String> childTypes = new ArrayList<>();
        DTDElement parent = (DTDElement) dtd.elements.get(parentElementName);

        if (parent == null) {
            throw new java.util.NoSuchElementException(
                    "No element named '" + parentElementName + "' found in DTD.");
        }

        if (parent.content != null) {
            getRequiredChildTypes(parent.content, childTypes);
        }
        return childTypes;
    }

    /**
     * This method will return the list of child elements that're required as of the specific itemContent, that is, if
     * itemContent declares a sub element with a cardinality of 0 or more, it will be ignored but if itemContent
     * declares a sub element with a cardinality of "exactly one" or "one or more", then it will be added to itemList.
     *
     * @param itemContent
     *            The item to get the list of required children types from.
     * @param itemList
     *            Returned by reference: the child types required as per that itemContent.
     */
    private void getRequiredChildTypes(DTDItem itemContent, List<String> itemList) {
        // Only items occurring exactly once or one-or-more times count. Optional and zero-or-more
        // items are skipped together with everything nested in them. Example: (a, b?, (c|d)+, e*)
        // gives [a, c].
        if (itemContent != null
                && (itemContent.getCardinal() == DTDCardinal.NONE || itemContent.getCardinal() == DTDCardinal.ONEMANY)) {
            if (itemContent instanceof DTDName) {
                itemList.add(((DTDName) itemContent).value);
            } else if (itemContent instanceof DTDContainer) {
                DTDContainer container = (DTDContainer) itemContent;

                if (container instanceof DTDChoice) {
                    // Any choice would satisfy the constraint; the first one is simply taken without
                    // checking for ambiguities.
                    DTDItem first = container.getItem(0);
                    getRequiredChildTypes(first, itemList);
                } else if (container instanceof DTDSequence) { // get all of the children appended to the list.
                    for (DTDItem seq : container.getItems()) {
                        getRequiredChildTypes(seq, itemList);
                    }
                } else if (container instanceof DTDMixed) {
                    for (DTDItem seq : container.getItems()) {
                        getRequiredChildTypes(seq, itemList);
                    }
                }
            }
        }
    }

    public List<String> getAllElementNames() {
        List<String> allElems = new ArrayList<String>();
        // This returns a new list that the caller may modify.
        allElems.addAll((Set<String>) dtd.elements.keySet());
        return allElems;
    }

    public List<String> getAllAttributeNames() {
        List<String> allAttributes = new ArrayList<String>();
        List<String> allElems = getAllElementNames();

        // An attribute name declared on several elements appears once per element.
        for (String elem : allElems) {
            allAttributes.addAll(this.getAttributeList(elem));
        }
        return allAttributes;
    }
}
