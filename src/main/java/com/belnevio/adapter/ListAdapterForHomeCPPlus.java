/*
 * Renders CPPlusData items as rows of the row_list_home_cp_plus layout, each with a name, a price,
 * a struck-through old price and a Glide-loaded image. itemList is the caller's list object, so
 * the adapter's count, items and bound rows all reflect what the caller holds. getView recycles
 * rows via a ViewHolder stored in the view tag and sends row-container clicks to
 * CustomRelativeListener2 with the position and the item's getId(); without a listener, clicks
 * have no effect.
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

public class ListAdapterForHomeCPPlus extends ArrayAdapter<CPPlusData>
{
    private ArrayList<CPPlusData> arraylist;
    private Context context;
    ViewHolder holder;
    Handler handler;
    /**
     * The constructor stores mylist here directly, so this list and the caller's are one object.
     */
    List<CPPlusData> itemList = null;
    CustomRelativeListener2 customRelativeListner2;

    public ListAdapterForHomeCPPlus(Context context, List<CPPlusData> mylist) {
        super(context, R.layout.row_list_home_cp_plus, mylist);
        this.itemList = mylist;
        this.context = context;
        // arraylist is copied once here, and later edits to itemList do not reach it.
        arraylist = new ArrayList<CPPlusData>();
        arraylist.addAll(itemList);
    }

    public void setCustomRelativeListner2(CustomRelativeListener2 customRelativeListner2) {
        this.customRelativeListner2 =customRelativeListner2;
    }

    // Row click callback: position and item id
    public interface CustomRelativeListener2
    {
        void onRelativeClickListner2(int position, int relative);
    }
    @Override
    public int getCount() {
        // Zero rows when the list is null.
        return itemList != null ? itemList.size() : 0 ;
    }
    @Override
    public CPPlusData getItem(int position) {
        return itemList != null ? itemList.get (position) : null;
    }
    @Override
    public long getItemId(int position) {
        // The id comes from the element's hashCode, so equal hashes give equal ids.
        return itemList != null ? itemList.get (position).hashCode() : 0;
    }
    public List<CPPlusData> getData() {
        // Returns the live list, and edits through it appear after notifyDataSetChanged.
        return itemList;
    }
    public void clearData() {
        // Removes every element from the caller's list without notifying, so the caller has to
        // trigger the redraw.
        itemList.clear();
    }

    static class ViewHolder
    {
        RelativeLayout linear_row;
        ImageView lbl_item_image;
        TextView lbl_item_name;
        TextView lbl_item_price;
        TextView lbl_old_price;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.row_list_home_cp_plus, null);
            holder = new ViewHolder();
            holder.lbl_item_image = (ImageView)view.findViewById(R.id.row_home_list_cp_plus_txt_item_image);
            holder.lbl_item_name = (TextView)view.findViewById(R.id.row_home_list_cp_plus_txt_item_name);
            holder.lbl_item_price = (TextView)view.findViewById(R.id.row_home_list_cp_plus_txt_item_price);
            holder.lbl_old_price = (TextView)view.findViewById(R.id.row_home_list_cp_plus_txt_old_price);
            holder.linear_row = (RelativeLayout)view.findViewById(R.id.row_list_home_cp_plus_linear);
            // Keeping the holder in the tag is what lets the else branch reuse the lookups.
            view.setTag(holder);
        }else {
            // A recycled row already holds its child views in the tag, so no search is repeated.
            holder = (ViewHolder) view.getTag();
        }
        // The listener is rebound on each bind so that a reused row reports its current position,
        // and the item id is fetched at click time.
        holder.linear_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(customRelativeListner2!=null) {
                    customRelativeListner2.onRelativeClickListner2(position, itemList.get(position).getId());
                }
            }
        });
        // Capture position and set to the TextViews
        CPPlusData cctv_data = itemList.get(position);
        holder.lbl_item_name.setText(cctv_data.getItemName());
        // The result is Rs. followed by String.valueOf of the price, so an int 999 gives Rs.999,
        // and the old price gets a leading space.
        String item_price = "Rs."+String.valueOf(cctv_data.getItemPrice());
        String old_price = " Rs."+String.valueOf(cctv_data.getOldPrice());
        holder.lbl_item_price.setText(item_price);
        holder.lbl_old_price.setText(old_price);
        // OR-ing preserves existing paint flags and is idempotent on recycled rows.
        holder.lbl_old_price.setPaintFlags(holder.lbl_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        String imageUrl = "http://store.example/images/"+cctv_data.getItemImage();
        // The load is skipped if the layout has no view with this id.
        if (holder.lbl_item_image != null) {
            // Glide shows no_item while loading or on error, center-crops to 80 by 80 pixels, and
            // drops any earlier request still bound to this ImageView.
            Glide.with(context).load(imageUrl).placeholder(R.drawable.no_item).error(R.drawable.no_item).centerCrop().override(80,80).into(holder.lbl_item_image);
        }
        return view;
    }
}
