/*
 * Shows the amount passed in the fragment arguments as "sub_payment". It lets the user pick a
 * payment method, and after a confirmation dialog it either opens the OnlinePayment activity or
 * posts a cash-on-delivery order to the server. onCreateView binds the views and fills the
 * summary. onClick checks the network and the radio selection before calling showConfirmDialog.
 * Confirming a non-online method calls orderProduct, whose success reply opens showSuccessDialog,
 * and that dialog's OK button calls goHome. The arguments Bundle read at creation is reused by the
 * summary, the online hand-off and the request parameters, so it must hold "sub_payment" as an
 * int.
 */
package com.belnevio.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.belnevio.cctv.HomeFragment;
import com.belnevio.cctv.OnlinePayment;
import com.belnevio.cctv.R;
import com.belnevio.cctv.SharedPreferenceSetting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Hosts its own toolbar back icon and handles clicks for it and the order button in one listener.
 */
public class OrderSummary extends Fragment implements View.OnClickListener{

    private static final String TAG = OrderSummary.class.getSimpleName();

     /**
      * Kept as a field because onClick later looks up the checked radio button inside this view by
      * id.
      */
     View rootView;
    CheckNetworkConnection networkConnection;
    CustomProgressDialog progressDialog1;
    /**
     * The fragment arguments, read once in onCreateView; a missing "sub_payment" key reads as 0
     * through Bundle.getInt.
     */
    Bundle bundle;
    SharedPreferenceSetting sharedPreferenceSetting;

    ImageView img_back;
    TextView lbl_title, txt_sub_total, txt_delivery_charge, txt_total;

    /**
     * Set only by getPaymentSummary, where it is copied from the subtotal with no delivery amount
     * added, so it always equals the subtotal.
     */
    private int total;
    RadioGroup rdo_group;
    Button b_order;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_order_summary, container,
                false);

        bundle = getArguments();

        sharedPreferenceSetting = new SharedPreferenceSetting(getActivity());
        networkConnection = new CheckNetworkConnection();
        progressDialog1 = new CustomProgressDialog(getActivity());

        img_back = (ImageView)rootView.findViewById(R.id.app_back_bar_detail_img_back);
        lbl_title = (TextView)rootView.findViewById(R.id.app_back_bar_detail_txt_title);
        lbl_title.setText("Order Summary");

        txt_sub_total = (TextView)rootView.findViewById(R.id.order_summary_lbl_sub_total);
        txt_delivery_charge = (TextView)rootView.findViewById(R.id.order_summary_lbl_delivery_charge);
        txt_total = (TextView)rootView.findViewById(R.id.order_summary_lbl_total);
        rdo_group = (RadioGroup)rootView.findViewById(R.id.order_summary_radioGroup1);
        b_order = (Button)rootView.findViewById(R.id.order_summary_b_order);
        img_back.setOnClickListener(this);

        b_order.setOnClickListener(this);

        // The root view must be focusable and focused to receive key events; without this the
        // listener below never sees the Back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP pops once per press, and returning true consumes the
                // key so the activity's own Back handling does not also run.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Runs after the text views are bound, because it writes straight into them.
        getPaymentSummary();


        return rootView;
    }

    @Override
    public void onClick(View view) {

        if (view == img_back) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }

        // Both checks run on every click, but a given view matches at most one of them.
        if (view == b_order) {

            // The network is checked before the dialog is shown, so no confirmation appears while
            // offline.
            if (!networkConnection.isConnectionAvailable(getActivity())) {
                Toast.makeText(getActivity()
                                .getApplicationContext(),
                        "No Network Connection", Toast.LENGTH_SHORT).show();

            } else {

                // RadioGroup returns -1 when no button is checked, which is the case handled by
                // the else branch below.
                int selectedId = rdo_group.getCheckedRadioButtonId();

                if(selectedId != -1) {
                    // The radio button's tag holds the payment method key
                    RadioButton rdo_button = (RadioButton)rootView.findViewById(selectedId);
                    String rdo_payment_method = rdo_button.getTag().toString();
                    showConfirmDialog(rdo_payment_method);

                } else {

                    Toast.makeText(getActivity().getApplicationContext(), "Please Select Payment Method", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The method argument is the checked button's tag. Only the exact string "online" takes the
     * payment-activity path. Any other tag sends the fixed label "Cash On Delivery" to
     * orderProduct instead of the tag itself.
     */
    public void showConfirmDialog(final String method) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_for_confirm_message, null);
        builder.setView(dialogView);

        TextView t_title = (TextView)dialogView.findViewById(R.id.dialog_confirm_message_txt_title);
        TextView t_message = (TextView)dialogView.findViewById(R.id.dialog_confirm_message_txt_message);
        TextView t_cancel = (TextView)dialogView.findViewById(R.id.dialog_confirm_message_txt_cancel);
        TextView t_confirm = (TextView)dialogView.findViewById(R.id.dialog_confirm_message_txt_confirm);

        t_title.setText("Order Confirmation");
        t_message.setText("Are you Sure Want to Order?");

        final Dialog dialog = builder.create();
        // Tapping outside closes the dialog without ordering, just like the cancel text.
        dialog.setCanceledOnTouchOutside(true);

        t_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        t_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The dialog is closed before navigating or sending, so it cannot be confirmed
                // twice from the same instance.
                dialog.dismiss();

                if(method.equals("online")) {

                    // The int is turned into text, so OnlinePayment receives a String extra; for
                    // example, 1500 is sent as "1500".
                    String sub_payment = String.valueOf(bundle.getInt("sub_payment"));

                    Intent intent = new Intent(getActivity(), OnlinePayment.class);
                    intent.putExtra("sub_payment", sub_payment);
                    startActivity(intent);
                    // Must follow startActivity to apply these animations to the transition it
                    // starts.
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                } else {

                    orderProduct("Cash On Delivery");
                }
            }
        });

        dialog.show();
    }

    /**
     * Fills the three labels from the arguments. For sub_payment 1500 both subtotal and total read
     * "Rs.1500", and the delivery line shows the word "Applicable" instead of an amount.
     */
    private void getPaymentSummary() {

        int sub_total = bundle.getInt("sub_payment");

        total = sub_total;

        if(total == 0) {

            txt_sub_total.setText("Rs." + String.valueOf(sub_total));
            txt_delivery_charge.setText("Applicable");
            txt_total.setText("Rs." + String.valueOf(total));

        } else {

            txt_sub_total.setText("Rs." + String.valueOf(sub_total));
            txt_delivery_charge.setText("Applicable");
            txt_total.setText("Rs." + String.valueOf(total));
        }


    }

    /**
     * Each call shows a progress dialog and builds a new Volley queue for one POST. A reply body
     * of exactly "order" counts as success; any other body is shown word for word in a warning
     * dialog. Network or HTTP failures go to the error listener instead.
     */
    private void orderProduct(final String payment_method) {

        progressDialog1.showLoadingProgress2("Order in Progress");

        RequestQueue request_queue = Volley.newRequestQueue(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.server_url) + "store/app/order_product.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is closed before the attachment check, so it never
                        // stays open even if the user has left the screen.
                        progressDialog1.closeLoadingProgress2();
                        // Once detached, getActivity() returns null, so all UI work below is
                        // skipped.
                        if (!isAdded()) return;

                        if(response.equals("order")) {

                            showSuccessDialog();

                        } else {

                            progressDialog1.showWarningDialog("Error", response.toString());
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
                Log.i("My error",""+error.toString());
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {

                String order_uid = String.valueOf(sharedPreferenceSetting.getUserId());
                // The pattern gives a two-digit day, English short month, four-digit year and
                // 12-hour time with an AM/PM marker. Locale.ENGLISH keeps the month name and
                // marker in English whatever the device language.
                String order_date = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).format(new Date());
                // Sends the same amount shown as the total, as decimal text.
                String order_payment = String.valueOf(bundle.getInt("sub_payment"));

                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", order_uid);
                params.put("order_date", order_date);
                params.put("delivery_charge", "Applicable");
                params.put("order_payment", order_payment);
                params.put("payment_method", payment_method);
                params.put("payment_id", "You Are Cash On Delivery Order");

                return params;
            }
        };
        request_queue.add(stringRequest);

    }

    /**
     * Shown after a successful order; outside taps are disabled, so the OK text is the only way
     * out, and it leads to goHome.
     */
    public void showSuccessDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_for_warning_message, null);
        builder.setView(dialogView);

        TextView t_title = (TextView)dialogView.findViewById(R.id.dialog_warning_message_txt_title);
        TextView t_message = (TextView)dialogView.findViewById(R.id.dialog_warning_message_txt_message);
        TextView t_ok = (TextView)dialogView.findViewById(R.id.dialog_warning_message_txt_ok);

        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        t_title.setText("ThankYou");
        t_message.setText("Your Order has Confirmed");

        t_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                goHome();
            }
        });

        dialog.show();

    }

    /**
     * Replaces whatever is in frame_container with a fresh HomeFragment and records the
     * transaction on the back stack, so Back reverses it.
     */
    private void goHome() {

        Fragment fragment = new HomeFragment();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);

        fragmentTransaction.replace(R.id.frame_container, fragment, "KEY");
        fragmentTransaction.addToBackStack("Home");
        fragmentTransaction.commit();
    }

}
