// Stand-in for the payment gateway's SDK (a billing service that can't be had here). It takes no
// payment: open() always answers unpaid, through onPaymentError of the activity that asked.
package com.razorpay;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_NOT_MADE = 0;

    public static void preload(Context context) {
    }

    public void open(Activity activity, JSONObject options) {
        if (activity instanceof PaymentResultListener) {
            ((PaymentResultListener) activity).onPaymentError(PAYMENT_NOT_MADE,
                    "No payment gateway here: nothing was paid");
        }
    }
}
