/*
 * Holds one gallery image's normal, thumbnail and large URLs plus a title, and carries them
 * between Android components as a Parcel. writeToParcel writes the four strings in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package be.syderel.roularta.be.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for one gallery image's three URLs and a title.
 */
public class GalleryImageEntry implements Parcelable {
	/**
	 * Fields start as empty strings for the no-argument constructor, but the four-argument
	 * constructor and the setters store whatever they are given, null included.
	 */
	String img_normal = "";
	String img_thumb = "";
	String img_big = "";
	String title = "";

	public GalleryImageEntry() {
	}

	public GalleryImageEntry(String img_normal, String img_thumb,
			String img_big, String title) {
		super();
		this.img_normal = img_normal;
		this.img_thumb = img_thumb;
		this.img_big = img_big;
		this.title = title;
	}

	/**
	 * The reads must mirror writeToParcel exactly; since all four values are strings, a swapped
	 * line would not fail but would put the values in the wrong fields.
	 */
	public GalleryImageEntry(Parcel source) {
		img_normal = source.readString();
		img_thumb = source.readString();
		img_big = source.readString();
		title = source.readString();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_normal() {
		return img_normal;
	}

	public void setImg_normal(String img_normal) {
		this.img_normal = img_normal;
	}

	public String getImg_thumb() {
		return img_thumb;
	}

	public void setImg_thumb(String img_thumb) {
		this.img_thumb = img_thumb;
	}

	public String getImg_big() {
		return img_big;
	}

	public void setImg_big(String img_big) {
		this.img_big = img_big;
	}

	@Override
	public int describeContents() {
		// Returns zero because only strings are written and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(img_normal);
		dest.writeString(img_thumb);
		dest.writeString(img_big);
		dest.writeString(title);
	}

	public static final Parcelable.Creator<GalleryImageEntry> CREATOR = new Parcelable.Creator<GalleryImageEntry>() {
		@Override
		public GalleryImageEntry createFromParcel(Parcel source) {
			return new GalleryImageEntry(source);
		}

		@Override
		public GalleryImageEntry[] newArray(int size) {
			return new GalleryImageEntry[size];
		}
	};
}
