/*
 * Shows three subscription buttons for the underover plan and routes every tap through one
 * PurchaseController created in onCreate. A user who already holds any of the three plans is sent
 * to MainActivity with category 1, whichever button is tapped; otherwise the tapped button starts
 * the purchase of its own plan. Billing results come back through onActivityResult and go to the
 * controller first.
 */
package com.zendeto.probettingtips;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

public class VipUnderoverActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";


    private Button vip1_3months;
    private Button vip1_month;
    private Button vip1_week;
    private Toolbar toolbar;
    private PurchaseController pc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vipuo);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("VIP Combine");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);

        vip1_week = findViewById(R.id.vipuo_1week);
        vip1_month = findViewById(R.id.vipuo_month);
        vip1_3months = findViewById(R.id.vipuo_3month);

        // setSupportActionBar has to come before getSupportActionBar, which returns the toolbar
        // set here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        vip1_week.setOnClickListener(this);
        vip1_month.setOnClickListener(this);
        vip1_3months.setOnClickListener(this);

        // Built after the views are wired; its constructor starts loading owned purchases.
        pc = new PurchaseController(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results the billing processor does not claim reach the default handling.
        if (!pc.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View view) {
        // The subscription check runs on every tap rather than once in onCreate, and the values 0,
        // 1 and 2 passed on match the week, month and three-month cases of
        // PurchaseController.underover.
        switch (view.getId()) {
            case R.id.vipuo_1week:
                if (pc.isSubscribedUnderover()) {
                    Intent intent = new Intent(VipUnderoverActivity.this, MainActivity.class);
                    intent.putExtra("category", 1);
                    startActivity(intent);
                } else {
                    pc.underover(0);
                }
                break;
            case R.id.vipuo_month:
                if (pc.isSubscribedUnderover()) {
                    Intent intent = new Intent(VipUnderoverActivity.this, MainActivity.class);
                    intent.putExtra("category", 1);
                    startActivity(intent);
                } else {
                    pc.underover(1);
                }
                break;
            case R.id.vipuo_3month:
                if (pc.isSubscribedUnderover()) {
                    Intent intent = new Intent(VipUnderoverActivity.this, MainActivity.class);
                    intent.putExtra("category", 1);
                    startActivity(intent);
                } else {
                    pc.underover(2);
                }
                break;
        }
    }
}
