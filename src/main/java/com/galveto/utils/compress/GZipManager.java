package com.galveto.utils.compress;

import org.apache.log4j.Logger;

/**
 * Holds only a logger. It does not extend Compress and defines no compression methods.
 */
public class GZipManager {

    /**
     * The log to write to.
     */
    private static Logger logger = Logger.getLogger(GZipManager.class);


}
