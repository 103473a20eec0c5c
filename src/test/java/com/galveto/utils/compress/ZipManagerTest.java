/*
 * Covers ZipManager on disk and in memory. Archives are built from files, folders or name-to-bytes
 * maps. They are read back to disk, with an optional prefix, filter, new name or checksum file, or
 * into maps of streams. CMSImageFUtils.renameFiles is checked on an archive rebuilt from such a
 * map. The last test checks that an entry pointing above the target folder is refused.
 */
package com.galveto.utils.compress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.galveto.utils.io.CMSImageFUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ZipManager zip = new ZipManager();

    private static ByteArrayInputStream in(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    private static String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    /**
     * Takes names and contents in turn, so it needs an even number of arguments. LinkedHashMap
     * keeps the argument order, which the first-match checks rely on.
     */
    private static Map<String, byte[]> entries(String... namesAndContents) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (int i = 0; i < namesAndContents.length; i += 2) {
            entries.put(namesAndContents[i], namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return entries;
    }

    @Test
    public void filesAndFoldersComeBackWhenUnzipped() throws Exception {
        File source = folder.newFolder("source");
        File a = new File(source, "a.txt");
        Files.writeString(a.toPath(), "alpha");
        new File(source, "sub").mkdir();
        File b = new File(source, "sub/b.txt");
        Files.writeString(b.toPath(), "beta");

        String one = folder.newFolder("one").getPath();
        assertEquals(1, zip.uncompress(zip.compress(a), one).length);
        assertEquals("alpha", read(new File(one, "a.txt")));

        String several = folder.newFolder("several").getPath();
        // The prefix goes before each entry name, and files from an array are stored flat, so
        // b.txt lands as copy-b.txt.
        zip.uncompress(in(zip.compress(new File[] {a, b}).toByteArray()), "copy-", several);
        assertEquals("beta", read(new File(several, "copy-b.txt")));

        // The same checks run on the default and the UTF-8 forms of folder compression.
        for (ByteArrayOutputStream archive : new ByteArrayOutputStream[] {zip.compress(source.getPath()), zip.compressUTF8(source.getPath())}) {
            File tree = folder.newFolder();
            // Only the two files are counted, even though the sub folder is recreated.
            assertEquals(2, zip.uncompress(archive, tree.getPath()).length);
            assertEquals("alpha", read(new File(tree, "a.txt")));
            assertEquals("beta", read(new File(tree, "sub/b.txt")));
        }
    }

    @Test
    public void entriesAreReadInMemoryCountedAndPicked() throws Exception {
        byte[] archive = zip.compress(entries("report.xml", "<r/>", "report.pdf", "%PDF", "images/logo.png", "png"));
        // A stream can be read only once, so each call gets a new stream over the same bytes.
        assertEquals(3, zip.getFileCount(in(archive)));
        assertEquals("png", zip.uncompress(in(archive)).get("images/logo.png").toString());
        // A partial name, in a different case, still picks report.pdf. A name with no match gives
        // null.
        assertEquals("%PDF", zip.uncompressMemory(in(archive), "REPORT.P").toString());
        assertNull(zip.uncompressMemory(in(archive), "missing"));
        // The first entry matching .xml in archive order is report.xml. Nothing matches .doc, so
        // the result is null.
        assertArrayEquals("<r/>".getBytes(), zip.extractFirstFileFromBytes(archive, ".xml"));
        assertNull(zip.extractFirstFileFromBytes(archive, ".doc"));

        Map<String, ByteArrayOutputStream> streams = zip.uncompress(in(archive));
        // ^report is a regular expression, so only a leading report is replaced: report.pdf
        // becomes summary.pdf and images/logo.png keeps its name.
        Map<String, ByteArrayOutputStream> renamed = zip.uncompress(in(CMSImageFUtils.renameFiles(zip.compressOutputStreams(streams), "^report", "summary")));
        assertEquals("%PDF", renamed.get("summary.pdf").toString());
        assertEquals("png", renamed.get("images/logo.png").toString());
    }

    @Test
    public void selectedEntriesAreWrittenUnderTheirNewNames() throws Exception {
        byte[] archive = zip.compress(entries("A_1.txt", "one", "A_2.txt", "two", "B_1.txt", "three"));
        File out = folder.newFolder("out");
        // a_ matches A_1.txt despite the case difference. That entry is written under the given
        // name, and its full path is returned.
        assertEquals(out.getPath() + File.separator + "first.txt", zip.uncompress(in(archive), "a_", out.getPath(), "first.txt"));
        assertEquals("one", read(new File(out, "first.txt")));
        // When no entry matches, the result is an empty string.
        assertEquals("", zip.uncompress(in(archive), "c_", out.getPath(), "none.txt"));

        // Only entries matching the a_ prefix are extracted, so the B_ entry is not written.
        zip.uncompressAll(in(archive), "a_", out.getPath());
        assertEquals("two", read(new File(out, "a_2.txt")));
        assertTrue(!new File(out, "b_1.txt").exists());
        zip.uncompressAll(in(zip.compress(entries("images/a.png", "a", "images/b.png", "b", "text/c.txt", "c"))), "images/", out.getPath());
        assertEquals("a", read(new File(out, "images/a.png")));
        assertEquals("b", read(new File(out, "images/b.png")));
        assertTrue(!new File(out, "text").exists());

        // The target folder is named pkg.zip, but its checksum file is written beside it as
        // pkg.properties, with one property per entry.
        File pkg = folder.newFolder("pkg.zip");
        zip.uncompressWithChecksum(in(archive), pkg.getPath(), true);
        Properties checksums = new Properties();
        checksums.load(new ByteArrayInputStream(Files.readAllBytes(new File(folder.getRoot(), "pkg.properties").toPath())));
        assertEquals(3, checksums.size());
        assertEquals("three", read(new File(pkg, "B_1.txt")));
        File plain = folder.newFolder("plain");
        // With no .zip suffix, the properties file simply takes the folder's name.
        zip.uncompressWithChecksum(in(archive), plain.getPath(), true);
        assertEquals("three", read(new File(plain, "B_1.txt")));
        assertTrue(new File(folder.getRoot(), "plain.properties").exists());
    }

    @Test
    public void entriesPointingOutsideTheTargetAreRefused() throws Exception {
        // The entry name resolves to one level above the target folder.
        byte[] archive = zip.compress(entries("../escaped.txt", "x"));
        File out = folder.newFolder("out");
        // The extraction throws IOException, and no file appears in the parent folder.
        assertThrows(IOException.class, () -> zip.uncompress(in(archive), out.getPath()));
        assertTrue(!new File(folder.getRoot(), "escaped.txt").exists());
    }
}
