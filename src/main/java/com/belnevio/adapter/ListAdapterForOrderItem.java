/*
 * Binds the line items of one order into list rows, showing name, quantity with its rate label,
 * price and a product image fetched with Glide. getView inflates a row only when none is recycled,
 * caches its views in a ViewHolder stored as the row's tag, and rebinds text and image on every
 * call. itemList is the same list handed to the ArrayAdapter base, so clearData and any outside
 * change to that list also change what the base adapter holds.
 */
package com.belnevio.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnevio.cctv.R;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterForOrderItem extends ArrayAdapter<OrderItemData> {
    List<OrderItemData> itemList = null;
    private Context context;
    /**
     * Reassigned on each getView call to the holder of the row being bound, so it carries nothing
     * from one call to the next.
     */
    ViewHolder holder;
    Handler handler;
    private ArrayList<OrderItemData> arraylist;

    public ListAdapterForOrderItem(Context context,
                                   List<OrderItemData> itemList) {
        super(context, R.layout.row_list_order_item, itemList);
        this.itemList = itemList;
        this.context = context;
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
    public OrderItemData getItem(int position) {
        if (itemList != null) {
            return itemList.get(position);
        } else {
            return null;
        }
    }

    /**
     * The row id is the item's hashCode, so two items with equal hashes get the same id.
     */
    @Override
    public long getItemId(int position) {
        if (itemList != null) {
            return itemList.get(position).hashCode();
        } else {
            return 0;
        }
    }

    public List<OrderItemData> getData() {
        return itemList;
    }

    public void clearData() {
        itemList.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available. Otherwise the tag set below
        // supplies the cached views without new findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_list_order_item, null);
            holder = new ViewHolder();
            holder.lbl_item_image = (ImageView) convertView
                    .findViewById(R.id.order_item_img_item_image);
            holder.lbl_item_name = (TextView) convertView
                    .findViewById(R.id.order_item_lbl_item_name);
            holder.lbl_item_quantity = (TextView) convertView
                    .findViewById(R.id.order_item_lbl_item_quantity);
            holder.lbl_item_price = (TextView) convertView
                    .findViewById(R.id.order_item_lbl_item_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderItemData data = itemList.get(position);
        String item_id = "Item Id: " + String.valueOf(data.getItemId());
        String item_name = data.getItemName();
        // For example, quantity 2 with rate label "Box" gives "2-Box".
        String quantity = String.valueOf(data.getItemQuantity())+"-"+data.getLabelRate();
        String item_price = "Rs."+String.valueOf(data.getItemPrice());
        // The stored image name is appended to a fixed base URL.
        String item_image = "http://catalog.example/media/" + data.getItemImage();
        holder.lbl_item_name.setText(item_name);
        holder.lbl_item_quantity.setText(quantity);
        holder.lbl_item_price.setText(item_price);
        // Glide shows no_item while loading and when the load fails, center-crops the image and
        // decodes it at 200 by 200 pixels. The null check skips the load when the layout has no
        // image view with that id.
        if (holder.lbl_item_image != null)
            Glide
                    .with(context).load(item_image)
                    .placeholder(R.drawable.no_item)
                    .error(R.drawable.no_item)
                    .centerCrop()
                    .override(200, 200)
                    .into(holder.lbl_item_image);
        return convertView;
    }

    static class ViewHolder {
        TextView lbl_item_name,lbl_item_quantity,lbl_item_price;
        ImageView lbl_item_image;
    }

}
