/*
 * Binds a list of product records to grid cells that show a picture, a name, the current price and
 * a struck-through old price, and passes cell taps to one registered listener. getView inflates a
 * cell only when no recycled view is given, caches its children in a ViewHolder kept as the view's
 * tag, then fills them from itemList at that position. Pictures load asynchronously through Glide
 * from a fixed base URL followed by the item's image name. Count, item and id lookups all read
 * itemList live, not the copy made in the constructor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnevio.cctv.R;

import java.util.ArrayList;
import java.util.List;

public class GrideAdapterForHomeHikvision extends ArrayAdapter<HikvisionData> {

    List<HikvisionData> itemList = null;
    private Context context;
    private ArrayList<HikvisionData> arraylist;
    CustomLinearListener1 customLinearListner1;
    ViewHolder holder;
    Handler handler;

    public GrideAdapterForHomeHikvision(Context mContext, List<HikvisionData> itemList) {
        super(mContext, R.layout.row_gride_home_hikvision, itemList);
        this.itemList = itemList;
        this.context = mContext;
        this.arraylist = new ArrayList<HikvisionData>();
        // This is a snapshot taken at construction, so later changes to itemList do not reach
        // it. A null list throws NullPointerException here.
        this.arraylist.addAll(this.itemList);
    }

    /**
     * One listener is held at a time; a new call replaces it, and null turns tap reporting off.
     */
    public void setCustomLinearListner1(CustomLinearListener1 customLinearListner1) {
        this.customLinearListner1 = customLinearListner1;
    }

    public interface CustomLinearListener1 {
        public void onLinearClickListner1(int position, int id);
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
    public HikvisionData getItem(int i) {
        if (itemList != null) {
            return itemList.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        if (itemList != null) {
            // Ids come from the item's hashCode widened to long, so they are only as distinct as
            // that hashCode.
            return itemList.get(i).hashCode();
        } else {
            return 0;
        }
    }
    public List<HikvisionData> getData(){
        return itemList;
    }
    /**
     * This clears the very list the caller passed in, so the caller sees it emptied too; nothing
     * here notifies the grid.
     */
    public void clearData(){
        itemList.clear();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_gride_home_hikvision, null);
            holder = new ViewHolder();
            holder.lbl_item_image = (ImageView) view.findViewById(R.id.row_gride_home_hikvision_img);
            holder.lbl_item_name = (TextView) view.findViewById(R.id.row_gride_home_hikvision_txt);
            holder.lbl_old_price = (TextView) view.findViewById(R.id.row_gride_home_hikvision_txt_old_price);
            holder.lbl_item_price = (TextView) view.findViewById(R.id.row_gride_home_hikvision_txt_item_price);
            holder.linear_row = (LinearLayout) view.findViewById(R.id.row_gride_home_hikvision_linear);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A new listener is attached on every bind so a recycled cell reports its current
        // position; the id is looked up at tap time, so that position must still exist in the list
        // then.
        holder.linear_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customLinearListner1 != null) {
                    customLinearListner1.onLinearClickListner1(position, itemList.get(position).getId());
                }
            }
        });
        HikvisionData item = itemList.get(position);
        holder.lbl_item_name.setText(item.getItemName());
        String price = "Rs." + String.valueOf(item.getItemPrice());
        // With a price of 1500 the current label reads Rs.1500, while the old price gets no prefix
        // and reads 1500.
        String oldprice = String.valueOf(item.getOldPrice());
        holder.lbl_item_price.setText(price);
        holder.lbl_old_price.setText(oldprice);
        holder.lbl_old_price.setPaintFlags(holder.lbl_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        String imageUrl = "http://shop.example/images/" + item.getItemImage();
        // Skipped when the layout has no view with that id; otherwise no_item shows while loading
        // and on failure, and the image is decoded at 80 by 80 pixels and center-cropped.
        if (holder.lbl_item_image != null) {
            Glide.with(this.context)
                    .load(imageUrl)
                    .placeholder(R.drawable.no_item)
                    .error(R.drawable.no_item)
                    .centerCrop()
                    .override(80, 80)
                    .into(holder.lbl_item_image);
        }

        return view;
    }

    static class ViewHolder {
        ImageView lbl_item_image;
        TextView lbl_item_name;
        TextView lbl_item_price;
        TextView lbl_old_price;
        LinearLayout linear_row;
    }
}
