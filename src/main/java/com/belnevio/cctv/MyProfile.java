/*
 * Lets the logged-in user view and edit the profile kept in saved preferences, and log out. When
 * the view is created, it redirects to the login fragment if no one is logged in; otherwise, when
 * a network is available, it fills the form from preferences through getUserData. The update
 * button checks the required fields in a fixed order, then updateUserProfile posts the form to the
 * server. The field values are written back to preferences only when the reply is exactly success.
 * The mobile number is shown but cannot be edited and is not sent; where it is saved, it is taken
 * from preferences.
 */
package com.belnevio.cctv;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.belnevio.fragments.UserLogin;

import java.util.HashMap;
import java.util.Map;

public class MyProfile extends Fragment implements View.OnClickListener {

    Context context = getActivity();
    ImageView img_back, img_my_cart;
    TextView lbl_title;
    CheckNetworkConnection networkConnection;
    CustomProgressDialog progressDialog1;

    Button b_update,b_logout;

    SharedPreferenceSetting sharedPreferenceSetting;
    EditText edit_full_name, edit_mobile, edit_email, edit_city,
            edit_locality_area, edit_flat_no, edit_pincode, edit_state, edit_landmark;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);

        lbl_title = (TextView) view.findViewById(R.id.app_back_bar_txt_title);
        img_back = (ImageView) view.findViewById(R.id.app_back_bar_img_back);
        img_my_cart = (ImageView) view.findViewById(R.id.app_back_bar_img_my_cart);
        lbl_title.setText("My Profile");

        sharedPreferenceSetting = new SharedPreferenceSetting(getActivity());
        networkConnection = new CheckNetworkConnection();
        progressDialog1 = new CustomProgressDialog(getActivity());

        edit_full_name = (EditText) view.findViewById(R.id.my_profile_edit_full_name);
        edit_mobile = (EditText) view.findViewById(R.id.my_profile_edit_mobile);
        // The mobile field is disabled, unfocusable and stripped of its key listener so nothing
        // can be typed into it; the transparent background makes it read as plain text.
        edit_mobile.setEnabled(false);
        edit_mobile.setFocusable(false);
        edit_mobile.setCursorVisible(false);
        edit_mobile.setKeyListener(null);
        edit_mobile.setBackgroundColor(Color.TRANSPARENT);
        edit_email = (EditText) view.findViewById(R.id.my_profile_edit_email);
        edit_city = (EditText) view.findViewById(R.id.my_profile_edit_city);
        edit_locality_area = (EditText) view.findViewById(R.id.my_profile_edit_locality_area);
        edit_flat_no = (EditText) view.findViewById(R.id.my_profile_edit_flat_no);
        edit_pincode = (EditText) view.findViewById(R.id.my_profile_edit_pincode);
        edit_state = (EditText) view.findViewById(R.id.my_profile_edit_state);
        edit_landmark = (EditText) view.findViewById(R.id.my_profile_edit_landmark);

        b_update = (Button) view.findViewById(R.id.my_profile_b_update);
        b_logout = (Button) view.findViewById(R.id.my_profile_b_logout);

        // Focus on the root view is required for the key listener below to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back pops the fragment, so a single press pops once; other
                // keys return false and keep their default handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                        return true;
                    }
                }
                return false;
            }
        });

        img_back.setOnClickListener(this);
        img_my_cart.setOnClickListener(this);
        b_update.setOnClickListener(this);
        b_logout.setOnClickListener(this);

        // When logged out, the login fragment replaces this one without a back-stack entry, and
        // the form is never filled.
        if (!sharedPreferenceSetting.isLogin()) {
            Fragment fr = new UserLogin();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            ft.replace(R.id.frame_container, fr, "KEY");
            ft.commit();
        } else {
            // Without a connection, the form stays empty and only a toast appears, although
            // getUserData itself reads only local preferences.
            if (!networkConnection.isConnectionAvailable(getActivity())) {
                Toast.makeText(getActivity().getApplicationContext(), "No Network Connection", Toast.LENGTH_SHORT).show();
            } else {
                getUserData();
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
            ft.addToBackStack("MyProfile");
            ft.commit();
        }

        // Required fields are checked top to bottom, and only the first empty one gets an error
        // and focus; email and landmark may be empty. For example, with city and state both empty,
        // only city is flagged. The test is for length zero, so a field holding only spaces
        // passes.
        if (v == b_update) {
            if (edit_full_name.getText().toString().length() == 0) {
                edit_full_name.setError("Enter Full Name");
                edit_full_name.requestFocus();
            } else if (edit_city.getText().toString().length() == 0) {
                edit_city.setError("Enter City");
                edit_city.requestFocus();
            } else if (edit_locality_area.getText().toString().length() == 0) {
                edit_locality_area.setError("Enter Locality, Area");
                edit_locality_area.requestFocus();
            } else if (edit_flat_no.getText().toString().length() == 0) {
                edit_flat_no.setError("Enter Flat no, Building name");
                edit_flat_no.requestFocus();
            } else if (edit_pincode.getText().toString().length() == 0) {
                edit_pincode.setError("Enter Pincode");
                edit_pincode.requestFocus();
            } else if (edit_state.getText().toString().length() == 0) {
                edit_state.setError("Enter State");
                edit_state.requestFocus();
            } else {
                // The connection is checked only after every required field is filled.
                if (!networkConnection.isConnectionAvailable(getActivity())) {
                    Toast.makeText(getActivity().getApplicationContext(), "No Network Connection", Toast.LENGTH_SHORT).show();
                } else {
                    updateUserProfile();
                }
            }
        }
        // The preferences helper clears the session, then this fragment is popped off the back
        // stack.
        if (v == b_logout) {
            sharedPreferenceSetting.logoutUser();
            Toast.makeText(getActivity().getApplicationContext(), "LogOut Success", Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    private void updateUserProfile() {
        // This is the second dialog variant, so both listeners close it with
        // closeLoadingProgress2.
        progressDialog1.showLoadingProgress2("Register in Progress");
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // The action parameter set in getParams selects the profile update on this endpoint.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "app/app_user_login_register.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog1.closeLoadingProgress2();
                        // Only the exact reply success counts; any other text is shown as a toast,
                        // and only while the fragment is attached.
                        if (response.equals("success")) {
                            try {
                                // The form values are read when the reply arrives, and the mobile
                                // number comes from preferences. All of them are saved together
                                // with the existing user id.
                                int user_id = sharedPreferenceSetting.getUserId();

                                String full_name = edit_full_name.getText().toString();
                                String mobile = sharedPreferenceSetting.getMobile();
                                String email = edit_email.getText().toString();
                                String city = edit_city.getText().toString();
                                String locality_area = edit_locality_area.getText().toString();
                                String flat_no = edit_flat_no.getText().toString();
                                String pincode = edit_pincode.getText().toString();
                                String state = edit_state.getText().toString();
                                String landmark = edit_landmark.getText().toString();

                                sharedPreferenceSetting.setUserData(user_id,full_name, mobile, email,city, locality_area, flat_no, pincode, state,landmark);
                                // The saved profile follows the server even when the screen is gone.
                                if (!isAdded()) return;
                                progressDialog1.showMessageDialog("Updated", "Profile Update Success!");
                                
                            } catch (Exception e) {
                                Log.e("log_tag", "Error Parsing Data " + e.toString());
                            }

                        } else if (isAdded()) {
                            Toast.makeText(getActivity().getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();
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
                // user_id comes from preferences; the mobile field is not part of the request.
                String user_id = String.valueOf(sharedPreferenceSetting.getUserId());

                Map<String, String> parameters = new HashMap<>();
                parameters.put("action", "UpdateProfile");
                parameters.put("user_id", user_id);
                parameters.put("full_name", edit_full_name.getText().toString());
                parameters.put("email", edit_email.getText().toString());
                parameters.put("city", edit_city.getText().toString());
                parameters.put("locality_area", edit_locality_area.getText().toString());
                parameters.put("flat_no", edit_flat_no.getText().toString());
                parameters.put("pincode", edit_pincode.getText().toString());
                parameters.put("state", edit_state.getText().toString());
                parameters.put("landmark", edit_landmark.getText().toString());
                return parameters;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void getUserData() {
        // Every value is read from preferences and no request is made, so the form shows what was
        // last saved locally.
        String full_name = sharedPreferenceSetting.getFullName();
        String email = sharedPreferenceSetting.getEmail();
        String mobile = sharedPreferenceSetting.getMobile();
        String city = sharedPreferenceSetting.getCity();
        String locality_area = sharedPreferenceSetting.getLocalityArea();
        String flat_no = sharedPreferenceSetting.getFlatNo();
        String pincode = sharedPreferenceSetting.getPincode();
        String state = sharedPreferenceSetting.getState();
        String landmark = sharedPreferenceSetting.getLandmark();

        edit_full_name.setText(full_name);
        edit_mobile.setText(mobile);
        edit_email.setText(email);
        edit_city.setText(city);
        edit_locality_area.setText(locality_area);
        edit_flat_no.setText(flat_no);
        edit_pincode.setText(pincode);
        edit_state.setText(state);
        edit_landmark.setText(landmark);
    }
}
