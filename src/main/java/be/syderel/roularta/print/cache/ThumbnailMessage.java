package be.syderel.roularta.print.cache;

import android.widget.ImageView;

/**
 * Bericht op de ThumbnailBus: de sleutel van de adapter die het vroeg, en de URL en de view van de
 * gevraagde afbeelding.
 */
public class ThumbnailMessage {
	private final String key;
	private String url;
	private ImageView imageView;

	public ThumbnailMessage(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
}
