package com.galveto.utils.io;

import com.galveto.utils.compress.ZipManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CMSImageFUtils {
	
	
	/**
	 * Foreach entry in a ZIP files, rename it according to the regex specified.
	 * 
	 * @param content
	 * @param regex
	 * @param replacement
	 * @return
	 * @throws IOException
	 */
	public static byte[] renameFiles(byte[] content, String regex, String replacement) throws IOException {
		ZipManager zipManager = new ZipManager();
		// converting the content to outputstreams
		ByteArrayInputStream bin = new ByteArrayInputStream(content);
		Map<String, ByteArrayOutputStream> outstreams = zipManager.uncompress(bin);
		Map<String, ByteArrayOutputStream> instreams = new HashMap<String, ByteArrayOutputStream>(outstreams.size());
		// Entry order is not preserved. If two names map to the same new name, the later one
		// overwrites the earlier and only one entry is kept.
		for (String fileName : outstreams.keySet()) {
			String name = fileName.replaceAll(regex, replacement);
			instreams.put(name, outstreams.get(fileName));
		}
		return zipManager.compressOutputStreams(instreams);
		
	}
	
	

}
