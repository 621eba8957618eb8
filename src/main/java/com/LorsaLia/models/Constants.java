/*
 * Holds the editor's configuration in a singleton created lazily on the first getInstance. Two
 * static lists pair a drawable icon with a PhotoStudio type for the format and draw tool menus,
 * and the instance keeps the aspect labels read from resources, together with flags for the kind
 * of editing. Setters write the flags, but only the background-eraser flag has a getter. The
 * stickers, text, draw and background checks always return true, and the frame check always
 * returns false.
 */
package com.LorsaLia.models;

import android.content.Context;
import android.util.Pair;

import com.LorsaLia.R;
import com.LorsaLia.helpers.appHelpers.PhotoStudio;

import java.util.Arrays;
import java.util.List;

/**
 * The editor's configuration: which main menu groups it offers, the format and draw tools (icon,
 * type), and the aspects. The start buttons set the kind of editing.
 */
public class Constants {

    /**
     * List order is menu order. Arrays.asList gives a fixed-size list, so set works here but add
     * and remove throw.
     */
    public static List<Pair<Integer, Integer>> formatResIDs = Arrays.asList(
            new Pair<>(R.drawable.icon_background, PhotoStudio.BACKGROUND),
            new Pair<>(R.drawable.icon_aspect, PhotoStudio.ASPECT),
            new Pair<>(R.drawable.icon_filter, PhotoStudio.FILTER));
    /**
     * Six draw tools, in the order the draw footer shows them.
     */
    public static List<Pair<Integer, Integer>> drawResIDs = Arrays.asList(
            new Pair<>(R.drawable.icon_brush, PhotoStudio.BRUSH),
            new Pair<>(R.drawable.icon_color, PhotoStudio.COLOR),
            new Pair<>(R.drawable.icon_eraser, PhotoStudio.ERASER),
            new Pair<>(R.drawable.icon_undo_button, PhotoStudio.UNDO),
            new Pair<>(R.drawable.icon_redo_button, PhotoStudio.REDO),
            new Pair<>(R.drawable.icon_trash, PhotoStudio.TRASH));

    /**
     * Created on the first getInstance and then kept for the life of the process, so a Context
     * passed in later calls is ignored.
     */
    private static Constants instance;

    /**
     * Read once when the instance is built, so it matches the list's size at that moment.
     */
    public int formatCount = formatResIDs.size();
    private final List<String> aspects;
    /**
     * All flags start false. Because the instance outlives activities, a flag set for one session
     * stays set until a setter changes it.
     */
    private boolean freeEdit, blender, pip, singlePhoto, mirror, splash, collage, faceSwap, backgroundEraser;

    private Constants(Context context) {
        // Fixed-size list backed by the resource array, in the order the array resource declares.
        aspects = Arrays.asList(context.getResources().getStringArray(R.array.aspects));
    }

    public static Constants getInstance(Context context) {
        if (instance == null) instance = new Constants(context);
        return instance;
    }

    public void setFreeEdit(boolean freeEdit) { this.freeEdit = freeEdit; }
    public void setBlender(boolean blender) { this.blender = blender; }
    public void setPip(boolean pip) { this.pip = pip; }
    public void setSinglePhoto(boolean singlePhoto) { this.singlePhoto = singlePhoto; }
    public void setMirror(boolean mirror) { this.mirror = mirror; }
    public void setSplash(boolean splash) { this.splash = splash; }
    public void setCollage(boolean collage) { this.collage = collage; }
    public void setFaceSwap(boolean faceSwap) { this.faceSwap = faceSwap; }
    public void setBackgroundEraser(boolean backgroundEraser) { this.backgroundEraser = backgroundEraser; }

    public boolean isBackgroundEraser() { return backgroundEraser; }
    public boolean isStickers() { return true; }
    public boolean isText() { return true; }
    public boolean isDraw() { return true; }
    public boolean isBackground() { return true; }
    public boolean isFrame() { return false; }
    public List<String> getAspects() { return aspects; }
}
