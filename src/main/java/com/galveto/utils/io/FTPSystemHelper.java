/*
 * Wraps a commons-net FTP client, reached through client.getClient(), in static helpers that log
 * failures and return false, null or empty results instead of throwing. A session runs connect,
 * then login, then work in a remote directory, then disconnect. The server-side working directory
 * is the state the helpers share. changeDirectory sets it, and listRemoteFiles, download, upload,
 * delete and removeDirectories resolve names against it, so put and mget change directory before
 * touching files. Transfers are held wholly in memory as byte arrays.
 */
package com.galveto.utils.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.parser.ParserInitializationException;
import org.apache.commons.net.io.CopyStreamException;
import org.apache.log4j.Logger;

public class FTPSystemHelper {
	private static Logger logger = Logger.getLogger(FileSystemHelper.class);

	/**
	 * Any IOException from closing the session is logged and swallowed, so callers get no signal
	 * that the disconnect failed.
	 */
	public static void disconnect(FTPClientIXIA client) {
		logger.debug("Disconnecting from remote server " + client.getClient().getRemoteAddress().getHostAddress() + ".");
		try {
			client.getClient().disconnect();
			logger.info("Disconnect successful");
		} catch (IOException e) {
			logger.error("QUIT command failed.", e);
		}
	}
	
	/**
	 * Collects every file in directory whose name ends with wildcard into a map from file name to
	 * contents. If the directory change fails the map is empty. A file whose download returns null
	 * is left out without stopping the others, so the map can hold fewer entries than the listing.
	 */
	public static Map<String,byte[]> mget(FTPClientIXIA client,String directory, String wildcard){
		logger.debug("Retrieving files from remote server " + client.getClient().getRemoteAddress().getHostAddress() + ".");
		
		Map<String,byte[]> remoteContent=new HashMap<String,byte[]>();
		
		if (FTPSystemHelper.changeDirectory(client,directory)){
			// Listing must follow the directory change because listRemoteFiles reads the current
			// working directory.
			List<FTPFileIXIA> remoteFiles=FTPSystemHelper.listRemoteFiles(client,wildcard);
			for(FTPFileIXIA file: remoteFiles){
				byte[] bytes=FTPSystemHelper.download(client,file);
				if (bytes!=null)
					remoteContent.put(file.getFile().getName(), bytes);
			}
		}
		return remoteContent;
	}
	
	/**
	 * Names are resolved against the current working directory. Each deletion is tried on its own:
	 * the server's boolean reply is ignored, and an exception for one name is logged before moving
	 * on to the next.
	 */
	public static void delete(FTPClientIXIA client,List<String> filenames){
		logger.debug("Deleting files from remote server " + client.getClient().getRemoteAddress().getHostAddress() + ".");
		for(String filename: filenames){
			try {
				client.getClient().deleteFile(filename);
			} catch (FTPConnectionClosedException e) {
				logger.error("FTP Server prematurely closed connection [421].", e);
			} catch (IOException e) {
				logger.error("Unknown I/O error.", e);
			}
		}
	}
	
	/**
	 * Same per-item behaviour as delete: results are ignored and one failure does not stop the
	 * loop.
	 */
	public static void removeDirectories(FTPClientIXIA client,List<String> directories){
		logger.debug("Removing directories from remote server " + client.getClient().getRemoteAddress().getHostAddress() + ".");
		for(String directory: directories){
			try {
				client.getClient().removeDirectory(directory);
			} catch (FTPConnectionClosedException e) {
				logger.error("FTP Server prematurely closed connection [421].", e);
			} catch (IOException e) {
				logger.error("Unknown I/O error.", e);
			}
		}
	}
	
	/**
	 * Returns the file's bytes, or null when the server reports failure or an IOException occurs;
	 * mget relies on null to skip the file.
	 */
	public static byte[] download(FTPClientIXIA client,FTPFileIXIA file) {

		logger.debug("Downloading file " + file.getFile().getName() + " from remote server " + client.getClient().getRemoteAddress().getHostAddress() + ".");
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes=null;
		try {
			// Binary type keeps the bytes unchanged, whereas ASCII mode could translate line
			// endings in transit.
			client.getClient().setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
			// The listener gets the size in thousands by integer division, so a 2500-byte file
			// gives 2 and anything under 1000 bytes gives 0.
			client.getClient().setCopyStreamListener(new FTPDataTransferListenerImpl(file.getFile().getName(), file.getFile().getSize()/1000));
			// When retrieveFile returns false, bytes stays null and whatever baos holds is
			// discarded.
			if (client.getClient().retrieveFile(file.getFile().getName(), baos))
				bytes=baos.toByteArray();
		} catch (FTPConnectionClosedException e) {
			logger.error("FTP Server prematurely closed connection [421].", e);
		} catch (CopyStreamException e) {
			logger.error("Error occurred while transferring the file.", e);
		} catch (IOException e) {
			logger.error("Unknown I/O error.", e);
		} finally {
			try {
				baos.close();
			} catch (IOException e) {}
		}
		return bytes;
	}
	
	/**
	 * Keeps only entries from the current working directory whose names end with wildcard, a
	 * suffix match rather than a glob: "xml" matches both "a.xml" and "dataxml".
	 */
	public static List<FTPFileIXIA> listRemoteFiles(FTPClientIXIA client,String wildcard) {
		logger.debug("Listing files [" + wildcard + "] on remote server " + client.getClient().getRemoteAddress().getHostAddress() + ".");
		List<FTPFileIXIA> fileList=new ArrayList<FTPFileIXIA>();
		// Starting from an empty array means a failed listing skips the loop and yields an empty
		// list.
		FTPFile[] files=new FTPFile[0];
		try {
			files = client.getClient().listFiles();
		} catch (FTPConnectionClosedException e) {
			logger.error("FTP Server prematurely closed connection [421].", e);
		} catch (ParserInitializationException e) {
			logger.error("No registered parsers for this type of server response.", e);
		} catch (IOException e) {
			logger.error("Unknown I/O error.", e);
		}
		for (FTPFile file: files) {
			if (file.getName().endsWith(wildcard)){
				fileList.add(new FTPFileIXIA(file));
			}
		}
		return fileList;
	}
	
	/**
	 * Returns false without logging when client is null, and false when the directory change
	 * fails; otherwise returns the upload's result.
	 */
	public static boolean put(FTPClientIXIA client,String name, String remoteDir,byte[] bytes){
		if(client!=null){
			logger.debug("Putting file [" + name + "] on remote server " + client.getClient().getRemoteAddress().getHostAddress() + ".");
		
			//1. Change directory on the server
			if (changeDirectory(client, remoteDir)){
				//2. Upload the file to the server
				return upload(client, name, bytes);
			}
		}
		return false;
	}
	
	/**
	 * Stores bytes under remoteFilename in the current working directory and returns storeFile's
	 * result, or false on any caught exception. Passive mode is set only here, so downloads use
	 * whatever mode the client already has.
	 */
	private static boolean upload(FTPClientIXIA client,String remoteFilename, byte[] bytes){
		logger.debug("Uploading file [" + remoteFilename + "] on remote server " + client.getClient().getRemoteAddress().getHostAddress() + ".");
		boolean result=false;
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
	
		try {
			client.getClient().setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
			
			// In passive mode the client opens the data connection to the server, not the other
			// way round.
			client.getClient().enterLocalPassiveMode();
			// Sizes go to the listener in thousands, as in download.
			client.getClient().setCopyStreamListener(new FTPDataTransferListenerImpl(remoteFilename, bytes.length/1000));
			result=client.getClient().storeFile(remoteFilename, bais);
			
		} catch (FTPConnectionClosedException e) {
			logger.error("FTP Server prematurely closed connection [421].", e);
		} catch (CopyStreamException e) {
			logger.error("Error occurred while transferring the file.", e);
		} catch (IOException e) {
			logger.error("Unknown I/O error.", e);
			result=false;
			
		} finally{
			try {
				bais.close();
			} catch (IOException e) {}
		}
		return result;
	}
	
	/**
	 * Returns true only when the server accepts the change. A rejection or an I/O failure gives
	 * false, and the previous working directory stays in effect for later calls.
	 */
	public static boolean changeDirectory(FTPClientIXIA client,String directoryPath) {		
		logger.debug("Changing directory to [" + directoryPath + "] on remote server " + client.getClient().getRemoteAddress().getHostAddress() + ".");
		boolean result=false;
		
		try {
			result=client.getClient().changeWorkingDirectory(directoryPath);
		} catch (FTPConnectionClosedException e) {
			logger.error("FTP Server prematurely closed connection [421].", e);
		} catch (IOException e) {
			logger.error("Unknown I/O error.", e);
			result= false;
		}
		
		return result;
	}
	
	/**
	 * result starts true but is always overwritten by login or set false in a catch, so the return
	 * value is the server's verdict.
	 */
	public static boolean login(FTPClientIXIA client,String username, String passwd){
		logger.debug("Login in [" + username + "] on remote server " + client.getClient().getRemoteAddress().getHostAddress() + ".");
		boolean result=true;
		
		/*
		 * Logging in for the remote server
		 */
		try {
			// Remote verification is switched off even when login returned false. This disables
			// the commons-net check that the data connection comes from the same host as the
			// control connection.
			result=client.getClient().login(username, passwd);
			/*
			 * Disable remote verification
			 */
			client.getClient().setRemoteVerificationEnabled(false);
		} catch (IllegalStateException e) {
			logger.error("Connection refused. Client not connected.", e);
			result= false;
		} catch (IOException e) {
			logger.error("Unknown I/O error.", e);
			result= false;
		}
		
		return result;
		
	}

	/**
	 * Returns true only when the socket opens and the server's greeting is a positive completion
	 * (2xx) reply; a refused greeting disconnects before returning false.
	 */
	public static boolean connect(FTPClientIXIA client, String url, int port) {
		logger.debug("Connecting to remote server " + url + ".");
		boolean result=true;

		/*
		 * Firstly connecting to remote server
		 */		
		try {
			// 1200000 ms is 20 minutes; it is set before connect so the new socket picks it up.
			client.getClient().setDefaultTimeout(1200000); // 20 mins
			client.getClient().connect(url, port);
		
			// Check the reply code to verify the connection succeeded
			int reply=client.getClient().getReplyCode();
		
		 	// A 4xx or 5xx greeting, such as 421, fails here even though the socket opened.
		 	if(!FTPReply.isPositiveCompletion(reply)){
		    		client.getClient().disconnect();
		    		logger.error("FTP server refused connection.");
		    		return false;
		    	}
		} catch (UnknownHostException e){
			// UnknownHostException is a subclass of IOException, so it must be caught first to get
			// its own message.
			logger.error("Cannot resolve hostname [" + url + "]", e);
			result=false;
		} catch (IOException e) {
			logger.error("Socket could not be opened, or Socket timeout could not be set.", e);
			result=false;
		}
	    
		return result;
	}
	
}
