/*
 * Builds a Dropbox API v2 client for the given access token, with a fixed client identifier and
 * locale on each call.
 */
package com.norravio.bugcutter.Utility;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

public class DropBoxUtils {
    public static DbxClientV2 getClient(String ACCESS_TOKEN) {
            // Create Dropbox client
        DbxRequestConfig config = new DbxRequestConfig("dropbox/sample-app", "en_US");
        return new DbxClientV2(config, ACCESS_TOKEN);
    }
}
