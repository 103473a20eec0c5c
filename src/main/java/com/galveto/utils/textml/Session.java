/*
 * Opens a connection to one docbase when constructed and keeps the server, docbase and service
 * objects that come from it. The constructor connects to host:port, securely when the Server's
 * security says so. It then derives the docbase admin, document, search and collection services
 * from the docbase connection. The getters and setters only expose and replace these fields; none
 * of them reconnects.
 */
package com.galveto.utils.textml;

import com.ixia.textmlserver.ClientServices;
import com.ixia.textmlserver.IxiaCollectionServices;
import com.ixia.textmlserver.IxiaDocBaseAdminServices;
import com.ixia.textmlserver.IxiaDocBaseServices;
import com.ixia.textmlserver.IxiaDocumentServices;
import com.ixia.textmlserver.IxiaSearchServices;
import com.ixia.textmlserver.IxiaServerServices;
import com.ixia.textmlserver.TextmlserverError;

import org.apache.log4j.Logger;

public class Session {
    private static Logger logger = Logger.getLogger(Session.class);

    /**
     * user is stored last in the constructor, after every connection step has succeeded.
     */
    protected User user;
    protected Server server;
    protected String docbase;

    protected ClientServices clientServices;
    protected IxiaServerServices serverServices;
    protected IxiaDocBaseServices docBaseServices;
    protected IxiaDocBaseAdminServices docBaseAdminServices;
    protected IxiaDocumentServices documentServices;
    protected IxiaSearchServices searchServices;
    protected IxiaCollectionServices collectionServices;

    /**
     * Optional; when it is null the connect calls are made without it.
     */
    protected byte[] s_developperId = null;

    public Session (User user, Server server, String docbase,ClientServices clientServices, byte[] s_developperId)
    {
        this.clientServices = clientServices;
        this.server=server;
        this.s_developperId=s_developperId;
        // Unlike IxiaTextMLManager.login, the port is always appended, so port 0 yields "host:0"
        // and a host such as "srv:99" gets a second port.
        String host = server.getHost()+":"+server.getPort();

        try{
            if (server.getSecurity().isSecure())
            {
                try {
                    if (s_developperId == null) {
                        serverServices = clientServices.SecureConnectServer(host);
                    } else {
                        serverServices = clientServices.SecureConnectServer(host, s_developperId);
                    }
                }
                catch (NullPointerException e)
                {
                    logger.error("Error making secure connection to TextML server.", e);
                    throw TextmlserverError.MakeError("Secure connect failed - please ensure the port number is correct and that DITA CMS is set up to use SSL properly.");
                }
            }
            else
            {
                if (s_developperId == null) {
                    serverServices = clientServices.ConnectServer(host);
                } else {
                    serverServices = clientServices.ConnectServer(host, s_developperId);
                }
            }

        } catch (TextmlserverError e) {
            logger.error("Error connecting to TextML server", e);
            throw e;
        }
        // The steps from here on run outside the try, so a failure connecting the docbase is not
        // logged by this class.
        this.docbase = docbase;
        // Every service field is derived from this one docbase connection, in this order.
        docBaseServices = serverServices.ConnectDocBase(this.docbase);
        docBaseAdminServices = docBaseServices.AdminServices();
        documentServices = docBaseServices.DocumentServices();
        searchServices = docBaseServices.SearchServices();
        collectionServices = docBaseServices.CollectionServices();
        this.user=user;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public String getDocbase() {
        return docbase;
    }

    public void setDocbase(String docbase) {
        this.docbase = docbase;
    }

    public ClientServices getClientServices() {
        return clientServices;
    }

    public void setClientServices(ClientServices clientServices) {
        this.clientServices = clientServices;
    }

    public IxiaServerServices getServerServices() {
        return serverServices;
    }

    public void setServerServices(IxiaServerServices serverServices) {
        this.serverServices = serverServices;
    }

    public IxiaDocBaseServices getDocBaseServices() {
        return docBaseServices;
    }

    public void setDocBaseServices(IxiaDocBaseServices docBaseServices) {
        this.docBaseServices = docBaseServices;
    }

    public IxiaDocBaseAdminServices getDocBaseAdminServices() {
        return docBaseAdminServices;
    }

    public void setDocBaseAdminServices(IxiaDocBaseAdminServices docBaseAdminServices) {
        this.docBaseAdminServices = docBaseAdminServices;
    }

    public IxiaDocumentServices getDocumentServices() {
        return documentServices;
    }

    public void setDocumentServices(IxiaDocumentServices documentServices) {
        this.documentServices = documentServices;
    }

    public IxiaSearchServices getSearchServices() {
        return searchServices;
    }

    public void setSearchServices(IxiaSearchServices searchServices) {
        this.searchServices = searchServices;
    }

    public IxiaCollectionServices getCollectionServices() {
        return collectionServices;
    }

    public void setCollectionServices(IxiaCollectionServices collectionServices) {
        this.collectionServices = collectionServices;
    }

    /**
     * Changes only the stored id; the connections already made in the constructor keep whatever id
     * they used.
     */
    public void setS_developperId(byte[] s_developperId) {
        this.s_developperId = s_developperId;
    }

    @Override
    public String toString() {
        // Prints the server and each service object through their own toString.
        final StringBuffer sb = new StringBuffer("TextMLSession{");
        sb.append("user=").append(user);
        sb.append(", server=").append(server);
        sb.append(", docbase='").append(docbase).append('\'');
        sb.append(", clientServices=").append(clientServices);
        sb.append(", serverServices=").append(serverServices);
        sb.append(", docBaseServices=").append(docBaseServices);
        sb.append(", docBaseAdminServices=").append(docBaseAdminServices);
        sb.append(", documentServices=").append(documentServices);
        sb.append(", searchServices=").append(searchServices);
        sb.append(", collectionServices=").append(collectionServices);
        sb.append('}');
        return sb.toString();
    }

}
