package com.valleno.wavewear.billing;

/**
 * Stand-in for the app store's in-app billing (no store is reachable here): a purchase of one
 * product, named by its sku. Only a test's own call to Billing.setPurchaseForTest makes one known.
 */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
