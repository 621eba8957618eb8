/*
 * Extends the shared work area with a selected image, tracked by id, and treats the last image in
 * the list as the front layer and the others as back. On the first contact of a gesture that hits
 * an image, it marks the selection; while the editor's filter menu is open, it also tells the
 * editor which layer was touched.
 */
package com.LorsaLia.helpers.eraser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.LorsaLia.EditorActivity;
import com.LorsaLia.customComponents.WorkAreaView;
import com.LorsaLia.helpers.appHelpers.PhotoStudio;

/**
 * The editor's bottom layer: the background photo and the erased image, with the selection that
 * filters and edits work on.
 */
public class EraserArea extends WorkAreaView {

    /**
     * Static, so the values are shared by all instances. This class only ever sets isImageSelected
     * to true.
     */
    public static boolean firstInit, isImageSelected;
    /**
     * Must be set through setEditorActivity before a touch lands on an image, because onTouchEvent
     * reads it without a null check.
     */
    private EditorActivity editorActivity;

    public EraserArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditorActivity(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    /**
     * On an empty list nothing changes and the previous selection stays.
     */
    public void selectLastImage() {
        if (getLastImage() != null) {
            currentImageId = getLastImage().id;
            isImageSelected = true;
        }
    }

    public Img getLastImage() {
        return images.isEmpty() ? null : images.get(images.size() - 1);
    }

    public boolean isImageSelected() {
        return isImageSelected;
    }

    /**
     * Linear search by id. Returns null when no image has the current id, for example when the
     * list is empty.
     */
    public Img getSelectedImage() {
        for (Img img : images) {
            if (img.id == currentImageId) return img;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass reports whether an image was hit. The layer choice below acts only on
        // ACTION_DOWN, so a drag that follows does not switch the layer again.
        boolean touchedImage = super.onTouchEvent(event);
        if (touchedImage && event.getAction() == MotionEvent.ACTION_DOWN) {
            isImageSelected = true;
            // In the filter footer the touched layer becomes the back or front choice.
            if (editorActivity.currentMainType == PhotoStudio.FILTER) {
                // Compared by reference: only the topmost image counts as the front layer.
                if (getSelectedImage() == getLastImage()) editorActivity.secondSelection();
                else editorActivity.firstSelection();
            }
        }
        return touchedImage;
    }
}
