/*
 * Shows a list of product records as rows holding an image, name, price and struck-through old
 * price, and reports a tap on a row's RelativeLayout to one listener along with the position and
 * item id. getView inflates a row only when it gets no recycled view, keeps the child views in a
 * ViewHolder attached as the tag, and refills them from itemList on every bind. Count, item and id
 * lookups use the live itemList, and Glide loads each picture from a fixed base URL plus the
 * item's image name.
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

public class ListAdapterForCPPlus extends ArrayAdapter<CPPlusData> {

    List<CPPlusData> itemList = null;
    private Context context;
    private ArrayList<CPPlusData> arraylist;
    CustomRelativeListener1 customRelativeListner1;
    ViewHolder holder;
    Handler handler;

    public ListAdapterForCPPlus(Context mContext, List<CPPlusData> itemList) {
        super(mContext, R.layout.row_list_cp_plus, itemList);
        this.itemList = itemList;
        this.context = mContext;
        this.arraylist = new ArrayList<CPPlusData>();
        // The items are copied once and this copy is not kept in step with itemList; a null
        // argument fails on this call with NullPointerException.
        this.arraylist.addAll(this.itemList);
    }

    /**
     * Only the latest listener is kept, and null leaves taps unreported.
     */
    public void setCustomRelativeListner1(CustomRelativeListener1 customRelativeListner1) {
        this.customRelativeListner1 = customRelativeListner1;
    }

    public interface CustomRelativeListener1 {
        public void onRelativeClickListner1(int position, int id);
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
    public CPPlusData getItem(int i) {
        if (itemList != null) {
            return itemList.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        if (itemList != null) {
            // The id is the item's hashCode as a long, so ids are only as distinct as those hash
            // codes.
            return itemList.get(i).hashCode();
        } else {
            return 0;
        }
    }

    public List<CPPlusData> getData() {
        return itemList;
    }

    /**
     * Empties the list object shared with the caller; redrawing the rows is left to the caller.
     */
    public void clearData() {
        itemList.clear();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_list_cp_plus, null);
            holder = new ViewHolder();
            holder.lbl_item_image = (ImageView) view.findViewById(R.id.row_list_cp_plus_txt_item_image);
            holder.lbl_item_name = (TextView) view.findViewById(R.id.row_list_cp_plus_txt_item_name);
            holder.lbl_item_price = (TextView) view.findViewById(R.id.row_list_cp_plus_txt_item_price);
            holder.lbl_old_price = (TextView) view.findViewById(R.id.row_list_cp_plus_txt_old_price);
            holder.linear_row = (RelativeLayout) view.findViewById(R.id.row_list_cp_plus_linear);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set anew on each bind so a reused row reports the position it now shows; the id is read
        // on tap, so that position must still be in the list.
        holder.linear_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customRelativeListner1 != null) {
                    customRelativeListner1.onRelativeClickListner1(position, itemList.get(position).getId());
                }
            }
        });
        CPPlusData item = itemList.get(position);
        holder.lbl_item_name.setText(item.getItemName());
        String price = "Rs." + String.valueOf(item.getItemPrice());
        // An old price of 2000 becomes " Rs.2000", including the leading space.
        String oldprice = " Rs." + String.valueOf(item.getOldPrice());
        holder.lbl_item_price.setText(price);
        holder.lbl_old_price.setText(oldprice);
        holder.lbl_old_price.setPaintFlags(holder.lbl_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        String imageUrl = "http://shop.example/images/" + item.getItemImage();
        // No load happens when the layout lacks this image id; otherwise no_item shows while
        // loading or on error, and the picture is decoded at 80 by 80 and center-cropped.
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
        RelativeLayout linear_row;
    }

}
