/*
 * Plain holder for one feed item: text fields, a date, an enclosure URL and a list of subjects.
 * Every field except the subject list starts null and changes only through its setter. The class
 * does no checking or conversion of the values it is given.
 */
package be.syderel.common.rss;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An item of an RSS 2.0 feed with its Dublin Core fields, as filled by RSS2Parser.
 */
public class RSS2Item {
    private String title;
    private String description;
    private String link;
    private String guid;
    private String creator;
    /**
     * Final and created with the item, so the list the getter returns stays the same object for
     * the item's whole life. It starts empty, and a subject added twice appears twice.
     */
    private final List<String> subjects = new ArrayList<String>();
    private String language;
    private String format;
    /**
     * Unlike the other fields this is a Date, not raw text, so any parsing happens before the
     * setter is called.
     */
    private Date date;
    private String enclosureUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * The live list of dc:subject values; the parser adds to it.
     */
    public List<String> getSubjects() {
        return subjects;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getEnclosureUrl() {
        return enclosureUrl;
    }

    public void setEnclosureUrl(String enclosureUrl) {
        this.enclosureUrl = enclosureUrl;
    }
}
