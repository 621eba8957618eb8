/*
 * Builds the editing screen that follows background erasing: it adds an EraserArea to the base
 * editor, fills the center container with a background, and places the cut-out image over it. The
 * background can be a color, a tiled texture, an empty square, or an image taken from a path.
 * firstInitWindow reads the static EraserController choice to set this up, and onActivityResult
 * and onResume apply it again when the eraser screen returns. The filter footer switches between
 * the back and front image and filters the selected one through GPUImage. State is shared through
 * static fields of EraserController, EraserArea and PhotoStudio, so the order in which screens set
 * them matters.
 */
package com.LorsaLia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.LorsaLia.customComponents.WorkAreaView;
import com.LorsaLia.gpuImage.GPUImage;
import com.LorsaLia.gpuImage.GPUImageFilter;
import com.LorsaLia.helpers.GPUImageGLSurfaceView;
import com.LorsaLia.helpers.appHelpers.PhotoStudio;
import com.LorsaLia.helpers.eraser.EraserArea;
import com.LorsaLia.helpers.eraser.EraserController;
import com.LorsaLia.models.Constants;

public class EditorEraseActivity extends EditorActivity {
    /**
     * Looked up in initView, so it is null until the base class has run initView.
     */
    public EraserArea eraserArea;
    private int displayHeight;
    private int displayWidth;
    /**
     * Static, so it outlives this activity instance. setImageWithFilter sets it only when the last
     * image is filtered, and onResume reads it to apply that filter again to a freshly edited
     * cut-out.
     */
    static GPUImageFilter lastFilter;
    /**
     * The filter position that goes with lastFilter. It is passed back to setImageWithFilter along
     * with it.
     */
    static int lastPosition;

    public void onCreate(Bundle savedInstanceState) {
        // The layout is chosen before super.onCreate runs, so it is already set when the base
        // class does its setup.
        displayLayout = R.layout.activity_editor_erase;
        super.onCreate(savedInstanceState);
    }

    public void initView() {
        super.initView();
        // Runs after the base views are bound, then gives the area a reference back to this
        // activity.
        eraserArea = findViewById(R.id.eraserArea);
        eraserArea.setEditorActivity(this);
    }

    /**
     * Fills displayWidth and displayHeight from the current resources. The two fields are only
     * valid after this call; firstInitWindow calls it just before it reads them.
     */
    private void getMetrics(Resources resources) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // In landscape the width is taken as the longer display side; in portrait it is the
        // shorter one, whichever axis the metrics report. The height gets the other side.
        this.displayWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.displayHeight = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } else {
            this.displayHeight = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
    }

    public void firstInitWindow() {
        super.firstInitWindow();
        eraserArea.setCenterContainerHeight(centerContainer.getLayoutParams().height);
        eraserArea.setCenterContainerWidth(centerContainer.getLayoutParams().width);
        // Choice 2 turns the container into a square whose side is displayWidth. For example, in
        // portrait on a 1080x1920 display both sides become 1080, and the aspect is recorded as
        // "1:1" so the footer shows the square icon.
        if (EraserController.CURRENT_BGD_SELECTED == 2) {
            ViewGroup.LayoutParams layoutParams = centerContainer.getLayoutParams();
            getMetrics(getResources());
            layoutParams.width = this.displayWidth;
            layoutParams.height = this.displayWidth;
            centerContainer.setLayoutParams(layoutParams);
            PhotoStudio.CURRENT_ASPECT = "1:1";
            centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
        }
        if (EraserController.CURRENT_BGD_SELECTED == 0) {
            centerContainer.setBackgroundColor(EraserController.CURRENT_BACKGROUND);
            PhotoStudio.CURRENT_BACKGROUND = EraserController.CURRENT_BACKGROUND;
        } else if (EraserController.CURRENT_BGD_SELECTED == 1) {
            // Any NullPointerException while building the tiled texture is swallowed, and the
            // container keeps its earlier background.
            try {
                centerContainer.setBackgroundDrawable(new BitmapDrawable(makeBitmapFromTexture(BitmapFactory.decodeResource(getResources(), EraserController.CURRENT_ERASER_TEXTURE), centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height)));
            } catch (NullPointerException e) {
            }
        }
        // Choice 3 uses an image as the background. The image comes from the path allPaths[1] when
        // that path is set, and from the erased image otherwise. The erased cut-out is then added
        // again after it, so the background sits at index 0 and the cut-out comes later in the
        // list.
        if (EraserController.CURRENT_BGD_SELECTED == 3) {
            EraserArea.firstInit = true;
            centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
            EraserArea.lookAtLastValues = false;
            try {
                if (!(PhotoStudio.allPaths[1] == null || PhotoStudio.allPaths[1].equals(""))) {
                    this.eraserArea.addImage(PhotoStudio.allPaths[1], 1, null);
                } else {
                    this.eraserArea.addImage(EraserController.getMyInstance().erasedImage, 1, null);
                }
            } catch (IndexOutOfBoundsException e) {
            }
            this.eraserArea.addImage(EraserController.getMyInstance().erasedImage, 1, null);
            // Makes the first image (the background) the current one and copies its center, scale
            // and angle into EraserArea's static last values. Any exception, such as an empty
            // list, is swallowed, and the selection is then left unset.
            try {
                this.eraserArea.currentImageId = this.eraserArea.images.get(0).id;
                if (this.eraserArea.images.get(0).path != null) {
                    PhotoStudio.selectedPath = this.eraserArea.images.get(0).path;
                }
                EraserArea.lastX = this.eraserArea.images.get(0).getCenterX();
                EraserArea.lastY = this.eraserArea.images.get(0).getCenterY();
                EraserArea.lastScaleX = this.eraserArea.images.get(0).getScaleX();
                EraserArea.lastScaleY = this.eraserArea.images.get(0).getScaleY();
                EraserArea.lastAngle = this.eraserArea.images.get(0).getAngle();
                EraserArea.isImageSelected = true;
            } catch (Exception e) {
            }
        } else if (EraserController.getMyInstance().erasedImage != null) {
            EraserArea.lookAtLastValues = false;
            if (!PhotoStudio.scratchEditor) {
                this.eraserArea.addImage(EraserController.getMyInstance().erasedImage, 1, null);
            }
        }
        // The progress bar is hidden only after every branch has finished loading images.
        this.progressBar.setVisibility(View.GONE);
        this.progressBar.clearAnimation();
    }

    /**
     * Fills the main footer slots from left to right, with i always pointing at the next free
     * slot. The order is: background eraser (only outside scratch mode), format buttons, stickers,
     * text, draw.
     */
    public void initFooters() {
        int i = 0;
        if (Constants.getInstance(getApplicationContext()).isBackgroundEraser() && !PhotoStudio.scratchEditor) {
            getImageViewByNumber(0, true).setImageResource(getResources().getIdentifier("icon_background_eraser", "drawable", getPackageName()));
            getImageViewByNumber(0, true).setTag(PhotoStudio.PHOTO);
            getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
            i = 1;
        }
        // Remembers the slot where the format buttons start, so that i - first indexes
        // formatResIDs from 0.
        int first = i;
        // When stickers, text and draw are all enabled, the format options (background, frame,
        // non-empty aspects) are counted. Fewer than two are shown as separate buttons. Two or
        // more fold into one FORMAT button; for example, with background and frame enabled and no
        // aspects, formatOptions is 2, so one button is used.
        if (Constants.getInstance(getApplicationContext()).isStickers() && Constants.getInstance(getApplicationContext()).isText() && Constants.getInstance(getApplicationContext()).isDraw()) {
            int formatOptions = Constants.getInstance(getApplicationContext()).isBackground() ? 1 : 0;
            if (Constants.getInstance(getApplicationContext()).isFrame()) {
                formatOptions++;
            }
            if (Constants.getInstance(getApplicationContext()).getAspects() != null && Constants.getInstance(getApplicationContext()).getAspects().size() > 0) {
                formatOptions++;
            }
            if (formatOptions < 2) {
                while (i < first + Constants.getInstance(getApplicationContext()).formatCount) {
                    // formatResIDs is indexed from the first free slot, so its entries line up
                    // with the formatCount slots from there.
                    if (Constants.formatResIDs.get(i - first).second == PhotoStudio.ASPECT) {
                        // Builds the icon name from the current aspect. For example, "4:3" gives
                        // "icon_aspect_4_3_small", and if that drawable is missing, getIdentifier
                        // returns 0 and the plain "icon_aspect_4_3" is tried.
                        String[] temp = PhotoStudio.CURRENT_ASPECT.split(":");
                        String aspectText = temp[0] + "_" + temp[1];
                        int aspectIcon = getResources().getIdentifier("icon_aspect_" + aspectText + "_small", "drawable", getPackageName());
                        if (aspectIcon == 0) {
                            aspectIcon = getResources().getIdentifier("icon_aspect_" + aspectText, "drawable", getPackageName());
                        }
                        getImageViewByNumber(i, true).setImageResource(aspectIcon);
                    } else {
                        getImageViewByNumber(i, true).setImageResource(Constants.formatResIDs.get(i - first).first);
                    }
                    getImageViewByNumber(i, true).setTag(Constants.formatResIDs.get(i - first).second);
                    getImageViewByNumber(i, true).setVisibility(View.VISIBLE);
                    getImageViewByNumber(i, true).setAlpha(1.0f);
                    i++;
                }
            } else {
                getImageViewByNumber(i, true).setImageResource(getResources().getIdentifier("icon_format", "drawable", getPackageName()));
                getImageViewByNumber(i, true).setTag(PhotoStudio.FORMAT);
                getImageViewByNumber(i, true).setVisibility(View.VISIBLE);
                i++;
            }
        } else {
            // Without all three of stickers, text and draw, every format entry gets its own slot,
            // built the same way as above.
            while (i < first + Constants.getInstance(getApplicationContext()).formatCount) {
                if (Constants.formatResIDs.get(i - first).second == PhotoStudio.ASPECT) {
                    String[] temp = PhotoStudio.CURRENT_ASPECT.split(":");
                    String aspectText = temp[0] + "_" + temp[1];
                    int aspectIcon = getResources().getIdentifier("icon_aspect_" + aspectText + "_small", "drawable", getPackageName());
                    if (aspectIcon == 0) {
                        aspectIcon = getResources().getIdentifier("icon_aspect_" + aspectText, "drawable", getPackageName());
                    }
                    getImageViewByNumber(i, true).setImageResource(aspectIcon);
                } else {
                    getImageViewByNumber(i, true).setImageResource(Constants.formatResIDs.get(i - first).first);
                }
                getImageViewByNumber(i, true).setTag(Constants.formatResIDs.get(i - first).second);
                getImageViewByNumber(i, true).setVisibility(View.VISIBLE);
                getImageViewByNumber(i, true).setAlpha(1.0f);
                i++;
            }
        }
        if (Constants.getInstance(getApplicationContext()).isStickers()) {
            getImageViewByNumber(i, true).setImageResource(getResources().getIdentifier("icon_sticker", "drawable", getPackageName()));
            getImageViewByNumber(i, true).setTag(PhotoStudio.STICKERS);
            getImageViewByNumber(i, true).setVisibility(View.VISIBLE);
            i++;
        }
        if (Constants.getInstance(getApplicationContext()).isText()) {
            getImageViewByNumber(i, true).setImageResource(getResources().getIdentifier("icon_text", "drawable", getPackageName()));
            getImageViewByNumber(i, true).setTag(PhotoStudio.TEXT);
            getImageViewByNumber(i, true).setVisibility(View.VISIBLE);
            i++;
        }
        // Draw is the last slot, so i is not advanced after it.
        if (Constants.getInstance(getApplicationContext()).isDraw()) {
            getImageViewByNumber(i, true).setImageResource(getResources().getIdentifier("icon_draw", "drawable", getPackageName()));
            getImageViewByNumber(i, true).setTag(PhotoStudio.DRAW);
            getImageViewByNumber(i, true).setVisibility(View.VISIBLE);
        }
        // The weight sum stays at 4 whatever number of slots was filled.
        mainMenuLayout.setWeightSum(4.0f);
    }

    /**
     * Opens the photo tool footer. If the PHOTO main option cannot be selected, it hides tool
     * slots 1 to 6 and the tool menu and returns false. Otherwise only slot 1 is shown, as the
     * edit button that opens the eraser screen.
     */
    public boolean populatePhotoFooter() {
        // The previous type is saved before currentMainType is overwritten, so it can be restored
        // later.
        previousMainType = currentMainType;
        closeEditText();
        this.toolMenuLayout.setVisibility(View.VISIBLE);
        if (!selectMainOptionByType(PhotoStudio.PHOTO)) {
            for (int i = 1; i <= 6; i++) {
                getImageViewByNumber(i, false).setVisibility(View.GONE);
            }
            this.toolMenuLayout.setVisibility(View.INVISIBLE);
            return false;
        }
        for (int i = 1; i <= 6; i++) {
            getImageViewByNumber(i, false).setVisibility(View.GONE);
        }
        currentMainType = PhotoStudio.PHOTO;
        changeMainType(currentMainType);
        this.toolMenuLayout.setWeightSum(6.0f);
        getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
        getImageViewByNumber(1, false).setTag(PhotoStudio.EDIT);
        getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
        getImageViewByNumber(1, false).setOnClickListener(this.onEditClickListener);
        return true;
    }

    /**
     * Shows tool slots 1 to 3 as back, front and filter, clears any highlight on them, and hides
     * slots 4 to 6. It always returns true and always ends in the back selection.
     */
    public boolean populateFilterFooter() {
        previousMainType = currentMainType;
        closeEditText();
        this.toolMenuLayout.setVisibility(View.VISIBLE);
        for (int i = 1; i <= 6; i++) {
            getImageViewByNumber(i, false).setVisibility(i <= 3 ? View.VISIBLE : View.GONE);
            getImageViewByNumber(i, false).setBackgroundColor(Color.TRANSPARENT);
        }
        currentMainType = PhotoStudio.FILTER;
        changeMainType(currentMainType);
        this.toolMenuLayout.setWeightSum(6.0f);
        getImageViewByNumber(1, false).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back works on the bottom image: the background photo when there is one.
                if (!eraserArea.images.isEmpty()) eraserArea.currentImageId = eraserArea.images.get(0).id;
                firstSelection();
            }
        });
        // Front selects the last image in the area, which is the cut-out.
        getImageViewByNumber(2, false).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                secondSelection();
            }
        });
        getImageViewByNumber(3, false).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
        getImageViewByNumber(3, false).setOnClickListener(this.onFilterClickListener);
        // Each time the footer opens it starts on the back selection, which also sets the filter
        // button's alpha.
        firstSelection();
        return true;
    }

    /**
     * Marks that the eraser screen was opened from the editor, then brings that screen to the
     * front if it already exists instead of creating a new one. The flag is cleared again in
     * onActivityResult, whatever the result.
     */
    View.OnClickListener onEditClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            EraserController.CLICKED_ON_EDIT = true;
            Intent intent = new Intent(EditorEraseActivity.this, BackgroundEraseActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            EditorEraseActivity.this.startActivityForResult(intent, PhotoStudio.ERASER_SECOND);
        }
    };

    /**
     * Only a successful ERASER_FIRST result applies the new background choice. When two images are
     * present, the one at index 0 (the old background image) is removed first, so the new choice
     * does not stack on top of it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PhotoStudio.ERASER_FIRST && resultCode == RESULT_OK) {
            if (this.eraserArea.images.size() == 2) {
                this.eraserArea.removeImage(this.eraserArea.images.get(0));
            }
            switch (EraserController.CURRENT_BGD_SELECTED) {
                case 0:
                    centerContainer.setBackgroundColor(EraserController.CURRENT_BACKGROUND);
                    break;
                case 1:
                    // isBackgroundChanged is cleared for choices 1 to 3 but not for a color, and
                    // onResume uses it to decide whether to reset the empty background.
                    isBackgroundChanged = false;
                    centerContainer.setBackgroundDrawable(new BitmapDrawable(makeBitmapFromTexture(BitmapFactory.decodeResource(getResources(), EraserController.CURRENT_ERASER_TEXTURE), centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height)));
                    break;
                case 2:
                    isBackgroundChanged = false;
                    centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
                    break;
                case 3:
                    isBackgroundChanged = false;
                    // A missing intent or a missing "all_path" extra ends in the catch block, and
                    // the container then keeps its earlier state.
                    try {
                        String[] all_path = data.getStringArrayExtra("all_path");
                        if (all_path != null && all_path.length > 0) {
                            centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
                            EraserArea.lookAtLastValues = false;
                            this.eraserArea.addImage(all_path[0], 1, null);
                            // move the newly added image to the end of the list
                            EraserArea.Img currentImage = this.eraserArea.images.get(0);
                            this.eraserArea.images.remove(0);
                            this.eraserArea.images.add(currentImage);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
        // Cleared for every request code and result, including cancelled ones.
        EraserController.CLICKED_ON_EDIT = false;
    }

    /**
     * Selects the back image (CURRENT_SELECTED 0). The filter button is drawn at half alpha unless
     * the background is an image (choice 3); onFilterClickListener ignores taps at alpha 0.5 or
     * below, so this also disables filtering.
     */
    public void firstSelection() {
        getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("icon_eraser_back_sel", "drawable", getPackageName()));
        getImageViewByNumber(2, false).setImageResource(getResources().getIdentifier("icon_eraser_front", "drawable", getPackageName()));
        EraserController.CURRENT_SELECTED = 0;
        if (EraserController.CURRENT_BGD_SELECTED == 3) {
            getImageViewByNumber(3, false).setAlpha(1.0f);
        } else {
            getImageViewByNumber(3, false).setAlpha(0.5f);
        }
    }

    /**
     * Selects the front image (CURRENT_SELECTED 1). Here the filter button is always enabled, and
     * the last image becomes the selected one.
     */
    public void secondSelection() {
        getImageViewByNumber(2, false).setImageResource(getResources().getIdentifier("icon_eraser_front_sel", "drawable", getPackageName()));
        getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("icon_eraser_back", "drawable", getPackageName()));
        EraserController.CURRENT_SELECTED = 1;
        getImageViewByNumber(3, false).setAlpha(1.0f);
        this.eraserArea.selectLastImage();
    }

    public void onPause() {
        super.onPause();
        // The dialog is dismissed on pause so it does not remain attached while the activity is in
        // the background.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Handles only the positive button, and what it does depends on yesNoChooseMeaning. Any other
     * button, or any other meaning value, just returns.
     */
    public void setDialogClickListener() {
        dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // yesNoChooseMeaning 1 clears the drawing layer, and 0 abandons the work and
                    // returns to the start screen.
                    case DialogInterface.BUTTON_POSITIVE:
                        switch (EditorEraseActivity.this.yesNoChooseMeaning) {
                            case 1:
                                // Wipes the drawing bitmap and empties the path and paint lists,
                                // including the undo and redo lists, so the undo and redo icons
                                // are set to disabled.
                                EditorActivity.workArea.mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                EditorActivity.workArea.paths.clear();
                                EditorActivity.workArea.paints.clear();
                                EditorActivity.workArea.undonePaints.clear();
                                EditorActivity.workArea.undonePaths.clear();
                                EditorEraseActivity.this.toolOption4.setImageResource(EditorEraseActivity.this.getResources().getIdentifier("icon_undo_button_disabled", "drawable", EditorEraseActivity.this.getPackageName()));
                                EditorEraseActivity.this.toolOption5.setImageResource(EditorEraseActivity.this.getResources().getIdentifier("icon_redo_button_disabled", "drawable", EditorEraseActivity.this.getPackageName()));
                                EditorActivity.workArea.setDraw();
                                EditorActivity.workArea.invalidate();
                                // Right after the clears, both lists are empty, so the trash icon
                                // in slot drawResIDs.size() is disabled.
                                if (EditorActivity.workArea.undonePaths.size() == 0 && EditorActivity.workArea.paths.size() == 0) {
                                    EditorEraseActivity.this.getImageViewByNumber(Constants.drawResIDs.size(), false).setImageResource(EditorEraseActivity.this.getResources().getIdentifier("icon_trash_disabled", "drawable", EditorEraseActivity.this.getPackageName()));
                                }
                                EditorActivity.workArea.setDraw();
                                // Restores the highlight for the active tool: slot 1 when not
                                // erasing, slot 3 when the eraser is on.
                                if (!EditorActivity.workArea.eraser) {
                                    EditorEraseActivity.this.getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                                    EditorEraseActivity.this.getImageViewByNumber(1, false).setBackgroundResource(EditorEraseActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorEraseActivity.this.getPackageName()));
                                    return;
                                }
                                EditorEraseActivity.this.getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                                EditorEraseActivity.this.getImageViewByNumber(3, false).setBackgroundResource(EditorEraseActivity.this.getResources().getIdentifier("sub_footer_btn_selected", "drawable", EditorEraseActivity.this.getPackageName()));
                                return;
                            case 0:
                                // Resets PhotoStudio and empties the work area before leaving. The
                                // start screen is then opened with CLEAR_TOP, so activities above
                                // it in the back stack are closed.
                                PhotoStudio.isStartedFromEditor = false;
                                PhotoStudio.resetToDefaults();
                                EditorActivity.workArea.removeAllImages();
                                EditorEraseActivity.this.onActivityFinish();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Intent myIntent = new Intent(EditorEraseActivity.this, NewStartActivity.class);
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                EditorEraseActivity.this.finish();
                                EditorEraseActivity.this.startActivity(myIntent);
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            }
        };
    }

    /**
     * Tiles the texture over a width by height bitmap. The tile is shrunk so that a whole number
     * of copies fits. For example, with width 1080 and a 256-pixel texture, x is 4, so the tile is
     * 1080/5 = 216 wide and is drawn at 0, 216, ..., 864. An IllegalArgumentException, such as for
     * a zero size, makes the method return null.
     */
    public Bitmap makeBitmapFromTexture(Bitmap originalImage, float width, float height) {
        try {
            int x = ((int) width) / originalImage.getWidth();
            int y = ((int) height) / originalImage.getHeight();
            // Filtering is off (false), so the texture is scaled without smoothing.
            Bitmap rescaledBitmap = Bitmap.createScaledBitmap(originalImage, ((int) width) / (x + 1), ((int) height) / (y + 1), false);
            Bitmap currentCanvasBitmapTemp = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
            Canvas canvasTemp = new Canvas(currentCanvasBitmapTemp);
            for (int i = 0; i < x + 1; i++) {
                for (int j = 0; j < y + 1; j++) {
                    canvasTemp.drawBitmap(rescaledBitmap, rescaledBitmap.getWidth() * i, rescaledBitmap.getHeight() * j, null);
                }
            }
            return currentCanvasBitmapTemp;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * When no new background was set since the last result, choices 2 and 3 get the empty
     * background again on resume.
     */
    public void onResume() {
        super.onResume();
        if (!isBackgroundChanged) {
            if (EraserController.CURRENT_BGD_SELECTED == 2) {
                centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
            }
            if (EraserController.CURRENT_BGD_SELECTED == 3) {
                centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
            }
        }
        // After coming back from the eraser edit, the last image (the cut-out) takes the newly
        // erased bitmap. A mutable copy is kept as nativeBitmap, so later filters start from the
        // unfiltered result. BACK_FROM_EDIT is cleared only when a last image exists.
        if (EraserController.BACK_FROM_EDIT && !PhotoStudio.scratchEditor) {
            EraserArea.Img lastImg = this.eraserArea.getLastImage();
            if (lastImg != null) {
                lastImg.b = EraserController.getMyInstance().erasedImage;
                lastImg.nativeBitmap = lastImg.b.copy(lastImg.b.getConfig(), true);
                lastImg.drawable = new BitmapDrawable(getResources(), lastImg.b);
                EraserController.BACK_FROM_EDIT = false;
                // A filter that was applied to the cut-out before the edit is applied again to the
                // new bitmap, after the last image is selected so that setImageWithFilter acts on
                // it.
                if (lastFilter != null) {
                    this.eraserArea.selectLastImage();
                    setImageWithFilter(getApplicationContext(), lastFilter, lastPosition);
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View currentView = getCurrentFocus();
                if (currentView != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                }
                // When customHandler exists, its pending updateTimerThread callbacks are cancelled
                // and the work area drops its last image of type 4.
                if (customHandler != null) {
                    customHandler.removeCallbacks(updateTimerThread);
                    workArea.removeLastImageByType(4);
                }
            }
        }
    }

    /**
     * Acts only on a selected image with resourceType 1, and does nothing otherwise. The source is
     * always nativeBitmap, the unfiltered copy, so choosing a second filter replaces the first
     * rather than adding to it. The first time, nativeBitmap is copied from the image's current
     * bitmap.
     */
    public void setImageWithFilter(Context context, GPUImageFilter filter, int filterPosition) {
        if (this.eraserArea.isImageSelected() && this.eraserArea.getSelectedImage() != null && this.eraserArea.getSelectedImage().resourceType == 1) {
            Bitmap rotatedBitmap;
            EraserArea.Img selectedImage = this.eraserArea.getSelectedImage();
            if (selectedImage.nativeBitmap == null) {
                rotatedBitmap = selectedImage.b.copy(selectedImage.b.getConfig(), true);
                selectedImage.nativeBitmap = selectedImage.b.copy(selectedImage.b.getConfig(), true);
            } else {
                rotatedBitmap = selectedImage.nativeBitmap.copy(selectedImage.nativeBitmap.getConfig(), true);
            }
            // Flips are applied to the working copy before filtering, so the stored nativeBitmap
            // is never flipped.
            Matrix matrix = new Matrix();
            if (selectedImage.isFlipX()) {
                matrix.preScale(-1.0f, 1.0f);
                rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);
            }
            if (selectedImage.isFlipY()) {
                // A fresh Matrix is needed here because the bitmap has already been flipped on X.
                // Reusing the old matrix would flip X back while flipping Y.
                matrix = new Matrix();
                matrix.preScale(1.0f, -1.0f);
                rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);
            }
            WorkAreaView.lookAtLastValues = true;
            // GPUImage is given its own GLSurfaceView, and the filtered result is read back as a
            // new bitmap, which becomes the image's displayed bitmap and drawable.
            GPUImage mGPUImage = new GPUImage(context);
            mGPUImage.setGLSurfaceView(new GPUImageGLSurfaceView(context));
            mGPUImage.setImage(rotatedBitmap);
            mGPUImage.setFilter(filter);
            selectedImage.b = mGPUImage.getBitmapWithFilterApplied();
            selectedImage.filterPosition = filterPosition;
            selectedImage.drawable = new BitmapDrawable(getResources(), selectedImage.b);
            // The filter is remembered only for the last image, because onResume applies it again
            // only to that image.
            if (selectedImage == this.eraserArea.getLastImage()) {
                lastFilter = filter;
                lastPosition = filterPosition;
            }
            this.eraserArea.invalidate();
            // The working copy is recycled once the filtered bitmap has been produced from it.
            rotatedBitmap.recycle();
        }
    }

    View.OnClickListener onFilterClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Opens the filter dialog only when the button is fully enabled (alpha above 0.5, as
            // set by firstSelection and secondSelection) and an image is selected.
            if (v.getAlpha() > 0.5f && EditorEraseActivity.this.eraserArea.isImageSelected()) {
                EditorEraseActivity.this.openDialog(PhotoStudio.FILTER, false);
            }
        }
    };

    /**
     * The memoryClean flag makes this run only once. Later calls do nothing, even if new images
     * were added after the first call.
     */
    protected void stopSelf() {
        if (!memoryClean) {
            if (this.eraserArea != null) {
                this.eraserArea.removeAllImages();
            }
            memoryClean = true;
        }
    }
}
