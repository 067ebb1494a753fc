package com.belnevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnevio.cctv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the order list. itemList is the list shown and the same object passed to the
 * base adapter. arraylist is a copy that filter rebuilds from, and add and remove keep it current.
 */
public class ListAdapterForMyOrder extends ArrayAdapter<MyOrderData> {
    List<MyOrderData> itemList = null;
    private Context context;
    ViewHolder holder;
    Handler handler;
    private ArrayList<MyOrderData> arraylist;

    public ListAdapterForMyOrder(Context context,
                                 List<MyOrderData> itemList) {
        super(context, R.layout.row_list_my_order, itemList);
        this.itemList = itemList;
        this.context = context;
        // Snapshot of the orders at construction time, which add and remove keep current. filter
        // only ever refills itemList from this copy.
        this.arraylist = new ArrayList<MyOrderData>();
        this.arraylist.addAll(this.itemList);
    }

    public interface CustomClickListener1 {
        public void onButtonClickListner1(int position,int id);
    }
    CustomClickListener1 customClickListner1;
    public void setCustomClickListner1(CustomClickListener1 customClickListner1) {
        this.customClickListner1 = customClickListner1;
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
    public MyOrderData getItem(int position) {
        if (itemList != null) {
            return itemList.get(position);
        } else {
            return null;
        }
    }

    /**
     * The id is MyOrderData.hashCode, which is 31 + order_id, so order 5 gets id 36 and two rows
     * with one order id share an id.
     */
    @Override
    public long getItemId(int position) {
        if (itemList != null) {
            return itemList.get(position).hashCode();
        } else {
            return 0;
        }
    }

    public List<MyOrderData> getData() {
        return itemList;
    }

    public void clearData() {
        itemList.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_list_my_order, null);
            holder = new ViewHolder();
            holder.lbl_order_id = (TextView) convertView
                    .findViewById(R.id.my_order_txt_order_id);
            holder.lbl_order_date = (TextView) convertView
                    .findViewById(R.id.my_order_lbl_order_date);
            holder.lbl_date_order_placed = (TextView) convertView
                    .findViewById(R.id.my_order_lbl_date_order_placed);
            holder.lbl_order_payment = (TextView) convertView
                    .findViewById(R.id.my_order_lbl_order_payment);
            holder.lbl_view_order = (TextView) convertView
                    .findViewById(R.id.my_order_lbl_view_order);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set again on every bind because a recycled row would otherwise keep the listener for its
        // old position. The order id is read from the list when the row is tapped, not when it is
        // bound.
        holder.lbl_view_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customClickListner1 != null) {
                    customClickListner1.onButtonClickListner1(position,itemList.get(position).getOrderId());
                }
            }
        });
        MyOrderData data = itemList.get(position);

        String order_date = data.getOrderDate();
        String[] split=null;
        String date=null,month=null,year=null;
        SimpleDateFormat sdf,sdf1;
        sdf=new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        try
        {
            // Reformat to a two-digit year, then split into day, month and year parts
            Date date1=sdf.parse(order_date);
            sdf1=new SimpleDateFormat("dd-MMM-yy hh:mm a",Locale.getDefault());
            String converted;
            converted=sdf1.format(date1);
            // Example: "05-Mar-2017 02:30 PM" becomes "05-Mar-17 02:30 PM", so the parts are "05",
            // "Mar" and "17 02:30 PM". The year part keeps the time. Month names are parsed in
            // English, as orders are sent, and printed in the device locale.
            split=converted.split("-");
            date=split[0];
            month=split[1];
            year=split[2];
        }
        catch (ParseException e)
        {
            // If parsing fails, date, month and year stay null and the label reads
            // "null-null-null".
            e.printStackTrace();
        }
    
        // Only the text "null" means the order is still processing. Any other value shows
        // Delivered.
        if(data.getDateOrderPlaced().equals("null")){
            holder.lbl_date_order_placed.setText("In-Processing");
            holder.lbl_date_order_placed.setTextColor(Color.parseColor("#4EC274"));
        }else{
            holder.lbl_date_order_placed.setText("Delivered");
            holder.lbl_date_order_placed.setTextColor(Color.parseColor("#78BDD7"));
        }
        String order_id = "Order Id: " + String.valueOf(data.getOrderId());
        String order_payment = "Rs." + String.valueOf(data.getOrderPayment())+"/-";
        holder.lbl_order_date.setText(date+"-"+month+"-"+year);
        holder.lbl_order_id.setText(order_id);
        holder.lbl_order_payment.setText(order_payment);

        return convertView;
    }

    /**
     * Matches a case-insensitive substring of the order date. Empty text restores every snapshot
     * entry. Clearing itemList also empties the base adapter's list, since both share it.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        itemList.clear();
        if (charText.length() == 0) {
            itemList.addAll(arraylist);
        } else {
            for (MyOrderData wp : arraylist) {
                if (wp.getOrderDate().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    itemList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void add(MyOrderData object) {
        super.add(object);
        arraylist.add(object);
        notifyDataSetChanged();
    }

    @Override
    public void remove(MyOrderData object) {
        super.remove(object);
        arraylist.remove(object);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView lbl_order_id,lbl_order_date,lbl_date_order_placed,lbl_order_payment,lbl_view_order;
    }

}
