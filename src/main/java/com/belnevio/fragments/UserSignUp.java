/*
 * Runs the sign-up form: on a register tap it validates the inputs in order, generates a
 * five-digit numeric code, and posts it with the mobile number to the server. On a "verify" reply
 * it hands the code, name, mobile and password to OTPVerification. The code is kept in
 * TAG_OTP_VALUES, which is set just before the request, so getParams and goVerifyOTP read the same
 * value. The back key, the back image and the sign-in text each pop the back stack. onCreateView
 * must run before onClick, because it binds the views and creates the helpers the click handler
 * uses.
 */
package com.belnevio.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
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
import com.belnevio.constants.MarshMallowPermission;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class UserSignUp extends Fragment implements View.OnClickListener {

    ImageView img_back;
    TextView lbl_title, txt_sign_in;

    EditText edit_full_name, edit_mobile, edit_password, edit_confirm_password;
    Button b_register;

    CheckNetworkConnection networkConnection;

    /**
     * Holds the code from the latest attempt that passed validation; it stays empty until then and
     * is overwritten on every new attempt.
     */
    String TAG_OTP_VALUES = "";
    Context context = getActivity();

    SharedPreferenceSetting sharedPreferenceSetting;
    CustomProgressDialog progressDialog1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_sign_up, container, false);
        // The helpers are recreated each time the view is inflated, so they always belong to the
        // current activity.
        sharedPreferenceSetting = new SharedPreferenceSetting(getActivity());
        networkConnection = new CheckNetworkConnection();
        progressDialog1 = new CustomProgressDialog(getActivity());
        img_back = (ImageView) rootView.findViewById(R.id.app_back_bar_detail_img_back);
        lbl_title = (TextView) rootView.findViewById(R.id.app_back_bar_detail_txt_title);

        lbl_title.setText("Register");
        edit_full_name = (EditText) rootView.findViewById(R.id.user_register_edit_first_name);
        edit_mobile = (EditText) rootView.findViewById(R.id.user_register_edit_mobile);
        edit_password = (EditText) rootView.findViewById(R.id.user_register_edit_password);
        edit_confirm_password = (EditText) rootView.findViewById(R.id.user_register_edit_confirm_password);
        b_register = (Button) rootView.findViewById(R.id.user_register_b_register);
        txt_sign_in = (TextView) rootView.findViewById(R.id.user_register_txt_sign_in);

        img_back.setOnClickListener(this);
        b_register.setOnClickListener(this);
        txt_sign_in.setOnClickListener(this);

        // The root view has to be focusable and hold focus, or it never receives the key events
        // the back-key listener below depends on.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP pops the stack once per press instead of on both the
                // down and the up event; returning true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // handle back button

                    getActivity().getSupportFragmentManager().popBackStackImmediate();

                    return true;
                }

                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {

        // These are three separate ifs, but v can equal at most one of the three views, so only
        // one branch runs per click.
        if (v == img_back) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }

        if (v == b_register){

            // The checks run top to bottom and stop at the first failure. For example, a name "A"
            // with mobile "98765" fails at the length test (5 < 10) and shows a toast. There is no
            // upper length limit, and the confirm field is compared as an exact string.
            if (edit_full_name.getText().toString().length() == 0){
                edit_full_name.setError("Enter Full Name");
                edit_full_name.requestFocus();
            }
            else if (edit_mobile.getText().toString().length() == 0){
                edit_mobile.setError("Enter Mobile Number");
                edit_mobile.requestFocus();
            }
            else if (edit_mobile.getText().toString().length() < 10){
                Toast.makeText(getActivity().getApplicationContext(), "Invalid number", Toast.LENGTH_SHORT).show();
            }
            else if (edit_password.getText().toString().length() == 0){
                edit_password.setError("Enter Password");
                edit_password.requestFocus();
            }
            else if (!edit_confirm_password.getText().toString().equals(edit_password.getText().toString())){
                edit_confirm_password.setError("Password Not Matching");
                edit_confirm_password.requestFocus();
            }
            else if (!networkConnection.isConnectionAvailable(getActivity())){
                Toast.makeText(getActivity().getApplicationContext(),"No Network Connection", Toast.LENGTH_SHORT).show();
            }
            else {

                // The code must be stored before sendOTPToMobile, because the request's getParams
                // reads this field when Volley builds the body.
                TAG_OTP_VALUES = genetateOTPCaptcha();
                sendOTPToMobile();
            }
        }

        if (v == txt_sign_in){
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On denial, the permission is requested again whenever checkSmsPermission still reports
        // it missing; a grant is only logged.
        if (requestCode == MarshMallowPermission.SMS_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("", "permission granted successfully");

            } else {
                Log.e("", "permission denied");
                MarshMallowPermission marshMallowPermission = new MarshMallowPermission(getActivity());
                if(!marshMallowPermission.checkSmsPermission()){
                    marshMallowPermission.requestPermissionForSMS();
                }
            }
        }

    }

    private void sendOTPToMobile(){

        // The dialog is closed in both the success and the error listener, so every outcome
        // dismisses it.
        progressDialog1.showLoadingProgress2("Register in Progress");

        // A new request queue is created on each call rather than reused.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        StringRequest sr = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "app/otp_verification_for_mobile.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                progressDialog1.closeLoadingProgress2();
                // The reply can arrive after the fragment has been detached, when getActivity
                // returns null, so the UI work is skipped. The dialog is closed first so it is
                // never left showing.
                if (!isAdded()) return;

                // Replies are matched exactly: "verify" moves on to code entry, "exist" means the
                // mobile is already registered, and any other body is shown as-is.
                if(response.equals("verify")){
                    goVerifyOTP();
                }
                else if (response.equals("exist")){
                    Toast.makeText(getActivity().getApplicationContext(), "This Mobile Already Register, Enter Another Mobile", Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(getActivity().getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog1.closeLoadingProgress2();
                if (!isAdded()) return;
                Toast.makeText(getActivity().getApplicationContext(), "my error :" + error, Toast.LENGTH_LONG).show();
                Log.i("My error", ""+error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("action", "OTPVerifying");
                params.put("mobile", edit_mobile.getText().toString());
                params.put("otp_value", TAG_OTP_VALUES);

                return params;
            }
        };
        requestQueue.add(sr);
    }

    private void goVerifyOTP(){

        Bundle bundle = new Bundle();
        // The next screen receives the expected code and the form values under these keys, so it
        // can check what the user types and finish the registration.
        bundle.putString("confirm_otp", TAG_OTP_VALUES);
        bundle.putString("full_name", edit_full_name.getText().toString());
        bundle.putString("mobile", edit_mobile.getText().toString());
        bundle.putString("password", edit_password.getText().toString());

        Fragment fragment = new OTPVerification();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        fragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
        // The current screen is replaced in frame_container under tag "KEY", and this transaction
        // does not add it to the back stack.
        fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
        fragmentTransaction.commit();

    }

    /**
     * Each of the five positions draws uniformly from the ten digit characters, giving 100000
     * possible codes. Leading zeros are kept, for example "04817", so the result is always exactly
     * five characters.
     */
    private String genetateOTPCaptcha() {
        final char[] characters = "0123456789".toCharArray();

        Random rndm = new SecureRandom();
        int digits = 5;

        StringBuffer token = new StringBuffer();
        // text holds the same characters as token; only token is returned.
        char[] text = new char[digits];
        for (int i = 0; i < digits; i++) {
            text[i] = characters[rndm.nextInt(characters.length)];
            token.append(text[i]);
        }

        return token.toString();
    }

}
