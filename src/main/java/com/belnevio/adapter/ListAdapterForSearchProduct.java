/*
 * Shows product search results with name, price, struck-through old price and a Glide thumbnail,
 * and reports row taps with the position and the product id. filter narrows the visible rows by a
 * case-insensitive match on item name. It always rebuilds from arraylist, so a wider query brings
 * back rows that a narrower one dropped. add and remove update both lists, so anything added later
 * can still be restored by filter.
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
import java.util.Locale;

/**
 * Adapter for product search results. itemList is shared with the base adapter. arraylist is a
 * copy taken in the constructor and kept current by add and remove, and filter rebuilds from it.
 */
public class ListAdapterForSearchProduct extends ArrayAdapter<SearchProductData> {
    List<SearchProductData> itemList = null;
    private Context context;
    ViewHolder holder;
    Handler handler;
    private ArrayList<SearchProductData> arraylist;

    public ListAdapterForSearchProduct(Context context,
                                       List<SearchProductData> itemList) {
        super(context, R.layout.row_list_search_product, itemList);
        this.itemList = itemList;
        this.context = context;
        this.arraylist = new ArrayList<SearchProductData>();
        this.arraylist.addAll(this.itemList);
    }

    /**
     * Receives the tapped row's position and that product's id. It is set through
     * setCustomLinearListner6, and taps do nothing until it is set.
     */
    public interface CustomLinearListener6 {
        public void onLinearClickListner6(int position,int id);
    }
    ListAdapterForSearchProduct.CustomLinearListener6 customLinearListner6;
    public void setCustomLinearListner6(ListAdapterForSearchProduct.CustomLinearListener6 customLinearListner6) {
        this.customLinearListner6 = customLinearListner6;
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
    public SearchProductData getItem(int position) {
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

    public List<SearchProductData> getData() {
        return itemList;
    }

    public void clearData() {
        itemList.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_list_search_product, null);
            holder = new ViewHolder();
            holder.lbl_item_image = (ImageView) convertView
                    .findViewById(R.id.row_list_search_product_txt_item_image);
            holder.lbl_item_name = (TextView) convertView
                    .findViewById(R.id.row_list_search_product_txt_item_name);
            holder.lbl_item_price = (TextView) convertView
                    .findViewById(R.id.rowe_list_search_product_txt_item_price);
            holder.lbl_old_price = (TextView) convertView
                    .findViewById(R.id.row_list_search_product_txt_old_price);
            holder.linear_row = (RelativeLayout) convertView
                    .findViewById(R.id.row_list_search_product_linear);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reattached on every bind so a recycled row reports its current position. The id is read
        // from itemList at tap time.
        holder.linear_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customLinearListner6 != null) {
                    customLinearListner6.onLinearClickListner6(position,itemList.get(position).getId());
                }
            }
        });
        SearchProductData data = itemList.get(position);

        holder.lbl_item_name.setText(data.getItemName());
        String item_price = "Rs."+ String.valueOf(data.getItemPrice());
        String old_price =" Rs."+ String.valueOf(data.getOldPrice());
        holder.lbl_item_price.setText(item_price);

        holder.lbl_old_price.setText(old_price);
        // ORing the flag keeps the other paint flags, and applying it again on a recycled row
        // changes nothing.
        holder.lbl_old_price.setPaintFlags(holder.lbl_old_price.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);



        String item_image = "http://catalog.example/media/" + data.getItemImage();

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

    /**
     * Lowercases the query and each item name in the default locale and keeps, in arraylist order,
     * the items whose name contains the query. For example, "cam" keeps "HD Camera" and "Dome CAM"
     * but drops "Cable". An empty query refills itemList with every entry of arraylist.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first keeps rows from the previous query out of the result. Because itemList is
        // the base adapter's list, the rows disappear there too.
        itemList.clear();
        if (charText.length() == 0) {
            itemList.addAll(arraylist);
        } else {
            for (SearchProductData wp : arraylist) {
                if (wp.getItemName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    itemList.add(wp);
                }
            }
        }
        // Makes the ListView call getCount and getView again for the rebuilt contents.
        notifyDataSetChanged();
    }

    @Override
    public void add(SearchProductData object) {
        // super.add appends to the base adapter's list, which is itemList. Adding the same object
        // to arraylist lets a later filter still find it.
        super.add(object);
        arraylist.add(object);
        notifyDataSetChanged();
    }

    @Override
    public void remove(SearchProductData object) {
        // List.remove(Object) drops only the first element equal to the argument in each list, as
        // decided by the item class's equals.
        super.remove(object);
        arraylist.remove(object);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView lbl_item_name,lbl_item_price,lbl_old_price;
        ImageView lbl_item_image;
        RelativeLayout linear_row;
    }

}
