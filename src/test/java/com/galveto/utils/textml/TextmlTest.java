/*
 * Drives the Textml helpers against a server whose data is read from the folder named by the
 * textml.data system property. Under the temporary folder, demo is the docbase, its folders are
 * collections and its files are documents. The tests cover login and version checks, document
 * listing and fetching, a Session on an SSL server, a TextmlClassLoader reading classes from class
 * documents and from jar documents, parsing a stored document, and taking a path from a
 * SetDocuments error.
 */
package com.galveto.utils.textml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.galveto.utils.xml.sax.GenericIxiaDocumentParser;
import com.ixia.textmlserver.ClientServicesFactory;
import com.ixia.textmlserver.IxiaDocument;
import com.ixia.textmlserver.IxiaDocumentServices;
import com.ixia.textmlserver.TextmlserverError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextmlTest {
    /** Class that the class loader test stores in the docbase. */
    public static class Greeting implements Supplier<String> {
        public String get() {
            return "hello";
        }
    }

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /**
     * These are shared credentials; the password must never appear in Session.toString.
     */
    private final User user = new User("galveto", "author", "secret");
    private final Server server = new Server("localhost", 2500, ServerSecurity.NONE);

    @Before
    public void pointTheStandInAtTheDataFolder() throws Exception {
        // The property is set again before each test, because one test points it at a folder that
        // does not exist.
        System.setProperty("textml.data", data.getRoot().getPath());
        File topics = data.newFolder("demo", "content", "topics");
        Files.writeString(new File(topics, "a.xml").toPath(), "<topic id=\"a\"><title>Alpha</title></topic>");
        Files.writeString(new File(topics, "b.xml").toPath(), "<topic id=\"b\"/>");
    }

    @Test
    public void loginReadsTheVersionAndListsACollection() throws Exception {
        IxiaTextMLManager manager = new IxiaTextMLManager();
        assertTrue(manager.login(server, "demo", user));
        // login records the version it read on the Server object.
        assertEquals("4.0.0", server.getVersion());

        IxiaDocumentServices.Result[] results = manager.getDocumentsFromCollection("/content/topics/");
        assertEquals(2, results.length);
        // a.xml is expected first and b.xml second, both in the listed collection.
        assertEquals("/content/topics/", results[0].document.GetCollection());
        assertEquals("b.xml", results[1].document.GetName());
        manager.logout();
    }

    @Test
    public void loginFailsOnAnUnknownDocbaseAMissingServerOrAnUnsupportedVersion() throws Exception {
        assertFalse(new IxiaTextMLManager().login(server, "unknown", user));
        // With this fourth argument, login throws the unsupported-version exception instead of
        // returning false.
        Server old = new Server("localhost", 2500, ServerSecurity.NONE, 3);
        Exception unsupported = assertThrows(Exception.class, () -> new IxiaTextMLManager().login(old, "demo", user));
        assertEquals("Unsuported Textml version.", unsupported.getMessage());
        // With the data folder pointing at a path that does not exist, the server cannot be
        // reached and login returns false.
        System.setProperty("textml.data", new File(data.getRoot(), "stopped").getPath());
        assertFalse(new IxiaTextMLManager().login(new Server("localhost", 2500, ServerSecurity.SSL), "demo", user));
    }

    @Test
    public void sessionConnectsToASecureServerWithADeveloperId() throws Exception {
        // The session gets a client services factory obtained for CORBA with no properties, and a
        // two-byte developer id.
        Session session = new Session(user, new Server("localhost", 2500, ServerSecurity.SSL), "demo",
                ClientServicesFactory.getInstance("CORBA", Map.of()), new byte[] {1, 2});
        IxiaDocumentServices.Result[] results = session.getDocumentServices().GetDocuments(new String[] {"/content/topics/b.xml"}, 127L);
        assertEquals("b.xml", results[0].document.GetName());
        assertTrue(session.getCollectionServices().CreateCollection("/content/topics/", 2L).GetDocuments(false).length == 2);
        assertTrue(session.toString().contains("author"));
        // toString may show the user name but must not expose the password.
        assertFalse(session.toString().contains("secret"));
    }

    @Test
    public void classesLoadFromClassDocumentsAndFromJarDocuments() throws Exception {
        // The class file is read from the test class path, so the loader can define the same class
        // again from the docbase.
        String path = Greeting.class.getName().replace('.', '/') + ".class";
        byte[] bytes;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            bytes = in.readAllBytes();
        }
        File single = new File(data.newFolder("demo", "classes"), path);
        single.getParentFile().mkdirs();
        Files.write(single.toPath(), bytes);
        // An extra entry comes before the class, so the jar lookup has to pass over an entry that
        // does not match.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(data.newFolder("demo", "jars"), "lib.jar")))) {
            jar.putNextEntry(new JarEntry("META-INF/README"));
            jar.write("deflated entries".getBytes());
            jar.putNextEntry(new JarEntry(path));
            jar.write(bytes);
        }

        for (String collection : new String[] {"/classes", "/jars"}) {
            TextmlClassLoader loader = new TextmlClassLoader(null, user, server, "demo", collection);
            Class<?> loaded = loader.loadClass(Greeting.class.getName());
            // The class must be defined by this loader and not by the test's loader, yet it stays
            // usable through the Supplier interface shared with the test.
            assertEquals(loader, loaded.getClassLoader());
            assertEquals("hello", ((Supplier<?>) loaded.getDeclaredConstructor().newInstance()).get());
            assertThrows(ClassNotFoundException.class, () -> loader.loadClass("com.galveto.Missing"));
            // Each loader is closed before the next collection is tried.
            loader.close();
        }
    }

    @Test
    public void storedDocumentsAreParsedAndErrorsNameTheirPath() throws Exception {
        IxiaTextMLManager manager = new IxiaTextMLManager();
        manager.login(server, "demo", user);
        IxiaDocument stored = manager.getDocumentServices().GetDocuments(new String[] {"/content/topics/a.xml"}, 127L)[0].document;
        // The parser is given the two paths to collect, and each value is then read back from its
        // handler.
        GenericIxiaDocumentParser parser = new GenericIxiaDocumentParser(stored, List.of("/topic/@id", "/topic/title"));
        assertEquals("a", parser.getGenericSaxHandler().selectSingleNode("/topic/@id"));
        assertEquals("Alpha", parser.getGenericSaxHandler().selectSingleNode("/topic/title"));

        IxiaDocument orphan = IxiaDocument.getInstance();
        orphan.SetCollection("/missing/");
        orphan.SetName("c.xml");
        // The orphan's collection does not exist, so its slot in the returned array holds an
        // error, while the stored document's slot is null.
        TextmlserverError[] errors = manager.getDocumentServices().SetDocuments(new IxiaDocument[] {orphan, stored}, 1L);
        assertNull(errors[1]);
        assertEquals("/missing/c.xml", TextMLServerErrorPathExtractor.getCMSPathFromTextMLError(errors[0]));
        // An error not tied to a document path gives null.
        assertNull(TextMLServerErrorPathExtractor.getCMSPathFromTextMLError(TextmlserverError.MakeError("no event")));
        manager.logout();
    }
}
