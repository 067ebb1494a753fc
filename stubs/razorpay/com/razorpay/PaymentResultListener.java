// Stand-in for the payment gateway's SDK (a billing service that can't be had here): the callback
// interface the gateway reports a payment's result through.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String response);
}
