/*
 * Wraps an FTPClient with the echoing listener attached, so its traffic is printed.
 */
package com.galveto.utils.io;

import org.apache.commons.net.ftp.FTPClient;

public class FTPClientIXIA {

	private FTPClient client;
	
	public FTPClientIXIA(){
		
		client = new FTPClient();
		client.addProtocolCommandListener(new FTPCommunicationListenerImpl());		
	
	}
	
	public FTPClient getClient() {
		return client;
	}
	
}
