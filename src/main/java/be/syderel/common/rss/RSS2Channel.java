/*
 * Plain holder for a feed's channel-level title, description, link and language. Each field stays
 * null until its setter is called, and the class checks nothing itself, so values are stored
 * exactly as given.
 */
package be.syderel.common.rss;

/**
 * The channel of an RSS 2.0 feed, as filled by RSS2Parser.
 */
public class RSS2Channel {
    private String title;
    private String description;
    private String link;
    private String language;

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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
