/*
 * Stand-in for the TEXTML Server client API: a small working replacement, written from
 * the calls of this project, that keeps each docbase in a sub-folder of the folder named
 * by the system property "textml.data" (collections are folders, documents are files).
 */
package com.ixia.textmlserver;

public class IxiaDocBaseAdminServices {

    /** Version that the stand-in reports. */
    public static final String VERSION = "4.0.0";

    /** @return the docbase properties as XML */
    public String GetProperties() {
        return "<docbaseproperties VERSION=\"" + VERSION + "\"/>";
    }
}
