package com.galveto.utils.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * Class to zip and unzip files.
 */
public class ZipManager extends Compress {

    /**
     * Compresses a series of output streams and returns a compressed byte array.
     *
     * @param files a Map of files to compress, where the key is a filename
     *              and the value is the stream holding that file's data.
     * @return a compressed byte array.
     * @throws IOException
     */
    public byte[] compressOutputStreams(Map<String, ByteArrayOutputStream> files) throws IOException {
        // Entry order follows the map's key iteration order. A LinkedHashMap keeps insertion
        // order.
        ZipOutputStream zipfile;
        String filename = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        zipfile = new ZipOutputStream(bos);
        ZipEntry zipentry = null;
        Iterator<String> it = files.keySet().iterator();

        while (it.hasNext()) {
            filename = it.next();
            zipentry = new ZipEntry(filename);
            // Starting a new entry ends the previous one, so no explicit closeEntry is needed
            // between files.
            zipfile.putNextEntry(zipentry);
            ByteArrayOutputStream baos = files.get(filename);
            byte[] bytes = baos.toByteArray();
            zipfile.write(bytes, 0, bytes.length);
        }

        // close writes the zip central directory. Reading bos before this would give an incomplete
        // archive.
        zipfile.close();
        byte[] compressedBytes = bos.toByteArray();
        bos.close();

        return compressedBytes;
    }

    /**
     * Compresses a series of input byte arrays returns a compressed byte array.
     *
     * @param files a Map of files to compress.  Where the key is a filename,
     *              and the data is a byte array corresponding to that filename.
     * @return a compressed byte array containing all the input files.
     * @throws IOException
     */
    public byte[] compress(Map<String, byte[]> files) throws IOException {
        ZipOutputStream zipfile;
        String filename = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        zipfile = new ZipOutputStream(bos);
        ZipEntry zipentry = null;
        Iterator<String> it = files.keySet().iterator();

        while (it.hasNext()) {
            filename = it.next();
            zipentry = new ZipEntry(filename);
            zipfile.putNextEntry(zipentry);
            byte[] bytes = files.get(filename);
            // A null value throws NullPointerException here, after earlier entries have been
            // written.
            zipfile.write(bytes, 0, bytes.length);
        }

        // Must precede toByteArray, because close writes the central directory.
        zipfile.close();

        return bos.toByteArray();
    }

    /**
     * Compresses files into a byte array output stream.
     *
     * @param files the list of files to be compressed.
     * @return ByteArrayOutputStream byte array contains zip compressed files.
     */
    @Override
    public ByteArrayOutputStream compress(File[] files) throws IOException {
        byte[] buf = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream out = null;
        FileInputStream in = null;

        try {
            out = new ZipOutputStream(baos);
            for (int i = 0; i < files.length; i++) {
                try {
                    in = new FileInputStream(files[i]);
                    // ZipOutputStream rejects a repeated entry name. Two files with the same base
                    // name from different folders make this throw.
                    out.putNextEntry(new ZipEntry(files[i].getName()));
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    // Ends the entry before its source is closed, so the entry's sizes and CRC are
                    // final.
                    out.closeEntry();
                    if (in != null) {
                        in.close();
                    }
                }
            }
        } finally {
            if (out != null) {
                out.close();
            }
            baos.close();
        }

        return baos;
    }

    /**
     * Compresses a file into a byte array output stream.
     *
     * @param file the file to be compressed into the stream.
     * @return ByteArrayOutputStream byte array contains zip compressed file.
     */
    @Override
    public ByteArrayOutputStream compress(File file) throws IOException {
        byte[] buf = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream out = null;
        FileInputStream in = null;

        try {
            out = new ZipOutputStream(baos);
            in = new FileInputStream(file);
            // Only the file's own name is stored, without any folder part.
            out.putNextEntry(new ZipEntry(file.getName()));
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            if (out != null) {
                out.closeEntry();
                out.close();
            }
            if (in != null) {
                in.close();
            }
            baos.close();
        }

        return baos;
    }

    /**
     * Compresses a directory and returns a byte array output stream.
     *
     * @param dir The directory to be compressed.
     * @return ByteArrayOutputStream byte array contains zip compressed directory.
     * @throws IOException
     */
    public ByteArrayOutputStream compressUTF8(String dir) throws IOException {
        dirlist = new ArrayList<String>();
        File basedir = new File(dir);
        visitAllDirsAndFiles(basedir);
        byte[] buf = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipArchiveOutputStream out = new ZipArchiveOutputStream(baos);

        // Names are written as UTF-8 with the language encoding flag set, and no Unicode extra
        // fields are added. Readers that honor the flag decode names correctly.
        out.setEncoding("UTF-8");
        out.setUseLanguageEncodingFlag(true);
        out.setCreateUnicodeExtraFields(ZipArchiveOutputStream.UnicodeExtraFieldPolicy.NEVER);
        out.setFallbackToUTF8(false);

        for (String filename : dirlist) {
            boolean close = false;
            //first handle the file
            File file = new File(filename);


            if (file.isFile()) {

                FileInputStream in = new FileInputStream(file);
                // The +1 drops the separator after basedir, and backslashes become "/" as zip
                // names require: basedir "C:\data" and file "C:\data\sub\a.txt" give "sub/a.txt".
                String path = file.getAbsolutePath().substring((basedir.getAbsolutePath().length() + 1)).replaceAll("\\\\", "/");
                ZipArchiveEntry zae = new ZipArchiveEntry(path);
                out.putArchiveEntry(zae);
                close = true;
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                in.close();

            } else {
                //handle the directory
                if (file.getAbsolutePath().length() > basedir.getAbsolutePath().length()) {

                    String path = file.getAbsolutePath().substring((basedir.getAbsolutePath().length() + 1)).replaceAll("\\\\", "/");
                    // The trailing "/" marks the entry as a directory.
                    ZipArchiveEntry ze = new ZipArchiveEntry(path + "/");

                    out.putArchiveEntry(ze);
                    out.flush();
                    close = true;

                }
            }
            // closeArchiveEntry runs only when an entry was opened, since the starting directory
            // gets none.
            if (close)
                out.closeArchiveEntry();
        }

        // close writes the central directory, so it must come before the buffer is read.
        out.close();
        baos.close();

        return baos;
    }
    
    
    /**
     * Compresses a directory and returns a byte array output stream.
     *
     * @param dir The directory to be compressed.
     * @return ByteArrayOutputStream byte array contains zip compressed directory.
     * @throws IOException
     */
    @Override
    public ByteArrayOutputStream compress(String dir) throws IOException {
        dirlist = new ArrayList<String>();
        File basedir = new File(dir);
        visitAllDirsAndFiles(basedir);
        byte[] buf = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(baos);

        for (String filename : dirlist) {
            //first handle the file
            File file = new File(filename);

            //remove the directory name from the entry
            if (file.isFile()) {

                // Same relative naming as compressUTF8: "C:\data\sub\a.txt" under "C:\data"
                // becomes "sub/a.txt". Names use ZipOutputStream's default UTF-8 encoding.
                String path = file.getAbsolutePath().substring((basedir.getAbsolutePath().length() + 1)).replaceAll("\\\\", "/");
                FileInputStream in = new FileInputStream(filename);
                out.putNextEntry(new ZipEntry(path));
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();

            } else {
                //handle the directory
                if (file.getAbsolutePath().length() > basedir.getAbsolutePath().length()) {

                    String path = file.getAbsolutePath().substring((basedir.getAbsolutePath().length() + 1)).replaceAll("\\\\", "/");
                    ZipEntry ze = new ZipEntry(path + "/");

                    out.putNextEntry(ze);
                    out.flush();

                }
            }
            // ZipOutputStream.closeEntry does nothing when no entry is open, so the starting
            // directory's iteration passes through.
            out.closeEntry();
        }

        out.close();
        baos.close();

        return baos;
    }

    @Override
    public String[] uncompress(ByteArrayInputStream bais, String outdir) throws IOException {
        // Same as the inherited form: a null prefix keeps each entry's own file name.
        return uncompress(bais, null, outdir);
    }

    @Override
    public String[] uncompress(ByteArrayInputStream bais, String filenamePrefix, String outdir) throws IOException {
        List<String> unzipped = new ArrayList<String>();
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(bais);
            ZipEntry e = null;
            while ((e = zin.getNextEntry()) != null) {
                if (e.isDirectory()) {
                    // Checked before mkdirs, so an escaping directory name throws before anything
                    // is created.
                    ensureInside(outdir, outdir + File.separator + e.getName());
                    new File(outdir + File.separator + e.getName()).mkdirs();
                } else {
                    //check to see if we have parent directories to the file
                    String filep = new File(e.getName()).getName();
                    // root keeps the entry's folder part with its trailing separator: "docs/a.txt"
                    // gives "docs/", and "a.txt" gives "".
                    String root = new File(e.getName()).getPath();
                    int start = root.lastIndexOf(filep);
                    if (start != -1) {
                        root = root.substring(0, start);
                    }
                    String filename = new File(e.getName()).getName();
                    if (filenamePrefix != null) {
                        // The prefix applies to the file name only: "x_" makes "docs/a.txt" into
                        // "docs/x_a.txt".
                        filename = filenamePrefix + filename;
                    }
                    // The check comes before the path is recorded and written. Earlier entries
                    // remain on disk if this throws.
                    ensureInside(outdir, outdir + File.separator + root + filename);
                    unzipped.add(outdir + File.separator + root + filename);
                    unzipEntry(zin, outdir + File.separator + root, filename);
                }
            }
        } finally {
            if (zin != null) {
                zin.close();
            }
        }

        return unzipped.toArray(new String[unzipped.size()]);
    }

    /**
     * Unzip all entries of a ZipInputStream to sub directories. Where
     * directory name is same as the zip entry name without .zip extention.
     *
     * @param bais               The ZipInputStream containing all the zip entries.
     * @param outdir             The directory where all unzipped directory entries are added in zip itself.
     * @param createChecksumFile Create Checksum File to Verfiy Zip Integrity
     */
    public String[] uncompressWithChecksum(ByteArrayInputStream bais, String outdir,
                                           boolean createChecksumFile) throws IOException {
        // Unlike uncompress, no prefix is applied, so files keep their archive names.
        List<String> unzipped = new ArrayList<String>();
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(bais);
            Properties zipProperty = new Properties();
            String zipPropertyLocation = null;

            ZipEntry e = null;
            while ((e = zin.getNextEntry()) != null) {
                if (e.isDirectory()) {
                    ensureInside(outdir, outdir + File.separator + e.getName());
                    new File(outdir + File.separator + e.getName()).mkdirs();
                } else {
                    //check to see if we have parent directories to the file
                    String filep = new File(e.getName()).getName();
                    String root = new File(e.getName()).getPath();
                    int start = root.lastIndexOf(filep);

                    if (start != -1) {
                        root = root.substring(0, start);
                    }
                    String filename = new File(e.getName()).getName();

                    ensureInside(outdir, outdir + File.separator + root + filename);
                    unzipped.add(outdir + File.separator + root + filename);
                    unzipEntry(zin, outdir + File.separator + root, filename);
                    // The properties file is rewritten after every entry and holds the CRCs of all
                    // files extracted so far.
                    if (createChecksumFile) {
                        File zipPropertyFile = new File(outdir);
                        // Takes outdir's last name without its extension: outdir "/tmp/batch.zip"
                        // gives "batch".
                        String zipFileName = zipPropertyFile.getName().substring(zipPropertyFile.getName().lastIndexOf("/") + 1, zipPropertyFile.getName().contains(".") ? zipPropertyFile.getName().lastIndexOf(".") : zipPropertyFile.getName().length());
                        // When outdir is a directory, the file is written beside it:
                        // "/tmp/batch.zip" gives "/tmp/batch.properties".
                        if (zipPropertyFile.isDirectory()) {
                            zipPropertyLocation = zipPropertyFile.getParent() + File.separator;
                        } else {
                            zipPropertyLocation = outdir + File.separator + root;
                        }
                        // Read after unzipEntry has consumed the data, so a CRC carried in a
                        // trailing data descriptor is already set. Entries with the same file name
                        // in different folders share one key.
                        zipProperty.setProperty(filename, e.getCrc() + "");
                        FileOutputStream zipOutputStream = new FileOutputStream(zipPropertyLocation + zipFileName + ".properties");
                        zipProperty.store(zipOutputStream, null);
                        zipOutputStream.close();
                    }
                }
            }
        } finally {
            if (zin != null) {
                zin.close();
            }
        }

        return unzipped.toArray(new String[unzipped.size()]);
    }

    /**
     * The returned map contains a key and a byte array output stream.  Where
     * the key is the name of one of zip entries, and the byte array output stream
     * is the contents of that file.
     *
     * @param bais the compressed byte array input stream that should be decompressed.
     * @return decompressed map of files.
     * @throws IOException
     */
    public Map<String, ByteArrayOutputStream> uncompress(ByteArrayInputStream bais)
            throws IOException {
        // Keeps archive order. A repeated name keeps its first position but the last entry's data.
        // Directory entries appear with empty streams.
        Map<String, ByteArrayOutputStream> outstreams = new LinkedHashMap<String, ByteArrayOutputStream>();
        ZipInputStream zin = null;

        try {
            zin = new ZipInputStream(bais);
            ZipEntry e = null;

            while ((e = zin.getNextEntry()) != null) {
                outstreams.put(e.getName(), unzipEntry(zin));
            }
        } finally {
            if (zin != null) {
                zin.close();
            }
        }

        return outstreams;
    }

    /**
     * Loads the content of the first compressed file whose name starts with the key
     * into a memory stream and returns it.
     *
     * @param bais the compressed bais to be uncompressed.
     * @param key  that identifies which compressed entry should be returned.
     * @return a ByteArrayOutputStream containing the data corresponding to the key
     *         (i.e. filename), or null if no entry matches.
     * @throws IOException
     */
    public ByteArrayOutputStream uncompressMemory(ByteArrayInputStream bais, String key)
            throws IOException {
        ByteArrayOutputStream baos = null;
        ZipInputStream zin = null;

        try {
            zin = new ZipInputStream(bais);
            ZipEntry e = null;

            while ((e = zin.getNextEntry()) != null) {
                // The match is a case-insensitive prefix match on the full entry path, including
                // folders. The first match wins, and null is returned if none matches.
                if (e.getName().toLowerCase().startsWith(key.toLowerCase())) {
                    baos = unzipEntry(zin);
                    break;
                }
            }
        } finally {
            if (zin != null) {
                zin.close();
            }
        }

        return baos;
    }

    /**
     * Used to figure out how many files the input stream has.
     *
     * @param bais byte array input stream
     * @return the count of files in the input stream.
     * @throws IOException
     */
    public int getFileCount(ByteArrayInputStream bais) throws IOException {
        int numberOfZipEntry = 0;

        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(bais);
            ZipEntry e = null;
            // Counts every entry, directory entries included. getNextEntry skips unread data of
            // the previous entry.
            while ((e = zin.getNextEntry()) != null) {
                numberOfZipEntry++;
            }
        } finally {
            if (zin != null) {
                zin.close();
            }
        }
        return numberOfZipEntry;
    }

    /**
     * Extract the first file inside the zip file which matches the file extension.
     *
     * @param bytes         the byte array to be extracted.
     * @param fileExtension the file extension that is being searched for.
     * @return the content of the matching file, or null if none matches.
     */
    public byte[] extractFirstFileFromBytes(byte[] bytes, String fileExtension)
            throws IOException {
        byte[] _bytes = null;
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        Map<String, ByteArrayOutputStream> outstreams;
        try {
        	// Every entry is decompressed into memory before filtering, so memory use grows with
        	// the whole archive.
        	outstreams = uncompress(bais);
            List<ByteArrayOutputStream> unzippedFiles = new ArrayList<ByteArrayOutputStream>();

            for (String filename : outstreams.keySet()) {
                // The extension match is case-sensitive, unlike the prefix matches elsewhere in
                // this class. "First" means first in archive order.
                if (filename.endsWith(fileExtension)) {
                    unzippedFiles.add(outstreams.get(filename));
                }
            }
            if (unzippedFiles.size() > 0) {
                baos = unzippedFiles.get(0);
                _bytes = baos.toByteArray();
                baos.close();
            }
        } catch (IOException e) {
            // The cause is kept, and its message is added to the new one.
            throw new IOException("Zip manager error occured while unzipping transformed PDF [" +
                    e.getMessage() + "]", e);
        }
        return _bytes;
    }

    /**
     * Writes out the file that starts with the wildcard and renames it to filename.
     * The outdir is the root. e.g., outdir = "c:\temp\",  wildcard = "a_b_c_", filename = "something.txt"
     * Will result in a file being written to the disk such as:<br>
     * "c:\temp\000000\something.txt", where 000000 will be the result due to a_b_c_ being in the zip.
     * <p/>
     * This method only extracts one file.
     *
     * @param bais     byte array input stream to be extracted.
     * @param wildcard match for the file name.
     * @param outdir   to extract the file to.
     * @param filename to the renamed to.
     * @throws IOException
     */
    public String uncompress(ByteArrayInputStream bais, String wildcard, String outdir,
                             String filename) throws IOException {
        ZipInputStream zin = null;

        try {
            zin = new ZipInputStream(bais);
            ZipEntry e = null;

            while ((e = zin.getNextEntry()) != null) {
                File fileToUncompress = new File(e.getName());
                String fileToRemove = fileToUncompress.getName();
                String root = fileToUncompress.getPath();
                int start = root.lastIndexOf(fileToRemove);
                if (start != -1) {
                    root = root.substring(0, start);
                }

                // Only the first matching entry is written, renamed but keeping its folder:
                // wildcard "rep", entry "rep/a.txt" and filename "b.txt" give outdir + separator +
                // "rep/b.txt".
                if (e.getName().toLowerCase().startsWith(wildcard.toLowerCase())) {
                    ensureInside(outdir, outdir + File.separator + root + filename);
                    unzipEntry(zin, outdir + File.separator + root, filename);
                    return outdir + File.separator + root + filename;
                }
            }
        } finally {
            if (zin != null) {
                zin.close();
            }
        }

        // An empty string, not null, means no entry matched.
        return "";
    }

    /**
     * Extracts all files that start with the value dictated by a string pattern.
     *
     * @param bais     zip input stream
     * @param wildcard file to extract
     * @param outdir   where to extract them to
     * @throws IOException
     */
    public void uncompressAll(ByteArrayInputStream bais, String wildcard, String outdir)
            throws IOException {
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(bais);
            ZipEntry e = null;
            while ((e = zin.getNextEntry()) != null) {
                File fileToUncompress = new File(e.getName());
                String fileToRemove = fileToUncompress.getName();
                String root = fileToUncompress.getPath();
                int start = root.lastIndexOf(fileToRemove);
                if (start != -1) {
                    root = root.substring(0, start);
                }
                // The file name is lowercased on disk, but its folder part keeps its original
                // case.
                if (e.getName().toLowerCase().startsWith(wildcard.toLowerCase())) {
                    ensureInside(outdir, outdir + File.separator + root + fileToRemove.toLowerCase());
                    unzipEntry(zin, outdir + File.separator + root, fileToRemove.toLowerCase());
                }
            }
        } finally {
            if (zin != null) {
                zin.close();
            }
        }
    }

    /**
     * Places each entry in a memory buffer.
     *
     * @param zin the zip input stream that has an active entry.
     * @return a memory output stream containing the data from that entry.
     * @throws IOException
     */
    private ByteArrayOutputStream unzipEntry(ZipInputStream zin) throws IOException {
        ByteArrayOutputStream out = null;
        try {

            out = new ByteArrayOutputStream();
            byte[] b = new byte[512];
            int len;
            // Reads only up to the end of the current entry.
            while ((len = zin.read(b)) != -1) {
                out.write(b, 0, len);
            }
        } finally {
            if (out != null) {
                // Closing a ByteArrayOutputStream has no effect, so the returned stream stays
                // usable.
                out.close();
            }
        }

        return out;
    }

    /**
     * Verifies that a path resolves to a location inside the base directory.
     *
     * @param baseDir the base directory.
     * @param path    the path to verify.
     * @throws IOException if the path resolves outside the base directory.
     */
    private static void ensureInside(String baseDir, String path) throws IOException {
        String base = new File(baseDir + File.separator).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The trailing separator stops a sibling such as "/tmp/outside" from passing for base
        // "/tmp/out".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target directory: " + path);
        }
    }

    /**
     * Writes each "zip entry" of a compressed source to the filesystem.
     *
     * @param zin  is the zip input stream that is currently open.
     * @param outdir the output directory that compressed files should be extracted to.
     * @param name the name of the file to write out name.
     * @throws IOException if I/O error occurs.
     */
    private void unzipEntry(ZipInputStream zin, String outdir, String name)
            throws IOException {
        new File(outdir).mkdirs();
        // Mode "rw" opens an existing file without shortening it. The truncate below removes bytes
        // left over from a longer earlier file.
        try (RandomAccessFile raf = new RandomAccessFile(outdir + name, "rw")) {
            FileChannel channel = raf.getChannel();
            // The whole entry is held in memory before anything is written.
            ByteBuffer buf = readToByteBuffer(zin);

            long newSize = 0;

            // channel.write may write fewer bytes than remain, so it loops. newSize ends as the
            // entry's length.
            while (buf.hasRemaining()) {
                newSize += channel.write(buf);
            }

            channel.force(true);
            // Cuts the file to exactly the bytes just written.
            channel.truncate(newSize);
        }
    }

    /**
     * Reads from an input stream into a byte buffer.
     *
     * @param inStream the input stream to read from.
     * @return a byte buffer containing all the data from inStream.
     * @throws IOException if an I/O error occurs.
     */
    private ByteBuffer readToByteBuffer(InputStream inStream) throws IOException {

        byte[] buffer = new byte[100000];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int read;

        do {
            // Reads until -1. A zero-length read just loops again.
            read = inStream.read(buffer);
            if (read == -1) {
                break;
            }
            outStream.write(buffer, 0, read);
        } while (true);

        outStream.flush();

        // wrap uses the array from toByteArray directly, with position 0 and limit equal to its
        // length.
        ByteBuffer byteData = ByteBuffer.wrap(outStream.toByteArray());

        outStream.close();

        return byteData;
    }
}
