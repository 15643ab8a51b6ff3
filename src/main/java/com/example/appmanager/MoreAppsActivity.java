/*
 * Shows a full-screen two-column grid of other apps fetched from a server, and loads an
 * interstitial ad that appears when the user leaves. onCreate builds the views, and initViews
 * wires the back button. initViews then starts the fetch only when NetworkStatus reports a
 * connection, and starts the ad load in every case. On success the Volley response fills
 * arrMoreApps and attaches a MoreAppsAdapter. onDestroy releases the ad and stops the request
 * queue that the fetch created.
 */
package com.example.appmanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appmanager.adapter.MoreAppsAdapter;
import com.example.appmanager.model.MoreAppsGetSet;
import com.example.appmanager.util.NetworkStatus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppsActivity extends AppCompatActivity {
    private static final String TAG = MoreAppsActivity.class.getSimpleName();
    AppCompatImageView imgBack;
    RecyclerView recyclerViewMoreApps;
    private RecyclerView.LayoutManager mLayoutManager;
    private boolean isResume = false;
    private ArrayList<MoreAppsGetSet> arrMoreApps = new ArrayList<>();
    private InterstitialAd interstitialAd;
    private RequestQueue queue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android rejects window feature requests once content has been added, so the no-title
        // feature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_more_app);
        initViews();
    }

    private void initViews() {
        imgBack = (AppCompatImageView) findViewById(R.id.img_back);
        recyclerViewMoreApps = (RecyclerView) findViewById(R.id.recyclerView_moreApps);
        recyclerViewMoreApps.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        // This two-column grid manager is the one the list uses. setHasFixedSize above tells the
        // RecyclerView that adapter changes do not alter its own size.
        recyclerViewMoreApps.setLayoutManager(new GridLayoutManager(this, 2));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so a loaded ad can still be shown after it.
                // With no loaded ad the screen simply closes.
                finish();
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        // Without a connection no request is made, queue stays null and the grid gets no adapter.
        // The ad load below still runs.
        if (NetworkStatus.getConnectivityStatus(getApplicationContext())) {
            getMoreApps();
        }
        setAds();
    }


    /**
     * Posts an empty form to the server's app_list endpoint. When the success field of the reply
     * reads true, in any letter case, each payload entry becomes a MoreAppsGetSet. Volley delivers
     * both listeners on the main thread, so the adapter is set there directly.
     */
    private void getMoreApps() {
        try {
            /*Create handle for the RequestQueue*/
            queue = Volley.newRequestQueue(this);

            /*Create the string request*/
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    getString(R.string.more_apps_server) + "/api/app_list", new
                    Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject mainJson = new JSONObject(response);
                                // optString gives an empty string when success is missing, so such
                                // a reply is ignored. "TRUE" or "True" both count as success.
                                if (mainJson.optString("success").equalsIgnoreCase("true")) {
                                    // getJSONArray throws if payload is absent or is not an array.
                                    // The catch below then prints the exception and no adapter is
                                    // set.
                                    JSONArray jsonArray = mainJson.getJSONArray("payload");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            MoreAppsGetSet setAppsGetSet = new MoreAppsGetSet();
                                            setAppsGetSet.setApp_id(jsonObject.optString("app_id"));
                                            setAppsGetSet.setAppName(jsonObject.optString("name"));
                                            setAppsGetSet.setPackage_name(jsonObject.optString("package_name"));
                                            // The logo field is a file name joined to the server
                                            // base; for example, logo "a.png" gives
                                            // <server>/img/a.png.
                                            setAppsGetSet.setAppLogo(getString(R.string.more_apps_server) + "/img/" + jsonObject.optString("logo"));
                                            // Entries are appended to the field and never cleared
                                            // here.
                                            arrMoreApps.add(setAppsGetSet);
                                        }
                                    }
                                    // The adapter is attached even for an empty payload, which
                                    // gives an empty grid rather than none.
                                    MoreAppsAdapter moreAppsAdapter = new MoreAppsAdapter(arrMoreApps, getApplicationContext());
                                    recyclerViewMoreApps.setAdapter(moreAppsAdapter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        Log.e("TAG_ERROR", error.getMessage());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return new HashMap<>();

                }
            };
            /*Add the request to the queue*/
            queue.add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a listener that only logs each ad event, then starts an asynchronous load. Whether
     * the ad is ready is checked later through isAdLoaded when the user leaves.
     */
    private void setAds() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isResume = true;
    }

    @Override
    protected void onDestroy() {
        // The ad and the request queue's threads are released before super.onDestroy while the
        // activity still exists.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first. A loaded ad is then shown over the
        // closing screen, the same as with the back image.
        super.onBackPressed();
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
