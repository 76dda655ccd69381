/*
 * Stand-in for the Umeng update SDK's answer (the outside update server cannot be had here): the
 * newer release it knows of.
 */
package com.umeng.update;

public class UpdateResponse {
    /** The newer release's version name. */
    public final String version;

    public UpdateResponse(String version) {
        this.version = version;
    }
}
