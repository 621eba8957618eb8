/*
 * Copies a source image into a mutable ARGB_8888 bitmap and lets the user clear its pixels by
 * dragging a round CLEAR brush across the ImageView. Each touch point is mapped from view
 * coordinates back into bitmap pixels through the inverse of the image matrix, and a line is drawn
 * to it from the previous point. On Done the bitmap becomes EraserController's erasedImage. The
 * CLICKED_ON_EDIT flag then decides the next step: return to the caller with BACK_FROM_EDIT set,
 * or start EditorEraseActivity.
 */
package com.LorsaLia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.LorsaLia.helpers.appHelpers.PhotoStudio;
import com.LorsaLia.helpers.eraser.EraserController;

/**
 * Erases the background of a photo by finger: the chosen photo, or the editor's erased image when
 * opened from its EDIT button. Done hands the result to the editor.
 */
public class BackgroundEraseActivity extends Activity {

    private Bitmap bitmap;
    private Canvas canvas;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] lastPoint = new float[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_erase);
        Bitmap source = EraserController.CLICKED_ON_EDIT ? EraserController.getMyInstance().erasedImage : BitmapFactory.decodeFile(PhotoStudio.allPaths[0]);
        // The copy gives a Canvas the mutable bitmap it requires, and erasing works on the copy,
        // so the source bitmap is not drawn on.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        brush.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width follows the larger side; for example, a 1200×900 photo gives a 100-pixel
        // stroke.
        brush.setStrokeWidth(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 12f);
        final ImageView image = findViewById(R.id.eraseImage);
        image.setImageBitmap(bitmap);
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch point in the bitmap's pixels.
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                image.getImageMatrix().invert(inverse);
                inverse.mapPoints(point);
                // On a new touch the previous point is reset to this one, so the first segment is
                // a dot, not a line from where the last stroke ended.
                if (event.getAction() == MotionEvent.ACTION_DOWN) System.arraycopy(point, 0, lastPoint, 0, 2);
                canvas.drawLine(lastPoint[0], lastPoint[1], point[0], point[1], brush);
                System.arraycopy(point, 0, lastPoint, 0, 2);
                image.invalidate();
                return true;
            }
        });
        findViewById(R.id.eraseDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EraserController.getMyInstance().erasedImage = bitmap;
                if (EraserController.CLICKED_ON_EDIT) {
                    EraserController.BACK_FROM_EDIT = true;
                    setResult(RESULT_OK);
                } else {
                    startActivity(new Intent(BackgroundEraseActivity.this, EditorEraseActivity.class));
                }
                finish();
            }
        });
    }
}
