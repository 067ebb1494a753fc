/*
 * Shows one past order. The header comes from the arguments (order_id, payment_mode, status,
 * order_date, total_amount) plus a shipping address built from saved preferences. The order's
 * items come from a POST request. onCreateView queues the item request and then fills the header
 * synchronously; the item response arrives later on the main thread. When it arrives, getItemList
 * replaces the adapter and, if any rows exist, sets the ListView's height to the measured total of
 * all rows, so every row is shown at full height.
 */
package com.belnevio.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevio.adapter.ListAdapterForOrderItem;
import com.belnevio.adapter.OrderItemData;
import com.belnevio.cctv.CustomProgressDialog;
import com.belnevio.cctv.R;
import com.belnevio.cctv.SharedPreferenceSetting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderItem extends Fragment implements View.OnClickListener {
    ImageView img_back;
    TextView lbl_title;

    TextView txt_order_id, txt_order_date, txt_status, txt_total_payment, txt_payment_mode, txt_ship_address;

    List<OrderItemData> itemList;
    ListAdapterForOrderItem customAdapterOrderItem;
    ListView listView;
    Bundle bundle;
    CustomProgressDialog progressDialog1;
    SharedPreferenceSetting preferenceSetting;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_item, container, false);

        bundle = this.getArguments();

        progressDialog1 = new CustomProgressDialog(getActivity());
        preferenceSetting = new SharedPreferenceSetting(getActivity());
        img_back = view.findViewById(R.id.app_back_bar_detail_img_back);
        lbl_title = view.findViewById(R.id.app_back_bar_detail_txt_title);
        lbl_title.setText("Order Item");

        txt_order_id = view.findViewById(R.id.order_item_txt_order_id);
        txt_order_date = view.findViewById(R.id.order_item_txt_order_date);
        txt_total_payment = view.findViewById(R.id.order_item_txt_total_amount);
        txt_payment_mode = view.findViewById(R.id.order_item_txt_payment_mode);
        txt_ship_address = view.findViewById(R.id.order_item_txt_ship_address);
        txt_status = view.findViewById(R.id.order_item_txt_status);

        listView = view.findViewById(R.id.order_item_listview);

        // Only queues the request; getOrderDetail runs immediately after it, so the header is
        // filled before the items arrive.
        getItemList();
        getOrderDetail();

        img_back.setOnClickListener(this);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK ) {

                    if(event.getAction() == KeyEvent.ACTION_UP) {

                        getActivity().getSupportFragmentManager().popBackStackImmediate( );

                        return true;
                    }

                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Builds a new list per response and assigns itemList and the adapter only after every element
     * parses. A bad element therefore leaves the ListView showing whatever adapter it had before.
     */
    private void getItemList() {
        progressDialog1.showLoadingProgress2("Product Loading..");
        String url = getString(R.string.server_url) + "app/my_order_list.php";
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog1.closeLoadingProgress2();
                // Closing the dialog comes before this check so it is dismissed even when the
                // fragment has been detached.
                if (!isAdded()) return;

                List<OrderItemData> list = new ArrayList<>();

                if (response.equals(""))
                    Toast.makeText(getActivity().getApplicationContext(), "Not Data Found", Toast.LENGTH_LONG).show();
                else {
                    try {
                        JSONArray userProductArray = new JSONArray(response);

                        int productId, productQty, productPrice;
                        String productName, productImage, labelRate;

                        for (int i = 0; i < userProductArray.length(); i++) {
                            JSONObject userProductObject = userProductArray.getJSONObject(i);
                            OrderItemData productOBJ = new OrderItemData();

                            // The row id is the order line's "order_item_id", not a product id,
                            // and quantity and price must be integers or the whole parse is
                            // abandoned.
                            productId = userProductObject.getInt("order_item_id");
                            productName = userProductObject.getString("item_name");
                            productImage = userProductObject.getString("item_image");
                            labelRate = userProductObject.getString("label_rate");
                            productQty = userProductObject.getInt("item_quantity");
                            productPrice = userProductObject.getInt("item_price");

                            productOBJ.setItemId(productId);
                            productOBJ.setItemName(productName);
                            productOBJ.setItemImage(productImage);
                            productOBJ.setLabelRate(labelRate);
                            productOBJ.setItemQuantity(productQty);
                            productOBJ.setItemPrice(productPrice);

                            list.add(productOBJ);
                        }
                        itemList = list;
                        customAdapterOrderItem = new ListAdapterForOrderItem(getActivity(), itemList);
                        listView.setAdapter(customAdapterOrderItem);

                        // The height fix runs after setAdapter because
                        // setListViewHeightBasedOnChildren reads the adapter from the ListView.
                        checkProductInCart(customAdapterOrderItem.getCount());
                    } catch (Exception e) {
                        Log.e("log_tag", "Error Parsing Data " + e.toString());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog1.closeLoadingProgress2();
                if (!isAdded()) return;
                Toast.makeText(getActivity().getApplicationContext(), "my error :" + error, Toast.LENGTH_LONG).show();
                Log.i("My error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Bundle.getInt returns 0 when "order_id" is absent, so the request would then ask
                // for order 0.
                String orderId = String.valueOf(bundle.getInt("order_id"));
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "OrderItemList");
                params.put("order_id", orderId);


                return params;
            }
        };

        // Add the request to the RequestQueue.
        queue.add(stringRequest);

    }

    /**
     * Requires "status" and "order_date" in the arguments, since both are used without a null
     * check.
     */
    private void getOrderDetail() {
        String Day,Month,Year;

        String orderId = String.valueOf(bundle.getInt("order_id"));
        String paymentMode = bundle.getString("payment_mode");
        String status = bundle.getString("status");

        String orderDate = bundle.getString("order_date");
        String input = orderDate;
        String[] datePart = null;
        // Reformat the order date with a two-digit year and split it into its parts
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yy hh:mm a", Locale.getDefault());
        Date date;

        try {
            date = inputFormat.parse(input);

            String output = outputFormat.format(date);
            datePart = output.split("-");
            Day = datePart[0];
            Month = datePart[1];
            Year = datePart[2];
        } catch (ParseException e) {
            Day = null;
            Month = null;
            Year = null;
            e.printStackTrace();
        }

        // A status equal to the text "null" means In-Processing; any other value, including an
        // empty string, is shown as Delivered.
        if (status.equals("null")) {
            txt_status.setText("In-Processing");
            txt_status.setTextColor(Color.parseColor("#4EC274"));
        } else {
            txt_status.setText("Delivered");
            txt_status.setTextColor(Color.parseColor("#78BDD7"));
        }
        String flatNo = preferenceSetting.getFlatNo();
        String localityName = preferenceSetting.getLocalityArea();
        String city = preferenceSetting.getCity();
        String state = preferenceSetting.getState();
        String pincode = preferenceSetting.getPincode();
        // Built as flat, locality, city, pincode, then the state in parentheses, for example "A,
        // B, C, 123456(D)". It comes from the saved profile, not from the order.
        String address = flatNo + ", " + localityName + ", " + city + ", " + pincode + "(" + state + ")";
        // An amount of 1500 is shown as "Rs.1500/-".
        String totalAmount = "Rs." + String.valueOf(bundle.getInt("total_amount")) + "/-";

        txt_order_id.setText(orderId);
        txt_order_date.setText(Day + "-" + Month + "-" + Year);
        txt_ship_address.setText(address);
        txt_total_payment.setText(totalAmount);
        txt_payment_mode.setText(paymentMode);
    }

    /**
     * Resizing is skipped for an empty list, leaving the ListView at its layout height.
     */
    private void checkProductInCart(int productItemCount) {
        if (productItemCount > 0) {
            setListViewHeightBasedOnChildren(listView);
        }
    }

    /**
     * Sets the ListView's height to the sum of its rows plus dividers, so all rows are laid out at
     * full height. It must run after the adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Uses the list's current width with UNSPECIFIED mode, so row width is not constrained and
        // each row measures to its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as the convertView, so an adapter that recycles
            // views measures one reused view per row.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                // The first row gets explicit layout params, so measure works even when the
                // inflated row has none.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one: 3 rows of 100 px with a 2 px
        // divider give 300 + 4 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
