/*
 * Connects to a TextML server docbase and hands out the service objects built on that connection.
 * login picks a CORBA client for major version 4 and logs the user in. It then checks that the
 * power services report RUNNING, connects the server and the docbase, and records the docbase
 * VERSION property on the Server. The connection objects stay in fields, so getCollection,
 * getDocumentsFromCollection and the lazy service getters work only after a successful login.
 * logout releases the docbase, then the server, then logs the client out.
 */
package com.galveto.utils.textml;

import com.ixia.textmlserver.ClientServices;
import com.ixia.textmlserver.ClientServicesFactory;
import com.ixia.textmlserver.IxiaCollection;
import com.ixia.textmlserver.IxiaCollectionServices;
import com.ixia.textmlserver.IxiaDocBaseServices;
import com.ixia.textmlserver.IxiaDocumentServices;
import com.ixia.textmlserver.IxiaPowerServices;
import com.ixia.textmlserver.IxiaServerServices;
import com.ixia.textmlserver.TextmlserverError;
import com.galveto.utils.xml.sax.GenericSaxHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class IxiaTextMLManager {
    private static Logger logger = Logger.getLogger(IxiaTextMLManager.class);

    /**
     * Set only when login succeeds, so it stays null after a failed attempt.
     */
    private Server server=null;
    private String docbaseName=null;

    /**
     * Connection chain filled by login in the order client, server, docbase; each object is
     * obtained from the one before it.
     */
    private ClientServices cs = null;
    private IxiaServerServices iss = null;
    private IxiaDocBaseServices idbs = null;


    /**
     * Cached on first use by the getters below; logout does not clear them.
     */
    private IxiaDocumentServices documentServices = null;
    private IxiaCollectionServices collectionServices = null;

    /**
     * Login into the textml server
     * @param server server information
     * @param pDocBase docbase to connect to
     * @param user user to connect with
     * @return true on successfull login
     * @throws Exception when login fails.
     */
    public boolean login(Server server,String pDocBase,User user) throws Exception {
        docbaseName = pDocBase;

        HashMap<String,String> params = new HashMap<String,String>(1);

        String host = server.getHost();

        // Any major version other than VERSION_4x stops here with an exception, before any login
        // is attempted.
        try {
            switch (server.getMajorVersion()){
                case Server.VERSION_4x:
                    // Load Connection manager to connect to Textmlserver
                    params.put("instance", "TextmlServer");
                    cs = ClientServicesFactory.getInstance("CORBA",params);

                    // The port is appended only when it is nonzero and the host has no port yet:
                    // host "srv" with port 1234 gives "srv:1234", while host "srv:99" or port 0
                    // leaves the host unchanged.
                    if (server.getPort()!=0 && !server.getHost().contains(":")) {
                        host = server.getHost()+":"+server.getPort();
                    }
                    break;
                default:
                    throw new Exception("Unsuported Textml version.");
            }
        } catch (ClassNotFoundException e) {
            throw new Exception("Unable to login in TEXTML.",e);
        }


        try {
            // Try to log in
            cs.Login(user.getDomain(), user.getUsername(), user.getPassword());

            boolean connected = false;

            // Both branches run the same steps and differ only in using the secure or plain
            // variants of the power-services lookup and the server connect.
            if (server.getSecurity().isSecure()){
                IxiaPowerServices ps = cs.GetSecurePowerServices(host);
                if (ps.Status()==IxiaPowerServices.RUNNING){
                    iss = cs.SecureConnectServer(host);
                    idbs = iss.ConnectDocBase(docbaseName);

                    // The version is parsed from the docbase properties XML; on a parse failure it
                    // becomes "".
                    String properties = idbs.AdminServices().GetProperties();
                    server.setVersion(retrieveSpecificVersion(properties));
                    this.server=server;
                    connected = true;
                }
            } else {
                IxiaPowerServices ps = cs.GetPowerServices(host);
                if (ps.Status() == IxiaPowerServices.RUNNING){
                    iss = cs.ConnectServer(host);
                    idbs = iss.ConnectDocBase(docbaseName);

                    String properties = idbs.AdminServices().GetProperties();
                    server.setVersion(retrieveSpecificVersion(properties));
                    this.server=server;
                    connected = true;
                }
            }
            // A power service that is not RUNNING leaves the client logged in but not connected,
            // so it is logged out before false is returned.
            if (!connected) cs.Logout();
            return connected;
        } catch (TextmlserverError e) {
            logger.error(
                    "Textml Server Transaction Log : " + e.GetTransactionLog()
                    + "\n"
                            + "Textml Server Error Message : " + e.getMessage()
                    + "\n"
                            + "Textml Server Error Code : " + e.GetErrorCode()
            );

            logger.warn("Unable to login |"+user.getUsername()+"@"+user.getDomain()+" on "+server.getHost()+"/"+docbaseName+ "|");
        }
        return false;
    }

    /**
     * Utility method for retrieving the Textml server version
     * @param properties string in xml with the server properties
     * @return version
     */
    private String retrieveSpecificVersion(String properties) {

        // Path asked of GenericSaxHandler: the VERSION attribute of the root docbaseproperties
        // element.
        String VERSION = "/docbaseproperties/@VERSION";
        List<String> required = new ArrayList<String>(1);
        required.add(VERSION);
        GenericSaxHandler gsh = new GenericSaxHandler(required);

        try {
            XMLReader xr = XMLReaderFactory.createXMLReader();
            xr.setContentHandler(gsh);
            xr.parse(new InputSource(new StringReader(properties)));
            return gsh.selectSingleNode(VERSION);
        } catch (Exception e) {
            logger.error("Unable to parse TEXTML Server properties"+properties, e);
            return "";
        }
    }

    /**
     * Logout from the server.
     */
    public void logout(){
        // Released in the reverse order of creation: docbase, then server, then the client
        // session.
        idbs.Release();
        iss.Release();
        cs.Logout();
    }

    /**
     * Get a collection in the docbase.
     * @param collection Collection
     * @return IxiaCollection
     */
    public IxiaCollection getCollection(String collection){
         // A new collection object is requested on each call, with flag value 2L.
         return getCollectionServices().CreateCollection(collection,2L);
    }

    /**
     * Get the documents contained in a collection.
     * @param collection collection to retrieve the documents
     * @return IxiaDocumentServices.Result array containing the retrieved documents
     */
    public IxiaDocumentServices.Result[] getDocumentsFromCollection(String collection) {

        IxiaCollection ic = getCollection(collection);
        // Document names come from the collection listing and are then fetched together in one
        // GetDocuments call with flag 127L.
        String[] documents = ic.GetDocuments(true);
        return getDocumentServices().GetDocuments(documents, 127L);

    }

    public ClientServices getCs() {
        return cs;
    }

    public IxiaDocBaseServices getIdbs() {
        return idbs;
    }

    public IxiaServerServices getIss() {
        return iss;
    }

    public Server getServer() {
        return server;
    }

    public String getDocbaseName() {
        return docbaseName;
    }

    /**
     * Needs the docbase connection made by login; the first result is cached and reused.
     */
    public IxiaCollectionServices getCollectionServices(){
        if (collectionServices==null){
            collectionServices =idbs.CollectionServices();
        }
        return collectionServices;
    }

    public IxiaDocumentServices getDocumentServices(){
        if (documentServices == null){
            documentServices = idbs.DocumentServices();
        }
        return documentServices;
    }
}
