/*
 * Shows a product list fetched from the server and opens a detail screen for a tapped row.
 * onCreateView wires the header buttons and the hardware back key, then calls getCPPlusList. That
 * method POSTs the action "Hikvision", turns each element of the returned JSON array into a
 * HikvisionData through convertHikvisionData, and attaches the list adapter. When the adapter
 * reports a row tap through onRelativeClickListner1, the tapped position indexes into
 * HikvisionList, and the row's values are passed to ProductMore in a Bundle.
 */
package com.belnevio.fragments;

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
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevio.adapter.HikvisionData;
import com.belnevio.adapter.ListAdapterForHikvision;
import com.belnevio.cctv.CheckNetworkConnection;
import com.belnevio.cctv.CustomFontStyle;
import com.belnevio.cctv.CustomProgressDialog;
import com.belnevio.cctv.MyCart;
import com.belnevio.cctv.ProductMore;
import com.belnevio.cctv.R;
import com.belnevio.cctv.SearchProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's row-tap callback, so the adapter must be given this fragment as its
 * listener before any row can report a tap.
 */
public class Hikvision extends Fragment implements View.OnClickListener, ListAdapterForHikvision.CustomRelativeListener1 {
    ImageView img_back, img_search, img_my_cart;
    TextView lbl_title;
    CheckNetworkConnection networkConnection;
    CustomProgressDialog progressDialog;
    CustomFontStyle customFontStyle;
    /**
     * Filled only by the response callback in getCPPlusList, and read by position in
     * onRelativeClickListner1, so its order must match the rows shown.
     */
    List<HikvisionData> HikvisionList;
    ListAdapterForHikvision customAdapterHikvision;
    ListView listViewHikvision;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hikvision, container, false);

        networkConnection = new CheckNetworkConnection();
        progressDialog = new CustomProgressDialog(getActivity());
        customFontStyle = new CustomFontStyle(getActivity());

        lbl_title = view.findViewById(R.id.app_back_bar_2_txt_title);
        img_back = view.findViewById(R.id.app_back_bar_2_img_back);
        img_search = view.findViewById(R.id.app_back_bar_2_img_search);
        img_my_cart = view.findViewById(R.id.app_back_bar_2_img_my_cart);
        lbl_title.setText("Hikvision");

        listViewHikvision = view.findViewById(R.id.hikvision_listview);

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK ) {

                    // Popping only on ACTION_UP, and returning false for ACTION_DOWN, makes one
                    // press pop the back stack exactly once.
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();

                        return true;
                    }

                }
                return false;
            }
        });

        img_back.setOnClickListener(this);
        img_search.setOnClickListener(this);
        img_my_cart.setOnClickListener(this);

        // Runs on every view creation, so coming back to this screen from the back stack fetches
        // the list again into a fresh list.
        getCPPlusList();

        return view;
    }

    @Override
    public void onClick(View v) {
        // v is a single view, so at most one of these separate checks matches.
        if (v == img_back) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        if (v == img_search) {
            Fragment search = new SearchProduct();
            FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
            fr.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
            fr.replace(R.id.frame_container, search, "KEY");
            // Recording the transaction under "Hikvision" lets back or popBackStackImmediate
            // return the user to this list.
            fr.addToBackStack("Hikvision");
            fr.commit();
        }
        if (v == img_my_cart) {
            Fragment my_cart = new MyCart();
            FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
            fr.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
            fr.replace(R.id.frame_container, my_cart, "KEY");
            fr.addToBackStack("Hikvision");
            fr.commit();
        }
    }
    /**
     * The progress dialog is opened here and closed in both the success and the error callback, so
     * every request path dismisses it.
     */
    private void getCPPlusList() {
        String action = "Hikvision";
        progressDialog.showLoadingProgress1();
        // The list and adapter are rebuilt before the request is queued, so the response callback
        // appends into an empty list and not into rows from an earlier load.
        HikvisionList = new ArrayList<>();
        customAdapterHikvision = new ListAdapterForHikvision(getActivity(), HikvisionList);
        customAdapterHikvision.setCustomRelativeListner1(Hikvision.this);

        String url = getString(R.string.server_url) + "app/product_categories_list.php";
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A failure while closing the dialog is only logged, so the response is still
                    // processed.
                    progressDialog.closeLoadingProgress1();
                } catch (Exception ex) {
                    Log.d("Error:", ex.toString());
                }
                // Once the fragment is no longer added, getActivity can return null, so the
                // callback stops before any Toast or view work.
                if (!isAdded()) return;

                // An empty body shows a toast and leaves the list empty; a non-empty body that is
                // not a JSON array is caught below and only logged.
                if (response.equals(""))
                    Toast.makeText(getActivity().getApplicationContext(), "Not Data Found", Toast.LENGTH_LONG).show();
                else {
                    try {
                        JSONArray HikvisionListArray = new JSONArray(response);

                        // If any element is missing a field, the exception ends the loop before
                        // setAdapter, so earlier rows stay in the list but are not attached.
                        for (int i = 0; i < HikvisionListArray.length(); i++) {
                            HikvisionList.add(convertHikvisionData(HikvisionListArray.getJSONObject(i)));
                        }
                        listViewHikvision.setAdapter(customAdapterHikvision);
                        customAdapterHikvision.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("log_tag", "Error Parsing Data " + e.toString());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.closeLoadingProgress1();
                if (!isAdded()) return;
                Toast.makeText(getActivity().getApplicationContext(), "my error :" + error, Toast.LENGTH_LONG).show();
                Log.i("My error", "" + error);
            }
        }) {
            // Volley sends these pairs as a form-encoded POST body; the server selects the
            // category by the single "action" field.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("action", action);


                return params;
            }
        };

        // Add the request to the RequestQueue.
        queue.add(stringRequest);

    }

    /**
     * Each getInt or getString throws JSONException on a missing key or an unconvertible value.
     * For example, "item_price":"999" still gives 999, but a missing "old_price" aborts the whole
     * parse loop in getCPPlusList.
     */
    private HikvisionData convertHikvisionData(JSONObject jsonObject) throws JSONException {
        int item_id = jsonObject.getInt("item_id");
        String item_name = jsonObject.getString("item_name");
        String item_image = jsonObject.getString("item_image");
        String label_rate = jsonObject.getString("label_rate");
        int old_price = jsonObject.getInt("old_price");
        int item_price = jsonObject.getInt("item_price");


        return new HikvisionData(item_id, item_name, item_image, label_rate, old_price, item_price);
    }

    @Override
    public void onRelativeClickListner1(int position, int viewId) {
        int itemId;
        String itemName, itemImage, labelRate;
        int itemPrice;

        // position comes from the adapter and is used directly as an index, so it must be within
        // the list's current size.
        HikvisionData HikvisionData = HikvisionList.get(position);

        itemId = HikvisionData.getId();
        itemName = HikvisionData.getItemName();
        itemImage = HikvisionData.getItemImage();
        labelRate = HikvisionData.getLabelRate();
        itemPrice = HikvisionData.getItemPrice();

        // Only these five values are forwarded, and old_price is not among them. ProductMore reads
        // the id under the key "product_id", although the server field is item_id.
        Bundle bundle = new Bundle();
        bundle.putInt("product_id", itemId);
        bundle.putString("item_name", itemName);
        bundle.putString("item_image", itemImage);
        bundle.putString("label_rate", labelRate);
        bundle.putInt("item_price", itemPrice);

        Fragment Product_More = new ProductMore();
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        Product_More.setArguments(bundle);
        fr.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);
        fr.replace(R.id.frame_container, Product_More, "KEY");
        fr.addToBackStack("Hikvision");
        fr.commit();

    }
}
