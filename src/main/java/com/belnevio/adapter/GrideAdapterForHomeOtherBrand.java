/*
 * Turns a list of product records into grid cells with an image, name, price and struck-through
 * old price, and forwards taps on a cell's row layout to a single listener with the position and
 * item id. A cell is inflated only when the grid hands over no recycled view; its child views are
 * looked up once, held in a ViewHolder set as the view's tag, and refilled on each later bind.
 * Count, item and id all come from the live itemList, and images are fetched with Glide from a
 * fixed base URL plus the item's image name.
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

public class GrideAdapterForHomeOtherBrand extends ArrayAdapter<OtherBrandData> {

    List<OtherBrandData> itemList = null;
    private Context context;
    private ArrayList<OtherBrandData> arraylist;
    CustomLinearListener3 customLinearListner3;
    ViewHolder holder;
    Handler handler;

    public GrideAdapterForHomeOtherBrand(Context mContext, List<OtherBrandData> itemList) {
        super(mContext, R.layout.row_gride_home_other_brand, itemList);
        this.itemList = itemList;
        this.context = mContext;
        this.arraylist = new ArrayList<OtherBrandData>();
        // This is a copy of the items at construction time, and itemList is not tracked after
        // that. A null list throws NullPointerException on addAll.
        this.arraylist.addAll(this.itemList);
    }
    /**
     * Replaces any earlier listener; passing null stops taps from being reported, since onClick
     * checks for null first.
     */
    public void setCustomLinearListner3(CustomLinearListener3 customLinearListner3){
        this.customLinearListner3 = customLinearListner3;
    }
    public interface CustomLinearListener3{
        public void onLinearClickListner3(int position,int id);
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
    public OtherBrandData getItem(int i) {
        if (itemList != null) {
            return itemList.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        if (itemList != null) {
            // The hashCode widened to long serves as the row id, so two items with equal hash
            // codes share an id.
            return itemList.get(i).hashCode();
        } else {
            return 0;
        }
    }
    public List<OtherBrandData> getData(){return itemList;}

    /**
     * Clears the caller's own list object, which the adapter shares, and leaves it to the caller
     * to refresh the grid.
     */
    public void clearData(){
        itemList.clear();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_gride_home_other_brand, null);
            holder = new ViewHolder();
            holder.lbl_item_image = (ImageView) view.findViewById(R.id.row_gride_home_other_brand_img);
            holder.lbl_item_name = (TextView) view.findViewById(R.id.row_gride_home_other_brand_txt);
            holder.lbl_old_price = (TextView) view.findViewById(R.id.row_gride_home_other_brand_txt_old_price);
            holder.lbl_item_price = (TextView) view.findViewById(R.id.row_gride_home_other_brand_txt_item_price);
            holder.linear_row = (LinearLayout) view.findViewById(R.id.row_gride_home_other_brand_linear);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Reset on every bind because cells are recycled; capturing position ties the tap to this
        // bind, and the id is fetched when tapped, so that index must still be in range.
        holder.linear_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(customLinearListner3!=null){
                    customLinearListner3.onLinearClickListner3(position,itemList.get(position).getId());
                }
            }
        });
        OtherBrandData item = itemList.get(position);
        holder.lbl_item_name.setText(item.getItemName());
        String price = "Rs." + String.valueOf(item.getItemPrice());
        // For an old price of 1800 this yields " Rs.1800", with a leading space before the prefix.
        String oldprice =" Rs."+ String.valueOf(item.getOldPrice());
        holder.lbl_item_price.setText(price);
        holder.lbl_old_price.setText(oldprice);
        holder.lbl_old_price.setPaintFlags(holder.lbl_old_price.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        String imageUrl = "http://shop.example/images/" + item.getItemImage();
        // The null check covers a layout without this image id; Glide shows no_item during loading
        // and after a failed load, and decodes the picture at 80 by 80 pixels before
        // center-cropping.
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
