/*
 * Plain holder for one web feed entry, with every value kept as a string: title, link, short
 * description, detail, category, publication date and image URL. Each value starts null and
 * changes only through its setter. No parsing or checking is done here.
 */
package be.syderel.roularta.print.model;

/**
 * Een item van een webfeed.
 */
public class WebFeedItem {
	private String title;
	private String link;
	private String description;
	private String detail;
	private String category;
	/**
	 * Raw date text, not parsed.
	 */
	private String pubDate;
	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
