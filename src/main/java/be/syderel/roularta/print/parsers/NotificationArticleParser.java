/*
 * Background task that downloads a notification article's XML from one URL, pull-parses its TITLE
 * and ASSET-DETAIL-HTML elements into a NotificationArticle and passes the result to the
 * subclass's onPostExecute on the main thread. On a wrong argument count, a network failure or a
 * parse error it returns null and records the cause, so a subclass tells failure apart by a null
 * result and getException.
 */
package be.syderel.roularta.print.parsers;

import android.os.AsyncTask;
import android.util.Log;

import be.syderel.roularta.print.cache.Application;
import be.syderel.roularta.print.model.NotificationArticle;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class NotificationArticleParser extends AsyncTask<String, Void, NotificationArticle> {
    private static final String LOG_TAG = Application.getLogTag(NotificationArticleParser.class);

    /**
     * Written on the background thread and read after completion; left unset by a successful load.
     */
    private Exception exception;

    public Exception getException() {
        return exception;
    }

    public void setException(final Exception exception) {
        this.exception = exception;
    }

    /**
     * Expects exactly one parameter: the url of the notification article xml.
     */
    @Override
    protected NotificationArticle doInBackground(final String... params) {
        // The task takes exactly one URL; any other count fails before any network access.
        if (params.length != 1) {
            exception = new IllegalArgumentException("NotificationArticleParser expects exactly 1 id to load!");
            Log.e(LOG_TAG, "", exception);
            return null;
        }

        final NotificationArticle notificationArticle;

        // Haal data live op

        final InputStream inputStream;
        try {
            final String url = params[0];
            inputStream =
                    new URL(url).openStream();

        } catch (final IOException e) {
            Log.e(LOG_TAG, "IOException getting the xml stream for new live", e);
            exception = e;
            return null;
        }

        notificationArticle = new NotificationArticle();

        // Naming the already opened stream in the resource clause closes it when parsing ends,
        // whether it finishes or throws.
        try (inputStream) {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            final XmlPullParser parser = factory.newPullParser();

            parser.setInput(inputStream, null);

            // Moves past the start of the document so the loop begins at the first real event.
            parser.next();

            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

                Tag tag;
                // fromString returns null only for a null name, so this test also skips events
                // that have no name.
                if (parser.getEventType() == XmlPullParser.START_TAG &&
                        (tag = Tag.fromString(parser.getName())) != null) {
                    switch (tag) {
                        case TITLE:
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, which the next call below steps past; a repeated element
                            // overwrites the earlier value.
                            notificationArticle.setTitle(parser.nextText());
                            break;
                        case ASSET_DETAIL_HTML:
                            notificationArticle.setHtml(parser.nextText());
                            break;
                        default:
                            break;
                    }
                }
                parser.next();
            }
        } catch (final XmlPullParserException e) {
            Log.e(LOG_TAG, "XmlPullParserException getting the xml stream for live items", e);
            exception = e;
            return null;

        } catch (final IOException e) {
            Log.e(LOG_TAG, "IOException getting the xml stream for live items", e);
            exception = e;
            return null;
        }

        return notificationArticle;
    }

    @Override
    protected abstract void onPostExecute(final NotificationArticle notificationArticle);

    public static interface NotificationArticleParserListener {

        void onNotificationArticleParsed(NotificationArticle notificationArticle);
    }

    /**
     * Matching ignores case, so title and TITLE both map to TITLE; any other name maps to UNKNOWN,
     * which the switch ignores.
     */
    private enum Tag {
        TITLE("TITLE"),
        ASSET_DETAIL_HTML("ASSET-DETAIL-HTML"),
        UNKNOWN("UNKNOWN");

        private final String tag;

        /**
         * Returns the tag of the string representation, UNKNOWN if the string tag is not supported,
         * or null if the string is null.
         */
        public static Tag fromString(final String stringText) {
            if (stringText != null) {
                for (final Tag tag : Tag.values()) {
                    if (tag.tag.equalsIgnoreCase(stringText)) {
                        return tag;
                    }
                }
                return Tag.UNKNOWN;
            }
            return null;
        }

        private Tag(
                final String tag) {
            this.tag = tag;
        }
    }
}
