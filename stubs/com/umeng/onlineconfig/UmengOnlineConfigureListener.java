/*
 * Stand-in for Umeng online config's UmengOnlineConfigureListener (com.umeng.onlineconfig),
 * written from the app's calls: told the online parameters after
 * OnlineConfigAgent.updateOnlineConfig (this stand-in passes an empty JSONObject, never null).
 */
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
