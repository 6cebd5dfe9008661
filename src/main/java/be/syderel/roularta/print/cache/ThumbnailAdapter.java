package be.syderel.roularta.print.cache;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.commonsware.cwac.bus.AbstractBus;
import com.commonsware.cwac.cache.SimpleWebImageCache;

/**
 * Lijstadapter rond een andere adapter die de afbeeldingen van elke rij uit de cache toont: voor
 * elke view uit imageIds waarvan de tag een URL is ("default" is geen), wordt de afbeelding uit de
 * cache gezet, of gevraagd en op de UI-thread gezet zodra de bus meldt dat ze er is.
 */
public class ThumbnailAdapter extends BaseAdapter {
	private final Activity host;
	private final ListAdapter wrapped;
	private final SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache;
	private final int[] imageIds;

	private final AbstractBus.Receiver<ThumbnailMessage> onCache = new AbstractBus.Receiver<ThumbnailMessage>() {
		public void onReceive(final ThumbnailMessage message) {
			host.runOnUiThread(new Runnable() {
				public void run() {
					ImageView image = message.getImageView();
					// De rij kan intussen voor een andere URL hergebruikt zijn.
					if (message.getUrl().equals(image.getTag())) {
						Drawable d = cache.get(message.getUrl());
						if (d != null) {
							image.setImageDrawable(d);
						}
					}
				}
			});
		}
	};

	public ThumbnailAdapter(Activity host, ListAdapter wrapped,
			SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache, int[] imageIds) {
		this.host = host;
		this.wrapped = wrapped;
		this.cache = cache;
		this.imageIds = imageIds;
		cache.getBus().register(getBusKey(), onCache);
	}

	/**
	 * Stopt met luisteren naar de bus.
	 */
	public void close() {
		cache.getBus().unregister(onCache);
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = wrapped.getView(position, convertView, parent);
		for (int imageId : imageIds) {
			ImageView image = (ImageView) row.findViewById(imageId);
			if (image != null && image.getTag() != null && !"default".equals(image.getTag())) {
				String url = image.getTag().toString();
				Drawable d = cache.get(url);
				if (d != null) {
					image.setImageDrawable(d);
				} else {
					ThumbnailMessage message = cache.getBus().createMessage(getBusKey());
					message.setUrl(url);
					message.setImageView(image);
					cache.notify(url, message);
				}
			}
		}
		return row;
	}

	private String getBusKey() {
		return toString();
	}
}
