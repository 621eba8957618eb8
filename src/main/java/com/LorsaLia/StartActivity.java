package com.LorsaLia;

import android.app.Activity;
import android.content.Intent;

import com.LorsaLia.helpers.LoadingHelper;

/**
 * Base of the start screen: keeps the loading helper and lets a start button open one screen at a
 * time until init() re-arms the buttons.
 */
public class StartActivity extends Activity {

    protected LoadingHelper loadingHelper;
    protected boolean clicked;

    public void init() {
        clicked = false;
    }

    public void startNewActivity(Class<?> cls, boolean finish) {
        if (clicked) return;
        clicked = true;
        startActivity(new Intent(this, cls));
        if (finish) finish();
    }
}
