/*
 * Stand-in for Umeng update's UmengUpdateListener (com.umeng.update), written from the app's
 * calls: told the result of UmengUpdateAgent.update/forceUpdate (this stand-in always reports
 * status 1, "no update", with a null response).
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse response);
}
