package com.galveto.utils;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**<p>
 * Check if a refernece type is external or not.
 * </p>
 */
@SuppressWarnings("nls")
public class ExternalReferenceTypes {
	private static Logger logger=Logger.getLogger(ExternalReferenceTypes.class);
	/**
	 * Matching is a case-insensitive prefix test. Most entries are URI schemes with their colon.
	 * "\\\\" is two backslashes, so UNC paths count as external, and "-dita-use-conref-target" is
	 * external too. Repeated entries only cost an extra comparison.
	 */
	private static final String[] TYPES = new String[] {"-dita-use-conref-target", "\\\\","aaa:","aaas:","about:","acap:","adiumxtra:","aim:","aw:","callto:","cap:","chrome:","cid:","crid:","cvs:","data:","dav:","dict:","dns:","ed2k:","fax:","feed:","file:","fish:","ftp:","gg:","gizmoproject:","go:","gopher:","h323:","http:","https:","iax2:","icap:","im:","imap:","info:","ipp:","irc:","ircs:","iris:","iris.beep:","iris.lws:","iris.xpc:","iris.xpcs:","itms:","jar:","javascript:","keyparc:","lastfm:","ldap:","ldaps:","magnet:","mailto:","mid:","mms:","modem:","msnim:","msrp:","msrps:","mtqp:","mupdate:","mvn:","news:","nfs:","nntp:","notes:","nsfw:","opaquelocktoken:","pop:","pres:","prospero:","psyc:","rmi:","rsync:","rtsp:","Scheme:","secondlife:","service:","sftp:","sgn:","shttp:","sip:","sips:","skype:","smb:","sms:","snmp:","soap.beep:","soap.beeps:","soldat:","ssh:","steam:","svn:","tag:","teamspeak:","tel:","telnet:","tftp:","thismessage:","tip:","tv:","unreal:","urn:","ut2004:","vemmi:","ventrilo:","view-source:","wais:","webcal:","wyciwyg:","xfire:","xmlrpc.beep:","xmlrpc.beep:","xmpp:","xri:","ymsgr:","z39.50r:","z39.50s:"};
	public static final String EXTERNAL = "external";
	public static final String PEER = "peer";
	
	/**
	 * Determines if an XML element to link to an external source
	 * @param element to be evaluated
	 * @return true if the attributes href, mapref or conref points to an external source.
	 */
	public static boolean isExternalReferenceType(Element element) {
		// scope="external", in any case, decides the result before any reference attribute is
		// looked at.
		Attr scope = element.getAttributeNode("scope");
		if (scope !=null && scope.getValue().equalsIgnoreCase(EXTERNAL)) {
			logger.debug("Scope attribute is present and is set to external");
			return true;
		}
		
		// Only the first attribute present, in the order conref, href, mapref, is tested. An
		// internal conref returns false even when href is an http link.
		if (element.getAttributeNode("conref") != null) {
			return isExternalReferenceType(element.getAttributeNode("conref").getNodeValue());
		}
		if (element.getAttributeNode("href") != null) {
			return isExternalReferenceType(element.getAttributeNode("href").getNodeValue());
		}
		if (element.getAttributeNode("mapref") != null) {
			return isExternalReferenceType(element.getAttributeNode("mapref").getNodeValue());
		}
		return false;
	}
	
	/**
	 * Determine if the string represents an external resource by matching the prefix to a list of supported prefix.
	 * @param href URI to be evaluated
	 * @return if the URI starts with a supported external prefix.
	 */
	public static boolean isExternalReferenceType(String href) {
		for(int i = 0; i< TYPES.length; i++) {
			// href must not be null. An empty string matches no prefix and gives false.
			if (href.toLowerCase().startsWith(TYPES[i].toLowerCase())) {
				logger.debug(href+" points to an external resource");
				return true;
			}
		}
		return false;
	}
}
