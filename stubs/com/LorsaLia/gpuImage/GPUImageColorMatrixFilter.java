/*
 * Stand-in for GPUImage's colour matrix filter: out = intensity * colour x matrix + (1 - intensity) * colour.
 */
package com.LorsaLia.gpuImage;

import android.graphics.ColorMatrix;

public class GPUImageColorMatrixFilter extends GPUImageFilter {

    private final float intensity;
    private final float[] colorMatrix;

    public GPUImageColorMatrixFilter(float intensity, float[] colorMatrix) {
        this.intensity = intensity;
        this.colorMatrix = colorMatrix;
    }

    @Override
    ColorMatrix getColorMatrix() {
        // Android's ColorMatrix is 4x5: a fifth, zero offset column beside each row.
        float[] matrix = new float[20];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                matrix[5 * i + j] = intensity * colorMatrix[4 * i + j] + (i == j ? 1 - intensity : 0);
            }
        }
        return new ColorMatrix(matrix);
    }
}
