/*
 * Gives the app's activity tests a shared Robolectric setup. Each test writes backend files into
 * its own temporary folder through serve, which also starts one BackendServer on first use and
 * points the JVM's HTTP proxy at it. The static builders tip, categories and banner produce the
 * JSON text that serve writes. start launches MainActivity, and idleUntil runs the main looper
 * until a condition holds. The list helpers reach through a header-wrapping adapter to the
 * MatchListAdapter. After each test the server is stopped and Glide's static state is cleared.
 */
package com.zendeto.probettingtips;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the app against the backend stand-in, serving files that each test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so files served in one
     * test never reach the next.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * This stays null until the first serve call of a test, and a test that never serves leaves it
     * null, so the stop below is guarded.
     */
    BackendServer backend;

    @After
    public void stopBackendAndGlide() {
        if (backend != null) {
            backend.stop();
        }
        // Glide keeps its singletons across tests: a load still running at the end of one would hold the next
        // test's loads of the same image
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        // Setting the retriever's cached application manager to null makes the next request build
        // a new one instead of reusing the previous test's.
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
    }

    /** Serves files, given as name, content, name, content...; an image is copied from the sample. */
    void serve(String... files) throws IOException {
        // Arguments are read in pairs, with the name at i and the content at i + 1. For example,
        // serve("a", "x", "b", "y") writes two files, and an odd count throws on the last name.
        for (int i = 0; i < files.length; i += 2) {
            // Existing files are overwritten. BackendServer reads the file again on each request,
            // so a second serve in the same test changes what the next request gets.
            Files.write(new File(data.getRoot(), files[i]).toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        // REPLACE_EXISTING lets serve run several times in one test without failing on the banner
        // image copied the first time.
        Files.copy(new File(BackendServer.SAMPLE, "banner.png").toPath(), new File(data.getRoot(), "banner.png").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // There is only one server per test. Later calls only rewrite files in the folder the
        // running server already reads.
        if (backend == null) {
            backend = new BackendServer(data.getRoot()).asProxy();
        }
    }

    /**
     * Builds one match object with every value as a JSON string, a fixed 2-1 score, tip 1 and odds
     * 1.50. The id is also used in the team names, so tip("5", ...) yields "Home 5" and "Away 5".
     * Arguments are concatenated without escaping.
     */
    static String tip(String id, String date, String time, String status, String isNew) {
        return "{\"id\":\"" + id + "\",\"flag\":\"gb.png\",\"time\":\"" + time + "\",\"date\":\"" + date
                + "\",\"league\":\"League\",\"home_name\":\"Home " + id + "\",\"away_name\":\"Away " + id
                + "\",\"home_score\":\"2\",\"away_score\":\"1\",\"tips\":\"1\",\"odds\":\"1.50\",\"status\":\"" + status
                + "\",\"isNew\":\"" + isNew + "\"}";
    }

    /** macxpanel.php's JSON: category key, then its tips, for each category. */
    static String categories(String... keysAndTips) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndTips.length; i += 2) {
            // A comma goes only before the second and later keys. For example,
            // categories("freetips", "A,B") yields {"freetips":{"match":[A,B]}}.
            json.append(i == 0 ? "" : ",").append('"').append(keysAndTips[i]).append("\":{\"match\":[").append(keysAndTips[i + 1]).append("]}");
        }
        return json.append('}').toString();
    }

    static String banner(String category, boolean canShow, boolean isClickable) {
        // The image URL names the backend.example host, so through the proxy it reaches the
        // banner.png that serve copies. canShow and isClickable are written as JSON booleans, not
        // strings.
        return "{\"" + category + "\":{\"image\":\"http://backend.example/banner.png\",\"url\":\"https://ads.example/"
                + category + "\",\"canShow\":" + canShow + ",\"isClickable\":" + isClickable + "}}";
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 250 rounds, each idling the main looper and then sleeping 20 ms, for about
        // five seconds in all. The sleep gives background threads time to post their results. The
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static MainActivity start(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume. The wait that follows means
        // callers can read rows as soon as this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_match);
        idleUntil(() -> list.getAdapter() != null);
        return activity;
    }

    static MatchListAdapter adapter(ListView list) {
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, so
        // that wrapper is unwrapped first. Otherwise the adapter is cast directly.
        return (MatchListAdapter) (list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
    }

    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // Keeps the adapter's order, so tests can compare it with the expected display order.
        for (Match match : adapter(list).list) {
            ids.add(match.getId());
        }
        return ids;
    }

    static String title(android.app.Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The real billing client, which may answer paid: only tests put it into a PurchaseController. */
    static class TestBilling extends BillingProcessor {
        final List<String> owned;
        final List<String> subscribed = new ArrayList<>();

        TestBilling(PurchaseController controller, String... owned) {
            // The controller's own context, licence key and the controller as handler are passed
            // to the billing client. Assigning controller.bp then sends the controller's later
            // billing calls through this object.
            super(controller.context, controller.licenceKey, controller);
            this.owned = Arrays.asList(owned);
            controller.bp = this;
        }

        @Override
        public boolean isSubscribed(String productId) {
            // A listed product counts as subscribed without asking the billing client. With no
            // owned ids, the answer is the client's own.
            return owned.contains(productId) || super.isSubscribed(productId);
        }

        @Override
        public boolean subscribe(android.app.Activity activity, String productId) {
            // Each requested product is recorded in order before the request is passed on, so
            // tests can check which plans were asked for.
            subscribed.add(productId);
            return super.subscribe(activity, productId);
        }
    }
}
