package com.galveto.utils.textml;

import com.ixia.textmlserver.IxiaCollection;
import com.ixia.textmlserver.IxiaDocumentServices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class extends the ClassLoader and will dynamically load classes from
 * the specified Ixia TextML collection. It creates a TextML
 * connection manager and will maintain that connection open, so the close method should be
 * called once the task using this class loader is complete.
 *
 */
public class TextmlClassLoader extends ClassLoader {
    private static Logger logger = Logger.getLogger(TextmlClassLoader.class.getName());

    private String collection = null;
    IxiaTextMLManager textmlConnection;

    /**
     * Logs in during construction and throws if login returns false. The connection stays open
     * until close is called.
     */
    public TextmlClassLoader(ClassLoader parent, User user, Server server, String docbase, String collection) throws Exception {
        super(parent);
        this.collection = collection;
        textmlConnection = new IxiaTextMLManager();
        boolean connected = textmlConnection.login(server ,docbase, user);
        if(!connected) throw new Exception("Unable to connect to TextML server " + server + " and docbase " + docbase);
    }

    @Override
    public Class findClass(String name) throws ClassNotFoundException {
        logger.log(Level.INFO, "findClass " + name);
        byte[] b = loadClassData(name);
        return defineClass(name, b, 0, b.length);
    }

    private byte[] loadClassData(String name) throws ClassNotFoundException {
        // For example, "com.x.Foo" becomes "com/x/Foo", which is looked up as collection +
        // "/com/x/Foo.class".
        String[] packages = name.split("[.]");

        StringBuffer path = new StringBuffer();
        for(int i=0; i<packages.length; i++) {
            path.append(packages[i]);
            if (i != packages.length - 1) {
                path.append("/");
            }
        }
        logger.log(Level.INFO, "Looking for [" + path + "]");

        // First, check for textml file <package>/<classname>.class
        IxiaDocumentServices.Result[] results = textmlConnection.getDocumentServices().GetDocuments(new String[]{collection + "/" + path.toString() + ".class"}, 127L);
        // Only one name was requested, so results[0] decides. An error here means the loose class
        // file was not found.
        if(results[0].error != null) {
            // Next, perhaps the class is in a jar that is stored in textml - check each jar for the class.
            IxiaCollection _collection = textmlConnection.getCollectionServices().CreateCollection(collection, 3L);
            String[] documents = _collection.GetDocuments(false);
            for(int i=0; i<documents.length; i++) {
                if(documents[i].endsWith(".jar")) {
                    // Get the jar file from textml.
                    results = textmlConnection.getDocumentServices().GetDocuments(new String[] {collection + "/" + documents[i]}, 127L);
                    // A jar that cannot be fetched is skipped, and the scan moves on.
                    if (results[0].error != null) continue;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    JarInputStream jis = null;
                    try {
                        logger.log(Level.INFO, "Looking in " + results[0].document.GetName());
                        results[0].document.GetContent().SaveTo(baos);
                        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                        jis = new JarInputStream (bais);
                        JarEntry je =null;
                        while((je = jis.getNextJarEntry()) != null) {
                            // Entry names must match exactly, case-sensitive, with forward
                            // slashes.
                            if(je.getName().compareTo(path.toString() + ".class") == 0) {
                                logger.log(Level.INFO, "FOUND [" + path +".class]");
                                // Found the class, return it.
                                return getBytes(jis, je);
                            }
                        }
                        jis.close();
                    } catch (IOException ioe) {
                        logger.log(Level.INFO, "Unable to save textml file to memory.");
                    }
                 }
            }
            // Could not find the class.
            throw new ClassNotFoundException("Unable to retrieve class " + path.toString() + ".class in " + collection);
        } else {
            // Found the single class file...
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                results[0].document.GetContent().SaveTo(baos);
            } catch(IOException ioe) {
                throw new ClassNotFoundException (ioe.getMessage(), results[0].error);
            }
            return baos.toByteArray();
        }
    }

    /**
     * Reads the bytes of the current jar entry, which make up the class data.
     *
     * @param  jis  JarInputStream
     * @param  je   Jar Entry
     * @return      The bytes that make up the class data
     * @throws  ClassNotFoundException
     */
    private byte[] getBytes(JarInputStream jis, JarEntry je) throws ClassNotFoundException {
        try {
            // JarInputStream reports end of stream at the end of the current entry, so only this
            // entry's bytes are returned. je is not used.
            return jis.readAllBytes(); // the entry's size is -1 when it is deflated
        } catch (IOException ioe) {
            throw new ClassNotFoundException("Unable to read class bytes, jar file might be corrupted");
        }
    }

    /**
     * Releases the docbase and server and logs out the client. Call once the classes are no longer
     * being loaded.
     */
    public void close() {
        textmlConnection.logout();
    }
}
