/*
 * Runs RSS2Parser as a thread on an RSS 2.0 string or a URL and records what it reports. Each item
 * and the channel go through the listener, and the what code of each message goes to a main-looper
 * Handler. The last two constructor arguments, 1 and 2, are the codes the tests expect for failure
 * and for success. Success includes a document with no rss element; malformed XML and an
 * unreachable URL give failure, and malformed XML reaches the listener with nothing. The main test
 * also expects element names to match under a Turkish default locale, and Dublin Core creator,
 * subjects and date to be read.
 */
package be.syderel.common.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSS2ParserTest {
    private final List<Object> parsed = new ArrayList<Object>();
    private final List<Integer> messages = new ArrayList<Integer>();

    /**
     * Messages are handled on the main looper, so they reach the list only once the looper is
     * idled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };
    /**
     * Both callbacks append to one list, so its order is the order of the calls.
     */
    private final RSS2Parser.RSS2ParserListener listener = new RSS2Parser.RSS2ParserListener() {
        public void onChannelParsed(RSS2Channel channel) { parsed.add(channel); }
        public void onItemParsed(RSS2Item item) { parsed.add(item); }
    };

    private void parse(String xml) throws Exception {
        // The XML is given as UTF-8 bytes, so accented text such as "Rédaction" has to be decoded
        // by the parser.
        run(new RSS2Parser(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler, listener, 1, 2));
    }

    private void run(RSS2Parser parser) throws Exception {
        AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        parser.setUncaughtExceptionHandler((thread, e) -> thrown.set(e)); // on a device it would end the app
        parser.start();
        // The wait is bounded to 10 s. Running the main looper afterwards delivers the messages
        // the parser sent.
        parser.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thrown.get());
    }

    @Test
    public void parsesChannelItemsAndDublinCore() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr")); // a Turkish device upper-cases "title" to "TİTLE"
        try {
            // The image element and atom:link have their own title and link, yet the channel must
            // keep "Sport" and its own link.
            parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel>"
                + "<title>Sport</title><link>http://www.content.example/</link><description>Le fil</description><language>fr</language>"
                + "<image><title>Logo</title><link>http://www.content.example/logo</link><url>http://www.content.example/logo.png</url></image>"
                + "<atom:link xmlns:atom=\"http://www.w3.org/2005/Atom\" href=\"http://www.content.example/rss\" rel=\"self\"/>"
                + "<item><title>Match</title><link>http://www.content.example/1</link><description>Texte</description><guid>1</guid>"
                + "<dc:creator>Rédaction</dc:creator><dc:subject>foot</dc:subject><dc:subject>coupe</dc:subject>"
                + "<dc:date>2013-05-14T12:30:00Z</dc:date><pubDate>ignored</pubDate>"
                + "<enclosure url=\"http://www.content.example/1.jpg\" type=\"image/jpeg\"/></item>"
                + "<item><title>Sans date</title><dc:date>14/05/2013</dc:date></item>"
                + "</channel></rss>");
        } finally {
            // Restores the locale even when parsing throws, so later tests see the usual default.
            Locale.setDefault(locale);
        }

        // One success message and no error.
        assertEquals(Arrays.asList(2), messages);
        assertEquals(3, parsed.size()); // items first, then their channel
        RSS2Item item = (RSS2Item) parsed.get(0);
        assertEquals("Match", item.getTitle());
        assertEquals("http://www.content.example/1", item.getLink());
        assertEquals("Texte", item.getDescription());
        assertEquals("1", item.getGuid());
        assertEquals("Rédaction", item.getCreator());
        // Repeated dc:subject elements are kept in document order.
        assertEquals(Arrays.asList("foot", "coupe"), item.getSubjects());
        // The date comes from dc:date; the pubDate text is not a date and does not replace it.
        assertEquals(1368534600000L, item.getDate().getTime()); // 2013-05-14 12:30 UTC
        assertEquals("http://www.content.example/1.jpg", item.getEnclosureUrl());
        RSS2Item undated = (RSS2Item) parsed.get(1);
        assertEquals("Sans date", undated.getTitle());
        // A dc:date not in ISO form gives a null date, not a failure.
        assertNull(undated.getDate());
        RSS2Channel channel = (RSS2Channel) parsed.get(2);
        assertEquals("Sport", channel.getTitle());
        assertEquals("http://www.content.example/", channel.getLink());
        assertEquals("Le fil", channel.getDescription());
        assertEquals("fr", channel.getLanguage());
    }

    @Test
    public void brokenFeedSendsTheErrorMessage() throws Exception {
        // The item's title is never closed, so the document is malformed.
        parse("<rss><channel><title>Sport</title><item><title>Match</item></channel></rss>");
        assertEquals(Arrays.asList(1), messages);
        // Not even the channel title read before the error reaches the listener.
        assertEquals(0, parsed.size());
    }

    @Test
    public void unreachableFeedSendsOnlyTheErrorMessage() throws Exception {
        // A file URL to a path that does not exist, so opening the feed fails.
        run(new RSS2Parser(new URL("file:/missing-feed.xml"), handler, listener, 1, 2));
        assertEquals(Arrays.asList(1), messages);
    }

    @Test
    public void documentWithoutRssEnds() throws Exception {
        // A root other than rss still gets the success code, not the error one.
        parse("<feed><title>Sport</title></feed>");
        assertEquals(Arrays.asList(2), messages);
    }
}
