package com.belnevio.adapter;

/**
 * CP Plus product whose identity rests on item_id alone.
 */
public class CPPlusData extends ProductData {

    public CPPlusData(int item_id, String item_name, String item_image, String label_rate, int old_price,
            int item_price) {
        super(item_id, item_name, item_image, label_rate, old_price, item_price);
    }
}
