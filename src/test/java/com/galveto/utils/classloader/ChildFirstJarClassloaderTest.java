/*
 * Checks that ChildFirstJarClassloader looks in its jars before its parent. The test compiles a
 * second version of the nested Origin class into a jar and loads Origin through the loader, which
 * gives the jar's version. The Origin class on the class path keeps its own answer, and String
 * still comes from the parent.
 */
package com.galveto.utils.classloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChildFirstJarClassloaderTest {
	/** On the class path this answers "class path"; the jar holds a version answering "jar". */
	public static class Origin implements Supplier<String> {
		public String get() {
			return "class path";
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theJarsClassIsLoadedBeforeTheParents() throws Exception {
		// The source sits in the package folder and declares the same outer class, so the compiled
		// nested class gets the same binary name as the one on the class path.
		File source = new File(folder.newFolder("com", "galveto", "utils", "classloader"), "ChildFirstJarClassloaderTest.java");
		Files.writeString(source.toPath(), "package com.galveto.utils.classloader;\n"
				+ "public class ChildFirstJarClassloaderTest {\n"
				+ "  public static class Origin implements java.util.function.Supplier<String> {\n"
				+ "    public String get() { return \"jar\"; }\n  }\n}\n");
		// The system compiler exists only on a JDK, and a result of zero means the class file was
		// written beside the source.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
		File jar = new File(folder.getRoot(), "origin.jar");
		// The entry path follows the binary name, which is where the loader looks for the class.
		String entry = "com/galveto/utils/classloader/ChildFirstJarClassloaderTest$Origin.class";
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry(entry));
			out.write(Files.readAllBytes(new File(folder.getRoot(), entry).toPath()));
		}

		ChildFirstJarClassloader loader = ChildFirstJarClassloader.getInstance(new URL[] {jar.toURI().toURL()});
		Class<?> origin = loader.loadClass(Origin.class.getName());
		// The class is defined by the child loader, even though the parent can also see Origin.
		assertSame(loader, origin.getClassLoader());
		// The cast to Supplier works because both versions of Origin share the same Supplier
		// interface from the parent.
		assertEquals("jar", ((Supplier<?>) origin.getDeclaredConstructor().newInstance()).get());
		assertEquals("class path", new Origin().get());
		// For java.lang.String the loader returns the parent's Class object, not a copy.
		assertSame(String.class, loader.loadClass("java.lang.String"));
	}
}
