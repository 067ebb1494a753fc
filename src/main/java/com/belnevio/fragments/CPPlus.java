/*
 * Loads a list of CP Plus products from the backend and sends taps on it to the product detail,
 * search and cart screens. onCreateView binds the bar views, installs a back-key handler and calls
 * getCPPlusList. getCPPlusList posts action=CPPlus to product_categories_list.php under
 * server_url, fills CPPlusList from the JSON array and only then attaches the adapter. The adapter
 * reports a row position to onRelativeClickListner1, which indexes that same list to build the
 * arguments for ProductMore. Forward moves to ProductMore, SearchProduct and MyCart all go through
 * openFragment, so back returns here.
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
import com.belnevio.adapter.CPPlusData;
import com.belnevio.adapter.ListAdapterForCPPlus;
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
 * Lists the CP Plus products. Tapping a row opens ProductMore, and the bar icons open search or
 * the cart.
 */
public class CPPlus extends Fragment implements View.OnClickListener, ListAdapterForCPPlus.CustomRelativeListener1 {

    ImageView img_back, img_search, img_my_cart;
    TextView lbl_title;
    CustomProgressDialog progressDialog;

    ListView listViewCPPlus;
    /**
     * Backing list shared with the adapter. Rows are appended to it in place, and the positions
     * the adapter reports index straight into it.
     */
    List<CPPlusData> CPPlusList;
    ListAdapterForCPPlus customAdapterCPPlus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cp_plus, container, false);
        progressDialog = new CustomProgressDialog(getActivity());

        lbl_title = (TextView) view.findViewById(R.id.app_back_bar_2_txt_title);
        img_back = (ImageView) view.findViewById(R.id.app_back_bar_2_img_back);
        img_search = (ImageView) view.findViewById(R.id.app_back_bar_2_img_search);
        img_my_cart = (ImageView) view.findViewById(R.id.app_back_bar_2_img_my_cart);
        lbl_title.setText("CP Plus");

        listViewCPPlus = (ListView) view.findViewById(R.id.cp_plus_listview);

        // The root view must be focusable in touch mode and hold focus; otherwise the key listener
        // below receives no BACK key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles a back press once rather than on both down and
                // up. Returning true consumes the event, so the activity's own back handling does
                // not run as well.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    return true;
                }
                return false;
            }
        });

        img_back.setOnClickListener(this);
        img_search.setOnClickListener(this);
        img_my_cart.setOnClickListener(this);

        getCPPlusList();

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        if (v == img_search) {
            openFragment(new SearchProduct());
        }
        if (v == img_my_cart) {
            openFragment(new MyCart());
        }
    }

    private void getCPPlusList() {
        // The spinner opens before the request, and both the success and the error listener close
        // it.
        progressDialog.showLoadingProgress1();

        // Each call makes a fresh list and adapter, so a repeated load starts empty instead of
        // adding duplicates to the old rows.
        CPPlusList = new ArrayList<CPPlusData>();
        customAdapterCPPlus = new ListAdapterForCPPlus(getActivity(), CPPlusList);
        customAdapterCPPlus.setCustomRelativeListner1(this);

        // Volley calls both listeners on the main thread, so they can update views directly.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "app/product_categories_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A failure while closing the spinner is only logged and does not stop the
                        // rest of the handler.
                        try {
                            progressDialog.closeLoadingProgress1();
                        } catch (Exception e) {
                            Log.d("Error:", e.toString());
                        }
                        // The answer can arrive after the fragment has been removed. getActivity()
                        // would then be null in the Toast below, so the handler stops here.
                        if (!isAdded()) return;

                        // An empty body means there are no products, and the ListView then stays
                        // without an adapter.
                        if (response.equals("")) {
                            Toast.makeText(getActivity().getApplicationContext(), "Not Data Found", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                // A missing or wrongly typed key throws JSONException and ends the
                                // loop. Rows parsed before that element stay in the list, but
                                // setAdapter below is skipped.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CPPlusList.add(convertCPPlusData(jsonArray.getJSONObject(i)));
                                }
                                // The adapter is attached only once parsing is complete, so the
                                // ListView shows nothing until the answer is fully read.
                                listViewCPPlus.setAdapter(customAdapterCPPlus);
                                customAdapterCPPlus.notifyDataSetChanged();
                            } catch (Exception e) {
                                Log.e("log_tag", "Error Parsing Data " + e.toString());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.closeLoadingProgress1();
                // Same detach check as on success; the spinner is closed first either way.
                if (!isAdded()) return;
                Toast.makeText(getActivity().getApplicationContext(), "my error :" + error, Toast.LENGTH_LONG).show();
                Log.i("My error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "CPPlus");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * getInt accepts a JSON number or a numeric string and throws on anything else. That exception
     * reaches the catch in onResponse.
     */
    private CPPlusData convertCPPlusData(JSONObject jsonObject) throws JSONException {
        int item_id = jsonObject.getInt("item_id");
        String item_name = jsonObject.getString("item_name");
        String item_image = jsonObject.getString("item_image");
        String label_rate = jsonObject.getString("label_rate");
        int old_price = jsonObject.getInt("old_price");
        int item_price = jsonObject.getInt("item_price");

        return new CPPlusData(item_id, item_name, item_image, label_rate, old_price, item_price);
    }

    @Override
    public void onRelativeClickListner1(int position, int id) {
        CPPlusData data = CPPlusList.get(position);

        Bundle bundle = new Bundle();
        bundle.putInt("product_id", data.getId());
        bundle.putString("item_name", data.getItemName());
        bundle.putString("item_image", data.getItemImage());
        bundle.putString("label_rate", data.getLabelRate());
        bundle.putInt("item_price", data.getItemPrice());

        Fragment fragment = new ProductMore();
        fragment.setArguments(bundle);
        openFragment(fragment);
    }

    /**
     * Replacing frame_container destroys this fragment's view, and addToBackStack("CPPlus") lets
     * back restore it. Restoring re-runs onCreateView and so reloads the list. The animations
     * slide in from the right and out to the left on a push, and the reverse pair plays on a pop.
     */
    private void openFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
        fragmentTransaction.addToBackStack("CPPlus");
        fragmentTransaction.commit();
    }
}
