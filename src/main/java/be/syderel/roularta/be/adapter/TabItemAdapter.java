/*
 * Backs a list of tab entries. Each row shows the title, a subtitle built from the entry's number
 * and date through a format string resource, and a cover image loaded by the image loader. Row
 * views are recycled through a holder stored in the view tag. The adapter keeps the list handed to
 * its constructor, and the clear and set methods empty and refill that same list in place.
 */
package be.syderel.roularta.be.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.be.entry.TabEntry;
import be.syderel.roularta.be.lazyloading.ImageLoader;
import be.syderel.roularta.sport.fr.R;

import java.util.ArrayList;

public class TabItemAdapter extends BaseAdapter {
    Context context;
    ArrayList<TabEntry> listItems;
    LayoutInflater inflater;
    ImageLoader imageLoader;

    float title_width;
    boolean isDisplayFav;

    public TabItemAdapter(Context context, ArrayList<TabEntry> listItem) {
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
    public TabEntry getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearAllItems(){
        this.listItems.clear();
    }

    public void setListItems(ArrayList<TabEntry> Items){
        this.listItems.clear();
        this.listItems.addAll(Items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Child lookups happen once for each inflated row; later recycles read the holder back
            // from the tag.
            convertView = inflater.inflate(R.layout.tab_item, null);

            ViewHolder holder = new ViewHolder();
            holder.item_container = convertView
                    .findViewById(R.id.container);
            holder.txt_title = (TextView) convertView
                    .findViewById(R.id.txt_title);
            holder.txt_sub = (TextView) convertView.findViewById(R.id.txt_sub);
            holder.img_item = (ImageView) convertView
                    .findViewById(R.id.img_item);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.txt_title.setText(listItems.get(position).getTitle());
        // The sub_title resource receives the number first and the date second, and String.format
        // fills them in that order.
        holder.txt_sub.setText(String.format(context.getString(R.string.sub_title),listItems.get(position).getNr(),listItems.get(position).getDate()));
        // This runs for every row, recycled or not, so the image view is always pointed at the
        // current entry's cover.
        imageLoader.DisplayImage(listItems.get(position).getCover(), holder.img_item);
        return convertView;
    }

    static class ViewHolder {
        View item_container;
        TextView txt_title;
        TextView txt_sub;
        ImageView img_item;
    }

}
