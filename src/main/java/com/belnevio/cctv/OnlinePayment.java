/*
 * Takes a whole-rupee total from the launching intent, shows it, and opens a Razorpay Checkout for
 * that amount when the pay button is pressed. Checkout reports the outcome through
 * onPaymentSuccess or onPaymentError on this activity. On success, orderProduct posts the order
 * with the payment id to the server. A reply of exactly order brings up a confirmation dialog
 * whose OK button returns to MainActivity and finishes this activity.
 */
package com.belnevio.cctv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class
OnlinePayment extends Activity implements PaymentResultListener {

    private static final String TAG = OnlinePayment.class.getSimpleName();
    Button button;
    TextView txt_payment;
    /**
     * Parsed once in onCreate from the sub_payment extra; it is used both for display and as the
     * charge amount.
     */
    private int total_payment;

    CustomProgressDialog progressDialog1;
    SharedPreferenceSetting sharedPreferenceSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment);

        sharedPreferenceSetting = new SharedPreferenceSetting(OnlinePayment.this);
        progressDialog1 = new CustomProgressDialog(OnlinePayment.this);

        // Called in onCreate, so it runs before any Checkout is opened from this activity.
        Checkout.preload(getApplicationContext());

        String pay = getIntent().getStringExtra("sub_payment");
        // The extra must be a whole number held as a string; Integer.parseInt throws otherwise and
        // onCreate does not complete.
        total_payment = Integer.parseInt(pay);

        button = (Button) findViewById(R.id.online_payment_btn_pay);
        txt_payment = (TextView) findViewById(R.id.online_payment_txt_payment);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPayment();
            }
        });

        txt_payment.setText("INR " + String.valueOf(total_payment));
    }

    public void startPayment() {
        // Checkout.open needs the host activity, and the catch uses it for the toast.
        final Activity activity = this;

        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Example Store");
            options.put("description", "Payment for Purchase");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            // The amount goes in paise: a total of 1500 is sent as 150000. The int product stays
            // in range only for totals up to 21,474,836.
            int payment = total_payment * 100; // pass amount in currency subunits
            options.put("amount", payment);

            JSONObject prefill = new JSONObject();
            // Email and contact are prefilled from the saved profile.
            prefill.put("email", sharedPreferenceSetting.getEmail());
            prefill.put("contact", sharedPreferenceSetting.getMobile());

            options.put("prefill", prefill);
            // The payment result does not come back from this call; it arrives later through
            // onPaymentSuccess or onPaymentError.
            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Called by Razorpay Checkout when the payment succeeds; places the order.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            // A null payment id places no order.
            if (razorpayPaymentID != null) {
                orderProduct("Online Payment", razorpayPaymentID);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * Called by Razorpay Checkout when the payment fails.
     */
    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(this, "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    /**
     * Posts the order with the chosen method and the Razorpay payment id; the loading dialog is
     * closed by both listeners.
     */
    private void orderProduct(final String payment_method, final String payment_id) {
        progressDialog1.showLoadingProgress2("Order in Confirmation");
        RequestQueue requestQueue = Volley.newRequestQueue(OnlinePayment.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "app/order_product.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog1.closeLoadingProgress2();
                        // Only the exact reply order counts as confirmed; any other text is shown
                        // in a warning dialog.
                        if (response.equals("order")) {
                            showSuccessDialog();
                        } else {
                            progressDialog1.showWarningDialog("Error", response.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog1.closeLoadingProgress2();
                Toast.makeText(OnlinePayment.this, "my error :" + error, Toast.LENGTH_LONG).show();
                Log.i("My error", "" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String user_id = String.valueOf(sharedPreferenceSetting.getUserId());
                // Locale.ENGLISH keeps the month abbreviation and the AM/PM marker in English on
                // any device; the pattern gives day, short month, year and 12-hour time.
                String order_date = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).format(new Date());
                // The amount is re-read as the raw extra string rather than the parsed total, so
                // the server receives exactly the text the activity was launched with.
                String order_payment = getIntent().getStringExtra("sub_payment");
                Map<String, String> parameters = new HashMap<>();
                parameters.put("user_id", user_id);
                parameters.put("order_date", order_date);
                parameters.put("delivery_charge", "Applicable");
                parameters.put("order_payment", order_payment);
                parameters.put("payment_method", payment_method);
                parameters.put("payment_id", payment_id);
                return parameters;
            }
        };

        requestQueue.add(stringRequest);

    }

    public void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlinePayment.this);

        LayoutInflater factory = LayoutInflater.from(OnlinePayment.this);
        final View view = factory.inflate(R.layout.dialog_for_warning_message, null);
        builder.setView(view);
        final TextView dialog_txt_title = view.findViewById(R.id.dialog_warning_message_txt_title);
        final TextView dialog_txt_message = view.findViewById(R.id.dialog_warning_message_txt_message);
        final TextView dialog_txt_ok = view.findViewById(R.id.dialog_warning_message_txt_ok);

        final Dialog dialog = builder.create();
        // Touches outside the dialog do not close it; pressing OK is what leads to goHome.
        dialog.setCanceledOnTouchOutside(false);

        dialog_txt_title.setText("ThankYou");
        dialog_txt_message.setText("Your Order has Success to Confirmed");

        dialog_txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss the dialog
                dialog.dismiss();
                goHome();
            }
        });
        dialog.show();
    }

    private void goHome() {
        Intent intent = new Intent(OnlinePayment.this, MainActivity.class);
        // CLEAR_TOP finishes any activities stacked above an existing MainActivity so that it
        // comes to the front. finish() then removes this activity, and the transition override
        // animates that switch.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
