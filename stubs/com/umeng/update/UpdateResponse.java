/*
 * Stand-in for Umeng update's UpdateResponse (com.umeng.update), written from the app's calls.
 * Opaque: the app only passes it from the update listener to UmengUpdateAgent.showUpdateDialog.
 * This stand-in never reports an update, so it hands the listener null instead of an instance.
 */
package com.umeng.update;

public class UpdateResponse {
}
