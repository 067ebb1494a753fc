/*
 * Holds one order's id, order date, placed date, payment amount and payment mode as plain fields
 * with getters and setters. Equality and hashing use only order_id, so two instances with the same
 * id count as one order in lists and hash-based collections, whatever their dates or amounts.
 */
package com.belnevio.adapter;

public class MyOrderData {
    String order_date,date_order_placed;
    String payment_mode;
    int order_id,order_payment;
    public MyOrderData()
    {

    }
    public MyOrderData(int order_id,
            String order_date,
            String date_order_placed,
            int order_payment,
            String payment_mode)
    {
        super();
        this.order_id=order_id;
        this.order_date=order_date;
        this.date_order_placed=date_order_placed;
        this.order_payment=order_payment;
        this.payment_mode=payment_mode;

    }

    public int getOrderId() {
        return order_id;
    }

    public void setOrderId(int order_id) {
        this.order_id = order_id;
    }

    public String getOrderDate() {
        return order_date;
    }

    public void setOrderDate(String order_date) {
        this.order_date = order_date;
    }

    public String getDateOrderPlaced() {
        return date_order_placed;
    }

    public void setDateOrderPlaced(String date_order_placed) {
        this.date_order_placed = date_order_placed;
    }

    public int getOrderPayment() {
        return order_payment;
    }

    public void setOrderPayment(int order_payment) {
        this.order_payment = order_payment;
    }

    public String getPaymentMode() {
        return payment_mode;
    }

    public void setPaymentMode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    /**
     * For example, order_id 7 gives 31 * 1 + 7 = 38. ListAdapterForMyOrder returns this value as
     * the row id.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + order_id;
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so an instance of a subclass never equals a MyOrderData.
        if (getClass() != obj.getClass())
            return false;
        MyOrderData other = (MyOrderData) obj;
        if (order_id != other.order_id)
            return false;
        return true;
    }
    @Override
    public String toString() {
        // payment_mode is left out of the text.
        return "MyOrderData [order_id=" + order_id + ", order_date=" + order_date
                + ", date_order_placed=" + date_order_placed + ", order_payment=" + order_payment + "]";
    }
}
