/*
 * Holds one news entry's texts, type, post date and two drawables, all filled through setters.
 * Ordering and equality both ignore the two drawables. hashCode uses the same five fields as
 * equals, so equal items hash alike, for example in sets.
 */
package be.syderel.common.manager.news;

import android.graphics.drawable.Drawable;

import java.util.Date;
import java.util.Objects;

/**
 * One item of the news feed. Items are equal when their texts and posted date are; the natural
 * order is newest first, undated items last.
 */
public class NewsItem implements Comparable<NewsItem> {
	private String title;
	private String subTitle;
	private String content;
	private String type;
	private Date posted;
	private Drawable image;
	private Drawable thumbnail;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getPosted() {
		return posted;
	}

	public void setPosted(Date posted) {
		this.posted = posted;
	}

	public Drawable getImage() {
		return image;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public Drawable getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Drawable thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
	public int compareTo(NewsItem other) {
		// When either date is null, two nulls give 0, a null on this side gives 1 and a null on
		// the other side gives -1. For example, an undated item compared with one posted today
		// returns 1, so the undated item sorts after it.
		if (posted == null || other.posted == null)
			return posted == other.posted ? 0 : posted == null ? 1 : -1;
		// The operands are swapped so a later date sorts first. If this item was posted Monday and
		// the other Tuesday, Tuesday.compareTo(Monday) is positive, which puts the Tuesday item
		// ahead.
		return other.posted.compareTo(posted);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NewsItem))
			return false;
		NewsItem n = (NewsItem) o;
		return Objects.equals(title, n.title) && Objects.equals(subTitle, n.subTitle)
				&& Objects.equals(content, n.content) && Objects.equals(type, n.type)
				&& Objects.equals(posted, n.posted);
	}

	@Override
	public int hashCode() {
		return Objects.hash(title, subTitle, content, type, posted);
	}
}
