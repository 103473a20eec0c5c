/*
 * Stand-in for the TEXTML Server client API: a small working replacement, written from
 * the calls of this project, that keeps each docbase in a sub-folder of the folder named
 * by the system property "textml.data" (collections are folders, documents are files).
 */
package com.ixia.textmlserver;

import java.util.Map;

public class ClientServicesFactory {

    /**
     * @param protocol only "CORBA" is served
     * @param params connection parameters (not used by the stand-in)
     * @return the client services of the protocol
     * @throws ClassNotFoundException for any other protocol
     */
    public static ClientServices getInstance(String protocol, Map<String, String> params) throws ClassNotFoundException {
        if (!"CORBA".equals(protocol)) {
            throw new ClassNotFoundException("No TEXTML client services for protocol " + protocol);
        }
        return new ClientServices();
    }
}
