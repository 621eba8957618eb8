/*
 * Abstract base for the editor screen. onCreate sets the layout that a subclass put in
 * displayLayout and wires the main-menu and tool buttons; after layout it sizes the canvas area to
 * CURRENT_ASPECT. A main-menu tap picks a tool set, fills the tool row through showToolMenu and
 * switches workArea between draw, move and pass-through modes, and a tool tap then acts by
 * currentMainType or by the button's tag. Filter, text and yes/no dialogs share one builder path,
 * and the yes answer goes to the subclass's dialogClickListener.
 */
package com.LorsaLia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.LorsaLia.customComponents.WorkAreaView;
import com.LorsaLia.galleries.BgdEraserGallery;
import com.LorsaLia.gpuImage.GPUImageColorMatrixFilter;
import com.LorsaLia.gpuImage.GPUImageFilter;
import com.LorsaLia.helpers.appHelpers.PhotoStudio;
import com.LorsaLia.helpers.eraser.EraserController;
import com.LorsaLia.models.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the editor: the canvas fitted at the current aspect, the main menu and the tool menus
 * of its buttons (format, aspect, stickers, text, draw), and the dialogs. The sticker and drawing
 * layer is workArea; the subclass fills the footers and applies filters and backgrounds.
 */
public abstract class EditorActivity extends Activity {

    private static final int[] STICKER_RES_IDS = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3};
    private static final int[] DRAW_COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.BLACK, Color.WHITE};
    /**
     * Colour matrices passed with intensity 1.0 to the colour-matrix filter for dialog positions 1
     * and 2.
     */
    private static final float[] GRAYSCALE = {0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 1};
    private static final float[] SEPIA = {0.3588f, 0.7044f, 0.1368f, 0, 0.299f, 0.587f, 0.114f, 0, 0.2392f, 0.4696f, 0.0912f, 0, 0, 0, 0, 1};

    /**
     * The subclass must set this before calling super.onCreate, because setContentView reads it
     * before anything else.
     */
    protected int displayLayout;
    /**
     * Static and visible to the package; each initView replaces it with the view from the new
     * layout.
     */
    static WorkAreaView workArea;
    protected RelativeLayout centerContainer;
    protected ProgressBar progressBar;
    protected LinearLayout mainMenuLayout, toolMenuLayout;
    protected ImageView toolOption4, toolOption5;
    /**
     * yesNoChooseMeaning picks the yes/no question: 1 asks to clear the drawing, and any other
     * value asks to leave the editor.
     */
    public int previousMainType, currentMainType, yesNoChooseMeaning;
    protected AlertDialog dialog;
    protected DialogInterface.OnClickListener dialogClickListener;
    protected Handler customHandler;
    protected Runnable updateTimerThread;
    protected boolean memoryClean, isBackgroundChanged;
    /**
     * Index into DRAW_COLORS; it starts at 0 (red), and the first COLOR tap moves it to 1.
     */
    private int drawColorIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(displayLayout);
        // initView must run first, because the calls after it and the listeners use the views it
        // looks up.
        initView();
        setDialogClickListener();
        initFooters();
        populatePhotoFooter();
        // Runs once the layout has given the work space its size.
        centerContainer.post(new Runnable() {
            @Override
            public void run() {
                firstInitWindow();
            }
        });
    }

    public void initView() {
        centerContainer = findViewById(R.id.centerContainer);
        workArea = findViewById(R.id.workArea);
        progressBar = findViewById(R.id.progressBar);
        mainMenuLayout = findViewById(R.id.mainMenuLayout);
        toolMenuLayout = findViewById(R.id.toolMenuLayout);
        // Slots 4 and 5 are kept in fields because updateDrawTools swaps their undo and redo
        // icons.
        toolOption4 = getImageViewByNumber(4, false);
        toolOption5 = getImageViewByNumber(5, false);
        // Main-menu children 0 to 5 share one listener that casts each button's tag to Integer, so
        // each of them needs an Integer tag.
        for (int i = 0; i < 6; i++) {
            getImageViewByNumber(i, true).setOnClickListener(onMainClickListener);
        }
        // The drawing layer clicks when a stroke ends.
        workArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDrawTools();
            }
        });
    }

    public void firstInitWindow() {
        fitCenterContainer();
        // The erased image is added only in the scratch editor and only when one exists;
        // lookAtLastValues is cleared so it is fitted to the container. This class adds the erased
        // image as type 1, stickers as 2 and text as 3.
        if (PhotoStudio.scratchEditor && EraserController.getMyInstance().erasedImage != null) {
            WorkAreaView.lookAtLastValues = false;
            workArea.addImage(EraserController.getMyInstance().erasedImage, 1, null);
        }
    }

    /** Gives centerContainer the largest size at CURRENT_ASPECT that the work space holds. */
    private void fitCenterContainer() {
        View workSpace = findViewById(R.id.workSpace);
        // CURRENT_ASPECT is "w:h". With "4:3" in a 1080×1500 work space, the ratio is 1.333, width
        // is min(1080, 2000) = 1080 and height is 810. In 1080×600, width is min(1080, 800) = 800
        // and height is 600.
        String[] aspect = PhotoStudio.CURRENT_ASPECT.split(":");
        float ratio = Float.parseFloat(aspect[0]) / Float.parseFloat(aspect[1]);
        ViewGroup.LayoutParams params = centerContainer.getLayoutParams();
        params.width = Math.min(workSpace.getWidth(), (int) (workSpace.getHeight() * ratio));
        params.height = (int) (params.width / ratio);
        centerContainer.setLayoutParams(params);
        // workArea gets the same size, so images added later are centred and fitted within it.
        workArea.setCenterContainerWidth(params.width);
        workArea.setCenterContainerHeight(params.height);
    }

    /** Main menu slot 0..5, or tool menu slot 1..6. */
    public ImageView getImageViewByNumber(int number, boolean main) {
        // Tool slots are numbered from 1, hence number - 1.
        return (ImageView) (main ? mainMenuLayout.getChildAt(number) : toolMenuLayout.getChildAt(number - 1));
    }

    public boolean selectMainOptionByType(int type) {
        boolean found = false;
        for (int i = 0; i < mainMenuLayout.getChildCount(); i++) {
            View option = mainMenuLayout.getChildAt(i);
            // equals compares values, so views without a tag or with a non-Integer tag never
            // match; found reports whether any button carried the type.
            boolean selected = Integer.valueOf(type).equals(option.getTag());
            option.setBackgroundResource(selected ? R.drawable.sub_footer_btn_selected : 0);
            found |= selected;
        }
        return found;
    }

    /** workArea draws in DRAW and moves its images in STICKERS and TEXT; else touches pass under it. */
    public void changeMainType(int type) {
        // Both flags are set on every call, so any other type, such as FORMAT or ASPECT, turns
        // both off and touches pass through.
        workArea.drawMode = type == PhotoStudio.DRAW;
        workArea.moveMode = type == PhotoStudio.STICKERS || type == PhotoStudio.TEXT;
    }

    public void closeEditText() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private final View.OnClickListener onMainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int type = (Integer) v.getTag();
            // PHOTO only refills the photo footer; it changes neither the menu selection nor
            // currentMainType.
            if (type == PhotoStudio.PHOTO) {
                populatePhotoFooter();
                return;
            }
            selectMainOptionByType(type);
            List<Pair<Integer, Integer>> items = new ArrayList<>();
            // FORMAT and DRAW reuse the shared lists in Constants. Stickers get a fresh list with
            // each resource ID as both icon and tag, so the tool click can decode the tag
            // directly.
            if (type == PhotoStudio.FORMAT) items = Constants.formatResIDs;
            if (type == PhotoStudio.DRAW) items = Constants.drawResIDs;
            if (type == PhotoStudio.STICKERS) {
                for (int sticker : STICKER_RES_IDS) items.add(new Pair<>(sticker, sticker));
            }
            showToolMenu(type, items);
            // DRAW refreshes the draw buttons after showToolMenu has set their icons; TEXT opens
            // the text dialog at once.
            if (type == PhotoStudio.DRAW) updateDrawTools();
            if (type == PhotoStudio.TEXT) openDialog(PhotoStudio.TEXT, true);
        }
    };

    /** Fills the tool slots with the items (icon, tag) and makes type the current one. */
    private void showToolMenu(int type, List<Pair<Integer, Integer>> items) {
        previousMainType = currentMainType;
        closeEditText();
        currentMainType = type;
        changeMainType(type);
        toolMenuLayout.setVisibility(View.VISIBLE);
        // Slots past the item count are hidden but still get the listener; hidden slots keep their
        // old icon and tag.
        for (int i = 1; i <= 6; i++) {
            ImageView option = getImageViewByNumber(i, false);
            option.setVisibility(i <= items.size() ? View.VISIBLE : View.GONE);
            option.setBackgroundColor(Color.TRANSPARENT);
            option.setAlpha(1.0f);
            option.setOnClickListener(onToolClickListener);
            if (i <= items.size()) {
                option.setImageResource(items.get(i - 1).first);
                option.setTag(items.get(i - 1).second);
            }
        }
    }

    private final View.OnClickListener onToolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            List<String> aspects = Constants.getInstance(getApplicationContext()).getAspects();
            // currentMainType is checked first. In STICKERS, ASPECT and DRAW the tag is a drawable
            // ID, an aspect index or a draw tool; only in other modes, such as FORMAT, is it
            // matched against the option constants.
            if (currentMainType == PhotoStudio.STICKERS) {
                WorkAreaView.lookAtLastValues = false;
                workArea.addImage(BitmapFactory.decodeResource(getResources(), tag), 2, null);
            } else if (currentMainType == PhotoStudio.ASPECT) {
                // Here the tag is the index set by the ASPECT branch below, so it selects the
                // aspect string, and the container is refitted at once.
                PhotoStudio.CURRENT_ASPECT = aspects.get(tag);
                fitCenterContainer();
            } else if (currentMainType == PhotoStudio.DRAW) {
                onDrawToolClick(tag);
            } else if (tag == PhotoStudio.BACKGROUND) {
                // The flag makes the gallery return its choice as a result instead of opening the
                // next screen; the result comes back under request code ERASER_FIRST.
                PhotoStudio.isStartedFromEditor = true;
                startActivityForResult(new Intent(EditorActivity.this, BgdEraserGallery.class), PhotoStudio.ERASER_FIRST);
            } else if (tag == PhotoStudio.ASPECT) {
                List<Pair<Integer, Integer>> items = new ArrayList<>();
                for (int i = 0; i < aspects.size(); i++) {
                    // Icon names come from the aspect text with ':' replaced by '_', so "16:9"
                    // looks up icon_aspect_16_9; getIdentifier returns 0 when no such drawable
                    // exists.
                    items.add(new Pair<>(getResources().getIdentifier("icon_aspect_" + aspects.get(i).replace(':', '_'), "drawable", getPackageName()), i));
                }
                showToolMenu(PhotoStudio.ASPECT, items);
            } else if (tag == PhotoStudio.FILTER) {
                populateFilterFooter();
            }
        }
    };

    private void onDrawToolClick(int tool) {
        if (tool == PhotoStudio.COLOR) {
            // Each COLOR tap steps to the next of the six colours and wraps, for example from
            // index 5 (white) back to 0 (red). It also leaves eraser mode.
            drawColorIndex = (drawColorIndex + 1) % DRAW_COLORS.length;
            workArea.drawColor = DRAW_COLORS[drawColorIndex];
            workArea.eraser = false;
        } else if (tool == PhotoStudio.BRUSH || tool == PhotoStudio.ERASER) {
            workArea.eraser = tool == PhotoStudio.ERASER;
        } else if (tool == PhotoStudio.UNDO) {
            workArea.undo();
        } else if (tool == PhotoStudio.REDO) {
            workArea.redo();
        } else if (!workArea.paths.isEmpty() || !workArea.undonePaths.isEmpty()) {
            yesNoChooseMeaning = 1;
            openDialog(PhotoStudio.YES_NO, true);
        }
        // This runs after every draw tool, so the buttons match the new state.
        updateDrawTools();
    }

    /** Marks brush or eraser, shows the colour, and enables undo, redo and trash by what they have. */
    private void updateDrawTools() {
        // setDraw builds a new paint from the current colour and eraser flag, so a colour or mode
        // change affects only the next stroke.
        workArea.setDraw();
        getImageViewByNumber(1, false).setBackgroundResource(workArea.eraser ? 0 : R.drawable.sub_footer_btn_selected);
        getImageViewByNumber(2, false).setBackgroundColor(workArea.drawColor);
        getImageViewByNumber(3, false).setBackgroundResource(workArea.eraser ? R.drawable.sub_footer_btn_selected : 0);
        toolOption4.setImageResource(workArea.paths.isEmpty() ? R.drawable.icon_undo_button_disabled : R.drawable.icon_undo_button);
        toolOption5.setImageResource(workArea.undonePaths.isEmpty() ? R.drawable.icon_redo_button_disabled : R.drawable.icon_redo_button);
        // The trash is the last draw slot, found from the size of Constants.drawResIDs.
        getImageViewByNumber(Constants.drawResIDs.size(), false).setImageResource(workArea.paths.isEmpty() && workArea.undonePaths.isEmpty() ? R.drawable.icon_trash_disabled : R.drawable.icon_trash);
    }

    /** FILTER: the filter list; TEXT: a text to add to workArea; else the yes/no question for yesNoChooseMeaning. */
    public void openDialog(int type, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(cancelable);
        if (type == PhotoStudio.FILTER) {
            builder.setItems(R.array.filter_names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int position) {
                    // Position 0 is the plain filter, 1 is GRAYSCALE and any later position is
                    // SEPIA; the position is also passed on to the subclass.
                    setImageWithFilter(getApplicationContext(), position == 0 ? new GPUImageFilter() : new GPUImageColorMatrixFilter(1.0f, position == 1 ? GRAYSCALE : SEPIA), position);
                }
            });
        } else if (type == PhotoStudio.TEXT) {
            final EditText editText = new EditText(this);
            builder.setView(editText).setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // The text is trimmed, and addText ignores it when it is empty.
                    addText(editText.getText().toString().trim());
                }
            });
        } else {
            builder.setMessage(yesNoChooseMeaning == 1 ? R.string.clear_drawing_question : R.string.leave_editor_question);
            // "No" only closes the dialog; "yes" goes to the subclass's listener, which can tell
            // the question apart by yesNoChooseMeaning.
            builder.setPositiveButton(R.string.yes, dialogClickListener).setNegativeButton(R.string.no, null);
        }
        dialog = builder.show();
    }

    private void addText(String text) {
        if (text.isEmpty()) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        paint.setColor(workArea.drawColor);
        // The bitmap fits the text: its width is the measured advance and its height the
        // ascent-to-descent span, each plus one pixel. The baseline at -ascent puts the tallest
        // glyphs at the top edge.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 1, (int) (paint.descent() - paint.ascent()) + 1, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -paint.ascent(), paint);
        WorkAreaView.lookAtLastValues = false;
        workArea.addImage(bitmap, 3, null);
    }

    @Override
    public void onBackPressed() {
        // Back asks whether to leave the editor instead of closing at once.
        yesNoChooseMeaning = 0;
        openDialog(PhotoStudio.YES_NO, true);
    }

    public void onActivityFinish() {
        stopSelf();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    public abstract void initFooters();

    public abstract boolean populatePhotoFooter();

    public abstract boolean populateFilterFooter();

    public abstract void firstSelection();

    public abstract void secondSelection();

    public abstract void setDialogClickListener();

    public abstract void setImageWithFilter(Context context, GPUImageFilter filter, int filterPosition);

    protected abstract void stopSelf();
}
