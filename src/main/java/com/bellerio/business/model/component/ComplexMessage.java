package com.bellerio.business.model.component;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Message;
import com.bellerio.business.model.MessageMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A notification: the event, the reader's mapping (read and deal state) and the display data
 * decoded from the event by NotifyService.
 */
public class ComplexMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn(value = "message", alias = {"notification"})
    private Message message;

    @JsonColumn("mapping")
    private MessageMapping mapping;

    @JsonColumn(hide = true)
    private MessageUI ui;

    public ComplexMessage() {
    }

    public MessageMapping getMapping() {
        return mapping;
    }

    public Message getMessage() {
        return message;
    }

    public MessageUI getUi() {
        return ui;
    }

    public void setUi(MessageUI ui) {
        this.ui = ui;
    }

    /**
     * What a notice shows: its text, the layout of its detail screen, a logo URL ("local" for the
     * app's own logo) and positional extras.
     */
    public static class MessageUI implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        private String content;
        private String logo;
        private int layout;
        private List<String> extras = new ArrayList<String>();

        public MessageUI() {
        }

        public void addExtra(String extra) {
            extras.add(extra);
        }

        public String getContent() {
            return content;
        }

        public List<String> getExtras() {
            return extras;
        }

        public int getLayout() {
            return layout;
        }

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLayout(int layout) {
            this.layout = layout;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
