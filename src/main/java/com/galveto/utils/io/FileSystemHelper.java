/*
 * Local filesystem utilities on java.io and NIO: whole-file byte and string reads and writes, file
 * and tree copies, recursive listing and deletion, and toggling a file's write permission. The
 * byte-level methods throw IOException to the caller, while writeString, readString and deltree
 * report failure as false or null. writebytes and setFileReadOnly both work through
 * File.setWritable, and readString decodes what readbytes returns.
 */
package com.galveto.utils.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class FileSystemHelper {

	private static Logger logger = Logger
			.getLogger(FileSystemHelper.class);

	/**
	 * Checks run in order. A null argument gives IllegalArgumentException, a missing file gives
	 * FileNotFoundException, and a refused permission change is logged and thrown as IOException.
	 * readOnly true clears the write flag and false sets it.
	 */
	public static void setFileReadOnly(File diskFile, boolean readOnly)
			throws IOException {
		if (diskFile == null) {
			throw new IllegalArgumentException(
					"Null File parameter passed to FileSystemHelper.setFileLocked()");
		}
		if (!diskFile.exists()) {
			throw new FileNotFoundException(
					"Cannot set file lock - file does not exist: " + diskFile);
		}
		if (diskFile.setWritable(!readOnly) == false) {
			String msg = readOnly ? "File could not be locked: "
					+ diskFile.toString() : "File could not be unlocked: "
					+ diskFile.toString();
			logger.error(msg);
			throw new IOException(msg);
		}
	}

	/**
	 * Reads a file from the filesystem.
	 * 
	 * @param file
	 *            the file to read.
	 * @return the bytes of the file.
	 * @throws IOException
	 *             if the file cannot be opened or completely read.
	 */
	public static byte[] readbytes(File file) throws IOException {
		logger.trace("Reading binary information from file " + file.getAbsolutePath()); //$NON-NLS-1$

		// The buffer is sized from the length taken before opening, so the file is expected not to
		// change during the read.
		long length = file.length();
		byte[] bytes = null;
		BufferedInputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(file));
			bytes = new byte[(int) length];
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than asked, so the loop keeps filling from offset until
			// the buffer is full or read returns -1. For a 10-byte file, reads of 6 and then 4
			// bring offset to 10.
			while (offset < bytes.length
					&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}
			// If the stream ends early, for example because the file shrank to 6 bytes after its
			// length was taken, offset stays 6 and this throws; the finally still closes the
			// stream.
			if (offset < bytes.length) {
				throw new IOException("Could not completely read file "
						+ file.getName());
			}
		} finally {
			if (is != null)
				is.close();
		}
		return bytes;
	}

	public static String determineExtension(String filename) {
		return CMSFilenameUtils.getFileExtension(filename);
	}

	/**
	 * Mirrors srcDir into dstDir recursively. Anything that is not a directory, including a path
	 * that does not exist, goes to copyFile as a single file.
	 */
	public static void copyDirectory(File srcDir, File dstDir)
			throws IOException {
		if (srcDir.isDirectory()) {
			if (!dstDir.exists()) {
				// mkdir creates one level only, which is enough because the recursion creates each
				// directory before its children.
				dstDir.mkdir();
			}

			String[] children = srcDir.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(srcDir, children[i]), new File(dstDir,
						children[i]));
			}
		} else {
			copyFile(srcDir, dstDir);
		}
	}

	/**
	 * Copies src over dst in 1024-byte buffered chunks after creating dst's missing parent
	 * directories. If those cannot be created, this throws before either file is opened.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		// Determine if the target parent directory exists. If not, create it
		File dstParent = dst.getParentFile();
		if (dstParent != null && !dstParent.exists()) {
			boolean result = dstParent.mkdirs();
			if (result != true) {
				throw new IOException("Unable to create target parent directory");
			}			
		}
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new BufferedOutputStream(new FileOutputStream(dst));
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			// Input is closed before output; closing the output stream also flushes its buffer to
			// disk.
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}

	@SuppressWarnings("resource")
	public static void copyTo(File src, File dst) throws IOException {

		// Try-with-resources closes both streams, and with them their channels, on success or
		// failure; any IOException is logged and rethrown.
		try (FileInputStream fisSrc = new FileInputStream(src);
				FileOutputStream fisDst = new FileOutputStream(dst)) {

			FileChannel srcChannel = fisSrc.getChannel();
			FileChannel dstChannel = fisDst.getChannel();

			// Transfers srcChannel.size() bytes into dst starting at position 0.
			dstChannel.transferFrom(srcChannel, 0, srcChannel.size());

		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * Copies until read returns end of stream, with no flush or close; the caller owns both
	 * streams and must flush dst.
	 */
	public static void copyFile(BufferedInputStream src,
			BufferedOutputStream dst) throws IOException {
		byte[] buf = new byte[1024];
		int len;
		while ((len = src.read(buf)) > 0) {
			dst.write(buf, 0, len);
		}
	}

	/**
	 * Depth-first pre-order walk. With includeDir each directory comes before its contents;
	 * otherwise only non-directories are returned. A non-directory argument yields a list holding
	 * just itself.
	 */
	public static List<File> visitAllFiles(File dir, boolean includeDir) {
		List<File> list = new ArrayList<File>();
		if (dir.isDirectory()) {
			if (includeDir) {
				list.add(dir);
			}
			for (File child : dir.listFiles()) {
				list.addAll(visitAllFiles(child, includeDir));
			}
		} else {
			list.add(dir);
		}
		return list;
	}

	public static List<File> visitAllFiles(File dir) {
		return visitAllFiles(dir, false);
	}

	/**
	 * Post-order walk that returns only directories, with children before their parent, so for a/b
	 * the list is [a/b, a]. A path that is not a directory yields an empty list.
	 */
	public static List<File> visitAllDirectories(String folderPath) {
		List<File> list = new Vector<File>();
		File dir = new File(folderPath);
		if (dir.isDirectory() == true) {
			for (String folder : dir.list()) {
				list.addAll(visitAllDirectories(folderPath + File.separator
						+ folder));
			}
			list.add(dir);
		}
		return list;
	}

	/**
	 * Overwrites file with bytes in 4096-byte chunks, so 10000 bytes are written as 4096, 4096 and
	 * 1808. An existing file is made writable first and gets its former writability back after a
	 * complete write; a new file ends writable. An empty array truncates the file to zero length.
	 */
	public static void writebytes(byte[] bytes, File file) throws IOException {
		FileOutputStream fos = null;
		boolean previousState = true;
		try {

			if (file.exists()) {
				previousState = file.canWrite();
				file.setWritable(true);
			}
			fos = new FileOutputStream(file);
			int leftbytes = bytes.length;
			int off = 0;
			int buflen = 4096;
			while (leftbytes > 0) {
				if (leftbytes < buflen) {
					buflen = leftbytes;
				}
				fos.write(bytes, off, buflen);
				off += buflen;
				leftbytes -= buflen;
			}
			fos.flush();
			// Reached only after a complete write; an exception skips it and the file stays
			// writable.
			file.setWritable(previousState);

		} catch (FileNotFoundException e) {
			// Only FileNotFoundException is logged here; other IOExceptions propagate unlogged,
			// and errors from close are ignored.
			logger.error(e.getMessage(), e);
			throw e;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Deletes children depth-first before dir itself and returns false at the first failure,
	 * leaving whatever was not yet removed in place.
	 */
	public static boolean deltree(File dir) {
		if (dir.isDirectory()) {
			for (File child : dir.listFiles()) {
				boolean suc = deltree(child);
				if (!suc) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Returns false without touching the file for a null or empty string, and false when an
	 * existing file cannot be deleted first. encoding names a charset; an unsupported one surfaces
	 * as an IOException, which is logged and gives false.
	 */
	public static boolean writeString(File file, String stringToWrite, String encoding) {
		boolean retVal = true;

		if (stringToWrite == null || stringToWrite.length() == 0) {
			return false;
		}
		if (file.exists()) {
			if (!file.delete()) {
				return false;
			}
		}
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), encoding));
			out.write(stringToWrite);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			retVal = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		return retVal;
	}

	/**
	 * Decodes the file with the named charset; any read error or unsupported encoding is logged
	 * and gives null.
	 */
	public static String readString(File file, String encoding) {
		try {
			byte[] bytes = readbytes(file);
			if (bytes == null)
				return null;

			return new String(bytes, encoding);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
}
