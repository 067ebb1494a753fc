/*
 * Fragment that fills its views from its arguments, loads the image with Glide, and on Add to Cart
 * posts the product to update_product_my_cart.php with a quantity of 1. A progress dialog is shown
 * before the request and closed in both Volley callbacks, which then return early if the fragment
 * is no longer attached. Back, the back key and the cart icon leave or replace this screen through
 * the activity's fragment manager.
 */
package com.belnevio.cctv;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevio.fragments.UserLogin;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one product from its arguments (product_id, item_name, item_image, label_rate,
 * item_price) and adds it to the user's cart, asking for a login first when logged out.
 */
public class ProductMore extends Fragment implements View.OnClickListener {

    ImageView img_back, img_my_cart, img_item_image;
    TextView lbl_title, txt_item_name, txt_label_rate, txt_item_price;
    Button b_add_to_cart;

    Bundle bundle;
    SharedPreferenceSetting sharedPreferenceSetting;
    CheckNetworkConnection networkConnection;
    CustomProgressDialog progressDialog1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_more, container, false);

        // The arguments must be set before the fragment is shown; a null bundle would throw on the
        // first getString below.
        bundle = this.getArguments();
        sharedPreferenceSetting = new SharedPreferenceSetting(getActivity());
        networkConnection = new CheckNetworkConnection();
        progressDialog1 = new CustomProgressDialog(getActivity());

        lbl_title = (TextView) view.findViewById(R.id.app_back_bar_txt_title);
        img_back = (ImageView) view.findViewById(R.id.app_back_bar_img_back);
        img_my_cart = (ImageView) view.findViewById(R.id.app_back_bar_img_my_cart);
        lbl_title.setText("Product Detail");

        img_item_image = (ImageView) view.findViewById(R.id.product_more_img_item_image);
        txt_item_name = (TextView) view.findViewById(R.id.product_more_txt_item_name);
        txt_label_rate = (TextView) view.findViewById(R.id.product_more_txt_label_rate);
        txt_item_price = (TextView) view.findViewById(R.id.product_more_txt_item_price);
        b_add_to_cart = (Button) view.findViewById(R.id.product_more_b_add_to_cart);

        txt_item_name.setText(bundle.getString("item_name"));
        txt_label_rate.setText(bundle.getString("label_rate"));
        // The price is shown with a Rs. prefix, e.g. 1250 becomes Rs.1250.
        txt_item_price.setText("Rs." + String.valueOf(bundle.getInt("item_price")));

        String imageUrl = "http://store.example/images/" + bundle.getString("item_image");
        // no_item shows while loading and again if the load fails.
        Glide.with(this).load(imageUrl).placeholder(R.drawable.no_item).error(R.drawable.no_item).into(img_item_image);

        // The root view must be focusable and focused to receive the key events handled below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press pops the back stack once rather than on
                // both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    return true;
                }
                return false;
            }
        });

        img_back.setOnClickListener(this);
        img_my_cart.setOnClickListener(this);
        b_add_to_cart.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but a view can match only one of them.
        if (v == img_back) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        if (v == img_my_cart) {
            openFragment(new MyCart());
        }
        if (v == b_add_to_cart) {
            // Login is checked before the network, so a logged-out user is sent to UserLogin even
            // when offline.
            if (!sharedPreferenceSetting.isLogin()) {
                // UserLogin pops itself after a successful login, which brings the user back here.
                openFragment(new UserLogin());
            } else if (!networkConnection.isConnectionAvailable(getActivity())) {
                Toast.makeText(getActivity().getApplicationContext(), "No Network Connection", Toast.LENGTH_SHORT).show();
            } else {
                addProductToCart();
            }
        }
    }

    private void addProductToCart() {
        progressDialog1.showLoadingProgress2("Adding to Cart");

        // A new request queue is created for every add.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "app/update_product_my_cart.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before the isAdded check, so it does not stay up
                        // when the fragment has been detached; after that check getActivity is not
                        // null.
                        progressDialog1.closeLoadingProgress2();
                        if (!isAdded()) {
                            return;
                        }

                        // The server answers in plain text: success opens the cart, exist means
                        // the product is already there, and any other text is shown to the user as
                        // is.
                        if (response.equals("success")) {
                            Toast.makeText(getActivity().getApplicationContext(), "Added to Cart", Toast.LENGTH_LONG).show();
                            openFragment(new MyCart());
                        } else if (response.equals("exist")) {
                            Toast.makeText(getActivity().getApplicationContext(), "Item Already in Your Cart", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), response, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog1.closeLoadingProgress2();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(), "my error :" + error, Toast.LENGTH_LONG).show();
                Log.i("My error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body, so these values come
                // from the preferences and arguments at send time; item_price is the bundle's unit
                // price and the quantity is always 1.
                params.put("action", "AddProduct");
                params.put("user_id", String.valueOf(sharedPreferenceSetting.getUserId()));
                params.put("product_id", String.valueOf(bundle.getInt("product_id")));
                params.put("item_price", String.valueOf(bundle.getInt("item_price")));
                params.put("item_quantity", "1");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Replaces the content of frame_container with the given fragment and records the change under
     * the name ProductMore, so back returns to this product; the four animations are enter, exit,
     * pop enter and pop exit.
     */
    private void openFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
        fragmentTransaction.addToBackStack("ProductMore");
        fragmentTransaction.commit();
    }
}
