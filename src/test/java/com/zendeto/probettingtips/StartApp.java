package com.zendeto.probettingtips;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start: the backend stand-in serving the sample folder (or -Dbackend.data=FOLDER), then
 * MainActivity as its host starts it. Prints the title and the listed tips and saves a screenshot.
 * Run it with the command in README; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(new File(System.getProperty("backend.data", BackendServer.SAMPLE.getPath()))).asProxy();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_match);
        // the tips arrive, then some time for the flags and the banner
        for (int i = 0, after = 0; i < 200 && after < 30; i++, after += list.getAdapter() == null ? 0 : 1) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        if (list.getAdapter() != null) {
            for (Match m : ((MatchListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).list) {
                System.out.println(m.getDate() + " " + m.getTime() + "  " + m.getLeague() + ": " + m.getHome_name() + " - "
                        + m.getAway_name() + "  tip " + m.getTips() + " @ " + m.getOdds() + " (" + m.getStatus() + ")");
            }
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File shot = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot);
        backend.stop();
    }
}
