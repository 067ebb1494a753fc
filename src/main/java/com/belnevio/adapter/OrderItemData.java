/*
 * Plain holder for one ordered item: each field has a getter and setter, values are stored as
 * given, and nothing is computed or checked.
 */
package com.belnevio.adapter;

/**
 * One item of a placed order as my_order_list.php (OrderItemList) returns it.
 */
public class OrderItemData {
    String item_name, item_image, label_rate;
    /**
     * Unlike ProductData there is no old price, and equals and hashCode are not overridden, so two
     * items with the same item_id are still different objects.
     */
    int item_id, item_quantity, item_price;

    public int getItemId() {
        return item_id;
    }

    public void setItemId(int item_id) {
        this.item_id = item_id;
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

    public int getItemQuantity() {
        return item_quantity;
    }

    public void setItemQuantity(int item_quantity) {
        this.item_quantity = item_quantity;
    }

    public int getItemPrice() {
        return item_price;
    }

    public void setItemPrice(int item_price) {
        this.item_price = item_price;
    }
}
