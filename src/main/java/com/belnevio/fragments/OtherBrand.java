/*
 * Fetches a product list from the server with the action "OtherBrand" and shows it in a ListView.
 * A tapped row opens a ProductMore detail screen. onCreateView binds the toolbar and list,
 * installs Back handling and calls getOtherBrandList. getOtherBrandList posts the request, turns
 * each JSON element into an OtherBrandData through convertOtherBrandData, and attaches the
 * adapter. The adapter reports row taps through onRelativeClickListner1, which indexes the same
 * OtherBrandList by position and passes the item's fields to ProductMore. The search and cart
 * icons open their screens on top of this one.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevio.adapter.ListAdapterForOtherBrand;
import com.belnevio.adapter.OtherBrandData;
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
 * Implements the adapter's row-click callback, so the adapter reports taps here rather than
 * handling them itself.
 */
public class OtherBrand extends Fragment implements View.OnClickListener, ListAdapterForOtherBrand.CustomRelativeListener1 {

    CheckNetworkConnection networkConnection;
    CustomProgressDialog progressDialog;
    CustomFontStyle customFontStyle;

    ImageView img_back, img_search, img_my_cart;
    TextView lbl_title;

    /**
     * Shared by the adapter and the row-click handler, so adapter positions are indexes into this
     * list; it is replaced on each fetch.
     */
    List<OtherBrandData> OtherBrandList;

    ListView listViewOtherBrand;
    ListAdapterForOtherBrand customAdapterOtherBrand;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_other_brand, container,  false);

        networkConnection = new CheckNetworkConnection();
        progressDialog = new CustomProgressDialog(getActivity());
        customFontStyle = new CustomFontStyle(getActivity());

        lbl_title = (TextView)view.findViewById(R.id.app_back_bar_2_txt_title);
        img_back = (ImageView)view.findViewById(R.id.app_back_bar_2_img_back);
        img_search = (ImageView) view.findViewById(R.id.app_back_bar_2_img_search);
        img_my_cart = (ImageView)view.findViewById(R.id.app_back_bar_2_img_my_cart);

        lbl_title.setText("Other Brand");

        listViewOtherBrand = (ListView)view.findViewById(R.id.other_brand_listview);

        // Focus makes the root view receive key events, so the listener below can catch Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only key-up of Back is handled and consumed, so one press pops exactly one
                // entry.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    getActivity().getSupportFragmentManager().popBackStackImmediate();

                    return true;

                } else {

                    return false;
                }
            }
        });

        img_back.setOnClickListener(this);
        img_search.setOnClickListener(this);
        img_my_cart.setOnClickListener(this);

        getOtherBrandList();

        return view;
    }

    @Override
    public void onClick (View view) {

        if (view == img_back) {

            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }

        // Each navigation branch replaces the shared frame_container and adds itself to the back
        // stack, so Back returns to this list.
        if (view == img_search) {

            Fragment fragment = new SearchProduct();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
            fragmentTransaction.addToBackStack("OtherBrand");
            fragmentTransaction.commit();
        }

        if (view == img_my_cart) {

            Fragment fragment = new MyCart();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
            fragmentTransaction.addToBackStack("Hikvision");
            fragmentTransaction.commit();
        }
    }

    /**
     * Starts with a new empty list and adapter each time, so rows from an earlier fetch never
     * carry over. The list stays empty until the response arrives.
     */
    private void getOtherBrandList() {

        progressDialog.showLoadingProgress1();

        OtherBrandList = new ArrayList<OtherBrandData>();

        // The adapter holds this same list object, so the rows added later in onResponse appear
        // once notifyDataSetChanged is called.
        customAdapterOtherBrand = new ListAdapterForOtherBrand(getActivity(), OtherBrandList);

        customAdapterOtherBrand.setCustomRelativeListner1(this);

        RequestQueue request_queue = Volley.newRequestQueue(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "store/app/product_categories_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Closing is wrapped so that a failure to dismiss is only logged and the
                        // response is still processed.
                        try{

                            progressDialog.closeLoadingProgress1();

                        }catch (Exception e){

                            Log.d("Error:", e.toString());
                        }
                        // Detached fragments have no activity, so nothing below may run.
                        if (!isAdded()) return;

                        // An empty body shows a toast and leaves the ListView without an adapter.
                        if (response.equals("")) {
                            Toast.makeText(
                                    getActivity().getApplicationContext(),
                                    "Not Data Found", Toast.LENGTH_LONG).show();
                        } else {
                            try {

                                // A body that is not a JSON array throws here; it is caught below
                                // and only logged, so no rows are shown.
                                JSONArray jsonarray = new JSONArray(response);

                                for (int i = 0; i < jsonarray.length(); i++) {

                                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                                    // A missing or non-numeric field throws out of the loop, and
                                    // setAdapter below is then skipped, so one bad element leaves
                                    // the whole list unshown.
                                    OtherBrandList.add(convertOtherBrandData(jsonobject));
                                }

                                // The adapter is attached only after parsing, so the view sees the
                                // full list at once.
                                listViewOtherBrand.setAdapter(customAdapterOtherBrand);
                                customAdapterOtherBrand.notifyDataSetChanged();

                            } catch (Exception e) {

                                Log.e("log_tag", "Error Parsing Data " + e.toString());

                            }
                        }

                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressDialog.closeLoadingProgress1();
                if (!isAdded()) return;
                Toast.makeText(getActivity().getApplicationContext(), "my error :" + error, Toast.LENGTH_LONG).show();
                Log.i("My error",""+error);
            }
        })
        {
            // The only parameter is the action name, which selects this product group on the
            // server.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {

                Map<String, String> params = new HashMap<String, String>();

                String action = "OtherBrand";

                params.put("action", action);

                return params;
            }
        };
        request_queue.add(stringRequest);
    }

    /**
     * Maps one JSON object to an OtherBrandData. item_id, old_price and item_price are read as
     * ints, so a value that cannot be read as an int throws JSONException. The three text fields
     * are taken as strings.
     */
    private OtherBrandData convertOtherBrandData(JSONObject jsonobject)
            throws JSONException {

        int product_id = jsonobject.getInt("item_id");
        String item_name = jsonobject.getString("item_name");
        String item_image = jsonobject.getString("item_image");
        String label_rate = jsonobject.getString("label_rate");
        int old_price = jsonobject.getInt("old_price");
        int item_price = jsonobject.getInt("item_price");

        return new OtherBrandData(product_id, item_name, item_image, label_rate, old_price, item_price);
    }

    /**
     * The position comes from the adapter and is used directly as an index into OtherBrandList.
     * The Bundle carries id, name, image, label rate and price under the keys ProductMore reads.
     */
    @Override
    public void onRelativeClickListner1(int position, int column) {

        OtherBrandData otherBrandData = OtherBrandList.get(position);

        Bundle bundle = new Bundle();

        int product_id = otherBrandData.getId();
        String item_name = otherBrandData.getItemName();
        String item_image = otherBrandData.getItemImage();
        String label_rate = otherBrandData.getLabelRate();
        int item_price = otherBrandData.getItemPrice();

        bundle.putInt("product_id", product_id);
        bundle.putString("item_name", item_name);
        bundle.putString("item_image", item_image);
        bundle.putString("label_rate", label_rate);
        bundle.putInt("item_price", item_price);

        Fragment fragment = new ProductMore();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Arguments are set before the transaction is committed, so they are in place when
        // ProductMore is created.
        fragment.setArguments(bundle);

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
        fragmentTransaction.addToBackStack("Home");
        fragmentTransaction.commit();
    }

}
