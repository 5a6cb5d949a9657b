/*
 * Runs in-app purchases through the Google Play billing service, with an optional PayPal web
 * checkout. bindBillingService must run first: it fetches the shared account store and server
 * client and binds the billing service, and once connected every in-app purchase the account still
 * owns is consumed. pay records the order in the shared order field and asks the server whether
 * third-party payment is open, then either offers a Google Play or PayPal choice or goes straight
 * to Google Play. The Google Play result comes back through onActivityResult, is consumed and then
 * verified with the server, and each outcome reaches the SdkListener held by DialogManager.
 */
package com.elsatia;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.elsatia.account.Account;
import com.elsatia.account.db.AccountDatabase;
import com.elsatia.account.net.AccountClient;
import com.elsatia.account.net.PurchaseCallback;
import com.elsatia.account.net.ResultCallback;
import com.elsatia.common.ActivityContext;
import com.elsatia.common.DialogManager;
import com.elsatia.web.SdkWebPayPalActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class BillingController {

    private AccountDatabase accountStore;
    private AccountClient serverApi;
    /**
     * Order being paid for. Each pay call replaces it, and every later step reads the most recent
     * one: the sku query, PayPal, result handling and server verification.
     */
    private OrderInfo order;
    /**
     * Null until the service connects and again after it disconnects. pay treats null as a failed
     * payment, and unbindBillingService skips unbinding.
     */
    private IInAppBillingService billingService;


    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("Free", "Google Billing connected");
            billingService = IInAppBillingService.Stub.asInterface(service);

            try {
                // Uses version 3 of the billing API to list the in-app items the Google account
                // still owns.
                Bundle data = billingService.getPurchases(3, DialogManager.getInstance().getActivity().getPackageName(), "inapp", null);
                int response = data.getInt("RESPONSE_CODE");
                Log.d("Free", data.toString());
                // Response code 0 means OK; any other code is only logged.
                if (response == 0) {
                    ArrayList<String> ownedSkus = data.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    Log.d("Free", "go google to find owned sku");
                    if (ownedSkus == null)
                        return;
                    for (int i = 0; i < ownedSkus.size(); i++) {
                        String json = ownedSkus.get(i);
                        Log.d("Free", json);

                        // Each owned purchase is consumed by its purchaseToken so the same sku can
                        // be bought again. An entry that is not valid JSON is skipped and the loop
                        // goes on to the next one.
                        try {
                            JSONObject object = new JSONObject(json);
                            String purchaseToken = object.getString("purchaseToken");
                            billingService.consumePurchase(3, DialogManager.getInstance().getActivity().getPackageName(), purchaseToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.d("Free", "not own sku");
                }
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("Free", "Google Billing disconnected");
            // Clearing the field makes pay reject new orders until the service connects again.
            billingService = null;
        }
    };

    /**
     * The first four fields come from pay, currencyCode from the sku details query, and
     * purchaseData and signature from the Google Play result. All of them are sent to the server
     * for verification.
     */
    private class OrderInfo {
        String sku;
        String clientId;
        String serverId;
        String addition;

        String currencyCode;
        String purchaseData;
        String signature;

        Account account;
    }


    /**
     * Must run before pay, which reads accountStore and serverApi. Android requires service
     * intents to name a package, which is why setPackage is called before binding.
     */
    void bindBillingService() {
        accountStore = AccountDatabase.getInstance(DialogManager.getInstance().getActivity().getApplicationContext());
        serverApi = AccountClient.getInstance(new ActivityContext(DialogManager.getInstance().getActivity()));

        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bind.setPackage("com.android.vending");
        DialogManager.getInstance().getActivity().bindService(bind, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only while connected, so a call after onServiceDisconnected does nothing.
     */
    void unbindBillingService() {
        if (billingService != null)
            DialogManager.getInstance().getActivity().unbindService(connection);
    }

    /**
     * 1001 is the request code queryAndPurchase uses for the Google Play buy intent. Results for
     * 5678 carry order and sku extras; resultCode 0 reports success and any other value reports
     * failure. data must be non-null, which FreedomSdk.onActivityResult ensures.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            handlePurchaseResult(resultCode, data);
        } else if (requestCode == 5678) {
            String orderId = data.getStringExtra("order");
            String sku = data.getStringExtra("sku");

            if (resultCode == 0) {
                if (DialogManager.getInstance().getListener() != null)
                    DialogManager.getInstance().getListener().onPaySuccess(sku, orderId);
            } else {
                if (DialogManager.getInstance().getListener() != null)
                    DialogManager.getInstance().getListener().onPayFailed(sku);
            }
        }
    }


    /**
     * price goes only to the server check, while the Google Play price comes from the sku details.
     * Fails at once, without contacting the server, when no account is active or the billing
     * service is not connected.
     */
    void pay(final String sku, final String clientId, final int price, final String serverId, final String addition) {
        order = new OrderInfo();
        order.clientId = clientId;
        order.serverId = serverId;
        order.addition = addition;
        order.sku = sku;

        order.account = accountStore.getActiveAccount();

        if (order.account == null || billingService == null) {
            Log.e("Free", "have not current account or billing service not install");
            if (DialogManager.getInstance().getListener() != null) {
                DialogManager.getInstance().getListener().onPayFailed(sku);
            }
            return;
        }

        DialogManager.getInstance().showProgress();
        // Success means the server allows third-party payment, so the user picks a method on the
        // UI thread. Otherwise Google Play is used directly on a worker thread, because
        // queryAndPurchase makes blocking binder calls.
        serverApi.openThirdPartyPayment(order.account.getToken(), clientId, price, serverId, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                DialogManager.getInstance().dismissProgress();

                if (success) {
                    DialogManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPaymentChoice();
                        }
                    });
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            queryAndPurchase();
                        }
                    }).start();
                }
            }
        });
    }


    /**
     * Looks up order.sku with Google Play, keeps its currency code and launches the buy flow.
     * Every failure reports onPayFailed, except a null details list or a null buy intent, which
     * return without any listener call.
     */
    private void queryAndPurchase() {
        // 查询支付情况
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(order.sku);

        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skuList);

        // 向google play查询sku信息
        try {
            Bundle data = billingService.getSkuDetails(3, DialogManager.getInstance().getActivity().getPackageName(), "inapp", query);
            int response = data.getInt("RESPONSE_CODE");
            Log.d("Free", query.toString());
            Log.d("Free", data.toString());

            if (response == 0) {
                ArrayList<String> responseList = data.getStringArrayList("DETAILS_LIST");
                if (responseList == null)
                    return;
                // An empty list means Google Play has no such sku, e.g. one not set up for this
                // package.
                if (responseList.size() == 0) {
                    Log.e("Free", "have not sku in google");
                    if (DialogManager.getInstance().getListener() != null)
                        DialogManager.getInstance().getListener().onPayFailed(order.sku);
                    return;
                }

                // Only one sku is queried, so there is normally one entry, but each entry requests
                // a buy intent for order.sku. A missing JSON key throws and ends in the catch
                // below.
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    String type = object.getString("type");
                    String price = object.getString("price");
                    String priceAmount = object.getString("price_amount_micros");
                    String priceCurrency = object.getString("price_currency_code");
                    String title = object.getString("title");
                    String desc = object.getString("description");

                    Log.d("Free", sku);
                    Log.d("Free", type);
                    Log.d("Free", price);
                    Log.d("Free", priceAmount);
                    Log.d("Free", priceCurrency);
                    Log.d("Free", title);
                    Log.d("Free", desc);

                    // Kept for the server verification in handlePurchaseResult.
                    order.currencyCode = priceCurrency;

                    // 付款
                    Bundle buyIntentBundle = billingService.getBuyIntent(3, DialogManager.getInstance().getActivity().getPackageName(),
                            order.sku, "inapp", "");

                    int billingResponse = buyIntentBundle.getInt("RESPONSE_CODE");
                    logBillingResponse(billingResponse);
                    if (billingResponse == 0) {
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        if (pendingIntent == null) {
                            return;
                        }
                        // Request code 1001 routes the buy result back through onActivityResult to
                        // handlePurchaseResult.
                        DialogManager.getInstance().getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), 1001
                                , new Intent(), 0, 0, 0);
                    } else {
                        if (DialogManager.getInstance().getListener() != null)
                            DialogManager.getInstance().getListener().onPayFailed(order.sku);
                    }
                }
            } else {
                if (DialogManager.getInstance().getListener() != null)
                    DialogManager.getInstance().getListener().onPayFailed(order.sku);
            }
        } catch (Exception ex) {
            // RemoteException, JSONException and any other exception all end here and are reported
            // as a failed payment.
            ex.printStackTrace();
            if (DialogManager.getInstance().getListener() != null)
                DialogManager.getInstance().getListener().onPayFailed(order.sku);
        }
    }

    /**
     * Passes the order and the user id to SdkWebPayPalActivity. The activity is started with
     * startActivity, so its outcome does not come back through onActivityResult here.
     */
    private void openPayPal() {
        ActivityContext context = new ActivityContext(DialogManager.getInstance().getActivity());

        Intent i = new Intent();
        i.putExtra("sku", order.sku);
        i.putExtra("cid", order.clientId);
        i.putExtra("sid", order.serverId);
        i.putExtra("addition", order.addition);
        i.putExtra("uid", order.account.getUserId());
        i.putExtra("aid", context.getAid());
        i.setClass(DialogManager.getInstance().getActivity(), SdkWebPayPalActivity.class);
        DialogManager.getInstance().getActivity().startActivity(i);
    }

    /**
     * Item indices follow the array order: 0 is Google Play and 1 is PayPal. Cancelling counts as
     * a failed payment for order.sku.
     */
    private void showPaymentChoice() {
        new AlertView("Choose Payment Method", null, "Cancel", null,
                new String[]{"Google Play", "PayPal"},
                DialogManager.getInstance().getActivity(), AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int i) {
                // -1 is the cancel button
                if (i == -1) {
                    if (DialogManager.getInstance().getListener() != null)
                        DialogManager.getInstance().getListener().onPayFailed(order.sku);
                } else if (i == 0) {
                    // Uses a worker thread for the same reason as in pay.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            queryAndPurchase();
                        }
                    }).start();
                } else if (i == 1) {
                    openPayPal();
                }
            }
        }).show();
    }


    /**
     * Its requestCode parameter receives the activity resultCode from onActivityResult. A missing
     * RESPONSE_CODE extra reads as 0.
     */
    private void handlePurchaseResult(int requestCode, Intent data) {
        final int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
        final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        Log.d("Free", "code: " + responseCode);

        if (dataSignature != null) {
            Log.d("Free", dataSignature);
            Log.d("Free", purchaseData);
        }

        // RESULT_OK means the buy flow finished. Any other result is treated as cancelled and
        // reported as a failure.
        if (requestCode == Activity.RESULT_OK) {
            try {
                // A JSON error here is only printed, so the listener hears nothing.
                JSONObject jo = new JSONObject(purchaseData);
                String sku = jo.getString("productId");
                String orderId = jo.getString("orderId");
                String packageName = jo.getString("packageName");
                long purchaseTime = jo.getLong("purchaseTime");
                int purchaseState = jo.getInt("purchaseState");
                final String purchaseToken = jo.getString("purchaseToken");

                Log.d("Free", sku);
                Log.d("Free", orderId);
                Log.d("Free", packageName);
                Log.d("Free", "" + purchaseTime);
                Log.d("Free", "" + purchaseState);

                // Saved on the order because the verification call below reads them from there.
                order.purchaseData = purchaseData;
                order.signature = dataSignature;

                // 从Google Account里删除充值记录，保证下次充值不会重复
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on its own thread because consumePurchase is a blocking binder
                            // call. Verification starts only when consumption returns 0; any other
                            // value ends here with no listener call.
                            int response = billingService.consumePurchase(3, DialogManager.getInstance().getActivity().getPackageName(), purchaseToken);
                            logBillingResponse(responseCode);

                            if (response == 0) {
                                // 服务器验证
                                DialogManager.getInstance().showProgress();
                                // Sends every OrderInfo field to the server. The progress shown
                                // above is dismissed only in the final success or failure
                                // callbacks.
                                serverApi.verifyGooglePurchase(order.account.getToken(), order.account.getUserId(),
                                        order.sku, order.clientId, order.serverId, order.addition, order.currencyCode,
                                        order.purchaseData, order.signature, new PurchaseCallback() {
                                    @Override
                                    public void onSuccess(String message, String sku) {
                                        DialogManager.getInstance().dismissProgress();
                                        if (DialogManager.getInstance().getListener() != null)
                                            DialogManager.getInstance().getListener().onPaySuccess(message, sku);
                                    }

                                    // A first failure sends the same request once more, with the
                                    // progress still showing. Only a second failure reports
                                    // onPayFailed.
                                    @Override
                                    public void onFailure() {
                                        // try again synchronize order again
                                        serverApi.verifyGooglePurchase(order.account.getToken(), order.account.getUserId(),
                                                order.sku, order.clientId, order.serverId, order.addition, order.currencyCode,
                                                order.purchaseData, order.signature, new PurchaseCallback() {
                                            @Override
                                            public void onSuccess(String message, String sku) {
                                                DialogManager.getInstance().dismissProgress();
                                                if (DialogManager.getInstance().getListener() != null)
                                                    DialogManager.getInstance().getListener().onPaySuccess(message, sku);
                                            }

                                            @Override
                                            public void onFailure() {
                                                DialogManager.getInstance().dismissProgress();
                                                if (DialogManager.getInstance().getListener() != null)
                                                    DialogManager.getInstance().getListener().onPayFailed(order.sku);
                                            }
                                        });
                                    }
                                });
                            }
                        } catch (RemoteException ex) {
                            // If the consume call fails, the server is never asked and the payment
                            // is reported as failed.
                            ex.printStackTrace();
                            if (DialogManager.getInstance().getListener() != null)
                                DialogManager.getInstance().getListener().onPayFailed(order.sku);
                        }
                    }
                }).start();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            Log.e("Free", "pay cancel");
            if (DialogManager.getInstance().getListener() != null)
                DialogManager.getInstance().getListener().onPayFailed(order.sku);
        }
    }

    /**
     * Maps Google Play billing response codes 0 to 8 to log text. 0 is logged at debug level and 1
     * to 8 as errors; any other code logs nothing.
     */
    private void logBillingResponse(int code) {
        if (code == 0) {
            Log.d("Free", "启动支付");
        } else if (code == 1) {
            Log.e("Free", "用户取消支付");
        } else if (code == 2) {
            Log.e("Free", "网络链接丢失");
        } else if (code == 3) {
            Log.e("Free", "Billing API 版本不受所请求类型的支持");
        } else if (code == 4) {
            Log.e("Free", "请求的商品不可以购买");
        } else if (code == 5) {
            Log.e("Free", "向 API 提供的参数无效。此错误也可能说明应用未在 Google Play 中针对应用内购买结算正确签署或设置，或者在清单中没有所需的权限");
        } else if (code == 6) {
            Log.e("Free", "API 操作期间发生致命错误");
        } else if (code == 7) {
            Log.e("Free", "由于已经拥有该商品，购买失败");
        } else if (code == 8) {
            Log.e("Free", "由于未拥有该商品，消耗失败");
        }
    }

}
