/*
 * Shows the logged-in user's cart loaded from the server. It lets the user change a quantity,
 * remove an item or open a product, and at checkout passes the subtotal to the delivery-address
 * screen. onCreateView sends users who are not logged in to UserLogin; otherwise getMyCartList
 * posts the user id through Volley and builds myCartList and the adapter. Row taps come back
 * through the three listener interfaces with a position that indexes myCartList. Quantity edits
 * run showSelectQuantityDialog then updateCartProduct, and removals run removeCartProduct; both
 * edit the local list only after the server answers "success". getTotalSummery recomputes the
 * static sub_subtotal, which onClick checks against the Rs. 100 minimum.
 */
package com.belnevio.cctv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.belnevio.adapter.ListAdapterForMyCart;
import com.belnevio.adapter.ListAdapterForMyCart.CustomLinearListener3;
import com.belnevio.adapter.ListAdapterForMyCart.CustomLinearListener4;
import com.belnevio.adapter.ListAdapterForMyCart.CustomTextListener5;
import com.belnevio.adapter.MyCartData;
import com.belnevio.fragments.DeliveryAddress;
import com.belnevio.fragments.UserLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the adapter's three callbacks so each row can report taps on its parts back here,
 * together with its position.
 */
public class MyCart extends Fragment implements OnClickListener, CustomLinearListener3, CustomLinearListener4, CustomTextListener5 {
	
	TextView lbl_title;
	ImageView img_back;
	ListView listView;
	Button b_checkout;
	RelativeLayout relativeLayout_checkout;
	/**
	 * Null until the first successful load; every callback uses the adapter position as an index
	 * into this list.
	 */
	List<MyCartData> myCartList;
	ListAdapterForMyCart customAdapterMyCart;
	SharedPreferenceSetting sharedPreferenceSetting;
	CustomProgressDialog progressDialog1;
	CheckNetworkConnection networkConnection;
	Context context = getActivity();
	/**
	 * Static, so one value is shared by all instances of this fragment and outlives any one view.
	 * It holds whole rupees, is written only by getTotalSummery and is read at checkout.
	 */
	private static int sub_subtotal;
	TextView txt_sub_total,txt_delivery_charge,txt_total;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_cart, container,false);

		sharedPreferenceSetting = new SharedPreferenceSetting(getActivity());
		networkConnection = new CheckNetworkConnection();
		progressDialog1 = new CustomProgressDialog(getActivity());
		
		lbl_title = (TextView)rootView.findViewById(R.id.app_back_bar_detail_txt_title); 
		img_back = (ImageView)rootView.findViewById(R.id.app_back_bar_detail_img_back); 
		lbl_title.setText("My Cart");
		listView = (ListView) rootView.findViewById(R.id.my_cart_listview);
		txt_sub_total = (TextView) rootView.findViewById(R.id.my_cart_lbl_sub_total);
		txt_delivery_charge = (TextView) rootView.findViewById(R.id.my_cart_lbl_delivery_charge);
		txt_total = (TextView) rootView.findViewById(R.id.my_cart_lbl_total);
		relativeLayout_checkout = (RelativeLayout) rootView.findViewById(R.id.my_cart_relative_checkout);
		b_checkout = (Button) rootView.findViewById(R.id.my_cart_b_checkout);
		
		// The root view must be focusable and hold focus, or the key listener below never receives
		// the back key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener( new OnKeyListener()
		{
		    @Override
		    public boolean onKey( View v, int keyCode, KeyEvent event )
		    {
		              if( keyCode == KeyEvent.KEYCODE_BACK )
		               {
		                    // Only the key-up event pops the back stack. The key-down event
		                    // returns false, so one press pops once.
		                    if (event.getAction() == KeyEvent.ACTION_UP) {
		                      
		                        getActivity().getSupportFragmentManager().popBackStackImmediate();
		                        return true;
		                    }
		            }
		                return false;
		        }
		} );   
		
		img_back.setOnClickListener(this);
		b_checkout.setOnClickListener(this);
		
		
		// A user who is not logged in gets the login screen in place of the cart, and that
		// replacement is not added to the back stack.
		if(!sharedPreferenceSetting.isLogin())
		{
			Fragment fragment = new UserLogin();
	        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
	        FragmentTransaction transaction = fragmentManager.beginTransaction();
	        transaction.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
	        transaction.replace(R.id.frame_container, fragment, "KEY");
	        transaction.commit();
		}
		else
		{
			// When offline only a toast is shown: no request is sent, and the list and totals stay
			// empty.
			if(!networkConnection.isConnectionAvailable(getActivity()))
			{
				Toast.makeText(getActivity().getApplicationContext(), "No Network Connection", Toast.LENGTH_SHORT).show();
			}
			else
			{
				getMyCartList();
			}
		}

		
		return rootView;
	}
	@Override
	public void onClick(View view) {
		if(view==img_back){ 	    	
			
			getActivity().getSupportFragmentManager().popBackStackImmediate();  
    	
        }
		if(view == b_checkout)
		{
			
			// Uses whatever the last getTotalSummery stored. For example, a subtotal of 95 shows
			// the warning and 100 proceeds.
			if(sub_subtotal < 100)
			{
				progressDialog1.showWarningDialog("Warning","Minimum Buy Item of Rs. 100");
			}
			else
			{
				Bundle bundle  =  new Bundle();
			
				// DeliveryAddress reads the subtotal under "sub_payment". The transaction is added
				// to the back stack as "MyCart", so back returns to this screen.
				bundle.putInt("sub_payment", sub_subtotal);
				
				Fragment fragment = new DeliveryAddress();
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				fragment.setArguments(bundle);
				transaction.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
				transaction.replace(R.id.frame_container, fragment, "KEY");
				transaction.addToBackStack("MyCart");
				transaction.commit();
			}

		}
		
	}
	
	/**
	 * size is the adapter count. An empty cart makes the checkout bar INVISIBLE, which keeps its
	 * space, and leaves the total labels as they were.
	 */
	private void checkProductInCart(int size)
	{
		
		if (size > 0 ) {

			relativeLayout_checkout.setVisibility(View.VISIBLE);

			// The list is resized to fit its rows before the totals are refreshed.
			setListViewHeightBasedOnChildren(listView);
			getTotalSummery();

		} else {

			relativeLayout_checkout.setVisibility(View.INVISIBLE);

		}
	}
	
	/**
	 * Sets the ListView height to the measured height of all rows plus dividers, so the list shows
	 * every row instead of scrolling inside itself.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(),
				MeasureSpec.UNSPECIFIED);
		View listItem = null;

		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous view is passed back as convertView, so the adapter may reuse it for
			// each measurement.
			listItem = listAdapter.getView(i, listItem, listView);

			// Only the first view gets explicit params, with WRAP_CONTENT height, before it is
			// measured.
			if(i==0){
				listItem.setLayoutParams(new LayoutParams(desiredWidth,
						LayoutParams.WRAP_CONTENT));
			}

			listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}

		LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px. The only
		// caller, checkProductInCart, calls this only when the count is above zero, so the (count
		// − 1) term is never negative there.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();

	}
	
	private void getMyCartList(){

		// The loading progress is closed in both the success and the error listener.
		progressDialog1.showLoadingProgress1();

		StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "app/my_cart_list.php",
				new Response.Listener<String>() {
					@Override

					public void onResponse(String response) {
						progressDialog1.closeLoadingProgress1(); 
						// The dialog is closed before the isAdded check, so it does not stay open
						// if the fragment has detached. The work below needs an attached fragment
						// because it calls getActivity.
						if (!isAdded()) return;

						try{
							
							List<MyCartData> cartList = new ArrayList<MyCartData>();
							// The literal reply "no_data" means an empty cart. The message is
							// shown, and the empty list is still installed below, which hides the
							// checkout bar.
							if(response.equals("no_data"))
							{
								progressDialog1.showMessageDialog("Message","No Item Found in Your Cart");
							}
							else
							{
							// Any other reply must be a JSON array of rows with every key read
							// below. A non-JSON reply or a missing key throws, is caught below,
							// and leaves the previous list and adapter unchanged.
							JSONArray jArray = new JSONArray(response);
							for (int i = 0; i < jArray.length(); i++) {

								JSONObject row = jArray.getJSONObject(i);

								MyCartData list = new MyCartData();

								int id = row.getInt("id");
								int user_id = row.getInt("user_id");
								int product_id = row.getInt("product_id");
								String item_name = row.getString("item_name");
								String item_image = row.getString("item_image");
								String label_rate = row.getString("label_rate");
								int unit_price = row.getInt("unit_price");
								int item_price = row.getInt("item_price");
								int item_quantity = row.getInt("item_quantity");

								list.setId(id);
								list.setUserId(user_id);
								list.setProductId(product_id);
								list.setItemName(item_name);
								list.setItemImage(item_image);
								list.setLabelRate(label_rate);
								list.setUnitPrice(unit_price);
								list.setItemPrice(item_price);
								list.setItemQuantity(item_quantity);

								// Adding cart item to list
								cartList.add(list);
							}
							}
							
							// Each load replaces both the list and the adapter, so the three
							// listeners have to be attached to the new adapter again.
							myCartList = cartList;
							customAdapterMyCart = new ListAdapterForMyCart(getActivity(), myCartList);
							listView.setAdapter(customAdapterMyCart);
							customAdapterMyCart.setCustomLinearListner3(MyCart.this);
							customAdapterMyCart.setCustomLinearListner4(MyCart.this);
							customAdapterMyCart.setCustomTextListner5(MyCart.this);
							
							// Sets whether the checkout bar is visible and, when the cart has
							// rows, refreshes the height and totals.
							checkProductInCart(customAdapterMyCart.getCount());

						} catch (Exception e) {
							Log.e("log_tag", "Error Parsing Data "+e.toString());
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						progressDialog1.closeLoadingProgress1();
						if (!isAdded()) return;
						Toast.makeText(getActivity().getApplicationContext(), "my error :" + volleyError, Toast.LENGTH_LONG).show();
						Log.i("My error",""+volleyError);
					}
				})
		{
			/**
			 *Passing the POST parameters
			 **/
			@Override
			protected Map<String,String> getParams() throws AuthFailureError {
				// The user id is read when Volley builds the POST body, not when the request is
				// created.
				String delivery_user_id = String.valueOf(sharedPreferenceSetting.getUserId());
				Map<String,String> params = new HashMap<String, String>();
				params.put("user_id", delivery_user_id);

				return params;
			}
		};
		// A new request queue is created for every call.
		RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
		requestQueue.add(stringRequest);
	}
	@Override
	public void onLinearClickListner3(int position, int icode) {
		// Assumes myCartList has the same order as the adapter rows.
		MyCartData list = myCartList.get(position);
		Bundle bundle  =  new Bundle();

		bundle.putInt("user_id", sharedPreferenceSetting.getUserId());
		bundle.putInt("product_id", list.getProductId());
		bundle.putString("item_name", list.getItemName());
		bundle.putString("item_image", list.getItemImage());
		bundle.putString("label_rate", list.getLabelRate());
		// ProductMore receives the unit price under "item_price", not the row total, and stock is
		// always passed as "in_stock".
		bundle.putInt("item_price", list.getUnitPrice());
		bundle.putString("stock_product", "in_stock");

		Fragment fragment = new ProductMore();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragment.setArguments(bundle);
		transaction.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
		transaction.replace(R.id.frame_container, fragment, "KEY");
		transaction.addToBackStack("MyCart");
		transaction.commit();		
	}
	@Override
	public void onLinearClickListner4(int position, int icode) {
		MyCartData list = myCartList.get(position);
		
		// The current quantity is passed so the dialog can preselect the matching choice.
		showSelectQuantityDialog(position, sharedPreferenceSetting.getUserId(),list.getProductId(),list.getItemQuantity());
		
		
	}
	@Override
	public void onTextClickListner5(int position, int icode) {
		MyCartData list = myCartList.get(position);
		
		// Removal posts the action "RemoveProduct" to the same endpoint that quantity updates use.
		removeCartProduct("RemoveProduct",position, sharedPreferenceSetting.getUserId(),list.getProductId());
		
	}
	
	/**
	 * Nothing changes locally until the server replies. The position, price and quantity are
	 * captured when the dialog is confirmed.
	 */
	private void updateCartProduct(final String action, final int position , final int user_id, final int product_id, final int item_price, final int item_quantity){


		progressDialog1.showLoadingProgress2("Updating Quantity");
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "app/update_product_my_cart.php",
				new Response.Listener<String>() {
					@Override

					public void onResponse(String response) {
						progressDialog1.closeLoadingProgress2();
						if (!isAdded()) return;

						// "success" applies the change, "error" shows a fixed toast, and any other
						// reply is shown verbatim.
						if (response.equals("success")) {

							// The row is looked up by the captured position, so it must still be
							// at that index when the reply arrives.
							MyCartData list = customAdapterMyCart.getItem(position);
						
							// A quantity of 0 takes the row out of myCartList before the adapter
							// is notified.
							if(item_quantity == 0)
							{
								myCartList.remove(list);
								customAdapterMyCart.notifyDataSetChanged();

							}

							list.setItemPrice(item_price);
							list.setItemQuantity(item_quantity);
							customAdapterMyCart.notifyDataSetChanged();
							listView.invalidateViews();
							listView.refreshDrawableState();
							
							// When rows remain this also reruns getTotalSummery, so the subtotal
							// reflects the new quantity.
							checkProductInCart(customAdapterMyCart.getCount());

						} else if (response.equals("error")) {
							Toast.makeText(getActivity().getApplicationContext(), "Error in Add Cart Item", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity().getApplicationContext(),response.toString(), Toast.LENGTH_LONG).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						progressDialog1.closeLoadingProgress2();
						if (!isAdded()) return;
						Toast.makeText(getActivity().getApplicationContext(), "my error :" + volleyError, Toast.LENGTH_LONG).show();
						Log.i("My error",""+volleyError);
						
					}
				})
		{
			/**
			 *Passing the POST parameters
			 **/
			@Override
			protected Map<String,String> getParams() throws AuthFailureError {
				String UserId = String.valueOf(user_id);
				String ProductId = String.valueOf(product_id);
				String strItemPrice = String.valueOf(item_price);
				String strItemQuantity = String.valueOf(item_quantity);
				Map<String,String> params = new HashMap<String, String>();
				params.put("action", action);
				params.put("user_id", UserId);
				params.put("product_id", ProductId);
				params.put("item_price", strItemPrice);
				params.put("item_quantity", strItemQuantity);

				return params;
			}
		};
		RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
		requestQueue.add(stringRequest);
	}
	
	
	private void removeCartProduct( final String action, final int position, final int user_id,final int product_id){

		progressDialog1.showLoadingProgress2("Removing Item");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,getString(R.string.server_url) + "app/update_product_my_cart.php",
				new Response.Listener<String>() {
					@Override

					public void onResponse(String response) {
						progressDialog1.closeLoadingProgress2();
						if (!isAdded()) return;

						if (response.equals("success")) {
							Toast.makeText(getActivity().getApplicationContext(), "Remove Success", Toast.LENGTH_LONG).show();
							// The row is found through the adapter at the captured position and
							// removed from myCartList as an object, not by index.
							MyCartData list = customAdapterMyCart.getItem(position);
							myCartList.remove(list);
							customAdapterMyCart.notifyDataSetChanged();
							listView.invalidateViews();
							listView.refreshDrawableState();


							// Called directly because checkProductInCart skips totals when the
							// cart becomes empty. With no rows getSubTotal returns 0, which resets
							// the labels and sub_subtotal.
							getTotalSummery();

							checkProductInCart(customAdapterMyCart.getCount());

						} else if (response.equals("error")) {
							Toast.makeText(getActivity().getApplicationContext(), "Error in Add Cart Item", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity().getApplicationContext(),response.toString(), Toast.LENGTH_LONG).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						progressDialog1.closeLoadingProgress2();
						if (!isAdded()) return;
						Toast.makeText(getActivity().getApplicationContext(), "my error :" + volleyError, Toast.LENGTH_LONG).show();
						Log.i("My error",""+volleyError);
					}
				})
		{
			/**
			 *Passing the POST parameters
			 **/
			@Override
			protected Map<String,String> getParams() throws AuthFailureError {
				String UserId = String.valueOf(user_id);
				String ProductId = String.valueOf(product_id);
				Map<String,String> params = new HashMap<String, String>();
				params.put("action", action);
				params.put("user_id", UserId);
				params.put("product_id", ProductId);

				return params;
			}
		};
		RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
		requestQueue.add(stringRequest);
	}
	
	private void getTotalSummery(){
		sub_subtotal = 0;
		// Truncates the float sum to whole rupees. The parts are integer products, so no fraction
		// is lost for normal amounts.
		sub_subtotal = (int)getSubTotal(myCartList);

		// A zero subtotal is shown as plain "0.00", without the "Rs." prefix or the "/-" suffix.
		if(sub_subtotal == 0){
			txt_sub_total.setText(""+String.valueOf(sub_subtotal)+".00");
			txt_delivery_charge.setText("Applicable");
			txt_total.setText(String.valueOf(sub_subtotal)+".00");
		} else {
			// Example: 2 × 150 plus 1 × 75 gives 375, shown as "Rs.375.00" and "Rs.375.00/-".
			txt_sub_total.setText("Rs."+String.valueOf(sub_subtotal)+".00");
			txt_delivery_charge.setText("Applicable");
			txt_total.setText("Rs."+String.valueOf(sub_subtotal)+".00/-");
		}


	}
	
	/**
	 * Sums quantity × unit price for each row and ignores the item_price sent by the server. An
	 * empty list returns 0.
	 */
	private float getSubTotal(List<MyCartData> list){
		float sum = 0;
		for(int i=0; i<list.size(); i++){
			// The quantity goes from int to String to float, which gives the same value as a
			// direct cast.
			sum+= Float.parseFloat(String.valueOf(list.get(i).getItemQuantity())) * list.get(i).getUnitPrice();
		}
		return sum;
	}
	
	/**
	 * Price for a chosen quantity at this row's unit price, for example 3 × 250 = 750.
	 */
	private float setItemPrice(int position, int quantity){
		float itemPrice = 0;
		MyCartData list = myCartList.get(position);
		itemPrice = quantity * list.getUnitPrice();

		return itemPrice;
	}
	
	public void showSelectQuantityDialog (final int position, final int user_id,final int product_id, final int currentQuantity){
		
    	 final AlertDialog.Builder quantityDialog = new AlertDialog.Builder(getActivity()); 
    	 LayoutInflater inflater = getActivity().getLayoutInflater();
    	 final View dialogView = inflater.inflate(R.layout.dialog_for_quantity_add_mycart, null);
    	 // Set the custom layout as alert dialog view
    		quantityDialog.setView(dialogView);
    		
    		final RadioGroup radioGroup1 = (RadioGroup)dialogView.findViewById(R.id.dialog_quantity_add_mycart_radioGroup1);
    		RadioButton r1 = (RadioButton)dialogView.findViewById(R.id.dialog_select_item_quantity_1);
    		RadioButton r2 = (RadioButton)dialogView.findViewById(R.id.dialog_select_item_quantity_2);
    		RadioButton r3 = (RadioButton)dialogView.findViewById(R.id.dialog_select_item_quantity_3);
    		RadioButton r4 = (RadioButton)dialogView.findViewById(R.id.dialog_select_item_quantity_4);
    		RadioButton r5 = (RadioButton)dialogView.findViewById(R.id.dialog_select_item_quantity_5);
    		RadioButton r6 = (RadioButton)dialogView.findViewById(R.id.dialog_select_item_quantity_6);
    		RadioButton r7 = (RadioButton)dialogView.findViewById(R.id.dialog_select_item_quantity_7);
    		RadioButton r8 = (RadioButton)dialogView.findViewById(R.id.dialog_select_item_quantity_8);
    		RadioButton r9 = (RadioButton)dialogView.findViewById(R.id.dialog_select_item_quantity_9);
    		RadioButton r10 = (RadioButton)dialogView.findViewById(R.id.dialog_select_item_quantity_10);
    		TextView txt_cancel = (TextView)dialogView.findViewById(R.id.dialog_quantity_add_mycart_txt_cancel);
    		TextView txt_select = (TextView)dialogView.findViewById(R.id.dialog_quantity_add_mycart_txt_select);
    		
    		// Create the alert dialog
    		final Dialog dialog = quantityDialog.create();
    		// Touching outside the dialog cancels it with no request sent.
    		dialog.setCanceledOnTouchOutside(true); 
    		
    		// Button tags are compared as strings with the current quantity, and the first match
    		// is checked. If the quantity matches no tag, no button is checked and Select insists
    		// on a choice.
    		if(r1.getTag().equals(String.valueOf(currentQuantity))){
    			r1.setChecked(true);
    		} else if(r2.getTag().equals(String.valueOf(currentQuantity))){
    			r2.setChecked(true);
    		} else if(r3.getTag().equals(String.valueOf(currentQuantity))){
    			r3.setChecked(true);
    		} else if(r4.getTag().equals(String.valueOf(currentQuantity))){
    			r4.setChecked(true);
    		} else if(r5.getTag().equals(String.valueOf(currentQuantity))){
    			r5.setChecked(true);
    		} else if(r6.getTag().equals(String.valueOf(currentQuantity))){
    			r6.setChecked(true);
    		} else if(r7.getTag().equals(String.valueOf(currentQuantity))){
    			r7.setChecked(true);
    		} else if(r8.getTag().equals(String.valueOf(currentQuantity))){
    			r8.setChecked(true);
    		} else if(r9.getTag().equals(String.valueOf(currentQuantity))){
    			r9.setChecked(true);
    		} else if(r10.getTag().equals(String.valueOf(currentQuantity))){
    			r10.setChecked(true);
    		}
    		
    		txt_cancel.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) { 
    				dialog.cancel();
    			}
    		});

    		txt_select.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) { 
    				
    				int selectQnyId = radioGroup1.getCheckedRadioButtonId();
    				// -1 means no button is checked, so the dialog stays open.
    				if(selectQnyId == -1){
    					Toast.makeText(getActivity().getApplicationContext(), "Please Select Quantity", Toast.LENGTH_LONG).show();
    				} else {
    					dialog.dismiss();

    					int selectedId = radioGroup1.getCheckedRadioButtonId();
    					final RadioButton  quantityRadioButton = (RadioButton) dialogView.findViewById(selectedId);

    					// The tag must hold an integer string, or parseInt throws.
    					String strItemQuantity = quantityRadioButton.getTag().toString();
    					int int_ItemQuantity = Integer.parseInt(strItemQuantity);

    					// Example: choosing 4 for an item with unit price 120 sends item_price 480
    					// with item_quantity 4.
    					float fl_ItemPrice = setItemPrice(position,int_ItemQuantity);
    					int itemPrice = (int)fl_ItemPrice;
    					// The local row is updated only when the server answers "success" in
    					// updateCartProduct.
    					updateCartProduct( "UpdateProduct",position,user_id,product_id,itemPrice,int_ItemQuantity);
    				}
    			}
    		});
    	 
    	dialog.show();
	}


}
