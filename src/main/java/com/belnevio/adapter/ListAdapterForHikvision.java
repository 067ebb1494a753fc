/*
 * Fills rows of the row_list_hikvision layout from HikvisionData items: a name, a price, a
 * struck-through old price and a Glide thumbnail. The adapter works on the caller's own list
 * through itemList, so every count, lookup and bind sees the caller's current contents. Recycled
 * rows get their child views back from a ViewHolder in the view tag. A tap on the row container is
 * forwarded to CustomRelativeListener1 with the position and the item's getId(), if a listener has
 * been set.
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

public class ListAdapterForHikvision extends ArrayAdapter<HikvisionData>
{
    private ArrayList<HikvisionData> arraylist;
    private Context context;
    ViewHolder holder;
    Handler handler;
    /**
     * Holds the constructor's mylist itself rather than a copy.
     */
    List<HikvisionData> itemList = null;
    CustomRelativeListener1 customRelativeListner1;

    public ListAdapterForHikvision(Context context, List<HikvisionData> mylist) {
        super(context, R.layout.row_list_hikvision, mylist);
        this.itemList = mylist;
        this.context = context;
        arraylist = new ArrayList<HikvisionData>();
        // arraylist is filled once here, and later edits to itemList do not reach it.
        arraylist.addAll(itemList);
    }

    public void setCustomRelativeListner1(CustomRelativeListener1 customRelativeListner1) {
        this.customRelativeListner1 =customRelativeListner1;
    }

    // Row click callback: position and item id
    public interface CustomRelativeListener1
    {
        void onRelativeClickListner1(int position, int linear);
    }
    @Override
    public int getCount() {
        // A null list reports zero rows.
        return itemList != null ? itemList.size() : 0 ;
    }
    @Override
    public HikvisionData getItem(int position) {
        return itemList != null ? itemList.get (position) : null;
    }
    @Override
    public long getItemId(int position) {
        // The row id is the item's hashCode, so two items with equal hashes get the same id.
        return itemList != null ? itemList.get (position).hashCode() : 0;
    }
    public List<HikvisionData> getData() {
        return itemList;
    }
    public void clearData() {
        // Clears the shared list but sends no change notice; call notifyDataSetChanged afterwards
        // to redraw.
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
            view = inflater.inflate(R.layout.row_list_hikvision, null);
            holder = new ViewHolder();
            holder.lbl_item_image = (ImageView)view.findViewById(R.id.row_list_hikvision_txt_item_image);
            holder.lbl_item_name = (TextView)view.findViewById(R.id.row_list_hikvision_txt_item_name);
            holder.lbl_item_price = (TextView)view.findViewById(R.id.row_list_hikvision_txt_item_price);
            holder.lbl_old_price = (TextView)view.findViewById(R.id.row_list_hikvision_txt_old_price);
            holder.linear_row = (RelativeLayout)view.findViewById(R.id.row_list_hikvision_linear);
            // Tagging the holder lets a recycled view skip the findViewById calls in the else
            // branch.
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // The listener is replaced on every bind, so a recycled row reports its new position, and
        // the item is read from itemList only when the click happens.
        holder.linear_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clicks are dropped while no listener is set.
                if(customRelativeListner1!=null) {
                    customRelativeListner1.onRelativeClickListner1(position, itemList.get(position).getId());
                }
            }
        });
        // Capture position and set to the TextViews
        HikvisionData cctv_data = itemList.get(position);
        holder.lbl_item_name.setText(cctv_data.getItemName());
        // The text is Rs. plus String.valueOf of the price, for example an int 2400 becomes
        // Rs.2400; the old price has one leading space before Rs.
        String item_price = "Rs."+String.valueOf(cctv_data.getItemPrice());
        String old_price = " Rs."+String.valueOf(cctv_data.getOldPrice());
        holder.lbl_item_price.setText(item_price);
        holder.lbl_old_price.setText(old_price);
        // The flag is OR-ed in, so other paint flags stay and a repeat on a reused row has no
        // effect.
        holder.lbl_old_price.setPaintFlags(holder.lbl_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        String imageUrl = "http://store.example/images/"+cctv_data.getItemImage();
        // A row without this image view gets no image load.
        if (holder.lbl_item_image != null) {
            // Glide uses no_item as both placeholder and error image, center-crops to 80 by 80
            // pixels, and cancels a pending load left on the reused view.
            Glide.with(context).load(imageUrl).placeholder(R.drawable.no_item).error(R.drawable.no_item).centerCrop().override(80,80).into(holder.lbl_item_image);
        }
        return view;
    }
}
