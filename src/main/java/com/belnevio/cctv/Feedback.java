/*
 * Collects a feedback message and posts it to the server. Submit checks name, mobile, message and
 * network in that order and stops at the first failure. Otherwise it asks for confirmation, and
 * confirming runs sendFeedback. That method shows a spinner, sends a form POST with Volley and, on
 * reply, closes the spinner and reports the server's answer. The form fields are read when Volley
 * builds the request body, not when submit is pressed.
 */
package com.belnevio.cctv;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Feedback extends Fragment implements View.OnClickListener{

    SharedPreferenceSetting sharedPreference;
    CheckNetworkConnection networkConnection;
    CustomProgressDialog progressDialog1;

    ImageView img_back;
    TextView lbl_title;

    EditText edit_name, edit_mobile, edit_message;
    Button b_submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        // Supplies the values from getFullName and getMobile that prefill the form below.
        sharedPreference = new SharedPreferenceSetting(getActivity());
        networkConnection = new CheckNetworkConnection();
        progressDialog1 = new CustomProgressDialog(getActivity());

        lbl_title = (TextView) view.findViewById(R.id.app_back_bar_detail_txt_title);
        img_back = (ImageView) view.findViewById(R.id.app_back_bar_detail_img_back);

        lbl_title.setText("Feedback");

        edit_name = (EditText) view.findViewById(R.id.feedback_edit_name);
        edit_mobile = (EditText) view.findViewById(R.id.feedback_edit_mobile);
        edit_message = (EditText) view.findViewById(R.id.feedback_edit_message);
        b_submit = (Button) view.findViewById(R.id.feedback_b_submit);

        // Prefill only; the user can edit both before sending.
        edit_name.setText(sharedPreference.getFullName());
        edit_mobile.setText(sharedPreference.getMobile());

        img_back.setOnClickListener(this);
        b_submit.setOnClickListener(this);
        return view;

    }

    @Override
    public void onClick(View v) {
        if (v == img_back){
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        if (v == b_submit){
            // A field holding only spaces has nonzero length and passes. Each failing check marks
            // its field and moves focus to it, so the user lands on the error.
            if (edit_name.getText().toString().length() == 0){
                edit_name.setError("Enter Your Name");
                edit_name.requestFocus();
            }
            else if (edit_mobile.getText().toString().length() == 0){
                edit_mobile.setError("Enter Mobile Number");
                edit_mobile.requestFocus();
            }
            else if (edit_message.getText().toString().length() == 0){
                edit_message.setError("Enter Message");
                edit_message.requestFocus();
            }
            else if ( !networkConnection.isConnectionAvailable(getActivity())){
                Toast.makeText(getActivity().getApplicationContext(),
                        "No Network Connection", Toast.LENGTH_SHORT).show();
            }
            else {
                showConfirmDialog();
            }
        }
    }

    public void showConfirmDialog(){

        final TextView txt_title, txt_message, txt_cancel, txt_confirm;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_for_confirm_message, null);
        alertDialogBuilder.setView(view);

        txt_title = (TextView) view.findViewById(R.id.dialog_confirm_message_txt_title);
        txt_message = (TextView) view.findViewById(R.id.dialog_confirm_message_txt_message);
        txt_cancel = (TextView) view.findViewById(R.id.dialog_confirm_message_txt_cancel);
        txt_confirm = (TextView) view.findViewById(R.id.dialog_confirm_message_txt_confirm);

        txt_title.setText("Feedback Confirm");
        txt_message.setText("Confirm to Send Feedback");

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel closes the dialog without sending anything.
                dialog.cancel();
            }
        });

        txt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the confirm dialog does not stay open behind the spinner that
                // sendFeedback shows.
                dialog.dismiss();

                sendFeedback();
            }
        });

        dialog.show();
    }


    private void sendFeedback(){

        progressDialog1.showLoadingProgress2("Sending Feedback");

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // The endpoint is the server_url string resource with the submit script path appended.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getString(R.string.server_url) + "shop/app/apps_feedback_submit.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The spinner is closed before the attach check, so it goes away even if the user
                // left this screen while the request ran.
                progressDialog1.closeLoadingProgress2();
                // When the fragment is detached, getActivity() returns null, so nothing past this
                // point may run.
                if (!isAdded()) return;

                // The server replies with plain text: "success" shows a success dialog, "exist" a
                // toast saying feedback was already given, and any other text is shown as it is.
                if (response.equals("success")){
                    progressDialog1.showMessageDialog("Success", "Your Feedback Send Success");
                }
                else if (response.equals("exist")){
                    Toast.makeText(getActivity().getApplicationContext(),  "You have Already Feedback",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), response.toString(),
                            Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog1.closeLoadingProgress2();
                if (!isAdded()) return;
                // Network and HTTP failures land here; the error text is shown and also logged.
                Toast.makeText(getActivity().getApplicationContext(), "my error :" + error, Toast.LENGTH_LONG).show();
                Log.i("My error", error +"");
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Formats today in the device's default time zone as day, month and four-digit
                // year joined by hyphens.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String strDate = df.format(new Date());

                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("date", strDate);
                // The keys date, name, mobile and message are the form fields the script receives.
                hashMap.put("name", edit_name.getText().toString());
                hashMap.put("mobile", edit_mobile.getText().toString());
                hashMap.put("message", edit_message.getText().toString());

                return hashMap;
            }
        };

        // Volley sends the request off the main thread and calls the listeners above back on the
        // main thread.
        requestQueue.add(stringRequest);

    }


}
