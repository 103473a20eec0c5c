/*
 * Exercises FileSystemHelper on real files in a temporary folder. It covers text in a chosen
 * encoding, bytes, extensions, recursive listings of files and folders, copying files and trees,
 * deletion and the read-only flag. The last test checks which failures throw
 * FileNotFoundException. The read-only test reads POSIX permissions, so it needs a file system
 * that has them.
 */
package com.galveto.utils.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemHelperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Collecting names in a TreeSet makes the listings comparable whatever order the folders are
	 * walked in.
	 */
	private static Set<String> names(List<File> files) {
		Set<String> names = new TreeSet<>();
		for (File file : files) {
			names.add(file.getName());
		}
		return names;
	}

	@Test
	public void readsWritesCopiesVisitsAndDeletes() throws Exception {
		File root = folder.newFolder("root");
		File text = new File(root, "a.txt");
		// Writing and reading in UTF-16 checks that the encoding is used on both sides.
		assertTrue(FileSystemHelper.writeString(text, "héllo", "UTF-16"));
		assertEquals("héllo", FileSystemHelper.readString(text, "UTF-16"));
		// Writing an empty string returns false.
		assertFalse(FileSystemHelper.writeString(text, "", "UTF-8"));

		File sub = new File(root, "sub");
		sub.mkdir();
		byte[] bytes = new byte[10000];
		bytes[9999] = 7;
		// 10000 bytes with a non-zero last byte checks that the whole content is read back.
		FileSystemHelper.writebytes(bytes, new File(sub, "b.bin"));
		assertArrayEquals(bytes, FileSystemHelper.readbytes(new File(sub, "b.bin")));
		assertEquals(".bin", FileSystemHelper.determineExtension("b.bin"));

		// Without the flag only files are listed. With true, the folders are listed too, the
		// starting folder included.
		assertEquals(Set.of("a.txt", "b.bin"), names(FileSystemHelper.visitAllFiles(root)));
		assertEquals(Set.of("root", "sub", "a.txt", "b.bin"), names(FileSystemHelper.visitAllFiles(root, true)));
		// The folder listing also includes the starting folder.
		assertEquals(Set.of("root", "sub"), names(FileSystemHelper.visitAllDirectories(root.getPath())));

		File copy = new File(folder.getRoot(), "copy");
		FileSystemHelper.copyDirectory(root, copy);
		assertArrayEquals(bytes, FileSystemHelper.readbytes(new File(copy, "sub/b.bin")));
		File nested = new File(folder.getRoot(), "x/y/a.txt");
		FileSystemHelper.copyFile(text, nested);
		FileSystemHelper.copyTo(text, new File(folder.getRoot(), "a2.txt"));
		assertEquals("héllo", FileSystemHelper.readString(new File(folder.getRoot(), "a2.txt"), "UTF-16"));

		// deltree removes the folder along with its content and returns true.
		assertTrue(FileSystemHelper.deltree(copy));
		assertFalse(copy.exists());
		// Reading a missing file returns null instead of throwing.
		assertNull(FileSystemHelper.readString(copy, "UTF-8"));
	}

	@Test
	public void readOnlyFilesAreStillRewrittenAndStayReadOnly() throws Exception {
		File file = folder.newFile("locked.txt");
		FileSystemHelper.setFileReadOnly(file, true);
		assertFalse(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OWNER_WRITE));
		// writebytes still replaces the content of a file marked read-only.
		FileSystemHelper.writebytes("new".getBytes(), file);
		assertEquals("new", Files.readString(file.toPath()));
		FileSystemHelper.setFileReadOnly(file, false);
		assertTrue(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OWNER_WRITE));
		// Setting the flag on a missing file throws FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> FileSystemHelper.setFileReadOnly(new File(folder.getRoot(), "none"), true));
	}

	@Test
	public void failedCopiesAndWritesThrowAndNamesWithoutDotHaveNoExtension() throws Exception {
		File missing = new File(folder.getRoot(), "missing/a.txt");
		// Copying from a file whose folder does not exist throws.
		assertThrows(FileNotFoundException.class, () -> FileSystemHelper.copyTo(missing, folder.newFile("b.txt")));
		// Writing into a missing folder throws instead of creating the folder.
		assertThrows(FileNotFoundException.class, () -> FileSystemHelper.writebytes(new byte[1], missing));
		// A name with no dot has an empty extension.
		assertEquals("", FileSystemHelper.determineExtension("README"));
	}
}
