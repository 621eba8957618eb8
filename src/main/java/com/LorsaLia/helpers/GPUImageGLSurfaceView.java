package com.LorsaLia.helpers;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Surface the filter renderer draws on.
 */
public class GPUImageGLSurfaceView extends GLSurfaceView {

    public GPUImageGLSurfaceView(Context context) {
        super(context);
    }
}
