package com.LorsaLia.galleries;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.LorsaLia.R;
import com.LorsaLia.helpers.appHelpers.PhotoStudio;
import com.LorsaLia.helpers.eraser.EraserController;

/**
 * Background choice: empty, a colour or a texture above the photo grid, or a photo. From the
 * editor the choice is returned as its result; from the start screen the photo gallery opens next.
 */
public class BgdEraserGallery extends NewMainActivity {

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835};
    private static final int[] TEXTURES = {R.drawable.texture_1, R.drawable.texture_2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addChoice(2, R.drawable.empty_background);
        for (int color : COLORS) addChoice(0, color);
        for (int texture : TEXTURES) addChoice(1, texture);
    }

    /** A choice of background type (0 colour, 1 texture, 2 empty) with its colour or drawable. */
    private void addChoice(final int type, final int value) {
        ImageView choice = new ImageView(this);
        if (type == 0) choice.setBackgroundColor(value);
        else choice.setImageResource(value);
        choice.setScaleType(ImageView.ScaleType.CENTER_CROP);
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EraserController.CURRENT_BGD_SELECTED = type;
                if (type == 0) EraserController.CURRENT_BACKGROUND = value;
                if (type == 1) EraserController.CURRENT_ERASER_TEXTURE = value;
                onBackgroundChosen(null);
            }
        });
        ((LinearLayout) findViewById(R.id.bgdChoices)).addView(choice, new LinearLayout.LayoutParams(120, 120));
    }

    @Override
    protected void onPhotosSelected(String[] paths) {
        EraserController.CURRENT_BGD_SELECTED = 3;
        onBackgroundChosen(paths);
    }

    private void onBackgroundChosen(String[] paths) {
        if (PhotoStudio.isStartedFromEditor) {
            setResult(RESULT_OK, new Intent().putExtra("all_path", paths));
            finish();
        } else {
            if (paths != null) PhotoStudio.allPaths[1] = paths[0];
            startActivity(new Intent(this, NewGalleryEraserActivity.class));
        }
    }
}
