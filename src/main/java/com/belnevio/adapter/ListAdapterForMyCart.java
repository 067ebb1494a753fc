/*
 * Shows MyCartData items as cart rows of the row_list_my_cart layout with a name, a price, a
 * quantity and a Glide-loaded thumbnail, reading straight from the list the caller passed in. Each
 * row has three click targets. The whole row goes to CustomLinearListener3 with the item's
 * getId(), the quantity area to CustomLinearListener4 with the current getItemQuantity(), and the
 * remove label to CustomTextListener5, again with getId(). Each listener is optional and set on
 * its own, and a click whose listener is unset is dropped. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.belnevio.adapter;

import android.content.Context;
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

public class ListAdapterForMyCart extends ArrayAdapter<MyCartData>
{
    private ArrayList<MyCartData> arraylist;
    private Context context;
    ViewHolder holder;
    Handler handler;
    /**
     * This is the caller's mylist itself, so cart changes made elsewhere show on the next refresh.
     */
    List<MyCartData> itemList = null;
    CustomLinearListener3 customLinearListner3;
    CustomLinearListener4 customLinearListner4;
    CustomTextListener5 customTextListner5;

    public ListAdapterForMyCart(Context context, List<MyCartData> mylist) {
        super(context, R.layout.row_list_my_cart, mylist);
        this.itemList = mylist;
        this.context = context;
        // arraylist is copied once here and does not follow later changes to itemList.
        arraylist = new ArrayList<MyCartData>();
        arraylist.addAll(itemList);
    }

    public void setCustomLinearListner3(CustomLinearListener3 customLinearListner3) {
        this.customLinearListner3 =customLinearListner3;
    }
    public void setCustomLinearListner4(CustomLinearListener4 customLinearListner4) {
        this.customLinearListner4 =customLinearListner4;
    }
    public void setCustomTextListner5(CustomTextListener5 customTextListner5) {
        this.customTextListner5 =customTextListner5;
    }

    // Row click callback: position and item id
    public interface CustomLinearListener3
    {
        void onLinearClickListner3(int position, int linear);
    }
    // Quantity click callback: position and current quantity
    public interface CustomLinearListener4
    {
        void onLinearClickListner4(int position, int linear);
    }
    // Remove click callback: position and item id
    public interface CustomTextListener5
    {
        void onTextClickListner5(int position, int text);
    }
    @Override
    public int getCount() {
        // A null list shows an empty cart.
        return itemList != null ? itemList.size() : 0 ;
    }
    @Override
    public MyCartData getItem(int position) {
        return itemList != null ? itemList.get (position) : null;
    }
    @Override
    public long getItemId(int position) {
        // The row id is the item's hashCode, so items with equal hashes share an id.
        return itemList != null ? itemList.get (position).hashCode() : 0;
    }
    public List<MyCartData> getData() {
        // Hands back the live list, not a copy.
        return itemList;
    }
    public void clearData() {
        // Empties the caller's cart list without a change notice, so notifyDataSetChanged must
        // follow for the rows to vanish.
        itemList.clear();
    }

    /**
     * Holds the quantity container and the remove label as well, so all three listeners can be
     * rebound on a recycled row without new lookups.
     */
    static class ViewHolder
    {
        LinearLayout linear_row;
        ImageView lbl_item_image;
        TextView lbl_item_name;
        TextView lbl_item_price;
        TextView lbl_item_quantity;
        LinearLayout linear_item_quantity;
        TextView lbl_item_remove;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.row_list_my_cart, null);
            holder = new ViewHolder();
            holder.lbl_item_image = (ImageView)view.findViewById(R.id.my_cart_img_item_image);
            holder.lbl_item_name = (TextView)view.findViewById(R.id.my_cart_txt_item_name);
            holder.lbl_item_price = (TextView)view.findViewById(R.id.my_cart_txt_item_price);
            holder.lbl_item_quantity = (TextView)view.findViewById(R.id.my_cart_txt_item_quantity);
            holder.linear_item_quantity = (LinearLayout)view.findViewById(R.id.my_cart_linear_item_quantity);
            holder.lbl_item_remove = (TextView)view.findViewById(R.id.my_cart_txt_item_remove);
            holder.linear_row = (LinearLayout)view.findViewById(R.id.my_cart_linear_row);
            // Storing the holder lets the else branch recover the lookups for a reused row.
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // All three listeners are rebound on every bind, because recycled rows would otherwise
        // report stale positions. Each reads itemList at click time.
        holder.linear_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An unset listener means the row click does nothing.
                if(customLinearListner3!=null) {
                    customLinearListner3.onLinearClickListner3(position, itemList.get(position).getId());
                }
            }
        });
        holder.linear_item_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(customLinearListner4!=null) {
                    // Sends the quantity read from itemList at click time, which can differ from
                    // the number on screen if the list changed without a refresh.
                    customLinearListner4.onLinearClickListner4(position, itemList.get(position).getItemQuantity());
                }
            }
        });
        holder.lbl_item_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(customTextListner5!=null) {
                    // Sends the same id as the row click, so the two actions are told apart only
                    // by which callback fires.
                    customTextListner5.onTextClickListner5(position, itemList.get(position).getId());
                }
            }
        });
        // Capture position and set to the TextViews
        MyCartData cctv_data = itemList.get(position);
        holder.lbl_item_name.setText(cctv_data.getItemName());
        // The text is Rs. plus String.valueOf of the price, for example an int 350 gives Rs.350;
        // cart rows show no old price.
        String item_price = "Rs."+String.valueOf(cctv_data.getItemPrice());
        holder.lbl_item_price.setText(item_price);
        // The quantity is an int, so it is turned into a String first, because TextView.setText
        // with a bare int treats it as a string resource id.
        holder.lbl_item_quantity.setText(String.valueOf(cctv_data.getItemQuantity()));
        String imageUrl = "http://store.example/images/"+cctv_data.getItemImage();
        // No image load is made when the row lacks this view.
        if (holder.lbl_item_image != null) {
            // Glide shows no_item while loading and on failure, center-crops to 80 by 80 pixels,
            // and replaces a pending load on a recycled ImageView.
            Glide.with(context).load(imageUrl).placeholder(R.drawable.no_item).error(R.drawable.no_item).centerCrop().override(80,80).into(holder.lbl_item_image);
        }
        return view;
    }
}
