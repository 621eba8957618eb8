/*
 * Base class for Robolectric tests of the app. Before each test it puts the static state the app
 * passes between screens back to a known start, so one test can't leak into the next. Helpers step
 * the main looper, make solid bitmaps and PNG photos in the Pictures directory that the galleries
 * read, take the next started activity, send a finger drag, and draw a view into a bitmap.
 */
package com.LorsaLia;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.LorsaLia.Manager.WebelinxAdManager;
import com.LorsaLia.helpers.appHelpers.PhotoStudio;
import com.LorsaLia.helpers.eraser.EraserController;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // Animations follow the clock instead of ending at the next idle.
        ShadowChoreographer.setPaused(true);
        // Static fields keep their values from one test to the next in the same process, so every
        // field the screens read is reset here.
        PhotoStudio.resetToDefaults();
        PhotoStudio.LOADING_HIDE = PhotoStudio.isStartedFromEditor = false;
        PhotoStudio.counter = 0;
        EraserController.CURRENT_BGD_SELECTED = 0;
        EraserController.CLICKED_ON_EDIT = EraserController.BACK_FROM_EDIT = false;
        // A 100x100 opaque red cut-out, so the editor has a top image without running the eraser
        // first.
        EraserController.getMyInstance().erasedImage = solid(100, 100, 0xFFFF0000);
        // Cleared so that a filter chosen in an earlier test is not applied again after an erase.
        EditorEraseActivity.lastFilter = null;
        WebelinxAdManager.inApp = false;
        if (WebelinxAdManager.getInstance() != null) WebelinxAdManager.getInstance().exitApp();
    }

    /** Runs the main looper for that time in short steps, so that animation frames keep coming. */
    static void idle(long millis) {
        // The looper runs in steps of at most 50 ms; for example, 120 ms runs as 50, 50 and 20.
        for (long step = 0; step < millis; step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - step)));
        }
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static String photo(String name, int color) throws Exception {
        // Writes an 80x60 PNG where the galleries look for files. mkdirs is needed because the
        // directory may not exist yet in a fresh sandbox.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(80, 60, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static String next(Activity activity) {
        // Each call takes the next recorded start, so repeated calls walk through the starts in
        // order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Both MOVE and UP land on the end point, so equal start and end points make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, toX, toY, 0));
        }
    }

    static Bitmap render(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
