/*
 * Wraps an anjlab BillingProcessor for the underover subscription group, whose three product ids
 * for week, month and three months come from string resources. The constructor builds the
 * processor and asks it to load owned purchases, and both underover and isSubscribedUnderover
 * query it for those three ids. Activity results from the purchase flow go through
 * handleActivityResult, and release frees the processor.
 */
package com.zendeto.probettingtips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class PurchaseController implements BillingProcessor.IBillingHandler {
    BillingProcessor bp;
    String VIP_UNDEROVER_WEEK;
    String VIP_UNDEROVER_MONTH;
    String VIP_UNDEROVER_3MONTH;
    String VIP_BIGODDS_WEEK;
    String VIP_BIGODDS_MONTH;
    String VIP_BIGODDS_3MONTH;
    String VIP_HTFT_WEEK;
    String VIP_HTFT_MONTH;
    String VIP_HTFT_3MONTH;
    String VIP_3OVER_WEEK;
    String VIP_3OVER_MONTH;
    String VIP_3OVER_3MONTH;
    String licenceKey;
    Activity context;
    SharedPreferences prefs;

    public PurchaseController(Activity context) {
        this.context = context;
        VIP_UNDEROVER_WEEK = context.getResources().getString(R.string.vip_2over_week);
        VIP_UNDEROVER_MONTH = context.getResources().getString(R.string.vip_2over_month);
        VIP_UNDEROVER_3MONTH = context.getResources().getString(R.string.vip_2over_3month);

        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        licenceKey = context.getResources().getString(R.string.billing_licence_key);
        // Passes this object as the billing handler, so purchase, restore, initialisation and
        // error callbacks arrive on the methods below.
        bp = new BillingProcessor(context, licenceKey, this);
        bp.loadOwnedPurchasesFromGoogle();
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Types 0, 1 and 2 select the week, month and three-month product. Owning any one of the three
     * blocks buying another: a user holding the month plan who picks type 0 gets the "already
     * subscribed" Toast instead of the purchase flow. Other values are only logged.
     */
    public void underover(int type) {
        switch (type) {
            case 0: // week
                if (!bp.isSubscribed(VIP_UNDEROVER_WEEK) && !bp.isSubscribed(VIP_UNDEROVER_MONTH) && !bp.isSubscribed(VIP_UNDEROVER_3MONTH)) {
                    bp.subscribe(context, VIP_UNDEROVER_WEEK);
                } else {
                    Toast.makeText(context, "You already subscribed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1: // month
                if (!bp.isSubscribed(VIP_UNDEROVER_WEEK) && !bp.isSubscribed(VIP_UNDEROVER_MONTH) && !bp.isSubscribed(VIP_UNDEROVER_3MONTH)) {
                    bp.subscribe(context, VIP_UNDEROVER_MONTH);
                } else {
                    Toast.makeText(context, "You already subscribed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2: // 3month
                if (!bp.isSubscribed(VIP_UNDEROVER_WEEK) && !bp.isSubscribed(VIP_UNDEROVER_MONTH) && !bp.isSubscribed(VIP_UNDEROVER_3MONTH)) {
                    bp.subscribe(context, VIP_UNDEROVER_3MONTH);
                } else {
                    Toast.makeText(context, "You already subscribed.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Log.d("purchase", "subscribe: wrong type of subs ");
                break;
        }
    }

    /**
     * True when any of the three underover products reports as subscribed.
     */
    public boolean isSubscribedUnderover() {
        return bp.isSubscribed(VIP_UNDEROVER_WEEK) || bp.isSubscribed(VIP_UNDEROVER_MONTH) || bp.isSubscribed(VIP_UNDEROVER_3MONTH);
    }

    /**
     * Every billing error, whatever its code, shows the same Toast.
     */
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        Toast.makeText(context, "Purchase Failed!", Toast.LENGTH_SHORT).show();
    }


    /**
     * Returns true when the result belonged to the billing flow, telling the caller not to handle
     * it further.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return bp.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The null check lets release be called even if the processor was never built.
     */
    public void release() {
        if (bp != null){
            bp.release();
        }
    }
}
