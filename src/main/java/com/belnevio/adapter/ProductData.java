package com.belnevio.adapter;

/**
 * A product of the shop's lists whose identity rests on item_id alone; each list has its own
 * subclass.
 */
public class ProductData {
    String item_name, item_image, label_rate;
    int item_id, old_price, item_price;

    public ProductData(int item_id,
            String item_name,
            String item_image,
            String label_rate,
            int old_price,
            int item_price)
    {
        super();
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_image = item_image;
        this.label_rate = label_rate;
        this.old_price = old_price;
        this.item_price = item_price;
    }

    public int getId() {
        return item_id;
    }

    public String getItemName() {
        return item_name;
    }

    public String getItemImage() {
        return item_image;
    }

    public String getLabelRate() {
        return label_rate;
    }

    public int getOldPrice() {
        return old_price;
    }

    public int getItemPrice() {
        return item_price;
    }

    /**
     * Depends only on item_id (31 + item_id); the adapters use it as the row id.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + item_id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ProductData other = (ProductData) obj;
        return item_id == other.item_id;
    }
}
