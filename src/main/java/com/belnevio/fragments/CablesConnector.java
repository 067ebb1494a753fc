/*
 * Shows a list of cable and connector products loaded from the server, and opens a detail screen
 * when a row is tapped. onCreateView binds the header bar, the hardware back key and the toolbar
 * buttons, then calls getCablesConnectorList. That method POSTs action "CablesConnector" through
 * Volley and fills cablesConnectorList when the response arrives. The adapter is built over that
 * same list before the request and attached only after parsing finishes, so
 * onRelativeClickListner1 can look up rows by position in it. Search, cart and product detail each
 * replace frame_container and add the change to the back stack, so a back press returns to this
 * list.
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
import com.belnevio.adapter.CablesConnectorData;
import com.belnevio.adapter.ListAdapterForCablesConnector;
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
 * Acts as the click handler for its own header images and as the row callback registered with
 * ListAdapterForCablesConnector.
 */
public class CablesConnector extends Fragment implements View.OnClickListener, ListAdapterForCablesConnector.CustomRelativeListener1 {

    ImageView img_back,img_search,img_my_cart;
    TextView lbl_title;

    CheckNetworkConnection networkConnection;
    CustomProgressDialog progressDialog;
    CustomFontStyle customFontStyle;


    ListView listViewCablesConnector;
    /**
     * Holds parsed rows in server order; onRelativeClickListner1 indexes it with the position it
     * receives, so it must stay in step with what the list view shows.
     */
    List<CablesConnectorData> cablesConnectorList;
    ListAdapterForCablesConnector customAdapterCablesConnector;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {
        View view=inflater.inflate(R.layout.fragment_cables_connector,container,false);
        networkConnection=new CheckNetworkConnection();
        progressDialog=new CustomProgressDialog(getActivity());
        customFontStyle=new CustomFontStyle(getActivity());

        lbl_title=(TextView)view.findViewById(R.id.app_back_bar_2_txt_title);
        img_back=(ImageView)view.findViewById(R.id.app_back_bar_2_img_back);
        img_search=(ImageView)view.findViewById(R.id.app_back_bar_2_img_search);
        img_my_cart=(ImageView)view.findViewById(R.id.app_back_bar_2_img_my_cart);

        lbl_title.setText("Cables & Connector");

        listViewCablesConnector=(ListView)view.findViewById(R.id.cables_connector_listview);

        // The root view must be focusable and focused to receive hardware key events through the
        // listener set below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one press pop once instead of also reacting to
                // the down event; every other key returns false so normal handling continues.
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

        // This runs on every view creation, including when the fragment comes back from the back
        // stack, so the list is fetched again each time.
        getCablesConnectorList();

        return view;

    }

    public void onClick(View v) {

        // These checks are separate ifs, but v is a single view, so at most one branch runs per
        // click.
        if (v == img_back) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        if (v == img_search) {
            Fragment fragment = new SearchProduct();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
            // The fragment is swapped in with tag "KEY"; the name given to addToBackStack does not
            // affect the plain popBackStackImmediate calls, which always pop the top entry.
            fragmentTransaction.replace(R.id.frame_container, fragment,"KEY");
            fragmentTransaction.addToBackStack("CablesConnector");
            fragmentTransaction.commit();
        }
        if (v== img_my_cart){
            Fragment fragment = new MyCart();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
            fragmentTransaction.replace(R.id.frame_container, fragment,"KEY");
            fragmentTransaction.addToBackStack("Hikvision");
            fragmentTransaction.commit();
        }
    }

    private void getCablesConnectorList(){
        progressDialog.showLoadingProgress1();

        // A fresh list and adapter are made on each call, so a reload replaces the rows instead of
        // adding duplicates.
        cablesConnectorList=new ArrayList<CablesConnectorData>();
        customAdapterCablesConnector=new ListAdapterForCablesConnector(getActivity(),cablesConnectorList);
        customAdapterCablesConnector.setCustomRelativeListner1(this);

        // A new request queue is created for each call rather than shared across requests.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "shop/app/product_categories_list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any exception thrown while closing the dialog is logged and swallowed, so
                    // processing of the response still continues.
                    progressDialog.closeLoadingProgress1();
                }
                catch (Exception e){
                    Log.d("Error:",e.toString());
                }
                // When the fragment has been detached while the request was in flight,
                // getActivity() can no longer serve the UI, so the handler stops here. The dialog
                // has already been closed above.
                if (!isAdded()) return;

                // An empty body is treated as "no products": a toast is shown and the adapter is
                // never attached, so the list view stays blank.
                if(response.equals("")){
                    Toast.makeText(getActivity().getApplicationContext(), "Not Data Found", Toast.LENGTH_LONG).show();
                }
                else {
                    try {
                        // The body must be a JSON array of product objects, each converted by
                        // convertCablesConnectorData.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CablesConnectorData ampData = convertCablesConnectorData(jsonArray.getJSONObject(i));
                            cablesConnectorList.add(ampData);
                        }
                        // The adapter is attached only after every object has been added. If, for
                        // example, the third object lacks "old_price", the first two rows are in
                        // the list but the list view shows nothing.
                        listViewCablesConnector.setAdapter(customAdapterCablesConnector);
                        customAdapterCablesConnector.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("log_tag", "Error Parsing Data " + e.toString());
                    }
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path also closes the dialog before the isAdded check, so the
                        // spinner does not stay on screen when the fragment is gone.
                        progressDialog.closeLoadingProgress1();
                        if (!isAdded()) return;
                        Toast.makeText(getActivity().getApplicationContext(), "my error :" + error, Toast.LENGTH_LONG).show();
                        Log.i("My error", "" + error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Creating Map String Params.

                Map<String, String> params = new HashMap<String, String>();
                // Sent as a form field; the server selects the product category from this action
                // value.
                params.put("action","CablesConnector");

                return params;
            }

        };
        requestQueue.add(stringRequest);
    }
    /**
     * Maps one server object to a row; getInt and getString throw JSONException on a missing or
     * wrong-typed key, which ends the caller's loop and sends it to the catch there.
     */
    private CablesConnectorData convertCablesConnectorData(JSONObject jsonObject) throws JSONException {
        int id=jsonObject.getInt("item_id");
        String itemName=jsonObject.getString("item_name");
        String itemImage=jsonObject.getString("item_image");
        String labelRate=jsonObject.getString("label_rate");
        int oldPrice=jsonObject.getInt("old_price");
        int itemPrice=jsonObject.getInt("item_price");

        return new CablesConnectorData(id,itemName,itemImage,labelRate,oldPrice,itemPrice);
    }

    public void onRelativeClickListner1(int position,int subPosition){
        // position selects the row in cablesConnectorList, which was filled in the same order the
        // adapter was given.
        CablesConnectorData resultp = cablesConnectorList.get(position);

        Bundle bundle=new Bundle();
        bundle.putInt("product_id",resultp.getId());
        bundle.putString("item_name",resultp.getItemName());
        bundle.putString("item_image",resultp.getItemImage());
        bundle.putString("label_rate",resultp.getLabelRate());
        bundle.putInt("item_price",resultp.getItemPrice());

        Fragment fragment = new ProductMore();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The arguments are set before the transaction commits, so ProductMore has them when it is
        // created.
        fragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
        fragmentTransaction.replace(R.id.frame_container, fragment,"KEY");
        fragmentTransaction.addToBackStack("Home");
        fragmentTransaction.commit();
    }
}
