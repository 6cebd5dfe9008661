/*
 * Downloads an XML document from a URL on a background thread and builds a NotificationArticle
 * from it. doInBackground streams the response through an XmlPullParser and copies the text of
 * TITLE and ASSET-DETAIL-HTML elements into the article. On an I/O or parse failure it stores the
 * exception and returns null. Subclasses implement onPostExecute, which gets that result and can
 * call getException to learn why it is null.
 */
package be.syderel.roularta.be.common;

import android.os.AsyncTask;
import android.util.Log;

import be.syderel.roularta.print.model.NotificationArticle;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class NotificationArticleParser extends AsyncTask<String, Void, NotificationArticle> {

    public interface NotificationArticleParserListener {
        void onNotificationArticleParsed(NotificationArticle notificationArticle);
    }

    private static final String LOG_TAG = "NotificationArticleParser";

    /**
     * Only the failure paths of doInBackground assign this, so it stays null after a successful
     * run unless setException is called.
     */
    private Exception exception;

    public Exception getException() {
        return exception;
    }
    public void setException(Exception exception) {
        this.exception = exception;
    }

    private enum Tag {

        TITLE("TITLE"),
        ASSET_DETAIL_HTML("ASSET-DETAIL-HTML"),
        UNKNOWN("UNKNOWN");

        /**
         * Matches while ignoring case, so "title" maps to TITLE; any other non-null name gives
         * UNKNOWN, and a null name gives null.
         */
        public static Tag fromString(String tagName) {
            if (tagName != null) {
                for (Tag t : Tag.values()) {
                    if (t.tag.equalsIgnoreCase(tagName)) {
                        return t;
                    }
                }
                return UNKNOWN;
            }
            return null;
        }

        private final String tag;

        private Tag(String tag) {
            this.tag = tag;
        }

    }

    @Override
    protected NotificationArticle doInBackground(String... params) {
        Log.i("NotificationArticle","doInBackground"+params[0]);
        // Accepts exactly one argument, the document URL; otherwise it stores the exception and
        // returns null before any network access.
        if (params.length != 1) {
            this.exception = new IllegalArgumentException("NotificationArticleParser expects exactly 1 id to load!");
            Log.e(LOG_TAG, "", this.exception);
            return null;
        }
        String sourceUrl = params[0];
        NotificationArticle notificationArticle = null;
        try
        {
            URL url = new URL(sourceUrl);
            InputStream content = url.openStream();
            notificationArticle = new NotificationArticle();
            try
            {
                XmlPullParserFactory pullParserFactory;
                pullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = pullParserFactory.newPullParser();
                // A null encoding lets the parser work out the input encoding itself.
                parser.setInput(content, null);
                // Steps past START_DOCUMENT, so the loop starts at the first real event.
                parser.next();
                int eventType = parser.getEventType();
                String value;
                Tag tag;

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = parser.getName();

                        tag = Tag.fromString(name);
                        // getName is non-null on START_TAG, so tag is never null here; UNKNOWN has
                        // no case, and its children are still visited by the loop.
                        switch (tag) {
                            case TITLE: {
                                // nextText consumes the element text and stops on its END_TAG,
                                // which the next() below moves past; a repeated TITLE overwrites
                                // the earlier value.
                                value = parser.nextText();
                                notificationArticle.setTitle(value);
                                break;
                            }
                            case ASSET_DETAIL_HTML: {
                                value = parser.nextText();
                                notificationArticle.setHtml(value);
                                break;
                            }
                        }
                    }
                    eventType = parser.next();
                }
            }

            catch (XmlPullParserException e) {
                Log.e(LOG_TAG, "XmlPullParserException getting the xml stream for live items", e);
                setException(e);
                notificationArticle = null;
            }
            catch (IOException e) {
                Log.e(LOG_TAG, "IOException getting the xml stream for live items", e);
                setException(e);
                notificationArticle = null;
            }
            // Runs after both the success path and the inner catch blocks; a failure while closing
            // falls to the outer catch.
            content.close();

        }
        catch (IOException ioe)
        {
            // Covers a malformed URL or a failed openStream, both of which happen before any
            // article exists.
            Log.e(LOG_TAG, "IOException getting the xml stream for new live", ioe);
            setException(ioe);
            notificationArticle = null;
        }

        return notificationArticle;
    }

    @Override
    abstract protected void onPostExecute(NotificationArticle notificationArticle);

}
