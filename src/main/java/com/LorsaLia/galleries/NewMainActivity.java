/*
 * Lists the JPEG and PNG files directly inside the public Pictures directory and shows them as a
 * grid of centre-cropped thumbnails, which Universal Image Loader loads asynchronously. Each tap
 * adds that cell's path to a list kept across taps. When the list reaches the static
 * CURRENT_MAX_SELECT, the paths go to the subclass's onPhotosSelected in tap order, and the list
 * empties for the next round. The list of paths is built once in onCreate, and tap positions index
 * into it.
 */
package com.LorsaLia.galleries;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.LorsaLia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo gallery: a grid of the pictures in the device's Pictures folder. Taps select photos; when
 * CURRENT_MAX_SELECT are chosen they go to the subclass.
 */
public abstract class NewMainActivity extends Activity {

    /**
     * Static, so every gallery subclass and instance shares it. With 1 each tap delivers at once,
     * and a value of 0 or less delivers on every tap too, because the check is size >= limit.
     */
    public static int CURRENT_MAX_SELECT = 1;

    /**
     * Taps are not checked for duplicates, so tapping one photo twice puts its path in the list
     * twice.
     */
    private final List<String> selectedPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        final List<String> paths = new ArrayList<>();
        // listFiles returns null when the directory is missing or can't be read, and the grid then
        // stays empty. Subfolders are not searched.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File file : files) {
                // The name is lowercased first so that "A.JPG" qualifies. matches needs the whole
                // name to fit, so "a.png" passes and "a.png.bak" does not.
                if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) paths.add(file.getAbsolutePath());
            }
        }
        GridView grid = findViewById(R.id.galleryGrid);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; only a new cell gets the 200-pixel height
                // and the crop mode.
                ImageView thumbnail = (ImageView) convertView;
                if (thumbnail == null) {
                    thumbnail = new ImageView(getContext());
                    thumbnail.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                ImageLoader.getInstance().displayImage("file://" + getItem(position), thumbnail);
                return thumbnail;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPaths.add(paths.get(position));
                if (selectedPaths.size() >= CURRENT_MAX_SELECT) {
                    // The array is a copy made before clear, so the subclass keeps its paths after
                    // the list empties.
                    onPhotosSelected(selectedPaths.toArray(new String[0]));
                    selectedPaths.clear();
                }
            }
        });
    }

    protected abstract void onPhotosSelected(String[] paths);
}
