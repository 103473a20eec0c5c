/*
 * Stand-in for the TEXTML Server client API: a small working replacement, written from
 * the calls of this project, that keeps each docbase in a sub-folder of the folder named
 * by the system property "textml.data" (collections are folders, documents are files).
 */
package com.ixia.textmlserver;

/** Search services of a docbase; the stand-in keeps no index, so it offers none. */
public class IxiaSearchServices {
}
