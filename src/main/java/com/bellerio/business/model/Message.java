package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A notification event. id is the event type (MessageUtil constants) and content is the event's
 * JSON text; the parsed event is kept in event by NotifyService.
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn("id")
    private int id;

    @JsonColumn("content")
    private String content;

    @JsonColumn("time")
    private long time;

    @JsonColumn(hide = true)
    private Serializable event;

    public Message() {
    }

    /**
     * The content parsed as a JSON object; an empty object when the content is missing or not JSON.
     */
    public JSONObject getJSONObject() {
        if (content != null) {
            try {
                return new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public void setEvent(Serializable event) {
        this.event = event;
    }
}
