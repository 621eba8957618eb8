/*
 * Drives EditorEraseActivity through its buttons and checks each of these against the editor's
 * views, layers and static state: backgrounds, aspect, placing stickers and text, drawing with
 * undo and redo, filters on the back and front layers, erasing again, and the back button.
 * main(slot) and tool(slot) fetch buttons of the main menu and of the current tool footer. A tool
 * slot therefore means a different button depending on the last main button clicked. Static
 * choices are set before open, because the editor reads them while it is created.
 */
package com.LorsaLia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.LorsaLia.customComponents.WorkAreaView;
import com.LorsaLia.galleries.BgdEraserGallery;
import com.LorsaLia.helpers.eraser.EraserController;
import com.LorsaLia.models.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static com.LorsaLia.helpers.appHelpers.PhotoStudio.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppTestBase {

    private ActivityController<EditorEraseActivity> controller;
    private EditorEraseActivity editor;

    /**
     * Background-eraser mode and the background kind are set before setup because the editor reads
     * them during creation. The idle lets posted layout work run. Each call replaces the
     * controller and the editor, so one test can open the editor several times.
     */
    private EditorEraseActivity open(int background) {
        Constants.getInstance(app).setBackgroundEraser(true);
        EraserController.CURRENT_BGD_SELECTED = background;
        controller = Robolectric.buildActivity(EditorEraseActivity.class).setup();
        editor = controller.get();
        idle(100);
        return editor;
    }

    private ImageView main(int slot) {
        return editor.getImageViewByNumber(slot, true);
    }

    private ImageView tool(int slot) {
        return editor.getImageViewByNumber(slot, false);
    }

    /**
     * The resource the drawable was made from, which tells the normal, disabled and selected icon
     * variants apart.
     */
    private int icon(int slot) {
        return shadowOf(tool(slot).getDrawable()).getCreatedFromResId();
    }

    /**
     * The most recent dialog shown anywhere, or null when none has been shown.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void yes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper runs after the click so the dialog's posted work finishes before the test
        // reads state.
        idle(100);
    }

    /**
     * FORMAT main button, then its FILTER tool in slot 3.
     */
    private void filterFooter() {
        main(1).performClick();
        tool(3).performClick();
    }

    /**
     * Each call opens the filter list again and picks the item by index; item 0 brings back the
     * unfiltered image.
     */
    private void filter(int item) {
        tool(3).performClick();
        shadowOf(dialog()).clickOnItem(item);
    }

    private int topPixel() {
        // (160,160) lies on the cut-out, whose centre the other tests place at x 160.
        return render(editor.eraserArea).getPixel(160, 160);
    }

    /** EDIT, a stroke in the eraser and Done, back in the editor. */
    private void eraseAgain() {
        main(0).performClick();
        tool(1).performClick();
        // The started intent is reused to build the eraser, so the eraser sees the same extras the
        // editor sent.
        Intent edit = shadowOf(editor).getNextStartedActivity();
        BackgroundEraseActivity eraser = Robolectric.buildActivity(BackgroundEraseActivity.class, edit).setup().get();
        View image = eraser.findViewById(R.id.eraseImage);
        idle(100);
        // A zero-length drag at the centre: a tap that erases under the finger.
        drag(image, image.getWidth() / 2f, image.getHeight() / 2f, image.getWidth() / 2f, image.getHeight() / 2f);
        eraser.findViewById(R.id.eraseDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        // The result is delivered between pause and resume, the order Android uses when returning
        // to an activity.
        controller.pause();
        shadowOf(editor).receiveResult(edit, Activity.RESULT_OK, null);
        controller.resume();
    }

    @Test
    public void opensWithTheCutOutOverTheChosenBackground() throws Exception {
        // Set before open because the colour is read when the editor is created.
        EraserController.CURRENT_BACKGROUND = Color.BLUE;
        open(0);
        assertEquals(Color.BLUE, ((ColorDrawable) editor.centerContainer.getBackground()).getColor());
        assertEquals(1, editor.eraserArea.images.size());
        assertEquals(View.GONE, editor.progressBar.getVisibility());
        EraserController.CURRENT_ERASER_TEXTURE = R.drawable.texture_1;
        assertTrue(open(1).centerContainer.getBackground() instanceof BitmapDrawable);
        CURRENT_ASPECT = "16:9";
        assertEquals(320, open(2).centerContainer.getLayoutParams().height);
        allPaths[1] = photo("bgd.png", Color.GREEN);
        open(3);
        // The background photo sits at index 0 under the cut-out. assertSame shows the top layer
        // is the controller's bitmap object itself.
        assertEquals(allPaths[1], editor.eraserArea.images.get(0).path);
        assertSame(EraserController.getMyInstance().erasedImage, editor.eraserArea.getLastImage().b);
    }

    @Test
    public void mainMenuButtonsOpenTheirToolMenus() {
        open(0);
        // Main menu slots 0 to 4, in this order.
        int[] types = {PHOTO, FORMAT, STICKERS, TEXT, DRAW};
        for (int i = 0; i < types.length; i++) assertEquals(types[i], main(i).getTag());
        assertEquals(EDIT, tool(1).getTag());
        main(1).performClick();
        assertEquals(FILTER, tool(3).getTag());
        // The format footer has three tools, so slot 4 is hidden; the draw footer has six, so slot
        // 6 shows.
        assertEquals(View.GONE, tool(4).getVisibility());
        main(2).performClick();
        assertEquals(View.VISIBLE, tool(3).getVisibility());
        main(4).performClick();
        assertEquals(View.VISIBLE, tool(6).getVisibility());

        // In scratch mode, the first main slot is FORMAT, the eraser layer is empty, and the one
        // image goes to the sticker layer.
        scratchEditor = true;
        open(2);
        assertEquals(FORMAT, main(0).getTag());
        assertEquals(0, editor.eraserArea.images.size());
        assertEquals(1, EditorActivity.workArea.images.size());
    }

    @Test
    public void editErasesTheCutOutAgain() {
        open(0);
        eraseAgain();
        Bitmap top = editor.eraserArea.getLastImage().b;
        assertSame(EraserController.getMyInstance().erasedImage, top);
        // The centre of the 100x100 cut-out is transparent after the tap, and the flag is cleared
        // on return.
        assertEquals(0, Color.alpha(top.getPixel(50, 50)));
        assertFalse(EraserController.BACK_FROM_EDIT);
    }

    @Test
    public void backgroundFromTheGalleryGoesUnderTheCutOut() throws Exception {
        File old = new File(allPaths[1] = photo("old.png", Color.GREEN));
        open(3);
        // Deleted after opening so that the gallery lists only new.png, at position 0.
        old.delete();
        String path = photo("new.png", Color.BLUE);
        main(1).performClick();
        tool(1).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(BgdEraserGallery.class.getName(), intent.getComponent().getClassName());
        BgdEraserGallery gallery = Robolectric.buildActivity(BgdEraserGallery.class, intent).setup().get();
        ((GridView) gallery.findViewById(R.id.galleryGrid)).performItemClick(null, 0, 0);
        assertTrue(gallery.isFinishing());
        // The gallery's result code and data are passed back by hand.
        shadowOf(editor).receiveResult(intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // Still two images: the new photo replaced the old background instead of being added.
        assertEquals(2, editor.eraserArea.images.size());
        assertEquals(path, editor.eraserArea.images.get(0).path);
        assertSame(EraserController.getMyInstance().erasedImage, editor.eraserArea.getLastImage().b);
    }

    @Test
    public void aspectRefitsTheCanvas() {
        open(0);
        main(1).performClick();
        // Tool 2 opens the aspects and tool 4 picks 16:9. On a 320-wide canvas that gives 320 × 9
        // / 16 = 180.
        tool(2).performClick();
        tool(4).performClick();
        assertEquals("16:9", CURRENT_ASPECT);
        assertEquals(320, editor.centerContainer.getLayoutParams().width);
        assertEquals(180, editor.centerContainer.getLayoutParams().height);
    }

    @Test
    public void stickersAndTextGoOnTheStickerLayerWhereAFingerMovesThem() {
        open(0);
        WorkAreaView stickers = EditorActivity.workArea;
        main(2).performClick();
        tool(1).performClick();
        // The sticker follows the finger from (160,160) to (200,150) while the eraser-layer image
        // stays at 160, so the sticker layer takes the touch first.
        drag(editor.centerContainer, 160, 160, 200, 150);
        assertEquals(200, stickers.images.get(0).getCenterX(), 0.01);
        assertEquals(150, stickers.images.get(0).getCenterY(), 0.01);
        assertEquals(160, editor.eraserArea.images.get(0).getCenterX(), 0.01);

        main(3).performClick();
        // The first confirmation adds an image even with no text typed; the second, with "Hello",
        // adds the text at index 1 with resourceType 3.
        yes();
        assertEquals(1, stickers.images.size());
        main(3).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText("Hello");
        yes();
        assertEquals(2, stickers.images.size());
        assertEquals(3, stickers.images.get(1).resourceType);
    }

    @Test
    public void drawUndoRedoEraseAndClear() {
        open(0);
        WorkAreaView drawing = EditorActivity.workArea;
        main(4).performClick();
        // Undo stays disabled until a stroke exists.
        assertEquals(R.drawable.icon_undo_button_disabled, icon(4));
        drag(editor.centerContainer, 100, 100, 200, 100);
        // Brush strokes come out red by default.
        assertEquals(Color.RED, render(drawing).getPixel(150, 100));
        assertEquals(R.drawable.icon_undo_button, icon(4));
        tool(4).performClick();
        assertEquals(0, render(drawing).getPixel(150, 100));
        assertEquals(R.drawable.icon_redo_button, icon(5));
        tool(5).performClick();
        assertEquals(R.drawable.icon_redo_button_disabled, icon(5));
        // Tool 3 is the eraser. A vertical stroke at x 150 clears (150,100) but leaves (110,100)
        // from the first stroke red.
        tool(3).performClick();
        drag(editor.centerContainer, 150, 80, 150, 120);
        assertEquals(0, render(drawing).getPixel(150, 100));
        assertEquals(Color.RED, render(drawing).getPixel(110, 100));
        // Trash asks for confirmation before it clears all paths and disables itself.
        tool(6).performClick();
        yes();
        assertTrue(drawing.paths.isEmpty());
        assertEquals(R.drawable.icon_trash_disabled, icon(6));
    }

    @Test
    public void backAsksThenResetsAndReturnsToTheStart() {
        // A non-null slot shows that the confirmed back press ran resetToDefaults.
        allPaths[0] = "photo.png";
        open(0).onBackPressed();
        yes();
        assertNull(allPaths[0]);
        assertTrue(editor.isFinishing());
        assertEquals(NewStartActivity.class.getName(), next(editor));
    }

    @Test
    public void aFingerMovesTheImageOnTheEraserLayer() {
        open(0);
        // With no stickers, a drag moves the image on the eraser layer.
        drag(editor.centerContainer, 160, 160, 120, 170);
        assertEquals(120, editor.eraserArea.images.get(0).getCenterX(), 0.01);
    }

    @Test
    public void texturesAreTiledWholeOverTheCanvas() {
        Bitmap texture = solid(30, 30, Color.RED);
        // Blue marks each tile's top-left pixel, so the asserted blue and red points pin where the
        // tiles start. A 20x20 result, smaller than one tile, still shows red at (5,5).
        texture.setPixel(0, 0, Color.BLUE);
        Bitmap tiled = open(0).makeBitmapFromTexture(texture, 100, 100);
        assertEquals(100, tiled.getWidth());
        assertEquals(Color.BLUE, tiled.getPixel(25, 50));
        assertEquals(Color.RED, tiled.getPixel(26, 51));
        assertEquals(Color.BLUE, tiled.getPixel(0, 0));
        assertEquals(Color.RED, editor.makeBitmapFromTexture(texture, 20, 20).getPixel(5, 5));
    }

    @Test
    public void filterFooterDimsTheFilterOnAPlainBackground() {
        open(0);
        // On a plain colour background the footer starts on back, the filter tool is dimmed to
        // half alpha, and a click on it opens no dialog.
        filterFooter();
        assertEquals(R.drawable.icon_eraser_back_sel, icon(1));
        assertEquals(0.5f, tool(3).getAlpha(), 0);
        tool(3).performClick();
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void frontFiltersReplaceEachOther() {
        open(0);
        filterFooter();
        // Tool 2 selects the front layer.
        tool(2).performClick();
        filter(1);
        // Filter 1 gives grey (red equals blue) and filter 2 a warm tint. Filter 0 brings back
        // pure red, which shows each choice starts from the unfiltered cut-out instead of
        // stacking.
        int gray = topPixel();
        assertEquals(Color.red(gray), Color.blue(gray));
        filter(2);
        assertTrue(Color.red(topPixel()) > Color.blue(topPixel()) + 20);
        assertTrue(Color.green(topPixel()) > Color.blue(topPixel()));
        filter(0);
        assertEquals(Color.RED, topPixel());
    }

    @Test
    public void backFiltersTheBackgroundPhotoAndTouchesPickTheLayer() throws Exception {
        // The cut-out is 50 high, so a touch at y 60 misses it and reaches the background photo.
        EraserController.getMyInstance().erasedImage = solid(100, 50, Color.RED);
        allPaths[1] = photo("bgd.png", Color.GREEN);
        open(3);
        filterFooter();
        filter(1);
        // The back filter greys the photo at index 0 and leaves the red cut-out unchanged.
        int photoPixel = editor.eraserArea.images.get(0).b.getPixel(5, 5);
        assertEquals(Color.red(photoPixel), Color.blue(photoPixel));
        assertEquals(Color.RED, editor.eraserArea.getLastImage().b.getPixel(5, 5));
        // A tap on the cut-out selects the front layer; a tap above it selects the back.
        drag(editor.centerContainer, 160, 160, 160, 160);
        assertEquals(R.drawable.icon_eraser_front_sel, icon(2));
        drag(editor.centerContainer, 160, 60, 160, 60);
        assertEquals(R.drawable.icon_eraser_back_sel, icon(1));
    }

    @Test
    public void theLastFilterIsAppliedAgainAfterAnErase() {
        open(0);
        filterFooter();
        tool(2).performClick();
        filter(1);
        eraseAgain();
        // The top image comes back from the eraser still grey, so the last filter was applied
        // again. It is not transparent at (5,5), because the tap erased only the centre.
        int pixel = editor.eraserArea.getLastImage().b.getPixel(5, 5);
        assertEquals(Color.red(pixel), Color.blue(pixel));
        assertNotEquals(0, Color.alpha(pixel));
    }
}
