package be.syderel.common.rss;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A simple rss2 parser.
 * This class requires a valid inputstream of an XML document.
 * All (supported) elements of this xml document are being extracted and transformed to in-memory javabeans.
 * These javabeans are provided back to the user of this class using callback methods, implemented by a listener interface.
 * Only a basic dublin core subset is currently supported.
 */
public class RSS2Parser extends Thread {

    /**
     * Both default ids are 0, so a handler built on the short constructors gets the same message
     * id on success and on error. Callers that need to tell the outcomes apart pass their own ids.
     */
    public static final int DEFAULT_SUCCESS_MSG_ID = 0;
    public static final int DEFAULT_ERROR_MSG_ID = 0;
    private static final String LOG_TAG = "RSS2Parser";
    /**
     * The trailing 'z' parses a zone name such as "UTC", which is why a final 'Z' in feed dates is
     * rewritten before parsing.
     */
    private final SimpleDateFormat dublinCoreDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
    private final Handler handler; //The handler will be needed to tell the UI that the parsing has finished
    private final int errorMessageId;
    private final int successMessageId;
    private final RSS2ParserListener listener; //Parser specific callback actions are delegated to this listener
    private InputStream stream; //Input stream on which the xml pullparser will operate


    public RSS2Parser(final InputStream stream, final Handler handler, final RSS2ParserListener listener) {
        this(stream, handler, listener, DEFAULT_ERROR_MSG_ID, DEFAULT_SUCCESS_MSG_ID);
    }


    public RSS2Parser(final InputStream stream, final Handler handler, final RSS2ParserListener listener, final int errorMessageId, final int successMessageId) {
        this.handler = handler;
        this.listener = listener;
        this.successMessageId = successMessageId;
        this.errorMessageId = errorMessageId;
        this.stream = stream;
    }


    /**
     * Creates a new parser that operates on the provided rss2 feed URL.
     * Note that the actual parsing will wait until the start and run methods are called.
     *
     * @param feedUrl  The URL of the feed that needs to be parsed.
     * @param handler  The handler that will be notified when parsing a feed fails or finishes.
     * @param listener The listener will be notified when RSS2 items and channels have been parsed.
     */
    public RSS2Parser(final URL feedUrl, final Handler handler, final RSS2ParserListener listener) {
        this(feedUrl, handler, listener, DEFAULT_ERROR_MSG_ID, DEFAULT_SUCCESS_MSG_ID);
    }


    /**
     * Creates a new parser that operates on the provided rss2 feed URL.
     * Note that the actual parsing will wait until the start and run methods are called.
     *
     * @param feedUrl          The URL of the feed that needs to be parsed.
     * @param handler          The handler that will be notified when parsing a feed fails or finishes.
     * @param listener         The listener will be notified when RSS2 items and channels have been parsed.
     * @param errorMessageId   The id of the message sent to the handler when an error occurs.
     * @param successMessageId The id of the message sent to the handler when parsing has finished.
     */
    public RSS2Parser(final URL feedUrl, final Handler handler, final RSS2ParserListener listener, final int errorMessageId, final int successMessageId) {
        this.handler = handler;
        this.listener = listener;
        this.successMessageId = successMessageId;
        this.errorMessageId = errorMessageId;
        // The stream stays null when opening the connection fails. In that case the error message
        // has already been sent from the constructing thread.
        stream = null;

        try {
            // The connection is opened here, on the thread that constructs the parser, not later
            // in run().
            final URLConnection connection = feedUrl.openConnection();
            stream = connection.getInputStream();
        } catch (final IOException e) {
            handler.sendEmptyMessage(errorMessageId);
        }
    }


    /**
     * Runs on the parser thread, so listener callbacks arrive on that thread and not on the
     * handler's. Exactly one message reaches the handler: the error id on a parser or IO
     * exception, the success id otherwise.
     */
    public void run() {
        if (stream == null) {
            return;
        }
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName() returns the local name only, so "dc:creator" is seen
            // as "creator" and maps to Tag.CREATOR.
            factory.setNamespaceAware(true);
            final XmlPullParser pullParser = factory.newPullParser();
            // A null encoding lets the parser detect it from the document.
            pullParser.setInput(stream, null);

            int eventType = pullParser.next(); //Get the first element

            // The constant sits on the left because fromString may return null.
            while (eventType != XmlPullParser.END_DOCUMENT && (eventType != XmlPullParser.END_TAG || !Tag.RSS.equals(Tag.fromString(pullParser.getName())))) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (Tag.CHANNEL.equals(Tag.fromString(pullParser.getName()))) {
                        parseChannel(pullParser);
                    }
                }
                eventType = pullParser.next();
            }
        } catch (final XmlPullParserException e) {
            Log.e(LOG_TAG, "XmlPullParserException while processing rss2 feed xml", e);
            handler.sendEmptyMessage(errorMessageId);
            return;
        } catch (final IOException e) {
            Log.e(LOG_TAG, "IOException while processing rss2 feed xml", e);
            handler.sendEmptyMessage(errorMessageId);
            return;
        }
        handler.sendEmptyMessage(successMessageId);
    }


    /**
     * Entered on the channel START_TAG and returns on the matching END_TAG. The channel is
     * reported only after all of its items, so listeners receive the items first.
     */
    private void parseChannel(final XmlPullParser pullParser) throws XmlPullParserException, IOException {

        final RSS2Channel channel = new RSS2Channel();
        final int depth = pullParser.getDepth();
        int eventType = pullParser.getEventType();

        while ((eventType != XmlPullParser.END_TAG) || !Tag.CHANNEL.equals(Tag.fromString(pullParser.getName()))) {
            if (eventType == XmlPullParser.START_TAG && pullParser.getDepth() == depth + 1 && pullParser.getNamespace().isEmpty()) {
                final Tag tag = Tag.fromString(pullParser.getName());

                // On a START_TAG the name is never null, so tag is non-null here. Unrecognised
                // names become UNKNOWN and match no case.
                switch (tag) {
                    case TITLE:
                        // nextText() advances to this element's END_TAG. It throws if the element
                        // contains child elements, which ends the whole parse with the error
                        // message.
                        channel.setTitle(pullParser.nextText());
                        break;

                    case DESCRIPTION:
                        channel.setDescription(pullParser.nextText());
                        break;

                    case LINK:
                        channel.setLink(pullParser.nextText());
                        break;

                    case LANGUAGE:
                        channel.setLanguage(pullParser.nextText());
                        break;

                    // parseItem consumes everything up to </item>, so item titles and links never
                    // reach the channel cases above.
                    case ITEM:
                        parseItem(pullParser);
                        break;
                }
            }
            eventType = pullParser.next();
        }

        listener.onChannelParsed(channel);
    }


    /**
     * Entered on an item START_TAG and returns on its END_TAG. onItemParsed fires once per item,
     * in document order.
     */
    private void parseItem(final XmlPullParser pullParser) throws XmlPullParserException, IOException {

        final RSS2Item item = new RSS2Item();
        int eventType = pullParser.getEventType();

        while ((eventType != XmlPullParser.END_TAG) || !Tag.ITEM.equals(Tag.fromString(pullParser.getName()))) {
            if (eventType == XmlPullParser.START_TAG) {
                final Tag currentTag = Tag.fromString(pullParser.getName());

                switch (currentTag) {
                    case TITLE:
                        item.setTitle(pullParser.nextText());
                        break;

                    case DESCRIPTION:
                        item.setDescription(pullParser.nextText());
                        break;

                    case LINK:
                        item.setLink(pullParser.nextText());
                        break;

                    case GUID:
                        item.setGuid(pullParser.nextText());
                        break;

                    case CREATOR:
                        item.setCreator(pullParser.nextText());
                        break;

                    case SUBJECT:
                        // Subjects accumulate. For every other field a repeated element overwrites
                        // the earlier value.
                        item.getSubjects().add(pullParser.nextText());
                        break;

                    case LANGUAGE:
                        item.setLanguage(pullParser.nextText());
                        break;

                    case FORMAT:
                        item.setFormat(pullParser.nextText());
                        break;

                    case DATE:
                        final String dateString = pullParser.nextText();

                        if (dateString != null) {
                            String workaround = dateString;
                            //SimpleDateFormat does not understand the 'Z' zone designator
                            if (!workaround.isEmpty() && workaround.charAt(workaround.length() - 1) == 'Z') {
                                // A value ending in "T10:00:00Z" becomes "T10:00:00UTC".
                                workaround = workaround.substring(0, workaround.length() - 1).concat("UTC");
                            }
                            try {
                                item.setDate(dublinCoreDateFormat.parse(workaround));

                            } catch (final ParseException e) {
                                // An unparseable date leaves the item's date unset, but the item
                                // is still delivered.
                                Log.w(LOG_TAG, "Bad date format found: " + workaround, e);
                            }
                        }
                        break;

                    case ENCLOSURE:
                        // Enclosures carry their data in the url attribute rather than in text.
                        // The value is null when the attribute is absent.
                        item.setEnclosureUrl(pullParser.getAttributeValue(null, "url"));
                        break;
                }
            }
            eventType = pullParser.next();
        }

        listener.onItemParsed(item);
    }


    /**
     * Interface that should be implemented to get callbacks from the parser.
     */
    public interface RSS2ParserListener {

        /**
         * Notifies that the RSS channel has been parsed.
         *
         * @param channel The parsed channel.
         */
        void onChannelParsed(RSS2Channel channel);


        /**
         * Notifies that a RSS item has been parsed.
         *
         * @param item The parsed item
         */
        void onItemParsed(RSS2Item item);
    }


    private enum Tag {
        CHANNEL, CREATOR, DATE, DESCRIPTION, FORMAT, GUID, ITEM, LANGUAGE, LINK, RSS, SUBJECT, TITLE, ENCLOSURE, UNKNOWN;

        /**
         * Returns null for a null name and UNKNOWN for an unlisted one. For example, "date" maps
         * to DATE and "pubDate" maps to UNKNOWN.
         */
        public static Tag fromString(final String tag) {
            Tag result = null;

            try {
                if (tag != null) {
                    result = Tag.valueOf(tag.toUpperCase(Locale.US));
                }
            } catch (final IllegalArgumentException e) {
                result = UNKNOWN;
            }

            return result;
        }
    }
}
