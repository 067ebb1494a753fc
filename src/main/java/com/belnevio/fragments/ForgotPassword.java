/*
 * Collects a mobile number, checks it on the device and posts a password-reset request to the
 * server, then reports the result on screen. The submit branch of onClick runs its checks in order
 * (empty, shorter than 10 characters, no network) and calls userSendMessage only when all of them
 * pass. That method shows a progress dialog and posts action "ForgotPassword" with the trimmed
 * number through Volley. Both response listeners close the dialog before checking isAdded. The
 * back image, the "go back" text and the hardware back key all pop the back stack.
 */
package com.belnevio.fragments;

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

import java.util.HashMap;
import java.util.Map;

public class ForgotPassword extends Fragment implements View.OnClickListener {

    ImageView img_back;
    TextView lbl_title;
    Button b_submit;
    EditText edit_mobile;
    TextView txt_message,txt_go_back;

    CheckNetworkConnection networkConnection;
    CustomProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_forgot_password,container,false);

        networkConnection=new CheckNetworkConnection();
        progressDialog=new CustomProgressDialog(getActivity());

        img_back=(ImageView)view.findViewById(R.id.app_back_bar_detail_img_back);
        lbl_title=(TextView)view.findViewById(R.id.app_back_bar_detail_txt_title);
        lbl_title.setText("Forgot Password");

        txt_message=(TextView)view.findViewById(R.id.forgot_password_txt_message);
        edit_mobile=(EditText)view.findViewById(R.id.forgot_password_edit_mobile);
        b_submit=(Button)view.findViewById(R.id.forgot_password_b_submit);
        txt_go_back=(TextView)view.findViewById(R.id.forgot_password_txt_back);

        img_back.setOnClickListener(this);
        b_submit.setOnClickListener(this);
        txt_go_back.setOnClickListener(this);

        // Focus on the root view lets the key listener see the hardware back key; acting on
        // ACTION_UP alone pops once per press.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    return true;
                }
                else{
                    return false;
                }
            }
        });

    return  view;
    }

    public void onClick(View v) {

        if(v==img_back){
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        if (v==b_submit){
            String mobileNo=edit_mobile.getText().toString().trim();
            // This emptiness test uses the untrimmed text, so input made only of spaces passes it.
            // The next test catches that case: "   " trims to "", whose length 0 is below 10,
            // giving the "InValid Number" toast.
            if (edit_mobile.getText().toString().length() == 0) {
                edit_mobile.setError("Enter Mobile Number");
                edit_mobile.requestFocus();
            }
            else if(mobileNo.length()<10){
                Toast.makeText(getActivity().getApplicationContext(),"InValid Number", Toast.LENGTH_SHORT).show();
            }
            else if(!networkConnection.isConnectionAvailable(getActivity())){
                Toast.makeText(getActivity().getApplicationContext(),"No Network Connection ,Try Again", Toast.LENGTH_SHORT).show();
            }
            else{
                userSendMessage();
            }

        }
        if (v==txt_go_back){
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    private void userSendMessage() {
        // The loading dialog stays up until one of the two listeners closes it.
        progressDialog.showLoadingProgress2("Sending Request...");

        // Each submit builds its own request queue, so repeated taps send separate requests.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "shop/app/app_user_login_register.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The dialog is closed before the isAdded check, so it is dismissed even when the
                // fragment has already left the screen.
                progressDialog.closeLoadingProgress2();
                if (!isAdded()) return;

                // The server replies with plain text that is compared exactly. "success" shows an
                // inline message, "invalid_mobile" shows a toast, and any other text is shown as
                // it arrived.
                if (response.equals("success")) {
                    txt_message.setText("Password Send to Your Mobile Number. \n Please Check your SMS");
                    txt_message.setTextColor(Color.parseColor("#F47555"));
                } else if(response.equals("invalid_mobile")) {
                    Toast.makeText(getActivity().getApplicationContext(), "This Mobile Number Not Exist on Server", Toast.LENGTH_LONG).show();
                } else{
                    Toast.makeText(getActivity().getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.closeLoadingProgress2();
                        if (!isAdded()) return;
                        Toast.makeText(getActivity().getApplicationContext(), "my error :" + error, Toast.LENGTH_LONG).show();
                        Log.i("My error",""+error);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Creating Map String Params.

                Map<String, String> params = new HashMap<String, String>();
                params.put("action","ForgotPassword");
                // getParams runs when Volley builds the body, so it reads the field's current text
                // at that point, trimmed as the check above reads it.
                params.put("mobile", edit_mobile.getText().toString().trim());

                return params;
            }

        };
        requestQueue.add(stringRequest);

    }


}
