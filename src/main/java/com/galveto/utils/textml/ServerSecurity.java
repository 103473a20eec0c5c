/*
 * Says whether a server connection uses security. The private constructor limits instances to NONE
 * and SSL, so the two constants can be compared by reference. isSecure is true for every type
 * other than NO_SECURITY, while isSSL matches SSL_SECURITY only.
 */
package com.galveto.utils.textml;

import java.io.Serializable;

public class ServerSecurity implements Serializable {

    public static final ServerSecurity NONE = new ServerSecurity(ServerSecurityType.NO_SECURITY);
    public static final ServerSecurity SSL = new ServerSecurity(ServerSecurityType.SSL_SECURITY);

    // Internal enum backing the public security constants above.
    private enum ServerSecurityType {
        NO_SECURITY,
        SSL_SECURITY
    }

    private final ServerSecurityType mSecurityType;

    private ServerSecurity(ServerSecurityType type) {
        mSecurityType = type;
    }

    public boolean isSecure() {
        return (mSecurityType != ServerSecurityType.NO_SECURITY);
    }

    public boolean isSSL() {
        return (mSecurityType == ServerSecurityType.SSL_SECURITY);
    }

    @Override
    public String toString() {
        return mSecurityType.toString();
    }

}
