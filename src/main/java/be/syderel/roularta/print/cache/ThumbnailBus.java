/*
 * Message bus for thumbnail loads keyed by String. The constructor installs MatchStrategy, which
 * pairs a message with content equal to its key.
 */
package be.syderel.roularta.print.cache;

import com.commonsware.cwac.bus.AbstractBus;

public class ThumbnailBus extends
		AbstractBus<ThumbnailMessage, String, ThumbnailBus.MatchStrategy> {

	public ThumbnailBus() {
		super();

		setStrategy(new MatchStrategy());
	}

	public ThumbnailMessage createMessage(String content) {
		return (new ThumbnailMessage(content));
	}

	class MatchStrategy implements
			AbstractBus.Strategy<ThumbnailMessage, String> {

		/**
		 * A null content or null message never matches.
		 */
		public boolean isMatch(ThumbnailMessage message, String content) {

			return (content != null && message != null && content
					.equals(message.getKey()));
		}
	}
}
