/*
 * Runs the app's start screen: a loading animation, then a logo and two buttons that bounce in,
 * each button setting shared editing flags for single-photo background erasing and opening a
 * gallery. Callbacks from the loading helper and the ad manager drive what is visible. A banner
 * and a native ad share the bottom area: a loaded native ad hides the banner, and a failed banner
 * reveals the native holder. A static counter in PhotoStudio grows with each button press until it
 * passes a random threshold, which opens a rate dialog. The preferences must exist before init()
 * reads the rated flag, and init() must run before loading() and initBannerAM(), which use the
 * views it looks up.
 */
package com.LorsaLia;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.LorsaLia.Manager.WebelinxAdManager;
import com.LorsaLia.galleries.BgdEraserGallery;
import com.LorsaLia.galleries.NewGalleryEraserActivity;
import com.LorsaLia.galleries.NewMainActivity;
import com.LorsaLia.helpers.LoadingHelper;
import com.LorsaLia.helpers.appHelpers.PhotoStudio;
import com.LorsaLia.helpers.eraser.EraserController;
import com.LorsaLia.models.Constants;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Random;

public class NewStartActivity extends StartActivity implements LoadingHelper.ILoadingHelperListener, WebelinxAdManager.AdManagerListener {

    private RelativeLayout loadingContainer;
    private LinearLayout buttons;
    private RelativeLayout logoContainer;
    private RelativeLayout layoutRoot;

    private RelativeLayout BannerHolder;
    private RelativeLayout NativeHolder;
    private ImageView gallery, scratch;
    /**
     * onResume calls initNativeAdFB only when this and isInterstitialShow are both false, and
     * otherwise clears both flags; onCreate sets this to true, so the first resume after creation
     * only clears them.
     */
    private boolean isBannerClicked;
    private boolean isInterstitialShow;
    ImageLoader imageLoader;

    SharedPreferences sp_start;
    SharedPreferences.Editor editor;
    /**
     * Set only when a native ad arrives and never reset here; once true, onBannerLoaded stops
     * bringing the banner back.
     */
    private boolean nativeLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_start);

        // Makes sure a manager singleton exists before the listener registration, exit-ad load and
        // banner request below use getInstance().
        if (WebelinxAdManager.getInstance() == null) new WebelinxAdManager(getApplicationContext(), true);

        sp_start = getSharedPreferences("Start", MODE_PRIVATE);
        // The editor is kept in a field because the rate dialog's yes button writes the rated flag
        // through it.
        editor = sp_start.edit();


        // Must come before the next two lines and loading(), because it assigns layoutRoot,
        // logoContainer and the other view fields they use.
        init();

        // The drawables are looked up by name at runtime; getIdentifier returns 0 when no drawable
        // of that name exists, and a zero resource clears the background.
        layoutRoot.setBackgroundResource(getResources().getIdentifier("bg", "drawable", getPackageName()));
        logoContainer.setBackgroundResource(getResources().getIdentifier("logo", "drawable", getPackageName()));

        loading();
        if (WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().loadUnityExitAd(this);
        }
        // Makes the first onResume after creation take its flag-clearing branch.
        isBannerClicked = true;
        isInterstitialShow = false;
        NativeHolder.setVisibility(View.GONE);
        initBannerAM();

        TextView pp = findViewById(R.id.privacyPolicy);

        pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStartActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        editor.apply();
    }

    /**
     * Hides the native holder, buttons and logo before choosing a path. While
     * PhotoStudio.LOADING_HIDE is false, the loading container is played in and the progress
     * animation starts; the logo and buttons appear later through loadingHidden. Once either start
     * button has set LOADING_HIDE to true, a recreated activity skips the animation and shows
     * everything at once.
     */
    private void loading() {
        NativeHolder.setVisibility(View.GONE);
        buttons.setVisibility(View.INVISIBLE);
        logoContainer.setVisibility(View.INVISIBLE);
        if (!PhotoStudio.LOADING_HIDE) {
            loadingHelper = new LoadingHelper(findViewById(R.id.loadingContainerR));
            loadingHelper.setListener(this);

            // With zero duration the fade only orders the steps: the container is made visible at
            // start, and the progress animation and image-loader setup run when it ends.
            YoYo.with(Techniques.FadeInDown).duration(0).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    loadingContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    loadingHelper.startAnimationOfProgress();
                    initImageLoader();

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).playOn(findViewById(R.id.loadingContainerR));
        } else {
            // The same lookup is repeated after this check, so a layout without this container is
            // handled without a crash.
            if (findViewById(R.id.loadingContainerR) != null)
                findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
            NativeHolder.setVisibility(View.VISIBLE);
            buttons.setVisibility(View.VISIBLE);
            logoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a manager present, the banner it returns is appended to the holder found in init();
     * otherwise the holder is looked up again and cleared first.
     */
    private void initBannerAM() {

        if (BannerHolder != null) NativeHolder.setVisibility(View.GONE);

        if (WebelinxAdManager.getInstance() != null){
            BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        } else {
            BannerHolder = findViewById(R.id.adView);

            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }



    }

    /**
     * Preference key for the boolean that init() reads to choose the shorter or longer rate-prompt
     * threshold.
     */
    private String ratedSP = "RATED_SP";

    private void showRateDialog() {

        // Resetting the counter before the dialog shows makes the count start over whether the
        // user accepts or dismisses.
        PhotoStudio.counter = 0;
        final Dialog rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.dilaog_layout);

        TextView dialogText = rateDialog.findViewById(R.id.dialog_text);
        dialogText.setText(getString(R.string.rate_dialog_text));

        Button yesButton = rateDialog.findViewById(R.id.dialog_button_yes);
        yesButton.setBackgroundResource(R.drawable.btn_empty);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean(ratedSP, true);
                editor.apply();

                Random r = new Random();
                // nextInt(6) returns 0 to 5, so the threshold becomes a value from 40 to 45.
                PhotoStudio.countTop = r.nextInt(6) + 40;


                Uri uri = Uri.parse(getString(R.string.link_to_app));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // Opens the store link only if some installed activity can handle the view intent;
                // otherwise the dialog stays open and a toast is shown.
                if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                    rateDialog.dismiss();
                    startActivityForResult(goToMarket, 1234);
                } else {
                    Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button noButton = rateDialog.findViewById(R.id.dialog_button_no);
        noButton.setBackgroundResource(R.drawable.btn_empty);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });
        rateDialog.show();
    }


    @Override
    public void init() {
        super.init();
        layoutRoot = findViewById(R.id.root);
        BannerHolder = findViewById(R.id.adView);
        NativeHolder = findViewById(R.id.native_ad_holder);
        loadingContainer = findViewById(R.id.loadingContainerR);
        buttons = findViewById(R.id.buttons_holder);
        logoContainer = findViewById(R.id.logoContainer);

        scratch = findViewById(R.id.start_scratch);

        // Users who already rated are asked again sooner
        Random r = new Random();
        // For example, a stored rated flag gives a threshold of 10 to 15 presses; no flag gives 40
        // to 45.
        if (sp_start.getBoolean(ratedSP, false)) PhotoStudio.countTop = r.nextInt(6) + 10;
        else PhotoStudio.countTop = r.nextInt(6) + 40;

        scratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the flags and navigation, so a rate dialog can open in the same tap
                // that starts the next activity.
                checkCount();
                Constants.getInstance(getApplicationContext()).setFreeEdit(false);
                Constants.getInstance(getApplicationContext()).setBlender(false);
                Constants.getInstance(getApplicationContext()).setPip(false);
                Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                Constants.getInstance(getApplicationContext()).setMirror(false);
                Constants.getInstance(getApplicationContext()).setSplash(false);
                Constants.getInstance(getApplicationContext()).setCollage(false);
                Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                Constants.getInstance(getApplicationContext()).setPip(false);
                Constants.getInstance(getApplicationContext()).setBackgroundEraser(true);

                // Limits the picker to one image and selects background index 2 for both the
                // eraser and the studio; scratchEditor true is what sets this path apart from the
                // gallery button.
                NewMainActivity.CURRENT_MAX_SELECT = 1;
                EraserController.CURRENT_BGD_SELECTED = 2;
                PhotoStudio.CURRENT_BACKGROUND = 2;
                PhotoStudio.scratchEditor = true;

                loadingContainer.setVisibility(View.GONE);
                // Keeps loading() from replaying the loading animation if this activity is created
                // again.
                PhotoStudio.LOADING_HIDE = true;
                startNewActivity(NewGalleryEraserActivity.class, false);
            }
        });
        gallery = findViewById(R.id.start_gallery);
        // Sets the same mode flags as the scratch button but sets scratchEditor to false, leaves
        // the background indices unchanged and opens a different gallery.
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCount();
                Constants.getInstance(getApplicationContext()).setFreeEdit(false);
                Constants.getInstance(getApplicationContext()).setBlender(false);
                Constants.getInstance(getApplicationContext()).setPip(false);
                Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                Constants.getInstance(getApplicationContext()).setMirror(false);
                Constants.getInstance(getApplicationContext()).setSplash(false);
                Constants.getInstance(getApplicationContext()).setCollage(false);
                Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                Constants.getInstance(getApplicationContext()).setPip(false);
                Constants.getInstance(getApplicationContext()).setBackgroundEraser(true);

                NewMainActivity.CURRENT_MAX_SELECT = 1;

                PhotoStudio.scratchEditor = false;
                loadingContainer.setVisibility(View.GONE);
                PhotoStudio.LOADING_HIDE = true;

                startNewActivity(BgdEraserGallery.class, false);


            }
        });


    }

    /**
     * For example, with countTop 42, presses that find the counter at 0 to 41 raise it to 42, and
     * the next press finds 42 and shows the dialog, which puts the counter back to 0. The counter
     * is static, so it persists across instances of this activity.
     */
    public void checkCount() {
        if (PhotoStudio.counter >= PhotoStudio.countTop) {
            showRateDialog();
        } else {
            PhotoStudio.counter++;

        }

    }

    @Override
    public void onResume() {
        // Re-registers this activity as the ad listener and asks for a native ad on every resume,
        // so onNativeLoaded can refill the holder.
        clicked = false;
        if (WebelinxAdManager.getInstance()!= null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().getNativeAd();
        }

        if (!isBannerClicked && !isInterstitialShow){
            initNativeAdFB();
        } else {
            isInterstitialShow = false;
            isBannerClicked = false;
        }
        // Fallback when no banner holder was assigned: it uses a different container id, clears it
        // and adds a fresh banner.
        if (BannerHolder == null){
            BannerHolder = findViewById(R.id.adsdkContent);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }

        // inApp is true while this screen is in the foreground and set to false in onPause.
        WebelinxAdManager.inApp = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys only the first child, cast to AdView, and assumes the holder is non-null with
        // an AdView as its first child.
        if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
        if (WebelinxAdManager.getInstance() != null) WebelinxAdManager.getInstance().exitApp();
    }

    /**
     * Sets up the global image-loader singleton with a disc cache, exact stretching, RGB_565
     * bitmaps (2 bytes per pixel instead of 4 for ARGB_8888) and a weak-reference memory cache. It
     * is called only when the loading fade ends.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache()).build();

        imageLoader = ImageLoader.getInstance();

        imageLoader.init(config);


    }

    @Override
    public void loadingHidden() {
        // Chains two 2-second bounces: the logo from the left, then the buttons from the right.
        // init() runs only when the second one ends, about 4 seconds after this starts.
        YoYo.with(Techniques.BounceInLeft).duration(2000).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                logoContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                YoYo.with(Techniques.BounceInRight).duration(2000).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        buttons.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        init();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).playOn(buttons);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).playOn(logoContainer);
    }

    @Override
    public void onBackPressed() {

        // Without a manager, the default back handling runs; if the exit ad is not shown, the
        // activity finishes at once, and if it is shown, finishing waits for onInterstitialClose
        // with the exit placement.
        if (WebelinxAdManager.getInstance() == null) super.onBackPressed();
        else if (!WebelinxAdManager.getInstance().showUnityAd()) finish();
    }

    @Override
    public void onInterstitialShow(String placementId) {
        // Placement ids are compared without regard to case; only the start ad hides the loading
        // view and marks the loading as done for later recreations.
        if (placementId.equalsIgnoreCase(getString(R.string.StartAd))){
            loadingHelper.hideLoading(true);
            PhotoStudio.LOADING_HIDE = true;
        }
    }

    @Override
    public void onInterstitialClose(String placementId) {
        if (placementId.equalsIgnoreCase(getString(R.string.ExitAd))){
            finish();
        }
    }

    @Override
    public void onNativeClicked() {
        if (WebelinxAdManager.getInstance() != null) WebelinxAdManager.getInstance().getNativeAd();
    }


    @Override
    public void onNativeLoaded(final UnifiedNativeAd nativeAd) {

        if (nativeAd != null && NativeHolder != null){
            nativeLoaded = true;
            // A shown native ad takes the banner's place, and nativeLoaded keeps later banner
            // loads from bringing the banner back.
            BannerHolder.setVisibility(View.GONE);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad, null);

            // Set the asset views.
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

            ((TextView)adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
            ((TextView)adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(),15));

            adView.setNativeAd(nativeAd);
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);
            Log.v("NATIVE_TEST", "object received");
        } else {
            if (NativeHolder != null) NativeHolder.setVisibility(View.GONE);
            Log.v("NATIVE_TEST", "object NOT received");
        }
    }

    /**
     * Returns an empty string for null and returns text of at most limit characters unchanged. For
     * example, with limit 15, "Install now for free" (20 characters) becomes "Install now for...".
     */
    public CharSequence reformatText(CharSequence text, int limit){
        if (text != null){
            if (text.length() > limit){
                return text.subSequence(0,limit) + "...";
            } else return text;
        } else return "";
    }

    @Override
    public void onBannerClicked() {
        if (BannerHolder != null && BannerHolder.getChildCount() > 0){
            ((AdView)BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // Shows the banner only when no native ad has been placed.
        if (BannerHolder != null && !nativeLoaded){
            BannerHolder.setVisibility(View.VISIBLE);
            NativeHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        // When the banner fails, the native holder is shown in its place, even if it is empty.
        if (BannerHolder != null){
            BannerHolder.setVisibility(View.GONE);
            NativeHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has an empty body, so the branch in onResume that calls it only skips clearing the two
     * flags.
     */
    private void initNativeAdFB() {
    }

}
