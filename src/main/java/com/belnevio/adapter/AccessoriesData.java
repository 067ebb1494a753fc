package com.belnevio.adapter;

/**
 * Accessory product whose identity rests on item_id alone.
 */
public class AccessoriesData extends ProductData {

    public AccessoriesData(int item_id, String item_name, String item_image, String label_rate, int old_price,
            int item_price) {
        super(item_id, item_name, item_image, label_rate, old_price, item_price);
    }
}
