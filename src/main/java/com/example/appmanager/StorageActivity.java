/*
 * Shows internal and external storage figures as text and on a rounded progress bar, and loads a
 * native banner ad and an interstitial ad. onCreate calls initView, which finds the views and then
 * starts both ad loads through setAds, before it fills the texts from StorageUtils. The internal
 * numbers are byte counts formatted by readableFileSize, while the external ones arrive as
 * ready-made strings whose unit suffix is stripped before parsing. Leaving by back or by the
 * toolbar's home button either finishes at once or shows a loaded interstitial, whose dismissal
 * then finishes the activity; isError, written by the interstitial listener, steers that choice.
 */
package com.example.appmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.appmanager.roundedhorizontalprogress.RoundedHorizontalProgressBar;
import com.example.appmanager.util.StorageUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StorageActivity extends AppCompatActivity {

    private static final String TAG = "StorageActivity";

    TextView txtInternal,txtAvailableInternal,txtTotalInternal,txtExternal,txtAvailableExternal,txtTotalExternal;
    AppCompatTextView txtTotalInternalStorage,txtTotalExternalStorage;
    ImageView imgInternal,imgExternal;
    RoundedHorizontalProgressBar progressBarInternal;
    /**
     * Interstitial shown when the user leaves; it is created and loaded in setAds, and in that
     * case its dismiss callback is what ends the activity.
     */
    private InterstitialAd fbInterstitialAd;
    private NativeAd nativeAd;
    /**
     * Container that the native ad's rendered view is added to once that ad loads.
     */
    private LinearLayout adContainer;
    /**
     * Set true once the interstitial reports a load error; back and home then finish straight away
     * instead of checking the ad.
     */
    private boolean isError= false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);

        // Layout
        initView();


        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar above; it enables the up arrow, whose clicks arrive
        // as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_storage);

        // Internal
        long total_space = StorageUtils.getTotalInternalMemorySize();
        txtAvailableInternal.setText("Free: "+readableFileSize(StorageUtils.getAvailableInternalMemorySize()));
        txtTotalInternal.setText("Total: "+readableFileSize(total_space));
        // Free and total each pick their own unit, e.g. 536870912 bytes free of 34359738368 reads
        // "512 MB / 32 GB".
        txtTotalInternalStorage.setText(readableFileSize(StorageUtils.getAvailableInternalMemorySize())+" / "+readableFileSize(total_space));

        // External
        StorageUtils.getTotalExternalMemorySize();
        txtAvailableExternal.setText("Free: "+StorageUtils.getExternalSdCardAvailableSize());
        txtTotalExternal.setText("Total: "+StorageUtils.getExternalSdCardSize());
        txtTotalExternalStorage.setText(StorageUtils.getExternalSdCardAvailableSize()+" / "+StorageUtils.getExternalSdCardSize());


        // Numeric part of the total in its own unit: 34359738368 bytes gives "32" and a bar
        // maximum of 32. The Locale.US pattern in totalFileSize keeps this parse working in any
        // locale.
        double dbTotalInternal=Double.parseDouble(totalFileSize(total_space));
        progressBarInternal.setMax((int)dbTotalInternal);

        // The free space in the total's unit, so that the bar's max and progress share one unit.
        double dbAvailable_Internal = dbTotalInternal * StorageUtils.getAvailableInternalMemorySize() / total_space;
        // With 8 GB free of 32 GB this is 32 * 8 / 32 = 8. The int cast drops the fraction, so 7.9
        // shows as 7, and a total of 0 makes the quotient NaN, which the cast turns into 0.
        progressBarInternal.setProgress((int) dbAvailable_Internal);

        String external_total_data=StorageUtils.getExternalSdCardSize();
        // Removes each unit suffix in turn; the two-letter ones go before plain "B", because
        // removing "B" first would leave "3.5 G" and the parse would fail.
        String remove_GB=external_total_data.replace("GB","");
        String remove_MB=remove_GB.replace("MB","");
        String remove_KB=remove_MB.replace("KB","");
        String remove_TB=remove_KB.replace("TB","");
        String remove_B=remove_TB.replace("B","");

        // Double.parseDouble ignores the space left in front of the removed unit, but throws
        // NumberFormatException on any other leftover text, such as a suffix not in the list
        // above.
        double dbTotalExternal=Double.parseDouble(remove_B);
        progressBarInternal.setMax((int)dbTotalExternal);

        String external_total_data1=StorageUtils.getExternalSdCardAvailableSize();
        String remove_GB1=external_total_data1.replace("GB","");
        String remove_MB1=remove_GB1.replace("MB","");
        String remove_KB1=remove_MB1.replace("KB","");
        String remove_TB1=remove_KB1.replace("TB","");
        String remove_B1=remove_TB1.replace("B","");

        // Scaled to the total's unit, as for the internal storage above.
        double dbAvailableExternal= Double.parseDouble(remove_B1) * StorageUtils.unitBytes(external_total_data1) / StorageUtils.unitBytes(external_total_data);
        progressBarInternal.setProgress((int) dbAvailableExternal);

    }

    private void initView() {
        txtInternal=(TextView)findViewById(R.id.txtInternal);
        txtAvailableInternal=(TextView)findViewById(R.id.txtAvailableInternal);
        txtTotalInternal=(TextView)findViewById(R.id.txtTotalInternal);
        imgInternal=(ImageView)findViewById(R.id.imgInternal);
        txtExternal=(TextView)findViewById(R.id.txtExternal);
        txtAvailableExternal=(TextView)findViewById(R.id.txtAvailableExternal);
        txtTotalExternal=(TextView)findViewById(R.id.txtTotalExternal);
        imgExternal=(ImageView)findViewById(R.id.imgExternal);
        txtTotalInternalStorage=(AppCompatTextView)findViewById(R.id.txt_total_internal_storage);
        txtTotalExternalStorage=(AppCompatTextView)findViewById(R.id.txt_total_external_storage);
        progressBarInternal=(RoundedHorizontalProgressBar)findViewById(R.id.progress_bar_internal);
        adContainer = (LinearLayout) findViewById(R.id.banner_container);
        // Called after adContainer is found, because the native ad's load callback adds its view
        // there.
        setAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu, menu);
        // Of the shared action_menu, only the settings entry stays visible on this screen.
        menu.findItem(R.id.action_setting).setVisible(true);
        menu.findItem(R.id.action_storage).setVisible(false);
        menu.findItem(R.id.action_more).setVisible(false);
        menu.findItem(R.id.action_sorting).setVisible(false);
        menu.findItem(R.id.action_select_all).setVisible(false);
        menu.findItem(R.id.action_unselect_all).setVisible(false);
        menu.findItem(R.id.action_move_all).setVisible(false);
        menu.findItem(R.id.action_move_selected).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_setting:
                Intent main = new Intent(this,SettingActivity.class);
                startActivity(main);
                return true;

            case android.R.id.home:
                if(isError) {
                    finish();
                }else {
                    // The ad is not loaded yet, so the activity closes at once rather than waiting
                    // for it.
                    if (!fbInterstitialAd.isAdLoaded()) {
                        finish();
                    } else {
                        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                            // finish is not called here; onInterstitialDismissed ends the activity
                            // after the user closes the ad.
                            fbInterstitialAd.show();
                        }
                    }
                }
                // Every branch handles the click, so the superclass never sees the home button.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    @Override
    public void onBackPressed() {
        // Same decision as the home button in onOptionsItemSelected. super.onBackPressed is not
        // called, so the activity closes only through these finish calls or the interstitial's
        // dismiss callback.
        if(isError){
            finish();
        }else {
            if (!fbInterstitialAd.isAdLoaded()) {
                finish();
            } else {
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both ad objects created in setAds.
        nativeAd.destroy();
        fbInterstitialAd.destroy();
        super.onDestroy();
    }

    private void setAds() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                View adView = NativeAdView.render(StorageActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                // Add the ad view to your activity layout
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression

            }
        });

        // Request an ad
        nativeAd.loadAd();


        // Instantiate an InterstitialAd object.
        fbInterstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // This listener drives the exit: an error sets isError, a dismissal finishes the activity,
        // and the other callbacks only log.
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                isError=true;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        // The load runs in the background while the screen is in use, so the ad may be ready by
        // the time the user leaves.
        fbInterstitialAd.loadAd();

    }

    // Convert Bytes in (MB/GB/KB)
    public static String readableFileSize(long size) {
        // Zero and negative sizes skip the logarithm, which is undefined for them, and read "0"
        // with no unit.
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // Counts whole steps of 1024: for 1536 bytes, log10(1536)/log10(1024) ≈ 1.06 truncates to
        // 1, so 1536 / 1024 = 1.5 and the text reads "1.5 kB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        // The pattern uses the default locale's grouping and decimal marks and keeps at most two
        // decimals.
        return new DecimalFormat("#,##0.##").format(size/ Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    // Same as readableFileSize, without the unit suffix
    public static String totalFileSize(long size) {
        // Same scaling as readableFileSize, with the unit left off and the units array unused. The
        // pattern has no grouping and always a '.' for the decimal mark, so 1023.5 KB reads "1023.5",
        // which Double.parseDouble reads back in any locale.
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(size/ Math.pow(1024, digitGroups));
    }
}
