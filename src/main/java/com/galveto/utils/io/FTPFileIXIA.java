/*
 * Holds the FTPFile given at construction and returns it unchanged.
 */
package com.galveto.utils.io;

import org.apache.commons.net.ftp.FTPFile;

public class FTPFileIXIA {

	private FTPFile file;
	
	public FTPFileIXIA(FTPFile _file) {
		this.file = _file;
	}

	public FTPFile getFile() {
		return file;
	}
	
	
	
}
