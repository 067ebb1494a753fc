/*
 * Adapts a list of product records for a list view: each row shows an image, a name, a price and
 * an old price drawn with a strike-through, and a tap on the row's RelativeLayout goes to one
 * listener with the row position and that item's id. A row is inflated only when no recycled view
 * is supplied; its children are found once and cached in a ViewHolder stored as the view's tag.
 * All lookups read the live itemList, and images come through Glide from a fixed base URL joined
 * to the item's image name.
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

public class ListAdapterForAccessories extends ArrayAdapter<AccessoriesData> {

    List<AccessoriesData> itemList = null;
    private Context context;
    private ArrayList<AccessoriesData> arraylist;
    CustomRelativeListener1 customRelativeListner1;
    ViewHolder holder;
    Handler handler;

    public ListAdapterForAccessories(Context mContext, List<AccessoriesData> itemList) {
        super(mContext, R.layout.row_list_accessories, itemList);
        this.itemList = itemList;
        this.context = mContext;
        this.arraylist = new ArrayList<AccessoriesData>();
        // This snapshot is taken once, so later edits to itemList leave it unchanged. Passing
        // null fails here with NullPointerException.
        this.arraylist.addAll(this.itemList);
    }

    /**
     * Holds a single listener; each call replaces the previous one, and null disables tap
     * reporting.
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
    public AccessoriesData getItem(int i) {
        if (itemList != null) {
            return itemList.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        if (itemList != null) {
            // Row ids are the item's hashCode widened to long, so they are only as unique as that
            // hashCode.
            return itemList.get(i).hashCode();
        } else {
            return 0;
        }
    }

    public List<AccessoriesData> getData() {
        return itemList;
    }

    /**
     * Because the list is shared with the caller, this empties the caller's list as well; the
     * adapter is not told to redraw here.
     */
    public void clearData() {
        itemList.clear();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_list_accessories, null);
            holder = new ViewHolder();
            holder.lbl_item_image = (ImageView) view.findViewById(R.id.row_list_accessories_txt_item_image);
            holder.lbl_item_name = (TextView) view.findViewById(R.id.row_list_accessories_txt_item_name);
            holder.lbl_item_price = (TextView) view.findViewById(R.id.row_list_accessories_txt_item_price);
            holder.lbl_old_price = (TextView) view.findViewById(R.id.row_list_accessories_txt_old_price);
            holder.linear_row = (RelativeLayout) view.findViewById(R.id.row_list_accessories_linear);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A fresh listener per bind keeps a recycled row reporting its current position; the item
        // id is read only when tapped, so the position must still be valid at that moment.
        holder.linear_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customRelativeListner1 != null) {
                    customRelativeListner1.onRelativeClickListner1(position, itemList.get(position).getId());
                }
            }
        });
        AccessoriesData item = itemList.get(position);
        holder.lbl_item_name.setText(item.getItemName());
        String price = "Rs." + String.valueOf(item.getItemPrice());
        // With a price of 1200 and an old price of 1500, the row reads Rs.1200 and, struck
        // through, " Rs.1500".
        String oldprice = " Rs." + String.valueOf(item.getOldPrice());
        holder.lbl_item_price.setText(price);
        holder.lbl_old_price.setText(oldprice);
        holder.lbl_old_price.setPaintFlags(holder.lbl_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        String imageUrl = "http://shop.example/images/" + item.getItemImage();
        // If the layout has no view with this id the image load is skipped; otherwise no_item
        // fills the view while loading and on failure, with the picture decoded at 80 by 80 and
        // center-cropped.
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
