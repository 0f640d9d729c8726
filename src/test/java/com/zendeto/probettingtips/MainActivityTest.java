/*
 * Drives MainActivity against JSON written through AppTestBase.serve. The tests cover list order
 * and row contents, the first-start dialog, pull-to-refresh, the old/today footer, drawer entries,
 * the category banner, error toasts, ads and device names. FREE is the shared fixture.
 * volleyThreads counts request threads to show that a refresh reuses the request queue, and
 * refresh triggers the same listener as a pull gesture.
 */
package com.zendeto.probettingtips;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTestBase {
    /**
     * FREE holds four freetips entries dated 17, 18, 14 and 18 December, plus tip 7 under
     * underover. Tests expect 4, 2, 1 in the main list, tip 3 only under old tips, and tip 7 only
     * in the VIP list.
     */
    static final String FREE = categories("freetips", tip("1", "17.12.2026", "18:00", "won", "true") + ","
            + tip("2", "18.12.2026", "16:00", "waiting", "true") + "," + tip("3", "14.12.2026", "20:00", "lost", "false") + ","
            + tip("4", "18.12.2026", "21:00", "lost", "true"), "underover", tip("7", "18.12.2026", "19:00", "waiting", "true"));

    @Test
    public void startListsTodaysFreeTipsNewestFirst() throws Exception {
        serve("macxpanel.php", FREE);
        MainActivity activity = start(null);
        assertEquals("Free Tips", title(activity));
        // The expected order is 4 (18.12 at 21:00), then 2 (18.12 at 16:00), then 1 (17.12), with
        // the later date and time first.
        assertEquals(asList("4", "2", "1"), ids(activity.findViewById(R.id.list_match)));
    }

    @Test
    public void tipRowsShowDateHeadersScoresAndStatusColours() throws Exception {
        serve("macxpanel.php", FREE);
        ListView list = start(null).findViewById(R.id.list_match);
        View lost = adapter(list).getView(0, null, list);
        View waiting = adapter(list).getView(1, null, list);
        View won = adapter(list).getView(2, null, list);
        assertEquals("Fri, 18 Dec 2026", text(lost, R.id.date_info));
        // Row 1 has the same 18 December date as row 0, so its header is expected to be hidden.
        // Row 2 starts 17 December and shows its header.
        assertEquals(View.GONE, waiting.findViewById(R.id.date_info).getVisibility());
        assertEquals("Thu, 17 Dec 2026", text(won, R.id.date_info));
        assertEquals(View.VISIBLE, won.findViewById(R.id.date_info).getVisibility());
        // A waiting tip is expected to show "-" for both scores, even though tip() always serves 2
        // and 1.
        assertEquals(asList("2", "1", "-", "-"), asList(text(lost, R.id.home_score), text(lost, R.id.away_score),
                text(waiting, R.id.home_score), text(waiting, R.id.away_score)));
        assertEquals(ContextCompat.getColor(list.getContext(), R.color.lost), ((TextView) lost.findViewById(R.id.odd)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(list.getContext(), R.color.beklemede), ((TextView) waiting.findViewById(R.id.odd)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(list.getContext(), R.color.won), ((TextView) won.findViewById(R.id.odd)).getCurrentTextColor());
    }

    @Test
    public void instructionDialogShowsOnFirstStartOnly() throws Exception {
        serve("macxpanel.php", FREE);
        start(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.instruction_popup_btn_yes).performClick();
        assertFalse(dialog.isShowing());
        // The second start runs in the same test and keeps the preferences left by the first, so
        // the count of shown dialogs stays at one.
        start(null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pullToRefreshListsWhatTheBackendServesNow() throws Exception {
        serve("macxpanel.php", FREE);
        MainActivity activity = start(null);
        // The thread count is taken before the refresh. An equal count afterwards shows that no
        // extra request queue was created.
        long threads = volleyThreads();
        serve("macxpanel.php", categories("freetips", tip("9", "18.12.2026", "12:00", "waiting", "true")));
        refresh(activity);
        ListView list = activity.findViewById(R.id.list_match);
        idleUntil(() -> ids(list).equals(asList("9")));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.pullToRefresh)).isRefreshing());
        assertEquals("no new request threads", threads, volleyThreads());

        serve("macxpanel.php", categories("freetips", tip("5", "18.12.2026", "13:00", "waiting", "true") + ","
                + tip("6", "18.12.2026", "14:00", "waiting", "true").replace("\"odds\":\"1.50\",", "")));
        refresh(activity);
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals("Hata: No value for odds"));
        shadowOf(Looper.getMainLooper()).idle();
        // Tip 5 comes before the failing tip 6, and its row is still expected at child index 1.
        assertEquals("Home 5", text(list.getChildAt(1), R.id.home_team));
    }

    @Test
    public void footerSwitchesBetweenOldAndTodaysTips() throws Exception {
        serve("macxpanel.php", FREE);
        MainActivity activity = start(null);
        ListView list = activity.findViewById(R.id.list_match);
        // LoadMoreBtn is private, so it is read by reflection. Each click switches between the old
        // list (tip 3 only) and today's list, and relabels the button.
        Button footer = ReflectionHelpers.getField(activity, "LoadMoreBtn");
        footer.performClick();
        assertEquals(asList("3"), ids(list));
        assertEquals("TODAY'S TIPS", footer.getText().toString());
        footer.performClick();
        assertEquals(asList("4", "2", "1"), ids(list));
        assertEquals("OLD TIPS", footer.getText().toString());
    }

    @Test
    public void drawerOpensEachOption() throws Exception {
        serve("macxpanel.php", FREE);
        MainActivity activity = start(null);
        Drawer drawer = ReflectionHelpers.getField(activity, "drawer");
        // With no subscription, entry 1 opens VipUnderoverActivity and leaves the title unchanged.
        // Entries 2 to 4 start the privacy page, the store page and an email chooser.
        drawer.setSelection(1L);
        assertEquals(VipUnderoverActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Free Tips", title(activity));
        drawer.setSelection(2L);
        assertEquals("https://privacypage.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        drawer.setSelection(3L);
        assertEquals("market://details?id=com.zendeto.probettingtips", shadowOf(activity).getNextStartedActivity().getDataString());
        drawer.setSelection(4L);
        // The started intent is a chooser, and the email intent sits in its EXTRA_INTENT.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.developer_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Once the monthly under/over plan counts as owned, entry 1 switches the list in place to
        // the VIP category, which holds tip 7.
        new TestBilling(ReflectionHelpers.getField(activity, "pc"), activity.getString(R.string.vip_2over_month));
        drawer.setSelection(1L);
        assertEquals("VIP 2,5 Under/Over", title(activity));
        assertEquals(asList("7"), ids(activity.findViewById(R.id.list_match)));
        drawer.setSelection(0L);
        assertEquals("Free Tips", title(activity));
        assertEquals(asList("4", "2", "1"), ids(activity.findViewById(R.id.list_match)));
    }

    @Test
    public void bannerFollowsReklamxpanelForTheShownCategory() throws Exception {
        serve("macxpanel.php", FREE, "reklamxpanel.json", banner("freetips", true, true));
        MainActivity activity = start(null);
        ImageView banner = ReflectionHelpers.getField(activity, "reklamImg");
        idleUntil(() -> banner.getDrawable() != null);
        banner.performClick();
        assertEquals("https://ads.example/freetips", shadowOf(activity).getNextStartedActivity().getDataString());

        // Each step pairs a served reklamxpanel.json with the expected state. "none" means no
        // image, and the rest expect an image with a click listener unless the label ends in "no
        // tap". canShow false and a banner keyed to another category are both expected to hide it.
        String[][] steps = {{banner("freetips", true, false), "shown, no tap"}, {banner("freetips", false, true), "none"},
                {banner("freetips", true, true), "shown"}, {banner("underover", true, true), "none"}};
        for (String[] step : steps) {
            serve("reklamxpanel.json", step[0]);
            refresh(activity);
            // For "shown, no tap", endsWith is true, so hasOnClickListeners() must be false. For
            // "shown" it must be true.
            idleUntil(() -> step[1].startsWith("none") ? banner.getDrawable() == null
                    : banner.getDrawable() != null && banner.hasOnClickListeners() != step[1].endsWith("no tap"));
        }
    }

    @Test
    public void networkAndDataErrorsAreToasted() throws Exception {
        // A body that is not JSON is expected to give a "Hata: " toast. After backend.stop the
        // proxy port refuses connections, and the next activity is expected to toast "Ağ Hatası: "
        // and stop refreshing.
        serve("macxpanel.php", "<html>maintenance</html>");
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Hata: "));
        backend.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Ağ Hatası: "));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.pullToRefresh)).isRefreshing());
    }

    @Test
    public void bannerAdShowsOnceLoadedAndInterstitialOnEveryFourthDrawerClick() throws Exception {
        serve("macxpanel.php", FREE);
        MainActivity activity = start(null);
        AdView bannerAd = activity.findViewById(R.id.adView);
        // AdView.loadAd posts onAdLoaded to the main looper, so the banner stays GONE until the
        // idle below runs that post.
        activity.loadBannerAd();
        assertEquals(View.GONE, bannerAd.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bannerAd.getVisibility());

        Drawer drawer = ReflectionHelpers.getField(activity, "drawer");
        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "mInterstitialAd");
        // In each round, clicks one to three leave the interstitial loaded. The fourth shows it,
        // and show() clears the loaded flag. Idling then lets a load posted after the show finish
        // before the next round expects a loaded ad again.
        for (int round = 0; round < 2; round++) {
            for (int click = 1; click < 4; click++) {
                drawer.setSelection(0L);
                assertTrue(interstitial.isLoaded());
            }
            drawer.setSelection(0L);
            assertFalse("shown on the fourth click", interstitial.isLoaded());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getMatchDataListsTheFreeTips() throws Exception {
        serve("macxpanel.php", FREE);
        MainActivity activity = start(null);
        serve("macxpanel.php", categories("freetips", tip("8", "18.12.2026", "12:00", "waiting", "true")));
        // The fetch is called directly rather than through the refresh listener. The second call
        // must not add dispatcher threads either.
        activity.GetMatchData();
        ListView list = activity.findViewById(R.id.list_match);
        idleUntil(() -> ids(list).equals(asList("8")));
        long threads = volleyThreads();
        activity.GetMatchData();
        assertEquals("no new request threads", threads, volleyThreads());
    }

    @Test
    public void deviceNameIsCapitalised() {
        // With manufacturer "samsung", the model "SM-G960F" is expected to be appended to the
        // capitalised maker, giving "Samsung SM-G960F". A model that already starts with the
        // maker, "samsung galaxy", is expected to be capitalised alone, giving "Samsung galaxy".
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G960F");
        assertEquals("Samsung SM-G960F", MainActivity.getDeviceName());
        ShadowBuild.setModel("samsung galaxy");
        assertEquals("Samsung galaxy", MainActivity.getDeviceName());
    }

    /** Volley's cache and network dispatcher threads, in every queue. */
    static long volleyThreads() {
        // This matches any live thread whose class simple name ends in "Dispatcher", which
        // includes Volley's CacheDispatcher and NetworkDispatcher. Tests only compare counts taken
        // before and after.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getSimpleName().endsWith("Dispatcher")).count();
    }

    /** What the SwipeRefreshLayout does when the user pulls the list down. */
    static void refresh(MainActivity activity) {
        // The support library keeps the listener in the private field mListener. Calling it
        // directly skips the gesture, and this does not set the refreshing state.
        SwipeRefreshLayout pull = activity.findViewById(R.id.pullToRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
    }
}
