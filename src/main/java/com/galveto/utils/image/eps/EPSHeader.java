package com.galveto.utils.image.eps;

import java.nio.ByteBuffer;

import javax.xml.bind.DatatypeConverter;

/**
 * Layout is a 4-byte id followed by seven 4-byte little-endian fields, 32 bytes in all.
 */
public class EPSHeader {

	private boolean previewAvailable = true;

	private byte[] id = new byte[4];

	public static final String EPS_PREVIEW_MAGIC_NUMBER = "C5D0D3C6";

	private byte[] postScriptOffset = new byte[4];

	private byte[] postScriptLength = new byte[4];

	private byte[] _WMFOffset = new byte[4];

	private byte[] _WMFSize = new byte[4];

	private byte[] _TIFOffset = new byte[4];

	private byte[] _TIFSize = new byte[4];

	private byte[] checkSum = new byte[4];

	
	/**
	 * Constructor.
	 * Reads the header fields from the given byte buffer.
	 * 
	 * @param header
	 */
	public EPSHeader(ByteBuffer header){

		// The first four bytes (0-3) of the header are the magic number
		// identifying an EPS file with a preview header. If present, they
		// are followed by 4-byte fields: postscript offset and length,
		// WMF offset and size, TIFF offset and size, and checksum.
		header.get(id, 0, id.length);

		// printHexBinary yields uppercase hex, so the constant must stay uppercase. When it
		// matches, the buffer needs 28 more bytes or get throws BufferUnderflowException.
		if(getId().equals(EPS_PREVIEW_MAGIC_NUMBER)){

			header.get(postScriptOffset, 0, postScriptOffset.length);
			header.get(postScriptLength, 0, postScriptLength.length);
			header.get(_WMFOffset, 0, _WMFOffset.length);
			header.get(_WMFSize, 0, _WMFSize.length);
			header.get(_TIFOffset, 0, _TIFOffset.length);
			header.get(_TIFSize, 0, _TIFSize.length);
			header.get(checkSum, 0, checkSum.length);

		}
		else{

			// no preview available, disable preview
			previewAvailable = false;

		}

	}

	public String getId() {
		return DatatypeConverter.printHexBinary(id);
	}

	public long getPostScriptOffset() {
		return convertToLong(postScriptOffset);
	}

	public long getPostScriptLength() {
		return convertToLong(postScriptLength);
	}

	public long get_WMFOffset() {
		return convertToLong(_WMFOffset);
	}

	public long get_WMFSize() {
		return convertToLong(_WMFSize);
	}

	public long get_TIFOffset() {
		return convertToLong(_TIFOffset);
	}

	public long get_TIFSize() {
		return convertToLong(_TIFSize);
	}

	public long getCheckSum() {
		return convertToLong(checkSum);
	}

	/**
	 * Masking with 0xff drops the sign. Bytes {0x00, 0x01, 0x00, 0x00} give 256, and four 0xFF
	 * bytes give 4294967295.
	 */
	private long convertToLong(byte[] toConvert) {

		long value = 0;

		for (int i = 0; i < toConvert.length; i++) {

			// removing signness, little-endian order
			value += ((long) toConvert[i] & 0xffL) << (8 * i);

		}

		return value;
	}

	@Override
	public String toString() {
		return "EPSHeader [id=" + getId() + ", postScriptOffset="
				+ getPostScriptOffset() + ", postScriptLength="
				+ getPostScriptLength() + ", _WMFOffset=" + get_WMFOffset()
				+ ", _WMFSize=" + get_WMFSize() + ", _TIFOffset="
				+ get_TIFOffset() + ", _TIFSize=" + get_TIFSize()
				+ ", checkSum=" + getCheckSum() + "]";
	}

	
	/**
	 * Check if there is a preview available in that EPS image.
	 * @return
	 */
	public boolean isPreviewAvailable() {
		
		// Without the id every field stays zero.
		if (!previewAvailable) {
			return false;
		}
		
		// Only the offsets are checked: either one being nonzero counts, even with a zero size.
		if (get_WMFOffset() != 0 || get_TIFOffset() != 0) {
			return true;
		}
		
		return false;
		
	}
	
	
}
