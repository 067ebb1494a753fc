/*
 * Shows a product list with name, current price, a struck-through old price and a Glide-loaded
 * thumbnail, and reports row taps to a registered listener. getView caches each row's views in a
 * ViewHolder tag and rebinds the text, the image and the click handler on every call. A tap passes
 * the tapped position and that item's id, read from itemList. itemList is shared with the
 * ArrayAdapter base, while arraylist is a separate list filled in the constructor.
 */
package com.belnevio.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnevio.cctv.R;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterForOtherBrand extends ArrayAdapter<OtherBrandData> {
    List<OtherBrandData> itemList = null;
    private Context context;
    ViewHolder holder;
    Handler handler;
    private ArrayList<OtherBrandData> arraylist;

    public ListAdapterForOtherBrand(Context context,
                                    List<OtherBrandData> itemList) {
        super(context, R.layout.row_list_cables_connector, itemList);
        this.itemList = itemList;
        this.context = context;
        // A new ArrayList filled from itemList, so later adds to or removals from itemList leave
        // it unchanged, although both lists hold the same element objects.
        this.arraylist = new ArrayList<OtherBrandData>();
        this.arraylist.addAll(this.itemList);
    }

    /**
     * Implemented by the screen that hosts the list. It receives the row position and the item's
     * id.
     */
    public interface CustomRelativeListener1 {
        public void onRelativeClickListner1(int position,int id);
    }
    /**
     * Null until setCustomRelativeListner1 is called, and taps are ignored while it is null.
     */
    ListAdapterForOtherBrand.CustomRelativeListener1 customRelativeListner1;
    public void setCustomRelativeListner1(ListAdapterForOtherBrand.CustomRelativeListener1 customRelativeListner1) {
        this.customRelativeListner1 = customRelativeListner1;
    }

    @Override
    public int getCount() {
        if (itemList != null) {
            return itemList.size();
        } else {
            return 0;
        }
    }

    @Override
    public OtherBrandData getItem(int position) {
        if (itemList != null) {
            return itemList.get(position);
        } else {
            return null;
        }
    }

    /**
     * The row id is the item's hashCode.
     */
    @Override
    public long getItemId(int position) {
        if (itemList != null) {
            return itemList.get(position).hashCode();
        } else {
            return 0;
        }
    }

    public List<OtherBrandData> getData() {
        return itemList;
    }

    public void clearData() {
        itemList.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_list_cables_connector, null);
            holder = new ViewHolder();
            holder.lbl_item_image = (ImageView) convertView
                    .findViewById(R.id.row_list_cables_connector_txt_item_image);
            holder.lbl_item_name = (TextView) convertView
                    .findViewById(R.id.row_list_cables_connector_txt_item_name);
            holder.lbl_item_price = (TextView) convertView
                    .findViewById(R.id.row_list_cables_connector_txt_item_price);
            holder.lbl_old_price = (TextView) convertView
                    .findViewById(R.id.row_list_cables_connector_txt_old_price);
            holder.linear_row = (RelativeLayout) convertView
                    .findViewById(R.id.row_list_cables_connector_linear);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reattached on every bind so a recycled row reports its current position. The id is read
        // from itemList at tap time.
        holder.linear_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customRelativeListner1 != null) {
                    customRelativeListner1.onRelativeClickListner1(position,itemList.get(position).getId());
                }
            }
        });
        OtherBrandData data = itemList.get(position);

        holder.lbl_item_name.setText(data.getItemName());
        String item_price = "Rs."+ String.valueOf(data.getItemPrice());
        // The leading space separates the old price from the new one. For example, 999 gives "
        // Rs.999".
        String old_price =" Rs."+ String.valueOf(data.getOldPrice());
        holder.lbl_item_price.setText(item_price);

        holder.lbl_old_price.setText(old_price);
        // ORing the flag keeps the other paint flags, and setting it again on a recycled row has
        // no further effect.
        holder.lbl_old_price.setPaintFlags(holder.lbl_old_price.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);



        String item_image = "http://catalog.example/media/" + data.getItemImage();

        // Same Glide setup as the other product rows, with no_item as placeholder and fallback,
        // but decoded at 80 by 80 pixels. The load is skipped when the layout has no image view
        // with that id.
        if (holder.lbl_item_image != null)
            Glide
                    .with(context).load(item_image)
                    .placeholder(R.drawable.no_item)
                    .error(R.drawable.no_item)
                    .centerCrop()
                    .override(80, 80)
                    .into(holder.lbl_item_image);
        return convertView;
    }

    static class ViewHolder {
        TextView lbl_item_name,lbl_item_price,lbl_old_price;
        ImageView lbl_item_image;
        RelativeLayout linear_row;
    }

}
