/*
 * Confirms a one-time code and then registers the user. The arguments Bundle must carry
 * "confirm_otp", "full_name", "mobile" and "password". When Verify is tapped, the typed code must
 * exactly match "confirm_otp" before userRegister POSTs the three account fields. A response
 * starting with "[" is treated as success: the last account in the array is stored in
 * SharedPreferenceSetting and the screen is replaced with HomeFragment. A two-minute countdown
 * shown on screen starts with each new view and is cancelled in onDestroyView.
 */
package com.belnevio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.belnevio.cctv.HomeFragment;
import com.belnevio.cctv.R;
import com.belnevio.cctv.SharedPreferenceSetting;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTPVerification extends Fragment implements View.OnClickListener {
    ImageView img_back;
    TextView lbl_title, txt_countdown_timer, txt_login;
    Context context;
    EditText edit_otp_number;
    Button b_verify_now;
    CustomProgressDialog progressDialog1;
    CheckNetworkConnection networkConnection;
    SharedPreferenceSetting sharedPreferenceSetting;
    Bundle bundle;
    private MyCountDownTimer myCountDownTimer;

    public OTPVerification() {
        context = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_otpverification, container, false);

        // The arguments are kept in a field because onClick and the request's getParams read from
        // them later.
        bundle = this.getArguments();
        sharedPreferenceSetting = new SharedPreferenceSetting(getActivity());
        networkConnection = new CheckNetworkConnection();
        progressDialog1 = new CustomProgressDialog(getActivity());
        img_back = view.findViewById(R.id.app_back_bar_detail_img_back);
        lbl_title = view.findViewById(R.id.app_back_bar_detail_txt_title);
        lbl_title.setText("Mobile Verification");
        edit_otp_number = view.findViewById(R.id.otp_verify_edit_otp_number);
        b_verify_now = view.findViewById(R.id.otp_verify_b_verify_now);
        txt_countdown_timer = view.findViewById(R.id.otp_verify_txt_countdown_timer);
        txt_login = view.findViewById(R.id.otp_verify_txt_login);

        img_back.setOnClickListener(this);
        b_verify_now.setOnClickListener(this);
        txt_login.setOnClickListener(this);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK ) {

                    if(event.getAction() == KeyEvent.ACTION_UP) {

                        getActivity().getSupportFragmentManager().popBackStackImmediate( );

                        return true;
                    }

                }
                return false;
            }
        });

        // 120000 ms is two minutes, with a tick every 1000 ms, so the label updates once per
        // second.
        myCountDownTimer = new MyCountDownTimer(120000,1000);
        myCountDownTimer.start();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new timer starts with each new view, so this view's timer stops with it.
        myCountDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        if (v == b_verify_now) {
            // A missing "confirm_otp" gives null here, and checkOTP calls equals on it, so the
            // Bundle must supply it.
            String confirmOTP = bundle.getString("confirm_otp");
            String otpValue = edit_otp_number.getText().toString();

            // An empty entry is rejected before the comparison, so the error is shown on the field
            // instead of as a mismatch toast.
            if (edit_otp_number.getText().toString().length() == 0) {
                edit_otp_number.setError("Enter OTP Number");
                edit_otp_number.requestFocus();
            } else if (!checkOTP(confirmOTP, otpValue)) {
                Toast.makeText(getActivity().getApplicationContext(), "OTP Value not Valid", Toast.LENGTH_SHORT).show();
            } else {
                userRegister();
            }
        }
        if (v == txt_login) {
            Fragment userLogin = new UserLogin();
            FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
            fr.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
            fr.replace(R.id.frame_container, userLogin, "KEY");
            fr.addToBackStack("UserLogin");
            fr.commit();
        }
    }

    /**
     * Compares the codes as plain strings with no trimming or number parsing, so "0421" and "421"
     * do not match, and trailing spaces cause a mismatch.
     */
    private boolean checkOTP(String sendCode, String enterCode) {
        return sendCode.equals(enterCode);
    }

    /**
     * Runs only after a matching code; the dialog it shows is closed in both callbacks before the
     * isAdded check.
     */
    private void userRegister() {
        progressDialog1.showLoadingProgress2("Verification in Progress");

        String url = getString(R.string.server_url) + "app/app_user_login_register.php";
        RequestQueue queue = Volley.newRequestQueue(this.getActivity());
        StringRequest registerRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog1.closeLoadingProgress2();
                if (!isAdded()) return;

                int id1 = 0;
                String fullName = "", mobile = "";

                // Success is detected only by a body starting with "["; any other body, such as a
                // server message, is shown verbatim in a toast.
                if (response.startsWith("[")) {
                    Toast.makeText(getActivity().getApplicationContext(), "Register Success", Toast.LENGTH_LONG).show();

                    try {
                        JSONArray accountsArray = new JSONArray(response);
                        // Each element overwrites the same three locals, so if the array holds
                        // several accounts, only the last one is stored.
                        for (int i = 0; i < accountsArray.length(); i++) {
                            JSONObject accountObj = accountsArray.getJSONObject(i);

                            id1 = accountObj.getInt("id");
                            fullName = accountObj.getString("full_name");
                            mobile = accountObj.getString("mobile");
                        }
                        // Only id, name and mobile come from the server; the remaining seven
                        // profile fields are stored as empty strings.
                        sharedPreferenceSetting.setUserData(id1, fullName, mobile, "", "", "", "", "", "", "");

                        // Navigation happens after the user data is saved, and a parse exception
                        // skips both steps even though "Register Success" was already shown.
                        goHomePage();

                    } catch (Exception ex) {
                        Log.e("log_tag", "Error Parsing Data " + ex.toString());
                    }
                } else
                    Toast.makeText(getActivity().getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();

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

                Map<String, String> params = new HashMap<String, String>();
                // The fields come straight from the arguments, read when Volley builds the request
                // body.
                params.put("action", "Register");
                params.put("full_name", bundle.getString("full_name"));
                params.put("mobile", bundle.getString("mobile"));
                params.put("password", bundle.getString("password"));


                return params;
            }
        };

        // Add the request to the RequestQueue
        queue.add(registerRequest);
    }

    /**
     * The transaction is not added to the back stack, so back does not undo it and return to this
     * screen.
     */
    private void goHomePage() {
        Fragment HomePage = new HomeFragment();
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);
        fr.replace(R.id.frame_container, HomePage, "KEY");
        fr.commit();
    }
    /**
     * An inner, non-static class, so it writes straight to the enclosing fragment's
     * txt_countdown_timer.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Called when the full two minutes have elapsed, and not after cancel.
            txt_countdown_timer.setText("00:00");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long millis = millisUntilFinished;
            // With 95000 ms left, minute = 95000/60000 = 1 and second = 95 % 60 = 35, giving
            // "01:35"; the %60 on minutes has no effect within two minutes.
            long minute = (millis / (1000 * 60) % 60);
            long second = (millis / (1000)) % 60;

            txt_countdown_timer.setText(String.format("%02d", minute) + ":"
                    + String.format("%02d", second));
        }
    }
}
