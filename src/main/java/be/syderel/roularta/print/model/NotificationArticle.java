package be.syderel.roularta.print.model;

/**
 * Het artikel van een pushbericht: titel en HTML.
 */
public class NotificationArticle {
	private String title;
	private String html;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}
}
