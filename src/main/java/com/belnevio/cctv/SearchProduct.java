/*
 * Fragment that asks product_categories_list.php for the product list with the action
 * SearchProduct, parses the JSON array into SearchProductData, and only then builds the adapter
 * and sets it on the list view. A TextWatcher passes every edit of the search box to the adapter's
 * filter once the adapter exists, and text typed before loading is applied right after the adapter
 * is set. Tapping a row passes that product's fields in a Bundle to a new ProductMore.
 */
package com.belnevio.cctv;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.belnevio.adapter.ListAdapterForSearchProduct;
import com.belnevio.adapter.SearchProductData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads every product, then narrows the list by name as the user types. Tapping a row opens
 * ProductMore.
 */
public class SearchProduct extends Fragment implements View.OnClickListener, ListAdapterForSearchProduct.CustomLinearListener6 {

    ImageView img_back;
    TextView lbl_title;
    EditText edit_search;
    ListView listView;

    CheckNetworkConnection networkConnection;
    CustomProgressDialog progressDialog;

    /**
     * Null until a response parses in full; it is then the list the adapter was built from.
     */
    List<SearchProductData> searchProductList;
    /**
     * Stays null until the first successful load; the text watcher skips filtering while it is
     * null.
     */
    ListAdapterForSearchProduct customAdapterSearchProduct;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_product, container, false);

        networkConnection = new CheckNetworkConnection();
        progressDialog = new CustomProgressDialog(getActivity());

        lbl_title = (TextView) view.findViewById(R.id.app_back_bar_detail_txt_title);
        img_back = (ImageView) view.findViewById(R.id.app_back_bar_detail_img_back);
        lbl_title.setText("Search Product");

        edit_search = (EditText) view.findViewById(R.id.search_product_edit_search);
        listView = (ListView) view.findViewById(R.id.search_product_listview);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The focused root view catches the back key; only its ACTION_UP pops the back stack, so
        // one press pops once.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    return true;
                }
                return false;
            }
        });

        img_back.setOnClickListener(this);

        // The adapter exists only once the products have loaded; text typed before that is
        // applied when they arrive.
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (customAdapterSearchProduct != null) {
                    customAdapterSearchProduct.filter(s.toString());
                }
            }
        });

        // The network is checked once, when the view is created; offline, nothing is requested and
        // the list stays empty.
        if (!networkConnection.isConnectionAvailable(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(), "No Network Connection", Toast.LENGTH_SHORT).show();
        } else {
            getSearchProductList();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * The adapter is built only after the list is filled, because its filter works from a copy of
     * the list taken in its constructor.
     */
    private void getSearchProductList() {
        // The loading dialog is shown first and closed in whichever callback runs.
        progressDialog.showLoadingProgress1();

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "app/product_categories_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closing the dialog is wrapped so an exception there is logged and does
                        // not stop the response from being handled.
                        try {
                            progressDialog.closeLoadingProgress1();
                        } catch (Exception e) {
                            Log.d("Error:", e.toString());
                        }
                        // A response that arrives after the fragment is detached is dropped, as
                        // getActivity would then be null.
                        if (!isAdded()) return;

                        // An empty body means no products; the toast is all the user sees and no
                        // adapter is built.
                        if (response.equals("")) {
                            Toast.makeText(getActivity().getApplicationContext(), "Not Data Found", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // Rows go into a local list that is stored only after every object
                                // converts, so a bad row leaves searchProductList and the adapter
                                // as they were.
                                List<SearchProductData> list = new ArrayList<SearchProductData>();
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(convertSearchProductData(jsonArray.getJSONObject(i)));
                                }
                                searchProductList = list;
                                customAdapterSearchProduct = new ListAdapterForSearchProduct(getActivity(), searchProductList);
                                customAdapterSearchProduct.setCustomLinearListner6(SearchProduct.this);
                                listView.setAdapter(customAdapterSearchProduct);
                                // Applies text typed while the request was in flight, since the
                                // watcher ignored it while the adapter was null.
                                if (edit_search.getText().length() > 0) {
                                    customAdapterSearchProduct.filter(edit_search.getText().toString());
                                }
                            } catch (Exception e) {
                                // Any parse failure, such as a body that is not a JSON array or a
                                // row missing a key, is only logged.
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The endpoint is shared with the category screens; the action field is what
                // differs.
                params.put("action", "SearchProduct");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * getInt and getString throw JSONException when a key is missing, which aborts the whole list;
     * getInt also accepts a numeric string such as "450".
     */
    private SearchProductData convertSearchProductData(JSONObject jsonObject) throws JSONException {
        int item_id = jsonObject.getInt("item_id");
        String item_name = jsonObject.getString("item_name");
        String item_image = jsonObject.getString("item_image");
        String label_rate = jsonObject.getString("label_rate");
        int old_price = jsonObject.getInt("old_price");
        int item_price = jsonObject.getInt("item_price");

        return new SearchProductData(item_id, item_name, item_image, label_rate, old_price, item_price);
    }

    /**
     * The position is in the filtered list, which is the same list the adapter shows.
     */
    @Override
    public void onLinearClickListner6(int position, int id) {
        SearchProductData data = searchProductList.get(position);

        // These keys are the ones ProductMore reads; product_id carries getId, which is the
        // item_id.
        Bundle bundle = new Bundle();
        bundle.putInt("product_id", data.getId());
        bundle.putString("item_name", data.getItemName());
        bundle.putString("item_image", data.getItemImage());
        bundle.putString("label_rate", data.getLabelRate());
        bundle.putInt("item_price", data.getItemPrice());

        Fragment fragment = new ProductMore();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Arguments are attached before the transaction is committed, so ProductMore finds them in
        // onCreateView.
        fragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
        // Recorded under the name SearchProduct, so back from the product returns here.
        fragmentTransaction.addToBackStack("SearchProduct");
        fragmentTransaction.commit();
    }
}
