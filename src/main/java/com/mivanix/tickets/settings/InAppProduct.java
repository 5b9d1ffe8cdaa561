/*
 * Plain holder pairing an in-app product id with its SKU and its price text.
 */
package com.mivanix.tickets.settings;

public class InAppProduct {
    public String id;
    public String sku;
    public String price;

    public InAppProduct(String id, String sku, String price) {
        this.id = id;
        this.sku = sku;
        this.price = price;
    }
}
