package com.galveto.utils.image.eps;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

/**
 * Holds the raw preview bytes and whether they are TIFF or WMF.
 */
public class EPSPreview {

	private byte[] preview;

	public enum PREVIEW_TYPE{TIFF, WMF};
	private PREVIEW_TYPE type = PREVIEW_TYPE.TIFF;

	private static Logger logger = Logger.getLogger(EPSPreview.class);

	private EPSPreview(PREVIEW_TYPE type, byte[] preview){
		this.preview = preview;
		this.type = type;
	}

	/**
	 * Extract the preview from an EPS file.
	 * Will try to read the preview based on an "r" RandomAccessFile.
	 * @param epsFile
	 * @return the preview, or null if none could be extracted
	 */
	public static EPSPreview extractPreview(File epsFile) {

		RandomAccessFile raf = null;
		byte[] _preview = null;
		PREVIEW_TYPE _type = PREVIEW_TYPE.TIFF;

		try{

			EPSHeader header = null;
			try {

				raf = new RandomAccessFile(epsFile, "r");
				header = extractHeader(raf);

				// check if we need to render a preview!
				if(header == null || ! header.isPreviewAvailable()){
					logger.warn("No preview header to display");
					return null;
				}

			} catch (IOException e) {
				logger.warn("Unable to extract preview header from provided EPS image. " + e.getMessage());
				return null;
			}

			long offset = header.get_TIFOffset();
			long size = header.get_TIFSize();

			// if WMF is present, we should use that
			if(header.get_WMFOffset() != 0){
				_type = PREVIEW_TYPE.WMF;
				 offset = header.get_WMFOffset();
				 size = header.get_WMFSize();
			}

			// A 4-byte field can reach 4294967295, while array sizes and the int cast below need
			// values no larger than Integer.MAX_VALUE.
			if(size > Integer.MAX_VALUE || offset > Integer.MAX_VALUE){
				logger.warn("Preview/EPS is too big, unable to create render.");
				return null;
			}

			_preview = new byte[(int)size];
			try {
				raf.seek(offset);
				// If the file ends before offset plus size, readFully throws EOFException and null
				// is returned.
				raf.readFully(_preview, 0, (int)size);
				raf.close();
			} catch (IOException e) {
				logger.warn("Unable to extract preview bitmap. " + e.getMessage());
				return null;
			}

		}
		finally{

			if(raf != null){
				try {
					raf.close();
				} catch (IOException e) {
					logger.warn("Unable to close RandomAccessFile. " + e.getMessage());
				}
			}

		}

		return new EPSPreview(_type, _preview);

	}

	private static EPSHeader extractHeader(RandomAccessFile raf) throws IOException{

		// 32 bytes is exactly what EPSHeader consumes when the id matches.
		byte[] _header = new byte[32];

		// extract the full header, a.x. the maximum size
		raf.read(_header, 0, 32);

		ByteBuffer bb = ByteBuffer.wrap(_header);
		raf.seek(0);

		// parse the header fields from the read bytes
		return new EPSHeader(bb);

	}

	public byte[] getPreview() {
		return preview;
	}

	public PREVIEW_TYPE getType() {
		return type;
	}

}
