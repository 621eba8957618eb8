/*
 * Drives NewStartActivity under Robolectric to check the start screen's loading overlay, buttons,
 * rate dialog, text cutting, banner and native ad swapping, exit ad and teardown. controller()
 * gives a controller that has not been created, so a test can choose how far to run the lifecycle,
 * while start() runs it through to resumed. The idle spans are set just past the ad stubs'
 * timings: an ad request answers 500 ms after its load, a Unity Ads load reports after 1000 ms,
 * and a shown Unity ad completes 3000 ms after it starts. Several tests set or read static fields
 * of PhotoStudio and other classes, and the "Start" shared preferences, which the activity also
 * reads and writes.
 */
package com.LorsaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.LorsaLia.Manager.WebelinxAdManager;
import com.LorsaLia.galleries.BgdEraserGallery;
import com.LorsaLia.galleries.NewGalleryEraserActivity;
import com.LorsaLia.galleries.NewMainActivity;
import com.LorsaLia.helpers.LoadingHelper;
import com.LorsaLia.helpers.appHelpers.PhotoStudio;
import com.LorsaLia.helpers.eraser.EraserController;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartScreenTest extends AppTestBase {

    private static ActivityController<NewStartActivity> controller() {
        return Robolectric.buildActivity(NewStartActivity.class);
    }

    /**
     * setup() creates, starts and resumes the activity, so it is in front when ads load.
     */
    private static NewStartActivity start() {
        return controller().setup().get();
    }

    private static int shown(NewStartActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static int progress(NewStartActivity activity) {
        return ((ProgressBar) activity.findViewById(R.id.loadingProgress)).getProgress();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void launchLoadsUntilTheStartAdShowsThenBouncesInLogoAndButtons() {
        NewStartActivity activity = start();
        // The overlay is still up at 900 ms but gone by 1100 ms, while progress is below 100, so
        // the start ad ended it rather than the progress.
        idle(900);
        assertEquals(View.VISIBLE, shown(activity, R.id.loadingContainerR));
        idle(200);
        assertEquals(View.GONE, shown(activity, R.id.loadingContainerR));
        assertTrue(progress(activity) < 100);
        assertTrue(PhotoStudio.LOADING_HIDE);
        idle(4500);
        assertEquals(View.VISIBLE, shown(activity, R.id.logoContainer));
        assertEquals(View.VISIBLE, shown(activity, R.id.buttons_holder));
        assertNotNull(activity.findViewById(R.id.logoContainer).getBackground());
        assertNotNull(activity.findViewById(R.id.root).getBackground());
    }

    @Test
    public void withoutTheStartAdTheLoadingEndsWithTheProgress() {
        // Never resumed, so not in front when the start ad loads.
        NewStartActivity activity = controller().create().get();
        // Without the ad, the progress alone ends the overlay, at some point between 3500 and 5500
        // ms, leaving the bar at exactly 100.
        idle(3500);
        assertEquals(View.VISIBLE, shown(activity, R.id.loadingContainerR));
        assertTrue(progress(activity) > 0);
        idle(2000);
        assertEquals(View.GONE, shown(activity, R.id.loadingContainerR));
        assertEquals(100, progress(activity));
    }

    @Test
    public void loadingIsHiddenOnceWhenTheAdAndTheProgressBothEndIt() {
        // A one-element array, so the lambda can count calls.
        final int[] hidden = {0};
        LoadingHelper helper = new LoadingHelper(controller().create().get().findViewById(R.id.loadingContainerR));
        helper.setListener(() -> hidden[0]++);
        helper.startAnimationOfProgress();
        // Both the ad-side call and the finished progress try to hide the overlay, and a late call
        // follows, yet the listener must still run only once.
        helper.hideLoading(true);
        idle(5000);
        helper.hideLoading(false);
        assertEquals(1, hidden[0]);
    }

    @Test
    public void scratchOpensThePhotoGalleryOnceUntilTheScreenIsBack() {
        ActivityController<NewStartActivity> controller = controller().setup();
        View scratch = controller.get().findViewById(R.id.start_scratch);
        scratch.performClick();
        // The first tap opens the photo gallery in scratch mode and sets the static selection
        // values to 2 and 1.
        assertEquals(NewGalleryEraserActivity.class.getName(), next(controller.get()));
        assertTrue(PhotoStudio.scratchEditor);
        assertEquals(2, EraserController.CURRENT_BGD_SELECTED);
        assertEquals(1, NewMainActivity.CURRENT_MAX_SELECT);
        // A second tap before the screen comes back opens nothing.
        scratch.performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Pausing and resuming lets the button open the gallery again.
        controller.pause().resume();
        scratch.performClick();
        assertEquals(NewGalleryEraserActivity.class.getName(), next(controller.get()));
    }

    @Test
    public void galleryOpensTheBackgroundGalleryWithTheScratchEditorOff() {
        // Set to true first, so the assertion shows that the tap clears it.
        PhotoStudio.scratchEditor = true;
        NewStartActivity activity = start();
        activity.findViewById(R.id.start_gallery).performClick();
        assertEquals(BgdEraserGallery.class.getName(), next(activity));
        assertFalse(PhotoStudio.scratchEditor);
    }

    @Test
    public void privacyPolicyLinkShowsThePolicy() {
        NewStartActivity activity = start();
        activity.findViewById(R.id.privacyPolicy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        // The policy text is the first child of the first child of the content view.
        TextView text = (TextView) ((ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy), text.getText().toString());
    }

    @Test
    public void theTapAfterCountTopTapsAsksForARating() {
        NewStartActivity activity = start();
        View gallery = activity.findViewById(R.id.start_gallery);
        // Starting from countTop - 1, the first tap shows no dialog and the second one does,
        // resetting counter to 0.
        PhotoStudio.counter = PhotoStudio.countTop - 1;
        gallery.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        gallery.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rate_dialog_text), text(dialog.getWindow().getDecorView(), R.id.dialog_text));
        assertEquals(0, PhotoStudio.counter);
        // With no app able to view the store link, yes shows a toast and leaves the dialog open,
        // but RATED_SP is still stored as true.
        dialog.findViewById(R.id.dialog_button_yes).performClick();
        assertEquals("Rate not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(activity.getSharedPreferences("Start", Context.MODE_PRIVATE).getBoolean("RATED_SP", false));
        dialog.findViewById(R.id.dialog_button_no).performClick();
        assertFalse(dialog.isShowing());

        Uri store = Uri.parse(activity.getString(R.string.link_to_app));
        // Once the store link resolves, yes closes the dialog and opens the link.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, store), new ResolveInfo());
        PhotoStudio.counter = PhotoStudio.countTop;
        // Calling checkCount() with counter at countTop shows the dialog again without a tap.
        activity.checkCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(BgdEraserGallery.class.getName(), next(activity));
    }

    @Test
    public void usersWhoRatedAreAskedAgainSooner() {
        start();
        // Without RATED_SP, countTop falls between 40 and 45; with it stored as true, between 10
        // and 15.
        assertTrue(PhotoStudio.countTop >= 40 && PhotoStudio.countTop <= 45);
        app.getSharedPreferences("Start", Context.MODE_PRIVATE).edit().putBoolean("RATED_SP", true).commit();
        start();
        assertTrue(PhotoStudio.countTop >= 10 && PhotoStudio.countTop <= 15);
    }

    @Test
    public void reformatTextCutsLongTextOnly() {
        NewStartActivity activity = start();
        // null gives an empty string, text exactly at the limit stays whole, and text one
        // character over is cut to the limit plus three dots.
        assertEquals("", activity.reformatText(null, 5));
        assertEquals("abcde", activity.reformatText("abcde", 5).toString());
        assertEquals("abcde...", activity.reformatText("abcdef", 5).toString());
    }

    @Test
    public void bannerShowsUntilANativeAdArrivesWithItsTextsCut() {
        ActivityController<NewStartActivity> controller = controller().create();
        View banner = controller.get().findViewById(R.id.adView);
        ViewGroup holder = controller.get().findViewById(R.id.native_ad_holder);
        // 600 ms is past the stubs' 500 ms ad delay, and the banner shows on a screen that is
        // created but not resumed.
        idle(600);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // After resuming, the next load brings a native ad, which replaces the banner.
        controller.start().resume();
        idle(600);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, holder.getVisibility());
        // The stub's headline and body are cut to 30 and 90 characters plus three dots, giving 33
        // and 93, and "Install now for free" keeps its first 15.
        assertEquals(33, text(holder, R.id.contentad_headline).length());
        assertEquals(93, text(holder, R.id.contentad_body).length());
        assertEquals("Install now for...", text(holder, R.id.contentad_call_to_action));
        // A banner that loads after the native ad stays hidden.
        controller.get().onBannerLoaded();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void failedAdsGiveWayAndClickedAdsAreReplaced() {
        NewStartActivity activity = start();
        idle(600);
        ViewGroup banner = activity.findViewById(R.id.adView);
        ViewGroup holder = activity.findViewById(R.id.native_ad_holder);
        AdView firstBanner = (AdView) banner.getChildAt(0);
        // Clicking the banner destroys it, which empties it, and a new AdView takes its place.
        firstBanner.performClick();
        assertEquals(0, firstBanner.getChildCount());
        assertNotSame(firstBanner, banner.getChildAt(0));
        // A failed banner hands its slot to the native holder.
        activity.onBannerFailedToLoad();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, holder.getVisibility());

        View firstNative = holder.getChildAt(0);
        // Clicking the native call to action reloads, and after the 500 ms delay the holder has
        // exactly one new view.
        firstNative.findViewById(R.id.contentad_call_to_action).performClick();
        idle(600);
        assertNotSame(firstNative, holder.getChildAt(0));
        assertEquals(1, holder.getChildCount());
        // A null native ad hides the holder.
        activity.onNativeLoaded(null);
        assertEquals(View.GONE, holder.getVisibility());
    }

    @Test
    public void backShowsTheLoadedExitAdOrFinishesAtOnce() {
        NewStartActivity activity = start();
        // Right after setup no exit ad has loaded yet, so back finishes the activity at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = start();
        // By 1100 ms an ad has loaded, so back shows it and an immediate second showUnityAd()
        // returns false; the screen finishes only after the 3000 ms in which the Unity Ads stub
        // completes a shown ad.
        idle(1100);
        activity.onBackPressed();
        assertFalse(WebelinxAdManager.getInstance().showUnityAd());
        idle(3100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyDropsTheBannerAndTheManager() {
        ActivityController<NewStartActivity> controller = controller().setup();
        idle(600);
        AdView banner = (AdView) ((ViewGroup) controller.get().findViewById(R.id.adView)).getChildAt(0);
        WebelinxAdManager manager = WebelinxAdManager.getInstance();
        // Destroying empties the banner, since the stub's destroy removes its views, and clears
        // the manager singleton; the next start builds a new one.
        controller.pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
        assertNull(WebelinxAdManager.getInstance());
        start();
        assertNotSame(manager, WebelinxAdManager.getInstance());
        assertNotNull(WebelinxAdManager.getInstance());
    }
}
