/*
 * Round-trips files through TarManager three ways: one file, an array of files, and a whole folder
 * given by its path. Each archive is unpacked into a new folder and its files are compared by
 * content.
 */
package com.galveto.utils.compress;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TarManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return Files.readString(file.toPath());
    }

    @Test
    public void filesAndFoldersComeBackWhenUntarred() throws Exception {
        File source = folder.newFolder("source");
        File a = new File(source, "a.txt");
        Files.writeString(a.toPath(), "alpha!");
        File sub = new File(source, "sub");
        sub.mkdir();
        File b = new File(sub, "b.txt");
        // The second file is longer than the first, so two entries of different sizes are checked.
        Files.writeString(b.toPath(), "beta, a longer file than the first one");
        TarManager tar = new TarManager();

        String one = folder.newFolder("one").getPath();
        // uncompress returns the paths it wrote, here just one.
        assertEquals(1, tar.uncompress(tar.compress(a), one).length);
        assertEquals("alpha!", read(new File(one, "a.txt")));

        String several = folder.newFolder("several").getPath();
        // Files given as an array are stored flat, so b.txt comes back at the top level, not under
        // sub.
        tar.uncompress(tar.compress(new File[] {a, b}), several);
        assertEquals("alpha!", read(new File(several, "a.txt")));
        assertEquals(read(b), read(new File(several, "b.txt")));

        String tree = folder.newFolder("tree").getPath();
        // A folder is stored with paths relative to itself, so sub/b.txt keeps its sub folder.
        // Only the two files are returned.
        String[] untarred = tar.uncompress(tar.compress(source.getPath()), tree);
        assertEquals(2, untarred.length);
        assertEquals("alpha!", read(new File(tree, "a.txt")));
        assertEquals(read(b), read(new File(tree, "sub/b.txt")));
    }
}
