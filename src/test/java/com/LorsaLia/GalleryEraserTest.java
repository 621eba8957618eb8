/*
 * Runs the photo gallery, the background gallery and the eraser screen under Robolectric. Each
 * test writes its own PNGs into Pictures with photo(), then checks the PhotoStudio and
 * EraserController statics the next screen reads and which activity was started next.
 */
package com.LorsaLia;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.LorsaLia.galleries.BgdEraserGallery;
import com.LorsaLia.galleries.NewGalleryEraserActivity;
import com.LorsaLia.helpers.appHelpers.PhotoStudio;
import com.LorsaLia.helpers.eraser.EraserController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class GalleryEraserTest extends AppTestBase {

    @Test
    public void photoGalleryShowsThePicturesAndATapOpensTheEraser() throws Exception {
        // ImageLoader is a process-wide singleton. It is destroyed and set up again so that no
        // configuration from another test carries over.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        // Built before any photo is written, so its grid is empty.
        GridView empty = Robolectric.buildActivity(NewGalleryEraserActivity.class).setup().get().findViewById(R.id.galleryGrid);
        assertEquals(0, empty.getCount());
        String path = photo("a.png", Color.BLUE);
        NewGalleryEraserActivity gallery = Robolectric.buildActivity(NewGalleryEraserActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.galleryGrid);
        idle(100);
        ImageView thumbnail = (ImageView) grid.getChildAt(0);
        // The loader decodes off the main thread and posts the result. The loop waits real time
        // and idles the looper, at most 50 times, about five seconds, until the thumbnail is set.
        for (int i = 0; i < 50 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle(10);
        }
        assertNotNull(thumbnail.getDrawable());
        // CURRENT_MAX_SELECT is 1 by default, so this one tap delivers the path.
        grid.performItemClick(thumbnail, 0, 0);
        assertEquals(path, PhotoStudio.allPaths[0]);
        assertEquals(BackgroundEraseActivity.class.getName(), next(gallery));
    }

    @Test
    public void backgroundGallerySetsTheChoiceAndOpensThePhotoGallery() throws Exception {
        String path = photo("b.png", Color.GREEN);
        BgdEraserGallery gallery = Robolectric.buildActivity(BgdEraserGallery.class).setup().get();
        ViewGroup choices = gallery.findViewById(R.id.bgdChoices);
        // From the asserts, the first choice sets 2 (empty), the third sets 0 with black, and the
        // last sets 1 with texture_2.
        choices.getChildAt(0).performClick();
        assertEquals(2, EraserController.CURRENT_BGD_SELECTED);
        choices.getChildAt(2).performClick();
        assertEquals(0, EraserController.CURRENT_BGD_SELECTED);
        assertEquals(Color.BLACK, EraserController.CURRENT_BACKGROUND);
        choices.getChildAt(choices.getChildCount() - 1).performClick();
        assertEquals(1, EraserController.CURRENT_BGD_SELECTED);
        assertEquals(R.drawable.texture_2, EraserController.CURRENT_ERASER_TEXTURE);
        ((GridView) gallery.findViewById(R.id.galleryGrid)).performItemClick(null, 0, 0);
        // Tapping a photo sets 3 and stores its path in slot 1.
        assertEquals(3, EraserController.CURRENT_BGD_SELECTED);
        assertEquals(path, PhotoStudio.allPaths[1]);
        // Four starts of the photo gallery, one for each choice taken on this screen.
        for (int i = 0; i < 4; i++) assertEquals(NewGalleryEraserActivity.class.getName(), next(gallery));
    }

    @Test
    public void eraserClearsUnderTheFingerAndDoneOpensTheEditor() throws Exception {
        PhotoStudio.allPaths[0] = photo("c.png", Color.BLUE);
        BackgroundEraseActivity eraser = Robolectric.buildActivity(BackgroundEraseActivity.class).setup().get();
        ImageView image = eraser.findViewById(R.id.eraseImage);
        idle(100);
        // An 8-pixel drag right from the centre; (40,30) is the centre of the 80x60 photo, and the
        // corner (2,2) stays blue.
        drag(image, image.getWidth() / 2f, image.getHeight() / 2f, image.getWidth() / 2f + 8, image.getHeight() / 2f);
        eraser.findViewById(R.id.eraseDone).performClick();
        Bitmap erased = EraserController.getMyInstance().erasedImage;
        assertEquals(0, Color.alpha(erased.getPixel(40, 30)));
        assertEquals(Color.BLUE, erased.getPixel(2, 2));
        assertEquals(EditorEraseActivity.class.getName(), next(eraser));
    }
}
