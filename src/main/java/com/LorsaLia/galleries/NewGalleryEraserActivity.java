package com.LorsaLia.galleries;

import android.content.Intent;

import com.LorsaLia.BackgroundEraseActivity;
import com.LorsaLia.helpers.appHelpers.PhotoStudio;

/**
 * Picks the photo whose background is to be erased, and opens the eraser.
 */
public class NewGalleryEraserActivity extends NewMainActivity {

    @Override
    protected void onPhotosSelected(String[] paths) {
        PhotoStudio.allPaths[0] = paths[0];
        startActivity(new Intent(this, BackgroundEraseActivity.class));
    }
}
