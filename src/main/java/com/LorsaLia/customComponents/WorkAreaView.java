/*
 * Keeps an ordered list of images, drawn first to last so later ones sit on top, with an
 * off-screen bitmap of freehand strokes drawn over them all. Strokes are kept as parallel lists of
 * paths and paints; undone ones move to a second pair of lists so redo can restore them, and the
 * bitmap is rebuilt from the lists after each change. When drawMode is set, touches draw;
 * otherwise, when moveMode is set, they drag the topmost image under the finger. New images are
 * centred and fitted to the container size the editor sets, or placed at the static last values.
 */
package com.LorsaLia.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's layer of images, each drawn at its own centre, scale and angle, with a drawing
 * layer over them. A finger moves the image under it (moveMode) or draws (drawMode); in neither
 * mode touches pass to the view underneath.
 */
public class WorkAreaView extends View {

    /**
     * Position, scale and angle are package-private and exposed through read-only getters.
     */
    public class Img {
        public int id, resourceType, filterPosition;
        public String path;
        public Bitmap b, nativeBitmap;
        public Drawable drawable;
        float centerX, centerY, scaleX, scaleY, angle;
        boolean flipX, flipY;

        public float getCenterX() { return centerX; }
        public float getCenterY() { return centerY; }
        public float getScaleX() { return scaleX; }
        public float getScaleY() { return scaleY; }
        public float getAngle() { return angle; }
        public boolean isFlipX() { return flipX; }
        public boolean isFlipY() { return flipY; }
    }

    /** When set, a new image takes the last values below instead of being fitted. */
    public static boolean lookAtLastValues;
    /**
     * Shared by all instances; addImage reads them when lookAtLastValues is set.
     */
    public static float lastX, lastY, lastScaleX, lastScaleY, lastAngle;

    public List<Img> images = new ArrayList<>();
    public int currentImageId;
    /**
     * IDs start at 1 and only grow, so removing an image never frees its ID for reuse.
     */
    private int nextImageId = 1;
    private int centerContainerWidth, centerContainerHeight;
    private Img draggedImage;
    private float touchX, touchY;

    public boolean moveMode = true, drawMode, eraser;
    public int drawColor = Color.RED;
    public Canvas mCanvas;
    private Bitmap mBitmap;
    private Path currentPath;
    private Paint currentPaint;
    /**
     * paths[i] is drawn with paints[i]; undo and redo move the last element of both lists together
     * so the pairs stay aligned.
     */
    public List<Path> paths = new ArrayList<>(), undonePaths = new ArrayList<>();
    public List<Paint> paints = new ArrayList<>(), undonePaints = new ArrayList<>();

    public WorkAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterContainerWidth(int width) {
        centerContainerWidth = width;
    }

    public void setCenterContainerHeight(int height) {
        centerContainerHeight = height;
    }

    /** Adds the photo at path; m is not used (every caller passes null). */
    public void addImage(String path, int resourceType, Matrix m) {
        addImage(BitmapFactory.decodeFile(path), resourceType, m).path = path;
    }

    public Img addImage(Bitmap bitmap, int resourceType, Matrix m) {
        Img img = new Img();
        img.id = nextImageId++;
        img.b = bitmap;
        img.resourceType = resourceType;
        img.drawable = new BitmapDrawable(getResources(), bitmap);
        if (lookAtLastValues) {
            img.centerX = lastX;
            img.centerY = lastY;
            img.scaleX = lastScaleX;
            img.scaleY = lastScaleY;
            img.angle = lastAngle;
        } else {
            img.centerX = centerContainerWidth / 2f;
            img.centerY = centerContainerHeight / 2f;
            // The fit keeps the whole image inside the container. For example, a 2000×1000 bitmap
            // in 1000×800 gets scale min(0.5, 0.8) = 0.5. A container size of zero, before the
            // editor sets it, gives scale 0.
            img.scaleX = img.scaleY = Math.min((float) centerContainerWidth / bitmap.getWidth(), (float) centerContainerHeight / bitmap.getHeight());
        }
        images.add(img);
        invalidate();
        return img;
    }

    public void removeImage(Img img) {
        images.remove(img);
        invalidate();
    }

    public void removeAllImages() {
        images.clear();
        invalidate();
    }

    public void removeLastImageByType(int resourceType) {
        // Searching from the end removes the most recently added image of that type, and at most
        // one.
        for (int i = images.size() - 1; i >= 0; i--) {
            if (images.get(i).resourceType == resourceType) {
                removeImage(images.get(i));
                return;
            }
        }
    }

    /** Draw mode, with the brush colour or, when eraser is set, a paint that clears. */
    public void setDraw() {
        drawMode = true;
        // A new Paint is needed each time because the finished stroke keeps the old one in paints;
        // changing that one would recolour earlier strokes.
        currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPaint.setStyle(Paint.Style.STROKE);
        currentPaint.setStrokeCap(Paint.Cap.ROUND);
        currentPaint.setStrokeJoin(Paint.Join.ROUND);
        currentPaint.setStrokeWidth(12);
        currentPaint.setColor(drawColor);
        if (eraser) {
            // Since strokes are drawn into mBitmap, CLEAR removes only stroke pixels, not the
            // images drawn beneath.
            currentPaint.setStrokeWidth(30);
            currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    public void undo() {
        move(paths, paints, undonePaths, undonePaints);
    }

    public void redo() {
        move(undonePaths, undonePaints, paths, paints);
    }

    private void move(List<Path> fromPaths, List<Paint> fromPaints, List<Path> toPaths, List<Paint> toPaints) {
        // An empty source list makes undo or redo do nothing.
        if (fromPaths.isEmpty()) return;
        toPaths.add(fromPaths.remove(fromPaths.size() - 1));
        toPaints.add(fromPaints.remove(fromPaints.size() - 1));
        redrawPaths();
    }

    private void redrawPaths() {
        // Clears the bitmap, then replays every kept stroke in order, then the stroke in progress.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int i = 0; i < paths.size(); i++) mCanvas.drawPath(paths.get(i), paints.get(i));
        if (currentPath != null) mCanvas.drawPath(currentPath, currentPaint);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Paths are in view coordinates, so each size change gets a new bitmap and the strokes are
        // replayed into it; a zero size is skipped because createBitmap rejects it.
        if (w > 0 && h > 0) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            redrawPaths();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Img img : images) {
            canvas.save();
            canvas.translate(img.centerX, img.centerY);
            canvas.rotate(img.angle);
            canvas.scale(img.flipX ? -img.scaleX : img.scaleX, img.flipY ? -img.scaleY : img.scaleY);
            // Bounds are centred on the origin so that translate, rotate and scale act about the
            // image centre; a negative scale mirrors the image.
            img.drawable.setBounds(-img.b.getWidth() / 2, -img.b.getHeight() / 2, img.b.getWidth() / 2, img.b.getHeight() / 2);
            img.drawable.draw(canvas);
            canvas.restore();
        }
        // Strokes are drawn last, over every image.
        if (mBitmap != null) canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (drawMode) {
            // A stroke starts only on ACTION_DOWN; if currentPath is null, the event is not
            // consumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                currentPath = new Path();
                currentPath.moveTo(x, y);
            }
            if (currentPath == null) return false;
            currentPath.lineTo(x, y);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                paths.add(currentPath);
                paints.add(currentPaint);
                // Finishing a stroke clears the redo lists, so redo only restores strokes undone
                // since the last new stroke.
                undonePaths.clear();
                undonePaints.clear();
                currentPath = null;
                // setDraw gives the next stroke its own paint, and performClick lets the editor
                // refresh its draw buttons.
                setDraw();
                performClick();
            }
            redrawPaths();
            return true;
        }
        // Returning false lets the touch go to views below.
        if (!moveMode) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            draggedImage = imageAt(x, y);
            // A touch that starts on no image is not consumed, so the rest of that gesture goes
            // elsewhere.
            if (draggedImage == null) return false;
            currentImageId = draggedImage.id;
        } else if (draggedImage != null) {
            // The image moves by the finger's change since the last event, which touchX and touchY
            // hold.
            draggedImage.centerX += x - touchX;
            draggedImage.centerY += y - touchY;
            invalidate();
        }
        touchX = x;
        touchY = y;
        return draggedImage != null;
    }

    /** The top image under the point, found by turning the point back into the image's frame. */
    private Img imageAt(float x, float y) {
        // The search runs from last to first, the reverse of drawing order, so the top image wins.
        for (int i = images.size() - 1; i >= 0; i--) {
            Img img = images.get(i);
            Matrix matrix = new Matrix();
            matrix.setRotate(-img.angle);
            float[] point = {x - img.centerX, y - img.centerY};
            matrix.mapPoints(point);
            // Only rotation is undone; the half extents are scaled instead, and abs covers
            // negative scales. For example, a 200×100 bitmap at scale 0.5 is hit within 50 by 25
            // of its centre.
            if (Math.abs(point[0]) <= img.b.getWidth() * Math.abs(img.scaleX) / 2 && Math.abs(point[1]) <= img.b.getHeight() * Math.abs(img.scaleY) / 2) return img;
        }
        return null;
    }
}
