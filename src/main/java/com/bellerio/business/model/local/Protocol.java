package com.bellerio.business.model.local;

import org.json.JSONObject;

/**
 * The envelope of a server reply: code, data object and msg.
 */
public class Protocol {

    private String code;

    private JSONObject data;

    private String message;

    public Protocol(String code, JSONObject data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
