/*
 * Backs a list of RSS articles. Each row shows the title and publication date, plus either the
 * thumbnail of the first gallery image, loaded through the image loader, or a placeholder
 * drawable. A camera badge appears only when an article has more than one image. The list passed
 * to the constructor is kept and changed in place by the clear and set methods, so the caller's
 * list changes as well; these methods do not notify the list view themselves.
 */
package be.syderel.roularta.be.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.be.entry.GalleryImageEntry;
import be.syderel.roularta.be.lazyloading.ImageLoader;
import be.syderel.roularta.sport.fr.R;

import java.util.ArrayList;
import java.util.List;

import org.mcsoxford.rss.RSSItem;

public class ArticleAdapter extends BaseAdapter {
	Context context;
	ArrayList<RSSItem> listItems;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	float title_width;
	boolean isDisplayFav;

	public ArticleAdapter(Context context, ArrayList<RSSItem> listItem) {
		this.context = context;
		this.listItems = listItem;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
		imageLoader.setImageSize(100);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public RSSItem getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever items are cleared or replaced.
		return position;
	}

	public void clearAllItems(){
		this.listItems.clear();
	}

	public void setListItems(List<RSSItem> Items){
		// Replaces the contents rather than the reference, so the list stays shared with whoever
		// passed it to the constructor.
		this.listItems.clear();
		this.listItems.addAll(Items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.article_item, null);

			ViewHolder holder = new ViewHolder();
			holder.item_container = convertView
					.findViewById(R.id.container);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.img_item = (ImageView) convertView
					.findViewById(R.id.img_item);
			holder.img_camera = (ImageView) convertView
					.findViewById(R.id.img_camera);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.txt_title.setText(listItems.get(position).getTitle());
		holder.txt_date.setText(listItems.get(position).getPubdateStr());
		ArrayList<GalleryImageEntry> images = listItems.get(position).getImages();
		if(images != null && !images.isEmpty()) {
			imageLoader.DisplayImage(images.get(0).getImg_thumb(),holder.img_item);
			// The badge shows for two or more images: three images show it, one hides it.
			// Visibility is set in every branch because a recycled row keeps its previous state.
			if(images.size()>1){
				holder.img_camera.setVisibility(View.VISIBLE);
			}else{
				holder.img_camera.setVisibility(View.GONE);
			}
		}else{
			// Resetting to the placeholder stops a recycled row from keeping the previous
			// article's thumbnail.
			holder.img_item.setImageResource(R.drawable.thumb_img);
			holder.img_camera.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		View item_container;
		TextView txt_title;
		TextView txt_date;
		ImageView img_item;
		ImageView img_camera;
	}

}
