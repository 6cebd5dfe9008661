package be.syderel.roularta.be.entry;

/**
 * One app of a "Nos Apps" category: its name, store URL and cover image URL.
 */
public class App {
	String name;
	String url;
	String cover;

	public App(String name, String url, String cover) {
		this.name = name;
		this.url = url;
		this.cover = cover;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getCover() {
		return cover;
	}
}
