/*
 * Push message model built on MessageBase, adding a fixed type plus a mutable title, content,
 * link, priority and icon.
 */
package com.um.ushow.data;

/**
 * 推送信息
 */
public class PushInformation extends MessageBase {
    private String  title;
    private String  content;
    private String  link;
    public final int type;
    private int     priority;
    private String  icon;

    /**
     * content and link go to the MessageBase constructor. This class's own content and link fields
     * stay null until setContent or setLink is called, so getContent and getLink return null
     * before that.
     */
    public PushInformation(int id, String content, String link, int type) {
        super(id, content, link);
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getPriority() {
        return priority;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // id is inherited from MessageBase.
        return String.format("PushInformation id %d, title %s ", id, title);
    }
}
