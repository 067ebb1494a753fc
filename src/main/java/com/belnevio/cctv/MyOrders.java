/*
 * Shows the signed-in user's orders as a list and opens one order's details when a row is tapped.
 * When the view is created, it either swaps itself for the login fragment (if the saved
 * preferences report no login) or, when a network is available, posts the user id to the
 * order-list endpoint. The response listener parses a JSON array into MyOrderData objects, stores
 * them in orderList and hands that same list to the adapter. The adapter calls back
 * onButtonClickListner1 with a row position, which is looked up in orderList to build the argument
 * bundle for the OrderItem fragment.
 */
package com.belnevio.cctv;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevio.adapter.ListAdapterForMyOrder;
import com.belnevio.adapter.MyOrderData;
import com.belnevio.fragments.OrderItem;
import com.belnevio.fragments.UserLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrders extends Fragment implements
        View.OnClickListener, ListAdapterForMyOrder.CustomClickListener1{

    ImageView img_back, img_my_cart;
    TextView lbl_title;
    SharedPreferenceSetting sharedPreferenceSetting;
    CheckNetworkConnection networkConnection;
    CustomProgressDialog progressDialog1;
    ListAdapterForMyOrder customAdapterMyOrder;
    ListView listView;
    /**
     * Assigned only after a whole response parses and null before that; the adapter is built over
     * this same list, so row positions index it directly.
     */
    List<MyOrderData> orderList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);
        sharedPreferenceSetting = new SharedPreferenceSetting(getActivity());
        networkConnection = new CheckNetworkConnection();
        progressDialog1 = new CustomProgressDialog(getActivity());
        lbl_title = (TextView) view.findViewById(R.id.app_back_bar_txt_title);
        img_back = (ImageView) view.findViewById(R.id.app_back_bar_img_back);
        img_my_cart = (ImageView) view.findViewById(R.id.app_back_bar_img_my_cart);
        lbl_title.setText("My Orders");

        listView = view.findViewById(R.id.my_order_listview);

        img_back.setOnClickListener(this);
        img_my_cart.setOnClickListener(this);

        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // never receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one press pops once; the down event falls through
                // and returns false like any other key.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                        return true;
                    }
                }
                return false;
            }
        });

        // When logged out, the login fragment replaces this one without addToBackStack, so that
        // swap is not recorded and cannot be popped; the inflated view is still returned below.
        if (!sharedPreferenceSetting.isLogin()) {
            Fragment fr = new UserLogin();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            ft.replace(R.id.frame_container, fr, "KEY");
            ft.commit();
        } else {
            // With no connection, only a toast is shown and the list stays empty; no request is
            // sent.
            if (!networkConnection.isConnectionAvailable(getActivity())) {
                Toast.makeText(getActivity().getApplicationContext(), "No Network Connection", Toast.LENGTH_SHORT).show();
            } else {
                getOrderList();
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        if (v == img_my_cart) {
            Fragment fr = new MyCart();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            ft.replace(R.id.frame_container, fr, "KEY");
            // Recorded on the back stack so that the back key or the back image returns from the
            // cart to this list.
            ft.addToBackStack("MyOrder");
            ft.commit();
        }
    }

    private void getOrderList() {
        // The loading dialog opened here is closed first thing in both the success and the error
        // listener.
        progressDialog1.showLoadingProgress1();
        // A new request queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "app/my_order_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog1.closeLoadingProgress1();
                        // The dialog is closed before this check so it does not stay open;
                        // returning when detached keeps getActivity() and the list view from being
                        // used without a host.
                        if (!isAdded()) return;
                        List<MyOrderData> orders = new ArrayList<MyOrderData>();
                        // The exact text no_data means there are no orders: a message dialog
                        // appears and no adapter is set.
                        if (response.equals("no_data")) {
                            progressDialog1.showMessageDialog("Message", "You have No Order Item");
                        } else {
                            try {
                                JSONArray jArray = new JSONArray(response);

                                // Extract data from json and store into ArrayList as class objects
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject json_data = jArray.getJSONObject(i);
                                    MyOrderData data = new MyOrderData();

                                    // Each key must be present. If one is missing, a JSONException
                                    // is thrown, the catch below logs it, and the orders parsed so
                                    // far are dropped because orderList is assigned only after the
                                    // loop. For example, if the third of five objects lacks
                                    // order_payment, nothing is shown.
                                    int order_id = json_data.getInt("order_id");
                                    String order_date = json_data.getString("order_date");
                                    // The date_order_placed field is carried through as the status
                                    // and later passed to the detail screen under the key status.
                                    String status = json_data.getString("date_order_placed");
                                    int total_amount = json_data.getInt("order_payment");
                                    String payment_mode = json_data.getString("payment_method");

                                    data.setOrderId(order_id);
                                    data.setOrderDate(order_date);
                                    data.setDateOrderPlaced(status);
                                    data.setOrderPayment(total_amount);
                                    data.setPaymentMode(payment_mode);
                                    orders.add(data);
                                }
                                orderList = orders;
                                customAdapterMyOrder = new ListAdapterForMyOrder(getActivity(), orderList);
                                listView.setAdapter(customAdapterMyOrder);
                                // Taps on rows route back to onButtonClickListner1 of this
                                // fragment.
                                customAdapterMyOrder.setCustomClickListner1(MyOrders.this);

                            } catch (Exception e) {
                                Log.e("log_tag", "Error Parsing Data " + e.toString());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog1.closeLoadingProgress1();
                if (!isAdded()) return;
                // The Volley error text is both shown to the user and logged.
                Toast.makeText(getActivity().getApplicationContext(), "my error :" + error, Toast.LENGTH_LONG).show();
                Log.i("My error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so the user id is read from
                // preferences at send time; action tells the endpoint which operation to run.
                String user_id = String.valueOf(sharedPreferenceSetting.getUserId());
                Map<String, String> parameters = new HashMap<>();
                parameters.put("action", "OrderList");
                parameters.put("user_id", user_id);
                return parameters;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onButtonClickListner1(int position, int value) {
        // The position from the adapter indexes orderList directly, since the adapter was built
        // over the same list; the second argument is not used.
        MyOrderData data = orderList.get(position);

        Bundle bundle = new Bundle();

        bundle.putInt("order_id", data.getOrderId());
        bundle.putString("order_date", data.getOrderDate());
        bundle.putInt("total_amount", data.getOrderPayment());
        bundle.putString("payment_mode", data.getPaymentMode());
        bundle.putString("status", data.getDateOrderPlaced());

        Fragment fragment = new OrderItem();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The arguments are attached before the commit, so OrderItem can read them when it is
        // created.
        fragment.setArguments(bundle);
        ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        ft.replace(R.id.frame_container, fragment, "KEY");
        // Recorded on the back stack so that going back from the order details returns to this
        // list.
        ft.addToBackStack("MyOrders");
        ft.commit();
    }
}
