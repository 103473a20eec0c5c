package com.galveto.utils.compress;

import com.ice.tar.TarEntry;
import com.ice.tar.TarInputStream;
import com.ice.tar.TarOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class to write tar files using the com.ice.tar compression utility.
 */
public class TarManager extends Compress {

    /**
     * The log to write to.
     */
    private static Logger logger = Logger.getLogger(TarManager.class);

    /**
     * Extracts an input stream and writes out to filesystem.
     *
     * @param bais the compressed input stream to be uncompressed.
     * @param prefix   prefix to add to each uncompressed file
     * @param destination        the destination directory where compressed files should be uncompressed.
     * @return the list of files uncompressed.
     * @throws IOException if i/o error occurs.
     */
    @Override
    public String[] uncompress(ByteArrayInputStream bais, String prefix, String destination)
            throws IOException {
        // Collects only regular-file paths, in archive order. Directory entries are created on
        // disk but never listed.
        List<String> untarred = new ArrayList<String>();
        TarInputStream zin = null;

        try {
            zin = new TarInputStream(bais);
            TarEntry e;

            while ((e = zin.getNextEntry()) != null) {
                if (e.isDirectory()) {
                    // The directory is checked before mkdirs, so an entry resolving outside
                    // destination throws before any folder is made.
                    ensureInside(destination, destination + File.separator + e.getName());
                    new File(destination + File.separator + e.getName()).mkdirs();
                    continue;
                }
                //check to see if we have parent directories to the file
                String filep = new File(e.getName()).getName();
                // root becomes the entry's folder part with its trailing separator: "docs/a.txt"
                // gives filep "a.txt" and root "docs/". A bare "a.txt" gives root "".
                String root = new File(e.getName()).getPath();
                int start = root.lastIndexOf(filep);

                if (start != -1) {
                    root = root.substring(0, start);
                }

                String filename = new File(e.getName()).getName();
                // The prefix goes on the file name only, never on folders: prefix "x_" turns
                // "docs/a.txt" into "docs/x_a.txt".
                if (prefix != null) {
                    filename = prefix + filename;
                }
                // The check runs before the path is recorded or written, so an escaping entry
                // throws with nothing written for it. Files from earlier entries stay on disk.
                ensureInside(destination, destination + File.separator + root + filename);
                untarred.add(destination + File.separator + root + filename);
                untarEntry(zin, destination + File.separator + root, filename);
            }
        } finally {
            // Closed even when an entry throws part way through.
            if (zin != null) {
                zin.close();
            }
        }

        return untarred.toArray(new String[untarred.size()]);
    }

    /**
     * Verifies that a path resolves to a location inside the base directory.
     *
     * @param baseDir the base directory.
     * @param path    the path to verify.
     * @throws IOException if the path resolves outside the base directory.
     */
    private static void ensureInside(String baseDir, String path) throws IOException {
        // Canonical paths resolve "." and ".." segments, so names like "../x" are compared by
        // where they actually land.
        String base = new File(baseDir + File.separator).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The trailing separator stops a sibling from passing as inside: base "/tmp/out" must not
        // accept "/tmp/outside/f".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // The base itself is accepted, so an entry naming just the root folder passes.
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
     * @throws IOException if i/o exception occurs.
     */
    private void untarEntry(TarInputStream zin, String outdir, String name)
            throws IOException {
        // outdir ends with a separator, so outdir + name is the full file path.
        new File(outdir).mkdirs();
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(outdir + name);
            byte[] b = new byte[512];
            int len;
            // read returns -1 at the end of the current entry, not the archive, so only this
            // entry's bytes are copied.
            while ((len = zin.read(b)) != -1) {
                out.write(b, 0, len);
            }
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Makes the entry of a file, with the file's size in its header.
     *
     * @param name the name of the entry.
     * @param file the file the entry holds.
     * @return the entry.
     */
    private static TarEntry fileEntry(String name, File file) {
        TarEntry entry = new TarEntry(name);
        // The tar header holds the size and is written before the data, so the size must be known
        // up front. It must match the bytes later written for the entry.
        entry.setSize(file.length());
        return entry;
    }

    /**
     * Compresses a file into a byte array output stream.
     *
     * @param file the file to be compressed into the stream.
     * @return ByteArrayOutputStream byte array contains tar compressed file.
     */
    @Override
    public ByteArrayOutputStream compress(File file) throws IOException {
        byte[] buf = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        TarOutputStream out = null;
        FileInputStream in = null;

        try {
            out = new TarOutputStream(baos);
            in = new FileInputStream(file);
            // Only the file's own name is stored, without any folder part.
            out.putNextEntry(fileEntry(file.getName(), file));
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                // closeEntry comes before close, so the entry's data is finished before the
                // archive is ended.
                out.closeEntry();
                out.close();
            }
            // Closing a ByteArrayOutputStream has no effect, so the returned buffer stays
            // readable.
            baos.close();
        }

        return baos;
    }

    /**
     * Compresses files into a byte array output stream.
     *
     * @param files the list of files to be compressed.
     * @return byte array contains tar compressed files.
     */
    @Override
    public ByteArrayOutputStream compress(File[] files) throws IOException {
        byte[] buf = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        TarOutputStream out = null;
        FileInputStream in = null;

        try {
            out = new TarOutputStream(baos);
            for (int i = 0; i < files.length; i++) {
                try {
                    in = new FileInputStream(files[i]);
                    // Only base names are used, so same-named files from different folders produce
                    // entries with the same name.
                    out.putNextEntry(fileEntry(files[i].getName(), files[i]));
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    out.closeEntry();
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
     * Compresses a directory and returns a byte array output stream.
     *
     * @param dir The directory to be compressed.
     * @return ByteArrayOutputStream byte array contains tar compressed directory.
     * @throws IOException
     */
    @Override
    public ByteArrayOutputStream compress(String dir) throws IOException {
        // dirlist is an instance field reset here and read below, so calls on one instance must
        // not overlap.
        dirlist = new ArrayList<String>();
        visitAllDirsAndFiles(new File(dir));
        byte[] buf = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        TarOutputStream out = new TarOutputStream(baos);

        for (String filename : dirlist) {
            //first handle the file
            if (new File(filename).isFile()) {
                try (FileInputStream in = new FileInputStream(filename)) {
                    //remove the dirname
                    out.putNextEntry(fileEntry(filename.substring(dir.length()), new File(filename)));
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
            } else {
                //handle the directory
                if (filename.length() > dir.length()) {
                    // The trailing separator marks the entry as a directory.
                    TarEntry ze = new TarEntry(filename.substring(dir.length()) + File.separator);
                    out.putNextEntry(ze);
                    out.flush();
                }
            }
            out.closeEntry();
        }

        out.close();
        baos.close();

        return baos;
    }

    


}
