/*
 * Stand-in for the TEXTML Server client API: a small working replacement, written from
 * the calls of this project, that keeps each docbase in a sub-folder of the folder named
 * by the system property "textml.data" (collections are folders, documents are files).
 */
package com.ixia.textmlserver;

import java.io.File;

public class ClientServices {

    private String user;

    /** The server's data: the folder named by the system property "textml.data". */
    static File dataFolder() {
        return new File(System.getProperty("textml.data", "textml-data"));
    }

    public void Login(String domain, String user, String password) {
        this.user = domain + "\\" + user;
    }

    public void Logout() {
        user = null;
    }

    public IxiaPowerServices GetPowerServices(String host) {
        return new IxiaPowerServices(dataFolder());
    }

    public IxiaPowerServices GetSecurePowerServices(String host) {
        return new IxiaPowerServices(dataFolder());
    }

    public IxiaServerServices ConnectServer(String host) {
        return new IxiaServerServices(dataFolder());
    }

    public IxiaServerServices ConnectServer(String host, byte[] developerId) {
        return new IxiaServerServices(dataFolder());
    }

    public IxiaServerServices SecureConnectServer(String host) {
        return new IxiaServerServices(dataFolder());
    }

    public IxiaServerServices SecureConnectServer(String host, byte[] developerId) {
        return new IxiaServerServices(dataFolder());
    }

    @Override
    public String toString() {
        return "ClientServices{user=" + user + "}";
    }
}
