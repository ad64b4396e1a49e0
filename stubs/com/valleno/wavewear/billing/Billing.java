package com.valleno.wavewear.billing;

/**
 * Stand-in for the app store's in-app billing, which no machine here can reach: the app asks it to
 * buy a product, or for the purchase already made, through requestPurchase. It answers unpaid (null):
 * no payment can be taken here. Only a test's own call to setPurchaseForTest may set a purchase.
 */
public final class Billing {
    private static Purchase purchase;

    private Billing() {
    }

    /** The purchase of sku that the store knows of, or null: unpaid. */
    public static synchronized Purchase requestPurchase(String sku) {
        return purchase != null && purchase.getSku().equals(sku) ? purchase : null;
    }

    /** For tests only: sets (or, with null, clears) the purchase that the store knows of. */
    public static synchronized void setPurchaseForTest(Purchase testPurchase) {
        purchase = testPurchase;
    }
}
