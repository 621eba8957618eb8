package com.LorsaLia.helpers.appHelpers;

/**
 * State shared by the start screen, the galleries, the eraser and the editor.
 */
public class PhotoStudio {

    // Main menu and tool types, used as view tags.
    public static final int PHOTO = 1, FORMAT = 2, STICKERS = 3, TEXT = 4, DRAW = 5, ASPECT = 6, BACKGROUND = 7, FILTER = 8, EDIT = 9, YES_NO = 10;
    public static final int BRUSH = 11, COLOR = 12, ERASER = 13, UNDO = 14, REDO = 15, TRASH = 16;
    // Request codes: the background gallery, and the eraser opened again from the editor.
    public static final int ERASER_FIRST = 101, ERASER_SECOND = 102;

    public static boolean LOADING_HIDE, scratchEditor, isStartedFromEditor;
    public static int counter, countTop, CURRENT_BACKGROUND;
    public static String CURRENT_ASPECT = "1:1";
    /** Slot 0 is the photo to erase, slot 1 the background photo. */
    public static String[] allPaths = new String[2];
    public static String selectedPath;

    public static void resetToDefaults() {
        allPaths = new String[2];
        selectedPath = null;
        CURRENT_ASPECT = "1:1";
        CURRENT_BACKGROUND = 0;
        scratchEditor = false;
    }
}
