/*
 * Stars two tips in MainActivity, opens FavActivity through the options menu, and checks its list,
 * title and reklam.json banner. It then unstars one tip and checks that the saved favourites JSON
 * keeps only the other.
 */
package com.zendeto.probettingtips;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FavActivityTest extends AppTestBase {

    @Test
    public void starredTipsAreListedInFavoritesUntilUnstarred() throws Exception {
        serve("macxpanel.php", MainActivityTest.FREE,
                "reklam.json", "{\"reklam\":{\"image\":\"http://backend.example/banner.png\",\"url\":\"https://ads.example/fav\"}}");
        MainActivity main = start(null);
        ListView tips = main.findViewById(R.id.list_match);
        // In the 4, 2, 1 listing, position 2 is tip 1 and position 0 is tip 4, so tip 1 is starred
        // first.
        adapter(tips).getView(2, null, tips).findViewById(R.id.fav).performClick();
        adapter(tips).getView(0, null, tips).findViewById(R.id.fav).performClick();
        assertTrue(PreferenceUtil.getFav(main, "1"));

        shadowOf(main).clickMenuItem(R.id.menu_fav);
        // clickMenuItem only records the intent the activity starts, so FavActivity is built here
        // from that intent.
        FavActivity favorites = Robolectric.buildActivity(FavActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Favorites", title(favorites));
        ListView list = favorites.findViewById(R.id.list_match);
        assertEquals(asList("4", "1"), ids(list));
        ImageView banner = favorites.findViewById(R.id.reklamImg);
        // The banner image loads in the background, so the click waits until the ImageView has a
        // drawable.
        idleUntil(() -> banner.getDrawable() != null);
        banner.performClick();
        assertEquals("https://ads.example/fav", shadowOf(favorites).getNextStartedActivity().getDataString());

        // Row 0 of the favourites list is tip 4. Unstarring it should leave only tip 1 in the
        // stored list.
        adapter(list).getView(0, null, list).findViewById(R.id.fav).performClick();
        assertFalse(PreferenceUtil.getFav(favorites, "4"));
        JSONArray saved = new JSONArray(PreferenceUtil.getFavList(favorites));
        assertEquals(1, saved.length());
        assertEquals("1", saved.getJSONObject(0).getString("id"));
    }
}
