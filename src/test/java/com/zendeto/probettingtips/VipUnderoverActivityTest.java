/*
 * Covers VipUnderoverActivity's three plan buttons with a TestBilling installed in its
 * PurchaseController. With nothing owned, each click requests its subscription and starts no
 * activity. With a plan owned, each click starts MainActivity on the VIP under/over list. Owning
 * any under/over plan makes the user count as subscribed and blocks a second purchase.
 */
package com.zendeto.probettingtips;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class VipUnderoverActivityTest extends AppTestBase {
    /**
     * The button order matches the week, month and three-month product strings asserted below.
     */
    private static final int[] PLANS = {R.id.vipuo_1week, R.id.vipuo_month, R.id.vipuo_3month};

    @Test
    public void unpaidUserIsAskedToSubscribeToEachPlanAndBuysNothing() {
        VipUnderoverActivity activity = Robolectric.buildActivity(VipUnderoverActivity.class).setup().get();
        // With no owned ids, isSubscribed falls back to the real client, which is expected to
        // report no owned subscriptions.
        TestBilling billing = new TestBilling(ReflectionHelpers.getField(activity, "pc"));
        for (int plan : PLANS) {
            activity.findViewById(plan).performClick();
        }
        assertEquals(asList(activity.getString(R.string.vip_2over_week), activity.getString(R.string.vip_2over_month),
                activity.getString(R.string.vip_2over_3month)), billing.subscribed);
        assertEquals(asList(), billing.listOwnedSubscriptions());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paidUserOpensTheVipList() throws Exception {
        serve("macxpanel.php", MainActivityTest.FREE);
        VipUnderoverActivity activity = Robolectric.buildActivity(VipUnderoverActivity.class).setup().get();
        new TestBilling(ReflectionHelpers.getField(activity, "pc"), activity.getString(R.string.vip_2over_week));
        for (int plan : PLANS) {
            activity.findViewById(plan).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // start waits for the list adapter. The shared FREE data is expected to show only
            // underover tip 7 under the VIP title.
            MainActivity main = start(intent);
            assertEquals("VIP 2,5 Under/Over", title(main));
            assertEquals(asList("7"), ids(main.findViewById(R.id.list_match)));
        }
    }

    @Test
    public void anyUnderoverPlanMakesTheUserPaidAndNoSecondOneIsSold() {
        VipUnderoverActivity activity = Robolectric.buildActivity(VipUnderoverActivity.class).setup().get();
        PurchaseController controller = ReflectionHelpers.getField(activity, "pc");
        assertFalse(controller.isSubscribedUnderover());
        TestBilling billing = new TestBilling(controller, activity.getString(R.string.vip_2over_3month));
        assertTrue(controller.isSubscribedUnderover());
        // The three-month plan is already owned, so this request is expected to toast instead of
        // reaching subscribe, leaving the recorded list empty.
        controller.underover(0);
        assertEquals("You already subscribed.", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(), billing.subscribed);
    }
}
