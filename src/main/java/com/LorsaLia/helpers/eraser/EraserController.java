package com.LorsaLia.helpers.eraser;

import android.graphics.Bitmap;

/**
 * The background choice and the erased image, handed from the galleries and the eraser to the
 * editor.
 */
public class EraserController {

    /** 0 colour, 1 texture, 2 empty, 3 photo. */
    public static int CURRENT_BGD_SELECTED;
    public static int CURRENT_BACKGROUND;
    public static int CURRENT_ERASER_TEXTURE;
    /** 0 back, 1 front, in the filter footer. */
    public static int CURRENT_SELECTED;
    public static boolean CLICKED_ON_EDIT, BACK_FROM_EDIT;

    private static EraserController myInstance;

    public Bitmap erasedImage;

    public static EraserController getMyInstance() {
        if (myInstance == null) myInstance = new EraserController();
        return myInstance;
    }
}
