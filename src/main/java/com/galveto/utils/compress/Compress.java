package com.galveto.utils.compress;

import com.galveto.utils.io.FileSystemHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A abstract class for different compress function.
 */
public abstract class Compress {

    /**
     * Contains the list of files to be compressed.
     */
    protected List<String> dirlist = null;

    /**
     * Extract the content of the byte array input stream to output directory.
     *
     * @param bais        the compressed input stream to be uncompressed.
     * @param filePrefix  prefix to add to each uncompressed file
     * @param destination the destination directory where compressed files should be uncompressed.
     * @return the list of files uncompressed.
     * @throws IOException
     */
    public abstract String[] uncompress(ByteArrayInputStream bais, String filePrefix, String destination) throws IOException;

    /**
     * Compresses a file into a byte array output stream.
     *
     * @param file the file to be compressed.
     * @return byte array output stream containing the compressed file.
     * @throws IOException
     */
    public abstract ByteArrayOutputStream compress(File file) throws IOException;

    /**
     * Compresses files into a byte array output stream.
     *
     * @param files the files to be compressed.
     * @return byte array output stream containing the compressed files.
     * @throws IOException
     */
    public abstract ByteArrayOutputStream compress(File[] files) throws IOException;

    /**
     * compresses the directory indiciated by dir string into a byte array output stream.
     *
     * @param dir the directory to be compressed.
     * @return byte array output stream contains compressed byte array of dir.
     * @throws IOException
     */
    public abstract ByteArrayOutputStream compress(String dir) throws IOException;

    /**
     * Extract the content of the byte array output stream to output directory.
     *
     * @param baos        the byte array output stream
     * @param destination the destination directory where compressed files should be uncompressed.
     * @return the list of files uncompressed.
     * @throws IOException
     */
    public String[] uncompress(ByteArrayOutputStream baos, String destination) throws IOException {
        // The whole buffer is copied into a new input stream. The null prefix keeps each entry's
        // own file name.
        return uncompress(new ByteArrayInputStream(baos.toByteArray()), null, destination);
    }

    /**
     * Extract the content of the byte array input stream to output directory.
     *
     * @param bais        the byte array input stream
     * @param destination the destination directory where compressed files should be uncompressed.
     * @return the list of files uncompressed.
     * @throws IOException
     */
    public String[] uncompress(ByteArrayInputStream bais, String destination) throws IOException {
        // The null prefix means extracted files keep the names they have in the archive.
        return uncompress(bais, null, destination);
    }

    /**
     * Deletes a directory and all its contents.
     *
     * @param dir the specified directory to delete.
     * @return true if all operations succeeded; false otherwise.
     */
    public boolean deleteDir(File dir) {
        // Deletion is left entirely to FileSystemHelper, and its result is returned unchanged.
        return FileSystemHelper.deltree(dir);
    }

    /**
     * Generates a list of all the files contained in the directory and it's sub directories.
     *
     * @param dir the directory to traverse.
     */
    protected void visitAllDirsAndFiles(File dir) {

        // dirlist starts null, so callers must assign a list before calling. Every path, file or
        // directory, is added once, including the starting directory itself.
        if (!dir.isDirectory()) {
            dirlist.add(dir.getPath());
        }
        // A directory is listed before anything inside it, so archive writers emit a folder's
        // entry ahead of its contents.
        if (dir.isDirectory()) {
            dirlist.add(dir.getPath());
            String[] children = dir.list();
            // Depth-first walk: for a root "d" holding "s/a.txt", the list is "d", "d/s",
            // "d/s/a.txt".
            for (String aChildren : children) {
                visitAllDirsAndFiles(new File(dir, aChildren));
            }
        }
    }

}
