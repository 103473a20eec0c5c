/*
 * Holds the connection settings for one TextML server: host, port, security mode and major
 * version. It also holds the specific version string that IxiaTextMLManager.login fills in after
 * connecting. The port setters enforce the 0 to 65535 range, while the constructors store their
 * values unchecked.
 */
package com.galveto.utils.textml;

import java.io.Serializable;
import java.security.InvalidParameterException;

public class Server implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * The only major version IxiaTextMLManager.login accepts; it is also the default.
     */
    public static final int VERSION_4x = 4;

    private int majorVersion = VERSION_4x;
    private String host;
    private int port;
    private ServerSecurity security;
    /**
     * Not used by toString or the address helper; it is only range-checked when set.
     */
    private int monitorPort;

    /**
     * Empty until a successful login stores the docbase VERSION property here.
     */
    private String version="";

    // ------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------

    /**
     * Create a textml server connection.
     * @param host host
     * @param port port
     * @param security security
     */
    public Server(String host, int port, ServerSecurity security){
        this.host = host;
        this.port = port;
        this.security = security;
    }

    /**
     * Create a textml server connection.
     *
     * @param host host
     * @param port port
     * @param security security
     * @param majorVersion majorVersion
     */
    public Server(String host, int port, ServerSecurity security,int majorVersion){
        this.host = host;
        this.port = port;
        this.security = security;
        this.majorVersion = majorVersion;
    }

    // ------------------------------------------------------------
    // Setters and Getters
    // ------------------------------------------------------------

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getMonitorPort() {
        return monitorPort;
    }

    public void setMonitorPort(int monitorPort) {
        // Bounds are inclusive, so 0 and 65535 are accepted while -1 or 65536 throw.
        if (monitorPort>=0 && monitorPort<=65535)
            this.monitorPort = monitorPort;
        else
            throw new InvalidParameterException("Monitor Port must be between 0 and 65535.");
    }

    public int getPort() {
        return port;
    }

    /**
     * A port of 0 passes here; login then treats it as no port and leaves the host as it is.
     */
    public void setPort(int port) {
        if (port>=0 && port<=65535)
            this.port = port;
        else
            throw new InvalidParameterException("Port must be between 0 and 65535.");
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ServerSecurity getSecurity() {
        return security;
    }

    public String getServerAddressWithPortString() {
        // Always appends the port, so host "srv" with port 0 gives "srv:0", unlike login.
        return host+":"+port;
    }

    @Override
    public String toString() {
        return "Server{" +
                "host='" + host + '\'' +
                ", port=" + port +
                ", majorVersion=" + majorVersion +
                ", version=" + version +
                ", security=" + security +
                '}';
    }
}
