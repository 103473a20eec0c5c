/*
 * Keeps the text after the last slash, e.g. "map/sub/topic" gives "topic"; a value without a slash
 * is returned unchanged.
 */
package com.galveto.utils.xml.dita;

public class LastPartFormatter implements IKeyreferenceFormatter {

	@Override
	public String formatKeyReference(String keyref) {
		String result = new String(keyref);
		if(keyref.contains(IKeyreferenceFormatter.KEYREF_ELEMENT_ID_SEPARATOR)) {
			result = keyref.substring(keyref.lastIndexOf(IKeyreferenceFormatter.KEYREF_ELEMENT_ID_SEPARATOR) + 1);
		}	
		return result;
	}
}
