/*
 * Takes a mobile number or email and a password, checks them locally and posts a login request. A
 * successful reply is stored as the user's profile through SharedPreferenceSetting and this screen
 * is popped. onClick handles the back icon, sign-in, register and forgot-password taps. Sign-in
 * checks for empty fields and the network before calling userLogin. userLogin's getParams reads
 * the same EditText fields when the request is built. Its response handler tells a profile array
 * from a plain-text reply by the first character.
 */
package com.belnevio.fragments;

import android.content.Context;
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
import com.belnevio.cctv.CheckNetworkConnection;
import com.belnevio.cctv.CustomProgressDialog;
import com.belnevio.cctv.R;
import com.belnevio.cctv.SharedPreferenceSetting;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLogin extends Fragment implements View.OnClickListener{

    CheckNetworkConnection networkConnection;
    CustomProgressDialog progressDialog1;
    SharedPreferenceSetting sharedPreferenceSetting;
    Context context = getActivity();

    ImageView img_back;
    TextView lbl_title;

    EditText edit_mobile, edit_password;
    Button b_sign_in, b_register;
    TextView txt_forgot_password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_login, container, false);

        sharedPreferenceSetting = new SharedPreferenceSetting(getActivity());
        networkConnection = new CheckNetworkConnection();
        progressDialog1 = new CustomProgressDialog(getActivity());

        img_back = (ImageView)view.findViewById(R.id.app_back_bar_detail_img_back);
        lbl_title = (TextView)view.findViewById(R.id.app_back_bar_detail_txt_title);

        lbl_title.setText("Login");

        edit_mobile = (EditText)view.findViewById(R.id.user_login_edit_mobile);
        edit_password = (EditText)view.findViewById(R.id.user_login_edit_password);

        b_sign_in = (Button)view.findViewById(R.id.user_login_b_sign_in);
        b_register = (Button)view.findViewById(R.id.user_login_b_register);

        txt_forgot_password = (TextView)view.findViewById(R.id.user_login_txt_forgot_password);

        img_back.setOnClickListener(this);
        b_sign_in.setOnClickListener(this);
        b_register.setOnClickListener(this);
        txt_forgot_password.setOnClickListener(this);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Handled only on key-up of Back and then consumed, so one press pops one back-stack
        // entry.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    return true;
                } else {
                    return false;
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {

        if (view == img_back) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }

        // The checks run in order: empty identifier, empty password, then network. Only the first
        // failure is reported, and its field gets focus so the error text shows next to it.
        if (view == b_sign_in) {

            if (edit_mobile.getText().toString().length() == 0) {

                edit_mobile.setError("Enter Mobile Number or Email");
                edit_mobile.requestFocus();

            } else if (edit_password.getText().toString().length() == 0) {

                edit_password.setError("Enter Password");
                edit_password.requestFocus();

            } else if (!networkConnection.isConnectionAvailable(getActivity())) {
                Toast.makeText(getActivity()
                                .getApplicationContext(),
                        "No Network Connection", Toast.LENGTH_SHORT).show();
            } else {
                userLogin();
            }
        }

        // Both screens are added under the back-stack name "UserLogin", so Back from them returns
        // here.
        if (view == b_register) {
            Fragment fragment = new UserSignUp();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
            fragmentTransaction.addToBackStack("UserLogin");
            fragmentTransaction.commit();
        }

        if (view == txt_forgot_password) {
            Fragment fragment = new ForgotPassword();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
            fragmentTransaction.addToBackStack("UserLogin");
            fragmentTransaction.commit();
        }
    }

    /**
     * Shows a progress dialog and posts one request with the action "Login". The reply is either a
     * JSON array holding the profile or a plain-text status. Network or HTTP failures go to the
     * error listener.
     */
    private void userLogin() {

        progressDialog1.showLoadingProgress2("Login in Progress");

        RequestQueue request_queue = Volley.newRequestQueue(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "store/app/app_user_login_register.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closed first so the dialog never stays open, whatever branch follows.
                        progressDialog1.closeLoadingProgress2();

                        // A JSON array response carries the logged-in user's profile
                        String string = response;
                        // An empty body maps to a space instead of calling charAt(0), which would
                        // throw on an empty string, and then falls through to the text branches.
                        char firstChar = string.isEmpty() ? ' ' : string.charAt(0);
                        String s_firstChar = String.valueOf(firstChar);
                        if(s_firstChar.equalsIgnoreCase("[")) {
                            try {

                                JSONArray jsonarray = new JSONArray(response);

                                // Defaults used if the array is empty; in that case a user id of 0
                                // and blank fields are still stored.
                                int user_id = 0;
                                String full_name = "";
                                String email = "";
                                String mobile = "";
                                String city = "";
                                String locality_area = "";
                                String flatno_building_name = "";
                                String pincode = "";
                                String state = "";
                                String landmark = "";

                                // Each element overwrites the same variables, so with several
                                // elements only the last one is kept.
                                for (int i = 0; i < jsonarray.length(); i++) {

                                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                                    user_id = jsonobject.getInt("id");
                                    full_name = jsonobject.getString("full_name");
                                    email = jsonobject.getString("email");
                                    mobile = jsonobject.getString("mobile");
                                    city = jsonobject.getString("city");
                                    locality_area = jsonobject.getString("locality_area");
                                    flatno_building_name = jsonobject.getString("flatno_building_name");
                                    pincode = jsonobject.getString("pincode");
                                    state = jsonobject.getString("state");
                                    landmark = jsonobject.getString("landmark");

                                }

                                // The argument order puts mobile before email, unlike the order in
                                // which the fields are read above.
                                sharedPreferenceSetting.setUserData(user_id, full_name, mobile, email, city, locality_area, flatno_building_name, pincode, state, landmark);
                                // The login is kept even when the screen is gone.
                                if (!isAdded()) return;

                                Toast.makeText(getActivity().getApplicationContext(), "Login Success", Toast.LENGTH_LONG).show();
                                // Pops this screen so the user returns to whatever screen opened
                                // the login.
                                getActivity().getSupportFragmentManager().popBackStackImmediate();

                            } catch (Exception e) {

                                // A parse failure is only logged; the progress dialog is already
                                // closed and no message is shown.
                                Log.e("log_tag", "Error Parsing Data " + e.toString());
                            }
                        }else if(!isAdded()) {
                            return;
                        }else if(response.equals("fail")) {

                            Toast.makeText(getActivity().getApplicationContext(), "Login Failed", Toast.LENGTH_LONG).show();

                        } else {

                            Toast.makeText(getActivity().getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressDialog1.closeLoadingProgress2();
                if (!isAdded()) return;
                Toast.makeText(getActivity().getApplicationContext(), "my error :" + error, Toast.LENGTH_LONG).show();
                Log.i("My error",""+error);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {

                String action = "Login";

                Map<String, String> params = new HashMap<String, String>();

                params.put("action", action);
                params.put("mobile", edit_mobile.getText().toString());
                params.put("password", edit_password.getText().toString());

                return params;
            }
        };
        request_queue.add(stringRequest);

    }
}
