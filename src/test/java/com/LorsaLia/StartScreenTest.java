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

    private NewStartActivity start() {
        return Robolectric.buildActivity(NewStartActivity.class).setup().get();
    }

    @Test
    public void launchLoadsUntilTheStartAdShowsThenBouncesInLogoAndButtons() {
        NewStartActivity activity = start();
        View loading = activity.findViewById(R.id.loadingContainerR);
        ProgressBar progress = activity.findViewById(R.id.loadingProgress);
        idle(900);
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(200);
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(progress.getProgress() < 100);
        assertTrue(PhotoStudio.LOADING_HIDE);
        idle(4500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logoContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttons_holder).getVisibility());
        assertNotNull(activity.findViewById(R.id.logoContainer).getBackground());
        assertNotNull(activity.findViewById(R.id.root).getBackground());
    }

    @Test
    public void withoutTheStartAdTheLoadingEndsWithTheProgress() {
        // Never resumed, so not in front when the start ad loads.
        NewStartActivity activity = Robolectric.buildActivity(NewStartActivity.class).create().get();
        idle(3500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingContainerR).getVisibility());
        assertTrue(((ProgressBar) activity.findViewById(R.id.loadingProgress)).getProgress() > 0);
        idle(2000);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingContainerR).getVisibility());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.loadingProgress)).getProgress());
    }

    @Test
    public void loadingIsHiddenOnceWhenTheAdAndTheProgressBothEndIt() {
        NewStartActivity activity = Robolectric.buildActivity(NewStartActivity.class).create().get();
        final int[] hidden = {0};
        LoadingHelper helper = new LoadingHelper(activity.findViewById(R.id.loadingContainerR));
        helper.setListener(() -> hidden[0]++);
        helper.startAnimationOfProgress();
        helper.hideLoading(true);
        idle(5000);
        helper.hideLoading(false);
        assertEquals(1, hidden[0]);
    }

    @Test
    public void scratchOpensThePhotoGalleryOnceUntilTheScreenIsBack() {
        ActivityController<NewStartActivity> controller = Robolectric.buildActivity(NewStartActivity.class).setup();
        View scratch = controller.get().findViewById(R.id.start_scratch);
        scratch.performClick();
        assertEquals(NewGalleryEraserActivity.class.getName(), next(controller.get()));
        assertTrue(PhotoStudio.scratchEditor);
        assertEquals(2, EraserController.CURRENT_BGD_SELECTED);
        assertEquals(1, NewMainActivity.CURRENT_MAX_SELECT);
        scratch.performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.pause().resume();
        scratch.performClick();
        assertEquals(NewGalleryEraserActivity.class.getName(), next(controller.get()));
    }

    @Test
    public void galleryOpensTheBackgroundGalleryWithTheScratchEditorOff() {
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
        ViewGroup content = policy.findViewById(android.R.id.content);
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy), text.getText().toString());
    }

    @Test
    public void theTapAfterCountTopTapsAsksForARating() {
        NewStartActivity activity = start();
        View gallery = activity.findViewById(R.id.start_gallery);
        PhotoStudio.counter = PhotoStudio.countTop - 1;
        gallery.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        gallery.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rate_dialog_text), ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        assertEquals(0, PhotoStudio.counter);
        dialog.findViewById(R.id.dialog_button_yes).performClick();
        assertEquals("Rate not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(activity.getSharedPreferences("Start", Context.MODE_PRIVATE).getBoolean("RATED_SP", false));
        dialog.findViewById(R.id.dialog_button_no).performClick();
        assertFalse(dialog.isShowing());

        Uri store = Uri.parse(activity.getString(R.string.link_to_app));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, store), new ResolveInfo());
        PhotoStudio.counter = PhotoStudio.countTop;
        activity.checkCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(BgdEraserGallery.class.getName(), next(activity));
    }

    @Test
    public void usersWhoRatedAreAskedAgainSooner() {
        start();
        assertTrue(PhotoStudio.countTop >= 40 && PhotoStudio.countTop <= 45);
        app.getSharedPreferences("Start", Context.MODE_PRIVATE).edit().putBoolean("RATED_SP", true).commit();
        start();
        assertTrue(PhotoStudio.countTop >= 10 && PhotoStudio.countTop <= 15);
    }

    @Test
    public void reformatTextCutsLongTextOnly() {
        NewStartActivity activity = start();
        assertEquals("", activity.reformatText(null, 5));
        assertEquals("abcde", activity.reformatText("abcde", 5).toString());
        assertEquals("abcde...", activity.reformatText("abcdef", 5).toString());
    }

    @Test
    public void bannerShowsUntilANativeAdArrivesWithItsTextsCut() {
        ActivityController<NewStartActivity> controller = Robolectric.buildActivity(NewStartActivity.class).create();
        View banner = controller.get().findViewById(R.id.adView);
        ViewGroup holder = controller.get().findViewById(R.id.native_ad_holder);
        idle(600);
        assertEquals(View.VISIBLE, banner.getVisibility());
        controller.start().resume();
        idle(600);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(33, ((TextView) holder.findViewById(R.id.contentad_headline)).getText().length());
        assertEquals(93, ((TextView) holder.findViewById(R.id.contentad_body)).getText().length());
        assertEquals("Install now for...", ((TextView) holder.findViewById(R.id.contentad_call_to_action)).getText().toString());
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
        firstBanner.performClick();
        assertEquals(0, firstBanner.getChildCount());
        assertNotSame(firstBanner, banner.getChildAt(0));
        activity.onBannerFailedToLoad();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, holder.getVisibility());

        View firstNative = holder.getChildAt(0);
        firstNative.findViewById(R.id.contentad_call_to_action).performClick();
        idle(600);
        assertNotSame(firstNative, holder.getChildAt(0));
        assertEquals(1, holder.getChildCount());
        activity.onNativeLoaded(null);
        assertEquals(View.GONE, holder.getVisibility());
    }

    @Test
    public void backShowsTheLoadedExitAdOrFinishesAtOnce() {
        NewStartActivity activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = start();
        idle(1100);
        activity.onBackPressed();
        assertFalse(WebelinxAdManager.getInstance().showUnityAd());
        idle(3100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyDropsTheBannerAndTheManager() {
        ActivityController<NewStartActivity> controller = Robolectric.buildActivity(NewStartActivity.class).setup();
        idle(600);
        AdView banner = (AdView) ((ViewGroup) controller.get().findViewById(R.id.adView)).getChildAt(0);
        WebelinxAdManager manager = WebelinxAdManager.getInstance();
        controller.pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
        assertNull(WebelinxAdManager.getInstance());
        start();
        assertNotSame(manager, WebelinxAdManager.getInstance());
        assertNotNull(WebelinxAdManager.getInstance());
    }
}
