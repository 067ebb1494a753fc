/*
 * Builds the store's home screen: a fixed grid of five category tiles plus three product sections
 * filled from the server. onCreateView inflates the layout and wires the click handlers. If a
 * connection is available it sends three POST requests to one endpoint that differ only in their
 * "action" value, and each response is parsed into that section's list before the adapter is
 * attached. Category tiles, "view all" labels, cart and search each replace R.id.frame_container
 * with another fragment and push onto the back stack. A product tap comes back through an adapter
 * listener whose position indexes the same list the request filled, and opens ProductMore with
 * that item's fields.
 */
package com.belnevio.cctv;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.belnevio.adapter.CPPlusData;
import com.belnevio.adapter.GrideAdapterForHomeCategories;
import com.belnevio.adapter.GrideAdapterForHomeHikvision;
import com.belnevio.adapter.GrideAdapterForHomeOtherBrand;
import com.belnevio.adapter.HikvisionData;
import com.belnevio.adapter.ListAdapterForHomeCPPlus;
import com.belnevio.adapter.OtherBrandData;
import com.belnevio.fragments.Accessories;
import com.belnevio.fragments.CPPlus;
import com.belnevio.fragments.CablesConnector;
import com.belnevio.fragments.Hikvision;
import com.belnevio.fragments.OtherBrand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three adapter listener interfaces, so each product section's adapter calls back into
 * this fragment with the tapped position.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, GrideAdapterForHomeHikvision.CustomLinearListener1, ListAdapterForHomeCPPlus.CustomRelativeListener2, GrideAdapterForHomeOtherBrand.CustomLinearListener3{

    GridView gridViewCategories;
    ExpandableHeightGridView gridViewHikvision, gridViewOtherBrand;
    ExpandableHeightListView listViewCPPlus;
    /**
     * Parallel to gridViewImageId: index i in both arrays describes the same tile, so the two must
     * keep the same length and order. Routing in the category click handler compares against these
     * string ids, not positions.
     */
    public static int[] gridViewString = {
            R.string.str_home_lbl_hikvision,
            R.string.str_home_lbl_cp_plus,
            R.string.str_home_lbl_other_brand,
            R.string.str_home_lbl_accessories,
            R.string.str_home_lbl_cables_connectors,
    };

    public static int[] gridViewImageId = {
            R.drawable.hikvision,
            R.drawable.cp_plus,
            R.drawable.other_brand,
            R.drawable.accessories,
            R.drawable.cables_connector,
    };
    TextView txt_search_product, lbl_title, txt_hikvision_view_all, txt_cp_plus_view_all, txt_other_brand_view_all;
    /**
     * Holds the most recent fragment opened through goCategories; the product callbacks use their
     * own local variable and leave this field unchanged.
     */
    Fragment fragment = null;
    GrideAdapterForHomeCategories customAdapterCategories;
    GrideAdapterForHomeHikvision customAdapterHikvision;
    ListAdapterForHomeCPPlus customAdapterCPPlus;
    GrideAdapterForHomeOtherBrand customAdapterOtherBrand;
    /**
     * Each list is recreated by its request method and shared with that section's adapter, so
     * items added in a response are what the adapter shows. A tapped position reported by the
     * adapter indexes the same list.
     */
    List<HikvisionData> HikvisionList;
    List<CPPlusData> CPPlusList;
    List<OtherBrandData> OtherBrandList;
    CheckNetworkConnection networkConnection;
    CustomFontStyle customFontStyle;
    ImageView img_my_cart;
    CustomProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        networkConnection = new CheckNetworkConnection();
        progressDialog = new CustomProgressDialog(getActivity());
        customFontStyle = new CustomFontStyle(getActivity());

        lbl_title = (TextView)view.findViewById(R.id.toolbar_tv_title);
        img_my_cart = (ImageView)view.findViewById(R.id.toolbar_img_cart);
        lbl_title.setText("Demo Store");

        txt_search_product = (TextView)view.findViewById(R.id.home_txt_search_product);
        // The category adapter reads both static arrays, so tile i shows gridViewString[i] with
        // gridViewImageId[i].
        customAdapterCategories = new GrideAdapterForHomeCategories(getActivity(), gridViewString, gridViewImageId);
        gridViewCategories = (GridView)view.findViewById(R.id.home_gridview_all_categories);
        gridViewCategories.setAdapter(customAdapterCategories);
        gridViewHikvision = (ExpandableHeightGridView)view.findViewById(R.id.home_gridview_hikvision);
        gridViewHikvision.setExpanded(true);
        listViewCPPlus = (ExpandableHeightListView)view.findViewById(R.id.home_listview_cp_plus);
        listViewCPPlus.setExpanded(true);
        gridViewOtherBrand = (ExpandableHeightGridView)view.findViewById(R.id.home_gridview_other_brand);
        gridViewOtherBrand.setExpanded(true);
        txt_hikvision_view_all = (TextView)view.findViewById(R.id.home_txt_hikvision_view_all);
        txt_cp_plus_view_all = (TextView)view.findViewById(R.id.home_txt_cp_plus_view_all);
        txt_other_brand_view_all = (TextView)view.findViewById(R.id.home_txt_other_brand_view_all);

        // Maps the tapped tile to a screen by comparing its string resource id. For example, i = 1
        // gives str_home_lbl_cp_plus, so CPPlus opens. The five ids differ, so at most one branch
        // runs per tap.
        gridViewCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(gridViewString[i] == R.string.str_home_lbl_cp_plus){
                    fragment = new CPPlus();
                    goCategories(fragment);
                }
                if(gridViewString[i] == R.string.str_home_lbl_hikvision){
                    fragment = new Hikvision();
                    goCategories(fragment);
                }
                if(gridViewString[i] == R.string.str_home_lbl_other_brand){
                    fragment = new OtherBrand();
                    goCategories(fragment);
                }
                if(gridViewString[i] == R.string.str_home_lbl_accessories){
                    fragment = new Accessories();
                    goCategories(fragment);
                }
                if(gridViewString[i] == R.string.str_home_lbl_cables_connectors){
                    fragment = new CablesConnector();
                    goCategories(fragment);
                }
            }
        });

        // All five views share onClick, which tells them apart by reference.
        img_my_cart.setOnClickListener(this);
        txt_search_product.setOnClickListener(this);
        txt_hikvision_view_all.setOnClickListener(this);
        txt_cp_plus_view_all.setOnClickListener(this);
        txt_other_brand_view_all.setOnClickListener(this);
        // With no connection only a toast is shown, and the three sections stay empty until the
        // view is created again.
        if(!networkConnection.isConnectionAvailable(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(), "No Network Connection ,Try Again", Toast.LENGTH_SHORT).show();
        }else {
            // The three requests run independently and may finish in any order. Each fills only
            // its own list and view, so no ordering between them is needed.
            getHikvisionList();
            getCPPlusList();
            getOtherBrandList();
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // The checks are not chained with else, but a clicked view equals at most one field, so
        // only one transaction is committed.
        if (view == img_my_cart){
            MyCart myCart = new MyCart();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The last two animations play when the back stack is popped, sliding the home screen
            // back in from the left.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
            // Replacing the container with back stack entry "Home" means Back pops to this
            // fragment, which recreates its view and runs the three requests again.
            fragmentTransaction.replace(R.id.frame_container, myCart, "KEY");
            fragmentTransaction.addToBackStack("Home");
            fragmentTransaction.commit();
        }
        if (view == txt_search_product){
            SearchProduct searchProduct = new SearchProduct();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
            fragmentTransaction.replace(R.id.frame_container, searchProduct, "KEY");
            fragmentTransaction.addToBackStack("Home");
            fragmentTransaction.commit();
        }

        if (view == txt_hikvision_view_all){
            fragment = new Hikvision();
            goCategories(fragment);
        }

        if (view == txt_cp_plus_view_all){
            fragment = new CPPlus();
            goCategories(fragment);
        }

        if (view == txt_other_brand_view_all){
            fragment = new OtherBrand();
            goCategories(fragment);
        }
    }
    /**
     * Only this request shows the loading dialog, and both its handlers close it. The list
     * and adapter are recreated on each call, so a reload starts from an empty list.
     */
    private void getHikvisionList(){
        progressDialog.showLoadingProgress1();
        // The URL appends a fixed path to the server_url resource; all three sections use this
        // endpoint and differ only in the "action" parameter.
        String url = getString(R.string.server_url) + "app/limit_categories_list.php";
        HikvisionList = new ArrayList<HikvisionData>();
        // The adapter is given the empty list now, and the response handler fills that same list
        // later.
        customAdapterHikvision = new GrideAdapterForHomeHikvision(getActivity(), HikvisionList);
        customAdapterHikvision.setCustomLinearListner1(this);
        // A POST whose form body comes from getParams below; the response arrives as a raw string
        // on the listener.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        // If closing the dialog throws, the exception is only logged, so the
                        // response is still processed.
                        try { progressDialog.closeLoadingProgress1();
                        }catch (Exception e){
                            Log.d("Error:",e.toString());
                        }
                        // A response can arrive after the fragment has left its activity;
                        // returning here avoids calling getActivity() and touching views then.
                        if (!isAdded()) return;
                        // An empty body shows a toast; the list stays empty and no adapter is set
                        // on the grid.
                        if (response.equals(""))
                        {
                            Toast.makeText(getActivity().getApplicationContext(), "Not Data Found", Toast.LENGTH_LONG).show();
                        }else {
                            try {
                                // Expects a JSON array of objects. If any element fails to parse,
                                // the catch below runs before setAdapter. For example, with three
                                // elements and the second missing "old_price", one item is in the
                                // list but the grid gets no adapter.
                                JSONArray jsonarray = new JSONArray(response);
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject object = jsonarray.getJSONObject(i);
                                    HikvisionData data = convertHomeHikvisionData(object);
                                    HikvisionList.add(data);
                                }
                                // The adapter is attached only after the whole array is parsed, so
                                // the grid appears at once with every item.
                                gridViewHikvision.setAdapter(customAdapterHikvision);
                                customAdapterHikvision.notifyDataSetChanged();
                            }
                            catch (Exception e)
                            {
                                Log.e("log_tag","Error Parsing Data "+e.toString());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is closed before the isAdded check, so it is dismissed even
                        // when the fragment is no longer attached.
                        progressDialog.closeLoadingProgress1();
                        if (!isAdded()) return;
                        // Unlike the other two sections, this error is also shown to the user in a
                        // toast.
                        Toast.makeText(getActivity().getApplicationContext(), "my error :" + error, Toast.LENGTH_LONG).show();
                        Log.i("My error",""+error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "Hikvision");
                return params;
            }
        };
        // Each call builds a new request queue and does not reuse one across the three requests.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }
    private void getCPPlusList(){
        String url = getString(R.string.server_url) + "app/limit_categories_list.php";
        // Same flow as the Hikvision request, but without the loading dialog; this section's
        // failures are only logged.
        CPPlusList = new ArrayList<CPPlusData>();
        customAdapterCPPlus = new ListAdapterForHomeCPPlus(getActivity(), CPPlusList);
        customAdapterCPPlus.setCustomRelativeListner2(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        // Same detach guard as the Hikvision handler, here before any dialog or
                        // view work.
                        if (!isAdded()) return;
                        if (response.equals(""))
                        {
                            Toast.makeText(getActivity().getApplicationContext(), "Not Data Found", Toast.LENGTH_LONG).show();
                        }else {
                            try {
                                // A parse failure on any element skips setAdapter, so the list
                                // view stays without an adapter.
                                JSONArray jsonarray = new JSONArray(response);
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject object = jsonarray.getJSONObject(i);
                                    CPPlusData data = convertHomeCPPlusData(object);
                                    CPPlusList.add(data);
                                }
                                listViewCPPlus.setAdapter(customAdapterCPPlus);
                                customAdapterCPPlus.notifyDataSetChanged();
                            }
                            catch (Exception e)
                            {
                                Log.e("log_tag","Error Parsing Data "+e.toString());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors for this section are only logged, so the user sees an
                        // empty section with no message.
                        Log.i("My error",""+error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // This value alone makes the server return CP Plus items instead of another
                // section's.
                params.put("action", "CPPlus");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }


    private void getOtherBrandList(){
        String url = getString(R.string.server_url) + "app/limit_categories_list.php";
        // Same flow as the CP Plus request: no dialog, and errors are only logged.
        OtherBrandList = new ArrayList<OtherBrandData>();
        customAdapterOtherBrand = new GrideAdapterForHomeOtherBrand(getActivity(), OtherBrandList);
        customAdapterOtherBrand.setCustomLinearListner3(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        // Same detach guard as the other two response handlers.
                        if (!isAdded()) return;
                        if (response.equals(""))
                        {
                            Toast.makeText(getActivity().getApplicationContext(), "Not Data Found", Toast.LENGTH_LONG).show();
                        }else {
                            try {
                                // As in the other sections, one bad element leaves the grid
                                // without an adapter.
                                JSONArray jsonarray = new JSONArray(response);
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject object = jsonarray.getJSONObject(i);
                                    OtherBrandData data = convertHomeOtherBrandData(object);
                                    OtherBrandList.add(data);
                                }
                                gridViewOtherBrand.setAdapter(customAdapterOtherBrand);
                                customAdapterOtherBrand.notifyDataSetChanged();
                            }
                            catch (Exception e)
                            {
                                Log.e("log_tag","Error Parsing Data "+e.toString());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("My error",""+error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // This value selects the other-brand items from the shared endpoint.
                params.put("action", "OtherBrand");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Reads six fields from one array element. getInt and getString throw JSONException when a key
     * is missing, and that aborts the whole loop in the caller. getInt also truncates a decimal,
     * so a price of 12.5 becomes 12.
     */
    private HikvisionData convertHomeHikvisionData(JSONObject jsonObject) throws JSONException {
        int item_id = jsonObject.getInt("item_id");
        String item_name = jsonObject.getString("item_name");
        String item_image = jsonObject.getString("item_image");
        String label_rate = jsonObject.getString("label_rate");
        int old_price = jsonObject.getInt("old_price");
        int item_price = jsonObject.getInt("item_price");
        HikvisionData data = new HikvisionData(item_id,item_name,item_image,label_rate,old_price,item_price);
        return data;
    }

    /**
     * Reads the same six keys as the Hikvision converter into a CPPlusData.
     */
    private CPPlusData convertHomeCPPlusData(JSONObject jsonObject) throws JSONException {
        int item_id = jsonObject.getInt("item_id");
        String item_name = jsonObject.getString("item_name");
        String item_image = jsonObject.getString("item_image");
        String label_rate = jsonObject.getString("label_rate");
        int old_price = jsonObject.getInt("old_price");
        int item_price = jsonObject.getInt("item_price");
        CPPlusData data = new CPPlusData(item_id,item_name,item_image,label_rate,old_price,item_price);
        return data;
    }

    /**
     * Reads the same six keys again into an OtherBrandData.
     */
    private OtherBrandData convertHomeOtherBrandData(JSONObject jsonObject) throws JSONException {
        int item_id = jsonObject.getInt("item_id");
        String item_name = jsonObject.getString("item_name");
        String item_image = jsonObject.getString("item_image");
        String label_rate = jsonObject.getString("label_rate");
        int old_price = jsonObject.getInt("old_price");
        int item_price = jsonObject.getInt("item_price");
        OtherBrandData data = new OtherBrandData(item_id,item_name,item_image,label_rate,old_price,item_price);
        return data;
    }

    @Override
    public void onLinearClickListner1(int position, int id) {
        HikvisionData data = HikvisionList.get(position);
        Bundle bundle = new Bundle();
        // ProductMore receives the item's id under "product_id" together with name, image, rate
        // label and current price.
        bundle.putInt("product_id", data.getId());
        bundle.putString("item_name", data.getItemName());
        bundle.putString("item_image", data.getItemImage());
        bundle.putString("label_rate", data.getLabelRate());
        bundle.putInt("item_price", data.getItemPrice());
        // A local variable that shadows the field, so the field keeps the last category screen.
        Fragment fragment = new ProductMore();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Arguments are set before commit, so they are in place when the new fragment is created.
        fragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
        // This back stack entry is named "HomeFragment", while cart and search use "Home"; Back
        // returns here either way.
        fragmentTransaction.addToBackStack("HomeFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onRelativeClickListner2(int position, int id) {
        // Same as the Hikvision callback, but the position indexes CPPlusList from the CP Plus
        // adapter.
        CPPlusData data = CPPlusList.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("product_id", data.getId());
        bundle.putString("item_name", data.getItemName());
        bundle.putString("item_image", data.getItemImage());
        bundle.putString("label_rate", data.getLabelRate());
        bundle.putInt("item_price", data.getItemPrice());
        // Opens the same detail screen the other two sections use, with the same bundle keys.
        Fragment fragment = new ProductMore();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
        fragmentTransaction.addToBackStack("HomeFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onLinearClickListner3(int position, int id) {
        // Same as the Hikvision callback, but the position indexes OtherBrandList from the
        // other-brand adapter.
        OtherBrandData data = OtherBrandList.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("product_id", data.getId());
        bundle.putString("item_name", data.getItemName());
        bundle.putString("item_image", data.getItemImage());
        bundle.putString("label_rate", data.getLabelRate());
        bundle.putInt("item_price", data.getItemPrice());
        // A new ProductMore is made on each tap, so every detail screen gets its own arguments.
        Fragment fragment = new ProductMore();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
        fragmentTransaction.addToBackStack("HomeFragment");
        fragmentTransaction.commit();
    }

    /**
     * Shared by the category tiles and the three "view all" labels; every category screen opens
     * with the same animations and back stack entry.
     */
    private void goCategories(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        // The tag "KEY" is reused by every screen this fragment opens, so the tag alone does not
        // tell which one is showing.
        fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
        fragmentTransaction.addToBackStack("HomeFragment");
        fragmentTransaction.commit();
    }
}
