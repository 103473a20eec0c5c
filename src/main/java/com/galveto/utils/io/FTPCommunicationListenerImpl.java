/*
 * Prints each FTP command sent and each reply received to standard error, with a tab after a
 * "Command:" or "Response:" label, masking any PASS command case-insensitively.
 */
package com.galveto.utils.io;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;

public class FTPCommunicationListenerImpl implements ProtocolCommandListener {

	@Override
	public void protocolCommandSent(ProtocolCommandEvent sent) {
		// the password is never printed
		System.err.println("Command:\t" + ("PASS".equalsIgnoreCase(sent.getCommand()) ? "PASS ******" : sent.getMessage()));		
	}

	@Override
	public void protocolReplyReceived(ProtocolCommandEvent received) {
		
		System.err.println("Response:\t" + received.getMessage());

	}

}
