package be.syderel.roularta.be.entry;

/**
 * One news feed of a tab: its name and RSS URL.
 */
public class Feed {
	String name;
	String url;

	public Feed(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
