/*
 * Logs progress at debug level for one named transfer, with elapsed time measured from when the
 * listener is built.
 */
package com.galveto.utils.io;

import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;
import org.apache.log4j.Logger;

public class FTPDataTransferListenerImpl implements CopyStreamListener {

	private static Logger logger = Logger.getLogger(FTPDataTransferListenerImpl.class);
	private String name = null;
	private long transferStart = 0;
	private long totalSizeKBytes = 0;
	
	/**
	 * The clock starts here, not at the first event; totalSizeKBytes is only echoed in the log
	 * line.
	 */
	public FTPDataTransferListenerImpl(String name, long totalSizeKBytes){
		transferStart = System.currentTimeMillis();
		this.name = name;
		this.totalSizeKBytes = totalSizeKBytes;
	}

	@Override
	public void bytesTransferred(CopyStreamEvent event) {
		
		// Funnels event callbacks into the numeric overload so both paths log identically.
		this.bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
			
	}

	@Override
	public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {

		long transferNow = System.currentTimeMillis();
		
		// Integer division truncates: 2,999 ms logs 2 seconds, and 2,500 bytes logs 2 kb, dividing
		// by 1000 rather than 1024.
		long elapsedTimeInSec = (transferNow - transferStart)/1000;
		long totalkbytesTransfered = totalBytesTransferred/1000;
		
		logger.debug(totalkbytesTransfered + "kb / " + totalSizeKBytes + "kb. [" + elapsedTimeInSec + " seconds] elapsed since the start of the transfer of " + name + "." );
		
	}

}
