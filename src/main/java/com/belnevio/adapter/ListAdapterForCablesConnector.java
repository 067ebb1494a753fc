/*
 * Binds CablesConnectorData items to rows of the row_list_cables_connector layout. Each row shows
 * a name, a current price, a struck-through old price and a thumbnail loaded with Glide. itemList
 * is the very list the caller passed in, so getCount, getItem, getView and the click handler all
 * read the caller's current data. getView reuses rows through a ViewHolder kept in each view's
 * tag, and it hooks the row container to the optional CustomRelativeListener1; row clicks do
 * nothing until that listener is set.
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

public class ListAdapterForCablesConnector extends ArrayAdapter<CablesConnectorData>
{
    private ArrayList<CablesConnectorData> arraylist;
    private Context context;
    ViewHolder holder;
    Handler handler;
    /**
     * This is the same object as the constructor's mylist, not a copy, so changes the caller makes
     * show up on the next refresh.
     */
    List<CablesConnectorData> itemList = null;
    CustomRelativeListener1 customRelativeListner1;

    public ListAdapterForCablesConnector(Context context, List<CablesConnectorData> mylist) {
        super(context, R.layout.row_list_cables_connector, mylist);
        this.itemList = mylist;
        this.context = context;
        // arraylist is a one-time copy, and later changes to itemList never reach it.
        arraylist = new ArrayList<CablesConnectorData>();
        arraylist.addAll(itemList);
    }

    public void setCustomRelativeListner1(CustomRelativeListener1 customRelativeListner1) {
        this.customRelativeListner1 =customRelativeListner1;
    }

    // Row click callback: position and item id
    public interface CustomRelativeListener1
    {
        void onRelativeClickListner1(int position, int relative);
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows.
        return itemList != null ? itemList.size() : 0 ;
    }
    @Override
    public CablesConnectorData getItem(int position) {
        return itemList != null ? itemList.get (position) : null;
    }
    @Override
    public long getItemId(int position) {
        // The id is the element's hashCode, so items with equal hashes share an id.
        return itemList != null ? itemList.get (position).hashCode() : 0;
    }
    public List<CablesConnectorData> getData() {
        return itemList;
    }
    public void clearData() {
        // Empties the caller's list in place without notifying observers, so the caller must call
        // notifyDataSetChanged before the rows go away.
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
            view = inflater.inflate(R.layout.row_list_cables_connector, null);
            holder = new ViewHolder();
            holder.lbl_item_image = (ImageView)view.findViewById(R.id.row_list_cables_connector_txt_item_image);
            holder.lbl_item_name = (TextView)view.findViewById(R.id.row_list_cables_connector_txt_item_name);
            holder.lbl_item_price = (TextView)view.findViewById(R.id.row_list_cables_connector_txt_item_price);
            holder.lbl_old_price = (TextView)view.findViewById(R.id.row_list_cables_connector_txt_old_price);
            holder.linear_row = (RelativeLayout)view.findViewById(R.id.row_list_cables_connector_linear);
            // The tag lets the else branch get these lookups back when the list view passes this
            // view in again.
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // The listener is set on every bind so a recycled row reports its new position. The item
        // is read from itemList at click time, not at bind time.
        holder.linear_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With no listener set, the click is ignored.
                if(customRelativeListner1!=null) {
                    customRelativeListner1.onRelativeClickListner1(position, itemList.get(position).getId());
                }
            }
        });
        // Capture position and set to the TextViews
        CablesConnectorData cctv_data = itemList.get(position);
        holder.lbl_item_name.setText(cctv_data.getItemName());
        // Each price is Rs. followed by String.valueOf of the value, so an int 1500 gives Rs.1500;
        // the old price also starts with a space.
        String item_price = "Rs."+String.valueOf(cctv_data.getItemPrice());
        String old_price = " Rs."+String.valueOf(cctv_data.getOldPrice());
        holder.lbl_item_price.setText(item_price);
        holder.lbl_old_price.setText(old_price);
        // OR-ing keeps the view's other paint flags, and setting the flag again on a recycled row
        // changes nothing.
        holder.lbl_old_price.setPaintFlags(holder.lbl_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        String imageUrl = "http://store.example/images/"+cctv_data.getItemImage();
        // The load is skipped when the inflated row has no view with that id.
        if (holder.lbl_item_image != null) {
            // Glide shows no_item while loading and on failure, center-crops to an 80 by 80 pixel
            // target, and replaces any load still pending on a recycled ImageView.
            Glide.with(context).load(imageUrl).placeholder(R.drawable.no_item).error(R.drawable.no_item).centerCrop().override(80,80).into(holder.lbl_item_image);
        }
        return view;
    }
}
