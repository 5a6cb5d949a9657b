/*
 * Stand-in for the store's billing service (billing is not rebuilt here). It answers unpaid: it
 * owns nothing, knows the SKUs that a run gives it, hands back a buy intent, and the purchase
 * result it gives back is a cancelled one unless a test's own call to setPaid says otherwise.
 * The start and the tests hand it to bindService, as the store would.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBillingService extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String STORE_PACKAGE = "com.android.vending";

    private final Context context;
    private final List<String> skus;
    private final Set<String> unconsumed = new HashSet<String>();
    private boolean paid;
    private int orders;

    public StoreBillingService(Context context, String... skus) {
        this.context = context;
        this.skus = Arrays.asList(skus);
    }

    // Only a test's own call makes a purchase go through.
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Every call answers an empty list, even for tokens bought through resultData and not yet
        // consumed, which the store would list as owned.
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // 8: not owned
        return unconsumed.remove(purchaseToken) ? 0 : 8;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (skus.contains(sku)) {
                // Every known SKU gets the same fixed price, with its own id as title and
                // description, where the store answers each item's configured details.
                details.add(new JSONObject(Map.of("productId", sku, "type", type,
                        "price", "$0.99", "price_amount_micros", "990000", "price_currency_code", "USD",
                        "title", sku, "description", sku)).toString());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (!skus.contains(sku)) {
            // 4: the item is not for sale
            bundle.putInt("RESPONSE_CODE", 4);
            return bundle;
        }
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage(STORE_PACKAGE).putExtra("sku", sku);
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    // The result code that the store's purchase screen returns.
    public int resultCode() {
        return paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    // The data that the store's purchase screen returns for sku.
    public Intent resultData(String sku) throws JSONException {
        Intent data = new Intent();
        if (!paid) {
            // 1: the user cancelled
            data.putExtra("RESPONSE_CODE", 1);
            return data;
        }
        orders++;
        String token = "token." + sku + "." + orders;
        unconsumed.add(token);
        // The developerPayload passed to getBuyIntent is dropped, and no INAPP_DATA_SIGNATURE is
        // added, though the store returns both.
        JSONObject purchase = new JSONObject()
                .put("orderId", "GPA.STANDIN-" + orders)
                .put("packageName", context.getPackageName())
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", token);
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
        return data;
    }
}
