/*
 * Contract for reducing a keyref attribute value to the key that gets stored.
 */
package com.galveto.utils.xml.dita;

public interface IKeyreferenceFormatter {
	public static final String KEYREF_ELEMENT_ID_SEPARATOR = "/";

	public String formatKeyReference(String keyref);
}
