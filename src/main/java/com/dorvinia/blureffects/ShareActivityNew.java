/*
 * Shows a saved image, passed in through the "uri" intent extra, with buttons to go home, share
 * the image, open the developer's store page, or rate the app. onCreate does all the setup: it
 * requests a banner and an interstitial ad, fills the MoreAppAd strip, decodes the image into the
 * bitmap field, then wires each button. Sharing writes that bitmap to a fixed PNG on a worker
 * thread and hands it to a system chooser. Dismissing the progress dialog, or declining the
 * suggestion prompt in the rating flow, shows an interstitial: this activity's own ad first, then
 * the one held by Ads_init, otherwise Ads_init is asked to load one.
 */
package com.dorvinia.blureffects;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dorvinia.adslibrary.Ads_init;
import com.dorvinia.adslibrary.MoreAppAd;
import com.dorvinia.motionblur.OptionActivity;
import com.dorvinia.motionblur.R;
import com.dorvinia.motionblur.constants.ShiftConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivityNew extends Activity {
    /**
     * Set once in onCreate and read later by the share thread; it stays null if decoding fails,
     * and then compress throws during sharing, which ends in the error toast.
     */
    Bitmap bitmap;
    Button home, share, more, rate;

    ImageView image,back_arrow;
    int th = 600;
    TextView path_text,headertext;
    String WhichActivity;
    RelativeLayout rel, allrel;
    String filename;
    /**
     * This activity's own interstitial, requested once in onCreate; every ad decision below checks
     * it before falling back to Ads_init.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Banner at the bottom of the layout; it is hidden rather than left blank when there is no
     * connection.
     */
    AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws, so
        // this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sharenew);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request is sent even when offline; the network check below only hides the
        // view.
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Starts loading the interstitial now so it has the whole time on this screen to become
        // ready before share or rating asks for it.
        requestNewInterstitial();

        // Only the banner is affected; the interstitial and the MoreAppAd requests still go out
        // without a connection.
        if (!isNetworkAvailable()) {
            mAdView.setVisibility(View.GONE);
        }
        MoreAppAd moreAppAd = (MoreAppAd) findViewById(R.id.moreAppAd);
        // If Ads_init already reports the more-apps list as loaded, load() reuses it; otherwise
        // requestandload is given this app's package name.
        if (Ads_init.isMoreAppsLoaded())
            moreAppAd.load();
        else
            moreAppAd.requestandload(getPackageName());
        // These calls reach the static MoreAppAd.otherapps field rather than the moreAppAd
        // instance found above.
        MoreAppAd.otherapps.setBackgroundResource(R.drawable.header_shadow_background);
        MoreAppAd.otherapps.setPadding(5, 5, 5, 5);
        rel = (RelativeLayout) findViewById(R.id.rel);
        allrel = (RelativeLayout) findViewById(R.id.allrel);
        image = (ImageView) findViewById(R.id.image);
        path_text = (TextView)findViewById(R.id.path_text);
        // The saved path is never displayed; the view stays hidden.
        path_text.setVisibility(View.GONE);
        home = (Button) findViewById(R.id.home);
        share = (Button) findViewById(R.id.share);
        more = (Button) findViewById(R.id.more);
        rate = (Button) findViewById(R.id.rate);
        headertext = (TextView)findViewById(R.id.heading);
        back_arrow = (ImageView)findViewById(R.id.back_arrow);
        // The same bold typeface from ShiftConstants is applied to the header, the more-apps label
        // and, through settypeface, MoreAppAd's own text.
        headertext.setTypeface(ShiftConstants.typeface(this, "Daiichi.ttf"), Typeface.BOLD);
        MoreAppAd.otherapps.setTypeface(ShiftConstants.typeface(this,"Daiichi.ttf"), Typeface.BOLD);
        MoreAppAd.settypeface(ShiftConstants.typeface(this, "Daiichi.ttf"), Typeface.BOLD);
        MoreAppAd.anim_start();
        Uri photoUri = Uri.parse("file://" + getIntent().getStringExtra("uri"));
         Log.e("photoUri", ""+photoUri);
        try {
            // On IOException the image view stays empty and bitmap remains null.
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
            image.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Back just finishes this activity, returning to whatever started it.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),
                        OptionActivity.class);
                // With CLEAR_TOP and SINGLE_TOP together, an existing OptionActivity is brought
                // forward with everything above it removed and receives this intent, instead of a
                // second copy being created.
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                // An indeterminate, non-cancelable dialog: the user cannot close it, so it stays
                // up until the worker thread dismisses it.
                final ProgressDialog ringProgressDialog = ProgressDialog.show(
                        ShareActivityNew.this, "", getString(R.string.plzwait),
                        true);
                ringProgressDialog.setCancelable(false);
                // Compressing and writing the PNG happens off the UI thread so the screen does not
                // freeze while the file is written.
                Thread thread1 = new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String keyFilename;
                                    FileOutputStream out = null;
                                    File dest;
                                    // The image is written to DCIM/share.png before it is shared
                                    keyFilename = Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DCIM).toString()
                                            + "/share";
                                    try {

                                        dest = new File(keyFilename + ".png");

                                        // The file is created only when missing; FileOutputStream
                                        // truncates an existing one, so every share overwrites the
                                        // same share.png.
                                        if (!dest.exists()) {
                                            dest.createNewFile();
                                        }

                                        out = new FileOutputStream(dest);
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 10,
                                                out);
                                        out.flush();
                                        out.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The stream is closed before rethrowing; the rethrown
                                        // exception reaches the outer catch, which posts the error
                                        // toast.
                                        if (out != null) out.close();
                                        // A failed write shares nothing.
                                        throw e;
                                    }
                                    // Rebuilds the path just written as a file URI, so the
                                    // attached stream is exactly the file produced above.
                                    String tempPath1 = ("file://" + keyFilename) + ".png";
                                    Uri imageUri = Uri.parse(tempPath1);

                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("image/*");
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(com.dorvinia.adslibrary.R.string.app_name));
                                    // With sharetext A, app name B and sharetext1 C this gives "A
                                    // B. C", and the store link on the next line is appended with
                                    // no separator.
                                    String sAux = getResources().getString(R.string.sharetext) + " " + getResources().getString(com.dorvinia.adslibrary.R.string.app_name) + ". " + getResources().getString(R.string.sharetext1);
                                    sAux = sAux + "https://play.google.com/store/apps/details?id=com.dorvinia.motionblur";
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                    // The chooser is launched from the worker thread; if any step
                                    // above threw, this line is skipped.
                                    startActivity(Intent.createChooser(shareIntent, getString(R.string.sharevia)));


                                } catch (Exception e) {
                                    // Toast needs a thread with a Looper, so the error message is
                                    // posted back to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(ShareActivityNew.this, getString(R.string.share_error),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // Runs after success and after failure alike, so the dialog always
                                // closes, and that closing triggers the ad listener below.
                                ringProgressDialog.dismiss();
                            }
                        });
                thread1.start();
                // On dismissal an ad is chosen: the local interstitial if loaded, else Ads_init's
                // if loaded, else Ads_init starts a load and nothing is shown this time.
                ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else if (Ads_init.isLoaded()) {
                            Ads_init.showInterstitialAd(getApplicationContext());
                        } else {
                            new Ads_init().loadInterstitialAds(getPackageName());
                        }
                    }
                });
            }
        });

        more.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // ACTION_VIEW on a web URL lets the system pick the store app or a browser to open
                // the developer page.
                String url = "https://play.google.com/store/apps/developer?id=Example+Developer";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }

        });
        rate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The rating flow uses two levels: "yes" opens the store listing, while "no" opens
                // a second dialog asking for suggestions by email.
                final AlertDialog alertDialog = new AlertDialog.Builder(
                        ShareActivityNew.this).create();
                alertDialog.setTitle(getResources().getString(R.string.rate_us));
                alertDialog.setIcon(R.drawable.icon);
                alertDialog.setMessage(getResources()
                        .getString(R.string.rate_msg));

                // setButton sets the first (positive) button; the dialog is cancelled after the
                // store intent is sent.
                alertDialog.setButton(getResources().getString(R.string.yes1),
                        new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface dialog,
                                                final int which) {

                                String url = "https://play.google.com/store/apps/details?id=com.dorvinia.motionblur";
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);

                                dialog.cancel();

                            }
                        });

                // setButton2 sets the second button; it builds and shows the suggestion dialog,
                // then cancels the first one.
                alertDialog.setButton2(getResources().getString(R.string.no1),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int which) {
                                final AlertDialog alertDialog2 = new AlertDialog.Builder(
                                        ShareActivityNew.this).create();
                                alertDialog2.setMessage(getResources()
                                        .getString(R.string.sugg_msg));
                                alertDialog2
                                        .setButton(
                                                getResources().getString(
                                                        R.string.yes1),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            final DialogInterface dialog2,
                                                            final int which2) {

                                                        // The intent is aimed at one mail app by explicit
                                                        // package and class name; if that app is absent,
                                                        // startActivity throws ActivityNotFoundException,
                                                        // handled below with a toast.
                                                        final Intent emailIntent = new Intent(
                                                                android.content.Intent.ACTION_SEND);
                                                        emailIntent
                                                                .setClassName(
                                                                        "com.google.android.gm",
                                                                        "com.google.android.gm.ComposeActivityGmail");

                                                        emailIntent
                                                                .setData(Uri
                                                                        .parse("mailto:"));
                                                        emailIntent
                                                                .setType("text/plain");

                                                        // EXTRA_EMAIL takes an array of addresses, even for
                                                        // a single recipient.
                                                        emailIntent
                                                                .putExtra(
                                                                        android.content.Intent.EXTRA_EMAIL,
                                                                        new String[]{"feedback@mail.example"});
                                                        emailIntent
                                                                .putExtra(
                                                                        android.content.Intent.EXTRA_SUBJECT,
                                                                        getResources()
                                                                                .getString(
                                                                                        com.dorvinia.adslibrary.R.string.app_name));
                                                        emailIntent
                                                                .putExtra(
                                                                        android.content.Intent.EXTRA_TEXT,
                                                                        getResources()
                                                                                .getString(
                                                                                        R.string.email_msg));
                                                        // Only ActivityNotFoundException is caught here; the
                                                        // dialog is cancelled either way.
                                                        try {
                                                            startActivity(emailIntent);
                                                        } catch (ActivityNotFoundException ex) {
                                                            Toast.makeText(
                                                                    ShareActivityNew.this,
                                                                    getResources()
                                                                            .getString(
                                                                                    R.string.email_error),
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }
                                                        dialog2.cancel();
                                                    }
                                                });
                                alertDialog2
                                        .setButton2(
                                                getResources().getString(
                                                        R.string.no1),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            final DialogInterface dialog2,
                                                            final int which2) {
                                                        // Same three-step ad fallback as after sharing:
                                                        // local interstitial, then Ads_init's, then a
                                                        // background load with nothing shown.
                                                        if (mInterstitialAd.isLoaded()) {
                                                            mInterstitialAd.show();
                                                        } else if (Ads_init.isLoaded()) {
                                                            Ads_init.showInterstitialAd(getApplicationContext());
                                                        } else {
                                                            new Ads_init().loadInterstitialAds(getPackageName());
                                                        }
                                                        dialog2.cancel();
                                                    }
                                                });
                                // The second dialog is shown before the first is cancelled, so the
                                // user always has one of them on screen.
                                alertDialog2.show();
                                dialog.cancel();
                            }
                        });

                alertDialog.show();
            }
        });
    }


    /**
     * Called only from onCreate, so the local interstitial is requested once per activity creation
     * and is not reloaded after it has been shown.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest); }

    /**
     * Returns true only when an active network exists and reports connected; getActiveNetworkInfo
     * returns null when there is no default network, which counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
