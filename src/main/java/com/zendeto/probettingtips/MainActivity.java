/*
 * Runs the main tips screen: a side drawer picks a category, and the list shows that category's
 * matches from a JSON object fetched through NetworkRequest. The first request in onCreate and
 * every pull-to-refresh both end in NetworkRequest's data listener. That listener stores the
 * object in the data field and rebuilds the list through ChangeDrawerOption for selectedCategory.
 * A footer button switches between today's and older tips, and PurchaseController gates the VIP
 * category. Drawer clicks also advance a counter that decides when an interstitial ad is shown,
 * while the banner is reloaded on each resume.
 */
package com.zendeto.probettingtips;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.common.util.Strings;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements Drawer.OnDrawerItemClickListener {

    private static final String TAG = "MainActivity";
    private String url = "http://tipsvendor.example/macxpanel.php";
    private Drawer drawer;
    /**
     * Last fetched payload, keyed by category tag. It stays null until the first response, and
     * ChangeDrawerOption relies on that to skip its error toast.
     */
    private JSONObject data = null;
    private Toolbar toolbar;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * Category index passed to ChangeDrawerOption on every refresh; drawer clicks set it to 0 for
     * free tips or 1 for the VIP under/over list.
     */
    private int selectedCategory = 0;
    private int selected2Category = 50;
    /**
     * True while the list holds today's tips; the footer button reads it to decide which set to
     * load next.
     */
    private boolean showingTodays = true;
    public boolean accessver = false;
    public Button link;
    private ListView listView;
    private Button LoadMoreBtn;
    public Button btn_free, btn_vip;
    private AdView bannerAd;
    private RewardedVideoAd mRewardedVideoAd;
    private ArrayList<Match> match_list;

    /**
     * Answers whether the user holds the VIP subscription and takes billing results; it is
     * released in onDestroy.
     */
    private PurchaseController pc;

    /**
     * Created when the field is initialised, with this activity. The same instance serves the
     * first load, pull-to-refresh and the per-category promotional images.
     */
    final NetworkRequest networkRequest = new NetworkRequest(this);

    /**
     * Counts drawer clicks toward the interstitial. Starting at -1, the first show needs five
     * clicks (-1 up to 4); after each close the counter restarts at 0, so the next show needs four
     * clicks.
     */
    int adClickCounter = -1;
    private InterstitialAd mInterstitialAd;
    private ImageView reklamImg;
    /**
     * Static, so every instance of the activity shares one Volley queue; it is created lazily on
     * the first GetMatchData call.
     */
    private static RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ACTION BAR SETUP
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Betting Tips");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // VIEW REFERENCES
        btn_free = findViewById(R.id.btn_free);
        btn_vip = findViewById(R.id.btn_vip);
        bannerAd = findViewById(R.id.adView);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        match_list = new ArrayList<>();
        listView = findViewById(R.id.list_match);

        pc = new PurchaseController(this);
        showInfo();

        //INTIALIZE INTERSTITIAL AD
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.ads_test_device))
                .build();
        // Loaded early so an ad can be ready by the time the click counter reaches its threshold;
        // the listener set further down reloads it after each close.
        mInterstitialAd.loadAd(adRequest);

        pullToRefresh = findViewById(R.id.pullToRefresh);

        // The promotional image lives in a list header so it scrolls with the matches;
        // ChangeDrawerOption swaps its picture for each category.
        View header = LayoutInflater.from(getApplicationContext()).inflate(R.layout.reklam_layout, null);
        reklamImg = header.findViewById(R.id.reklamImg);
        listView.addHeaderView(header);

        LoadMoreBtn = new Button(this);
        LoadMoreBtn.setBackground(getResources().getDrawable(R.color.primary_dark));
        // Placeholder label, kept until the first successful ChangeDrawerOption sets the text to
        // OLD TIPS.
        LoadMoreBtn.setText("OLD PREDICTIONS");
        LoadMoreBtn.setTypeface(null, Typeface.NORMAL);
        LoadMoreBtn.setTextColor(getResources().getColor(R.color.beyaz));
        LoadMoreBtn.setPadding(10, 10, 10, 10);
        LoadMoreBtn.setVisibility(View.VISIBLE);
        LoadMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showingTodays) { // switch to old tips
                    // ChangeDrawerOption resets the label to OLD TIPS and showingTodays to true.
                    // The two lines after it therefore have to run after the call, so the old-tips
                    // state is what remains.
                    ChangeDrawerOption(selectedCategory, true);
                    LoadMoreBtn.setText("TODAY'S TIPS");
                    showingTodays = false;

                } else { // switch to today's tips
                    ChangeDrawerOption(selectedCategory, false);
                    LoadMoreBtn.setText("OLD TIPS");
                    showingTodays = true;
                }
            }
        });

        btn_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, VipUnderoverActivity.class));
            }
        });

        InitDrawer(savedInstanceState);
        // Read after the drawer is built and defaulting to 0; the data callback below opens
        // whichever category this names.
        selectedCategory = getIntent().getIntExtra("category", 0);

        networkRequest.setRefreshLayout(pullToRefresh);
        // Every successful fetch, whether the first load or a refresh, replaces data and redraws
        // the current category with today's tips.
        networkRequest.setOnNetworkRequestListener(new NetworkRequest.NetworkRequestListener() {
            @Override
            public void onData(JSONObject json) {
                MainActivity.this.data = json;
                ChangeDrawerOption(selectedCategory, false);
            }
        });
        networkRequest.requestData(new NetworkRequest.NetworkRequestErrorListener() {
            @Override
            public void onError(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                networkRequest.requestData(new NetworkRequest.NetworkRequestErrorListener() {
                    @Override
                    public void onError(String message) {
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        listView.addFooterView(LoadMoreBtn);


        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d(TAG, "onAdOpened: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d(TAG, "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(getResources().getString(R.string.ads_test_device))
                        .build();
                mInterstitialAd.loadAd(adRequest);
                // The count restarts only once the ad has been dismissed, and the next ad is
                // fetched at once so it is ready for the next threshold.
                adClickCounter = 0;
                Log.d(TAG, "onAdClosed: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "onAdLoaded: ");
                // Covers a threshold reached before this ad finished loading, so the ad shows as
                // soon as it arrives. After a close the counter is 0, so a reloaded ad waits for
                // further clicks.
                if (adClickCounter >= 4) {
                    mInterstitialAd.show();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // The rewarded video ad is resumed, paused and destroyed in step with the activity
        // lifecycle.
        mRewardedVideoAd.resume(this);
        // The banner is requested again on every resume.
        loadBannerAd();
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        pc.release();
        super.onDestroy();
    }

    /**
     * MENU
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int itemId = menuItem.getItemId();
        // Only the favourites item starts an activity; every item is still passed on to the
        // default handler.
        if (itemId == R.id.menu_fav) {
            startActivity(new Intent(MainActivity.this, FavActivity.class));
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * GET MATCH DATA
     */
    public void GetMatchData() {
        // Fetches the endpoint with a plain GET. On success it replaces data and redraws the
        // current category with today's tips; a parse error or network failure is only logged.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    MainActivity.this.data = new JSONObject(response);
                    ChangeDrawerOption(selectedCategory, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error.getLocalizedMessage());
            }
        });

        requestQueue.add(stringRequest);
    }

    /**
     * INIT SIDE MENU
     */
    public void InitDrawer(Bundle savedInstanceState) {
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.mipmap.bg_drawer)
                .withTranslucentStatusBar(true)
                .withAlternativeProfileHeaderSwitching(false)
                .withSelectionListEnabledForSingleProfile(false)
                .build();


        drawer = new DrawerBuilder()
                .withActivity(this)
                .withHasStableIds(true)
                .withSliderBackgroundDrawable(getResources().getDrawable(R.drawable.item_background))
                .withSelectedItem(-1)
                .addDrawerItems(
                        new ProfileDrawerItem().withName("FREE TIPS").withTextColor(getResources().getColor(R.color.beyaz)).withIdentifier(0).withSelectable(true).withSelectedColorRes(R.color.primary_dark).withSelectedTextColorRes(R.color.white),
                        new DividerDrawerItem(),
                        new ProfileDrawerItem().withName("VIP BIG ODDS").withTextColor(getResources().getColor(R.color.altin)).withIdentifier(1).withSelectable(true).withSelectedColorRes(R.color.primary_dark).withSelectedTextColorRes(R.color.altin),
                        new DividerDrawerItem(),
                        new ProfileDrawerItem().withName("Privacy Policy").withTextColor(getResources().getColor(R.color.beyaz)).withIdentifier(2).withSelectable(true).withSelectedColorRes(R.color.primary_dark).withSelectedTextColorRes(R.color.white),
                        new DividerDrawerItem(),
                        new ProfileDrawerItem().withName("Rate Us").withTextColor(getResources().getColor(R.color.beyaz)).withIdentifier(3).withSelectable(true).withSelectedColorRes(R.color.primary_dark).withSelectedTextColorRes(R.color.white),
                        new DividerDrawerItem(),
                        new ProfileDrawerItem().withName("Contact").withTextColor(getResources().getColor(R.color.beyaz)).withIdentifier(4).withSelectable(true).withSelectedColorRes(R.color.primary_dark).withSelectedTextColorRes(R.color.white)
                ).withOnDrawerItemClickListener(this)
                .withAccountHeader(headerResult)
                .withToolbar(toolbar)
                .build();

        // Marks FREE TIPS, identifier 0, as the drawer's starting selection.
        drawer.setSelection(0L);
    }

    /**
     * DRAWER OPTION'S CLICK LISTENER
     *
     * @param index
     * @param showOldTips true lists the old tips, false lists today's tips
     */
    public void ChangeDrawerOption(int index, boolean showOldTips) {
        String header = "";
        String clickedTag = "";

        // Maps the index to a category's JSON key and toolbar title. Indices 2 to 4 are reached
        // only through the category intent extra, and any other value falls back to the free-tips
        // key with its own title.
        switch (index) {
            case 0:
                clickedTag = "freetips";
                header = "Free Tips";
                break;
            case 1:
                clickedTag = "underover";
                header = "VIP 2,5 Under/Over";
                break;
            case 2:
                clickedTag = "ucbucuk";
                header = "VIP 3,5 Over";
                break;
            case 3:
                clickedTag = "bigodds";
                header = "VIP HIGH ODDS";
                break;
            case 4:
                clickedTag = "htft";
                header = "VIP HT/FT";
                break;

            default:
                clickedTag = "freetips";
                header = "FREE Combine";
                break;
        }

        try {
            // Cleared first so categories never mix. If parsing then fails, the catch block shows
            // whatever was added before the failure.
            match_list.clear();
            // With data still null this throws, so a call made before the first response leaves
            // the list empty and shows no toast.
            JSONArray categoryArray = data.getJSONObject(clickedTag).getJSONArray("match");

            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject m = categoryArray.getJSONObject(i);

                Match match = new Match(
                        m.getString("id"),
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

                // isNew is compared as a string: "false" goes to old tips and "true" to today's,
                // while any other value is left out of both.
                if (showOldTips == true) { // OLD TIPS
                    if (m.getString("isNew").equals("false")) {
                        match_list.add(match);
                    }
                } else { // TODAY'S TIPS
                    if (m.getString("isNew").equals("true")) {
                        match_list.add(match);
                    }
                }
            }

            this.showingTodays = true;

            LoadMoreBtn.setText("OLD TIPS");

            // Same newest-first ordering as the favourites screen; matches with unparseable dates
            // compare equal.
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

            // Loads the category's own promotional image into the list header.
            networkRequest.loadReklamForCategory(reklamImg, clickedTag, new NetworkRequest.NetworkRequestErrorListener() {
                @Override
                public void onError(String message) {
                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });

            toolbar.setTitle(header);
            // A new adapter over the same list each time. Title and list change together only when
            // the whole category parsed without error.
            listView.setAdapter(new MatchListAdapter(getApplicationContext(), match_list));

        } catch (Exception e) {
            e.printStackTrace();
            // The toast appears only when data exists, so it reports a malformed payload and not
            // data that simply hasn't arrived yet.
            if (data != null) {
                listView.setAdapter(new MatchListAdapter(getApplicationContext(), match_list));
                Toast.makeText(this, "Hata: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * ON ACTIVITY RESULT
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PurchaseController gets the first chance at every activity result; only results it does
        // not handle go to the default handling.
        if (!pc.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.ads_test_device))
                .build();
        bannerAd.loadAd(adRequest);
        // Hidden until onAdLoaded, so a failed or pending request takes up no space.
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

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getResources().getString(R.string.ads_rewarded_video_id),
                new AdRequest.Builder()
                        .addTestDevice(getResources().getString(R.string.ads_test_device))
                        .build());
    }

    private void policy(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://privacypage.example/"));
        startActivity(i);
    }

    private void rateUs(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=com.zendeto.probettingtips"));
        startActivity(i);
    }

    private void vipUO(){
        startActivity(new Intent(MainActivity.this, VipUnderoverActivity.class));
    }

    public void showInfo(){
        // Shows the instruction dialog once. The flag is written as soon as the dialog opens, not
        // when it is dismissed, so closing the app while it is open still counts as shown.
        boolean readed = PreferenceUtil.isInfoDialogShowed(MainActivity.this);
        if(!readed){
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.instruction_popup);
            // Taps outside the dialog don't close it; the yes button dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            Button btn = dialog.findViewById(R.id.instruction_popup_btn_yes);
            link = dialog.findViewById(R.id.linkButton);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

            PreferenceUtil.setInfoDialogShowed(MainActivity.this);
        }
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        if(drawerItem != null){
            adClickCounter++;
            Log.d(TAG, "onItemClick: AdClickCounter: " + adClickCounter);
            // isLoaded is checked, so reaching the threshold before an ad arrives does nothing
            // here; onAdLoaded then shows the ad once it is loaded.
            if (adClickCounter >= 4 && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            if(drawerItem.getIdentifier() == 0){ // HOMEPAGE / TIPS
                ChangeDrawerOption(0, false);
                // Set after the redraw so later refreshes and the footer button reload this
                // category.
                selectedCategory = 0;
            } else if(drawerItem.getIdentifier() == 1) { // VIP LIST
                // Non-subscribers are sent to VipUnderoverActivity instead, and selectedCategory
                // stays as it was, so refreshes keep the previous category.
                if(pc.isSubscribedUnderover()) {
                    ChangeDrawerOption(1, false);
                    selectedCategory = 1;
                } else {
                    vipUO();
                }
            } else if (drawerItem.getIdentifier() == 2) { // PRIVACY POLICY
                policy();
            } else if (drawerItem.getIdentifier() == 3) { // RATE US
                rateUs();
            } else if (drawerItem.getIdentifier() == 4) { // CONTACT
                sendQuestionEmail();
            }
        }
        // Returning false leaves the click to the drawer's default handling, which closes the
        // drawer.
        return false;
    }

    private void privacyButton() {
        String url = "http://tipsvendor.example/tipsvendor_bettingtips_privacy_policy.html";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void sendQuestionEmail() {
        PackageManager pm = getApplicationContext().getPackageManager();
        String versionName = "";

        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(),0);
            String packageName = "com.zendeto.probettingtips";
            ApplicationInfo applicationInfo =
                    getPackageManager().getApplicationInfo(packageName,0);

            versionName = packageInfo.versionName;
            String appName = pm.getApplicationLabel(applicationInfo).toString();

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The message MIME type narrows the chooser to apps that handle email.
            emailIntent.setType("message/rfc822");

            // The recipient comes from a string resource, and the body is a short greeting.
            String[] emailReceiver = new String[]{getString(R.string.developer_email)};
            String emailTitle = "";

            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailReceiver);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailTitle);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hi,");
            startActivity(Intent.createChooser(emailIntent, "Send Email"));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Avoids repeating the maker when the model name already starts with it: maker foo with model
     * "foo 9" gives "Foo 9", and model "9" also gives "Foo 9".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return Strings.capitalize(model);
        } else {
            return Strings.capitalize(manufacturer) + " " + model;
        }
    }
}
