/*
 * Holds one cart row as plain fields with a getter and setter each; the setters fill it, the
 * getters read it back, and nothing in the class checks or links the values.
 */
package com.belnevio.adapter;

/**
 * One row of the user's cart as my_cart_list.php returns it. item_price is unit_price times
 * item_quantity.
 */
public class MyCartData {
    String item_name, item_image, label_rate;
    /**
     * id and product_id are separate fields: getId returns the row's own id, while getProductId
     * returns product_id.
     */
    int id, user_id, product_id, unit_price, item_price, item_quantity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public int getProductId() {
        return product_id;
    }

    public void setProductId(int product_id) {
        this.product_id = product_id;
    }

    public String getItemName() {
        return item_name;
    }

    public void setItemName(String item_name) {
        this.item_name = item_name;
    }

    public String getItemImage() {
        return item_image;
    }

    public void setItemImage(String item_image) {
        this.item_image = item_image;
    }

    public String getLabelRate() {
        return label_rate;
    }

    public void setLabelRate(String label_rate) {
        this.label_rate = label_rate;
    }

    public int getUnitPrice() {
        return unit_price;
    }

    public void setUnitPrice(int unit_price) {
        this.unit_price = unit_price;
    }

    public int getItemPrice() {
        return item_price;
    }

    /**
     * Stores the value as given; no setter recomputes item_price, so a change of quantity or unit
     * price needs its own setItemPrice call, e.g. 2 × 450 gives 900.
     */
    public void setItemPrice(int item_price) {
        this.item_price = item_price;
    }

    public int getItemQuantity() {
        return item_quantity;
    }

    public void setItemQuantity(int item_quantity) {
        this.item_quantity = item_quantity;
    }
}
