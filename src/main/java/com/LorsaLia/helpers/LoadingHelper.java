package com.LorsaLia.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.LorsaLia.R;

/**
 * Loading screen of the start activity: fills its progress bar and hides the container, once,
 * when the progress completes or when hideLoading is called first.
 */
public class LoadingHelper {

    public interface ILoadingHelperListener {
        void loadingHidden();
    }

    private final RelativeLayout container;
    private ILoadingHelperListener listener;
    private ObjectAnimator progressAnimator;
    private boolean hidden;

    public LoadingHelper(RelativeLayout container) {
        this.container = container;
    }

    public void setListener(ILoadingHelperListener listener) {
        this.listener = listener;
    }

    public void startAnimationOfProgress() {
        ProgressBar progressBar = container.findViewById(R.id.loadingProgress);
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 100).setDuration(4000);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideLoading(false);
            }
        });
        progressAnimator.start();
    }

    public void hideLoading(boolean stopProgress) {
        if (hidden) return;
        // Set before cancel, whose end callback comes back here.
        hidden = true;
        if (stopProgress && progressAnimator != null) progressAnimator.cancel();
        container.setVisibility(View.GONE);
        if (listener != null) listener.loadingHidden();
    }
}
