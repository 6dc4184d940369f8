/*
 * Stand-in for Umeng update's UpdateResponse (com.umeng.update), written from the app's calls.
 * The app only passes it from the update listener to UmengUpdateAgent.showUpdateDialog; it holds
 * the newer version that UmengUpdateAgent found (the listener gets null when there is none).
 */
package com.umeng.update;

public class UpdateResponse {

    public final String version;

    public UpdateResponse(String version) {
        this.version = version;
    }
}
