/*
 * Shows the user's saved favourite matches in a list under a toolbar with a back arrow, with a
 * promotional image and a banner ad. onCreate wires the views and asks NetworkRequest to fill the
 * promotional image. It then calls LoadFavs, which parses the favourites JSON kept by
 * PreferenceUtil into Match objects, sorts them newest first and hands them to a MatchListAdapter.
 * The banner is requested again on every onResume and stays hidden until an ad has loaded.
 */
package com.zendeto.probettingtips;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    private JSONArray data = null;
    private Toolbar toolbar;

    private AdView bannerAd;
    private ListView listView;
    /**
     * Backing list for the adapter; LoadFavs appends to it and never clears it, so it is filled by
     * the single LoadFavs call in onCreate.
     */
    private ArrayList<Match> match_list;
    private ImageView reklamImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Favorites");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bannerAd = findViewById(R.id.adView);

        match_list = new ArrayList<>();
        listView = findViewById(R.id.list_match);

        reklamImg = findViewById(R.id.reklamImg);
        final NetworkRequest networkRequest = new NetworkRequest(this);
        // A failure to load the promotional image only shows a short toast; the favourites list
        // still loads afterwards.
        networkRequest.loadReklamImg(reklamImg, new NetworkRequest.NetworkRequestErrorListener() {
            @Override
            public void onError(String message) {
                Toast.makeText(FavActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
        LoadFavs();
    }

    public void LoadFavs() {

        try {
            // The favourites are stored as one JSON array string. If it fails to parse, or an
            // entry lacks any of the twelve keys, the exception ends the loop, and the entries
            // added before it are still sorted and shown.
            JSONArray matches = new JSONArray(PreferenceUtil.getFavList(getApplicationContext()));
            Log.d(TAG, "LoadFavs: " + matches.length());
            for (int i = 0; i < matches.length(); i++) {
                JSONObject m = matches.getJSONObject(i);
                Match match = new Match(m.getString("id"),
                        m.getString("flag"),
                        m.getString("time"),
                        m.getString("date"),
                        m.getString("league"),
                        m.getString("home_name"),
                        m.getString("away_name"),
                        m.getString("home_score"),
                        m.getString("away_score"),
                        m.getString("tips"),
                        m.getString("odds"),
                        m.getString("status")
                );
                match_list.add(match);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Orders by parsed date and time, latest first. A match whose date or time fails to parse
        // compares equal to every other match, so its place in the list is not defined.
        Collections.sort(match_list, new Comparator<Match>() {
            @Override
            public int compare(Match m1, Match m2) {
                if(m1.getDateTime() != null && m2.getDateTime() != null) {
                    return m2.getDateTime().compareTo(m1.getDateTime());
                } else {
                    return 0;
                }
            }
        });

        listView.setAdapter(new MatchListAdapter(getApplicationContext(), match_list));

    }

    @Override
    protected void onResume() {
        loadBannerAd();
        super.onResume();
    }

    public void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.ads_test_device))
                .build();
        bannerAd.loadAd(adRequest);
        // Kept hidden until onAdLoaded makes it visible, so a failed or pending request leaves no
        // empty banner space.
        bannerAd.setVisibility(View.GONE);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

}
