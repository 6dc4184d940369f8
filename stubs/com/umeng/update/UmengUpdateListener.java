/*
 * Stand-in for Umeng update's UmengUpdateListener (com.umeng.update), written from the app's
 * calls: told the result of UmengUpdateAgent.update/forceUpdate (this stand-in reports status 0,
 * "update", with an UpdateResponse, or 1, "no update", with null).
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse response);
}
