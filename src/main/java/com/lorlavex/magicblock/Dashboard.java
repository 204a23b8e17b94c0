/*
 * Runs the game's start screen: it shows best and last scores from two preference stores, launches
 * GameActivity1010 with a STAGE extra of "Eight" or "Ten", and offers sound, rating and share
 * buttons. onCreate loads the Facebook banner, native and interstitial ads once and sets the
 * stored sound flag to on. onStart rebinds the views, rereads the scores and starts looping
 * background music whenever that flag isn't "off".
 */
package com.lorlavex.magicblock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;


public class Dashboard extends AppCompatActivity implements View.OnClickListener,AdListener,InterstitialAdListener {

    /**
     * Request code passed with the storage permission request in CheckPermission.
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 111;
    private LinearLayout llPlay88Game, llPlay10Game;

    /**
     * The Facebook placement IDs are read by AdLoadBanner, AdLoadNative and loadAds when each ad
     * object is built. All six IDs are public, mutable statics.
     */
    public static String fb_Interstitial = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String fb_Native = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String fb_Banner = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String admob_Banner = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static String admob_Interstitial = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static String admob_Native = "YOUR_ADMOB_NATIVE_UNIT_ID";
    ImageView img810 ,imgVolume , imgRating , imgShare;
    TextView tvBestScore88,tvBestscoreLine88, tvBestScore10 , tvBestScoreLine10 ,tvMagicblock88 ,tvMagicblock10;
    private Activity activity;
    /**
     * SharedPreference1010 holds the sound and storage flags and the scores shown in tvBestScore10
     * and tvBestScoreLine10. preference88 is the separate "88" file, whose score keys default to
     * "0".
     */
    private SharedPreference1010 preference;
    private SharedPreferences preference88;
    /**
     * Replaced by OnSound on each start while sound is on. The previous player is released first,
     * and the last one is released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private Timer timer;
    File file;
    String what;
    com.facebook.ads.InterstitialAd FBinterstitialAd;
    InterstitialAd AdMobinterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the ad loaders run, because they look up their containers
        // by id.
        setContentView(R.layout.activity_dashboard);
        activity = Dashboard.this;
        showAds();
        AdLoadNative();
        AdLoadBanner();
        loadAds();
        preference = new SharedPreference1010(activity);
        CheckPermission();
        preference88 = getSharedPreferences("88" , MODE_PRIVATE);

        // Sets the sound flag to on each time the activity is created, so the following onStart
        // starts the music.
        preference.setString("sound" ,"on");
    }

    @Override
    public void onPause() {
        // Music is paused rather than stopped; onStart builds a fresh player when sound is on. A
        // player that OffSound stopped can't be paused.
        if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player's native resources; after this the player can't be used again.
        mediaPlayer.release();
    }
    @Override
    protected void onStart() {
        super.onStart();
        activity = Dashboard.this;
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.ltr);
        // Views, listeners and animations are bound on every start rather than once in onCreate,
        // so the score texts are read again when the user comes back from a game.
        llPlay88Game = (LinearLayout) findViewById(R.id.llPlay88Game);
        llPlay88Game.setOnClickListener(this);
        llPlay88Game.startAnimation(animation1);

        Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rtl);
        llPlay10Game = (LinearLayout) findViewById(R.id.llPlay10Game);
        llPlay10Game.setOnClickListener(this);
        llPlay10Game.startAnimation(animation2);

        tvBestScore88 = (TextView)findViewById(R.id.tvBestScore88);
        tvBestScore88.setText("Best Score"+" : "+preference88.getString("bestScore" ,"0"));
        Commons.setIconFont(this , tvBestScore88);
        tvBestscoreLine88 = (TextView)findViewById(R.id.tvBestscoreLine88);
        tvBestscoreLine88.setText("Last Score"+" : "+preference88.getString("lastScore"  ,"0"));
        Commons.setIconFont(this , tvBestscoreLine88);
        tvBestScore10 = (TextView)findViewById(R.id.tvBestScore10);
        tvBestScore10.setText("Best Score"+" : "+preference.getString("bestScore"));
        Commons.setIconFont(this , tvBestScore10);
        tvBestScoreLine10 = (TextView)findViewById(R.id.tvBestScoreLine10);
        tvBestScoreLine10.setText("Last Score"+" : "+preference.getString("lastScore"));
        Commons.setIconFont(this , tvBestScoreLine10);


        showAds();

         imgVolume = (ImageView)findViewById(R.id.imgVolume);
        imgVolume.setOnClickListener(this);
         imgRating =(ImageView)findViewById(R.id.imgRating);
        imgRating.setOnClickListener(this);
         imgShare =(ImageView)findViewById(R.id.imgShare);
        imgShare.setOnClickListener(this);


        AnimationUtils.loadAnimation(this, R.anim.fires);

        // Only "off" mutes. Any other stored value, including the "on" written in onCreate, shows
        // the on icon and starts music.
        if (preference.getString("sound").equals("off")){
            imgVolume.setImageResource(R.drawable.volumeoff);

        }else {
            imgVolume.setImageResource(R.drawable.volumeon);
            OnSound();

        }

    }

    private void OffSound() {

        // stop() leaves the player in the stopped state, where start() can't run until it is
        // prepared again, so playback resumes only through OnSound.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();

        }
    }

    private void OnSound() {

        // The android.resource URI combines the package name with the raw resource id of the music
        // file.
        Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.music);
                // Releasing the old player first keeps repeated onStart calls from leaking one
                // player each.
                if (mediaPlayer != null) mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    mediaPlayer.setDataSource(activity, uri);
                mediaPlayer.setLooping(true);
                // prepare() loads the data synchronously on the UI thread. If it throws
                // IOException, the trace is printed and the screen stays silent.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both play buttons stop the music and open GameActivity1010; only the STAGE extra
            // differs. The interstitial is shown only if it has finished loading.
            case R.id.llPlay88Game:
                OffSound();
                Intent i = new Intent(activity, GameActivity1010.class);
                i.putExtra("STAGE","Eight");

                startActivity(i);

                showInterstitial();
                break;
            case R.id.llPlay10Game:
                OffSound();

                Intent j = new Intent(activity, GameActivity1010.class);
                j.putExtra("STAGE","Ten");
                startActivity(j);
                showInterstitial();
                break;
            case R.id.imgVolume:
                // The toggle reads the stored flag rather than the player state, then writes the
                // new value. The choice lasts until onCreate sets the flag back to on.
                if (preference.getString("sound").equals("off")){
                    OnSound();
                    imgVolume.setImageResource(R.drawable.volumeon);
                    preference.setString("sound" ,"on");
                }else {
                    OffSound();
                    imgVolume.setImageResource(R.drawable.volumeoff);
                    preference.setString("sound" ,"off");
                }


                break;

            case R.id.imgRating:
                String packageName = this.getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + packageName)));
                }
                break;
            case R.id.imgShare:
                // Shares only text, a short message followed by the store link, through the system
                // chooser.
                String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "\n" + "Let me recommend you this application" + "\n\n" + link);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "810 Magic Block Game");
                Log.d("", "" + file);
                activity.startActivity(Intent.createChooser(sendIntent, "Share via"));


                break;


        }

    }



    public void CheckPermission() {
        // Runtime permissions exist only from API 23. On older versions nothing is requested and
        // the storage flag isn't written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionReadStorage = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            List<String> permissions = new ArrayList<>();

            // The storage flag is set to "true" if either permission is already granted. It is
            // never set to "false" here.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                preference.setString("storage", "true");
            }
            if (permissionReadStorage != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                preference.setString("storage", "true");
            }

            // Permissions are requested only when at least one is missing, and the result is
            // reported under REQUEST_CODE_SOME_FEATURES_PERMISSIONS.
            if (!permissions.isEmpty()) {
                activity.requestPermissions(permissions.toArray(new String[permissions.size()]),
                        REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }

    private boolean doubleBackToExitPressedOnce;

    @Override
    public void onBackPressed() {
        // A second press while the flag is set exits. The first press only sets the flag and shows
        // a hint.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // ExitResetTask clears the flag after 2000 ms, so two presses count only when they are
        // less than two seconds apart. The Handler is built on the main thread's looper.
        new Handler().postDelayed(new ExitResetTask(), 2000);
    }

    class ExitResetTask implements Runnable {
        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;
        }
    }
    private void showAds() {
    }


    //---------------------------------------------Facebook-------------------------------------------------------------------------
    private void AdLoadBanner() {

        // BANNER_HEIGHT_50 requests a 50 dp tall banner. The view is placed in the bannerFB
        // container before loading starts.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, fb_Banner, AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        // Add the ad view to your activity layout
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.bannerFB);
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();

    }

    private void AdLoadNative() {

        final NativeAd nativeAd = new NativeAd(this, fb_Native);

        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Render the Native Ad View
                View adView = NativeAdView.render(Dashboard.this, nativeAd , NativeAdView.Type.HEIGHT_300);
                // Add the Ad view into the ad container.
                RelativeLayout nativeAdContainer = (RelativeLayout) findViewById(R.id.nativeAds);
                nativeAdContainer.addView(adView);
        }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Media for the ad has been downloaded
            }
        });
        // Initiate a request to load an ad.
        nativeAd.loadAd();
    }

    private void loadAds() {
        // This activity is the interstitial's listener, so its events go to the empty callbacks at
        // the end of the class. CacheFlag.VIDEO asks for video assets to be cached during loading.
        FBinterstitialAd = new com.facebook.ads.InterstitialAd(this, fb_Interstitial);
            // Set a listener to get notified when the ad was loaded.
            FBinterstitialAd.setAdListener(this);
            // Load a new interstitial.
        FBinterstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));

    }
    private void showInterstitial() {
        // Showing is skipped while the ad is null or not yet loaded, so a tap before loading
        // finishes just opens the game without an ad.
        if (FBinterstitialAd != null && FBinterstitialAd.isAdLoaded()) {
            FBinterstitialAd.show();
        }
    }

        /**
         * Downloads a bitmap on a background thread from the URL passed to execute. The what value
         * chooses whether onPostExecute also shares.
         */
        private class DownloadImageTask extends AsyncTask<String, Void,
                Bitmap> {

            ProgressDialog pDialog;
            String what;
            public DownloadImageTask(String what) {
                this.what = what;
            }
            @Override
            protected Bitmap doInBackground(String... urls) {
                String urldisplay = urls[0];
                Bitmap logo = null;
                try {
                    // Any failure, such as a bad URL or an unreadable stream, is logged and leaves
                    // logo null, so onPostExecute receives null.
                    InputStream in = new URL(urldisplay).openStream();
                    logo = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
                return logo;
            }
            @Override
            protected void onPreExecute() {
                Log.i("", "onPreExecute");
                // The dialog is created on the UI thread before the download starts and is not
                // cancelable, so the user waits until onPostExecute dismisses it.
                pDialog = new ProgressDialog(activity);
                if (!what.equals("share"))
                    pDialog.setMessage(activity.getString(R.string.app_name) + "...");
                else
                    pDialog.setMessage(activity.getString(R.string.app_name) + "...");
                pDialog.setCancelable(false);
                pDialog.show();
            }
            @SuppressLint("WrongThread")
            @Override
            protected void onPostExecute(Bitmap result) {
                if (pDialog.isShowing()) pDialog.dismiss();
                if (what.equals("share")) {
                    // For "share", the bundled screen_logog drawable is written as a JPEG at
                    // quality 100 to "810 Magic Block.jpg" in the public Pictures directory.
                    // FileOutputStream replaces any earlier file of that name.
                    Bitmap bm =BitmapFactory.decodeResource(getResources(),R.drawable.screen_logog);
                    File file2 = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).toString() + "/" + "810 Magic Block" + ".jpg");
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(file2);
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Uri.parse("file://" + file2.getPath());
                    // The chooser then offers the store link as text, with the game's name as the
                    // subject.
                    String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/*" + "," + "text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "810 Magic Block Game");
                    Log.d("", "" + file2);
                    activity.startActivity(Intent.createChooser(sendIntent, "Share via"));
                }
            }
    }
    //---------------------------------------------End Facebook-------------------------------------------------------------------------

    @Override
    public void onError(Ad ad, AdError error) {

    }

    /**
     * Like onError above, these empty overrides satisfy AdListener and InterstitialAdListener.
     * loadAds registers this activity on the interstitial, so its load, click, impression, display
     * and dismiss events arrive here and are ignored.
     */
    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    /**
     * run executes on the Timer's background thread and hands a NoOpRunnable to runOnUiThread,
     * which does nothing once it reaches the main thread.
     */
    class UiThreadTimerTask extends TimerTask {
        class NoOpRunnable implements Runnable {

            @Override
            public void run() {
            }
        }

        @Override
        public void run() {

            runOnUiThread(new NoOpRunnable());

        }
    }
}
