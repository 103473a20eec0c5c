/*
 * Returns the text before the first slash of a key reference; "map/topic" yields "map".
 */
package com.galveto.utils.xml.dita;

public class FirstPartFormatter implements IKeyreferenceFormatter {

	@Override
	public String formatKeyReference(String keyref) {
		return keyref.split(IKeyreferenceFormatter.KEYREF_ELEMENT_ID_SEPARATOR)[0];
	}

}
