package be.syderel.common.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSS2ParserTest {
    private final List<Object> parsed = new ArrayList<Object>();
    private final List<Integer> messages = new ArrayList<Integer>();

    private void parse(String xml) throws Exception {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        RSS2Parser parser = new RSS2Parser(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler,
                new RSS2Parser.RSS2ParserListener() {
                    public void onChannelParsed(RSS2Channel channel) { parsed.add(channel); }
                    public void onItemParsed(RSS2Item item) { parsed.add(item); }
                }, 1, 2);
        parser.start();
        parser.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void parsesChannelItemsAndDublinCore() throws Exception {
        parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel>"
                + "<title>Sport</title><link>http://www.content.example/</link><description>Le fil</description><language>fr</language>"
                + "<item><title>Match</title><link>http://www.content.example/1</link><description>Texte</description><guid>1</guid>"
                + "<dc:creator>Rédaction</dc:creator><dc:subject>foot</dc:subject><dc:subject>coupe</dc:subject>"
                + "<dc:date>2013-05-14T12:30:00Z</dc:date><pubDate>ignored</pubDate>"
                + "<enclosure url=\"http://www.content.example/1.jpg\" type=\"image/jpeg\"/></item>"
                + "<item><title>Sans date</title><dc:date>14/05/2013</dc:date></item>"
                + "</channel></rss>");

        assertEquals(Arrays.asList(2), messages);
        assertEquals(3, parsed.size()); // items first, then their channel
        RSS2Item item = (RSS2Item) parsed.get(0);
        assertEquals("Match", item.getTitle());
        assertEquals("http://www.content.example/1", item.getLink());
        assertEquals("Texte", item.getDescription());
        assertEquals("1", item.getGuid());
        assertEquals("Rédaction", item.getCreator());
        assertEquals(Arrays.asList("foot", "coupe"), item.getSubjects());
        assertEquals(1368534600000L, item.getDate().getTime()); // 2013-05-14 12:30 UTC
        assertEquals("http://www.content.example/1.jpg", item.getEnclosureUrl());
        RSS2Item undated = (RSS2Item) parsed.get(1);
        assertEquals("Sans date", undated.getTitle());
        assertNull(undated.getDate());
        RSS2Channel channel = (RSS2Channel) parsed.get(2);
        assertEquals("Sport", channel.getTitle());
        assertEquals("http://www.content.example/", channel.getLink());
        assertEquals("Le fil", channel.getDescription());
        assertEquals("fr", channel.getLanguage());
    }

    @Test
    public void brokenFeedSendsTheErrorMessage() throws Exception {
        parse("<rss><channel><title>Sport</title><item><title>Match</item></channel></rss>");
        assertEquals(Arrays.asList(1), messages);
        assertEquals(0, parsed.size());
    }
}
