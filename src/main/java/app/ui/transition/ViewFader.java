/*
 * Swaps two views by fading one out, then fading the other in. crossFade makes showView present
 * but transparent, animates hideView to transparent, and on that animation's end removes hideView
 * from layout and fades showView to opaque. Both stages use the same duration, 250 ms when bit 4
 * of defaults is set.
 */
package app.ui.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewFader {

    public final View hideView;
    public final View showView;
    public final long duration;

    public ViewFader(View hideView, View showView, long duration, int defaults) {
        this.hideView = hideView;
        this.showView = showView;
        // Bit 4 of defaults selects the default duration of 250 ms
        this.duration = (defaults & 4) != 0 ? 250L : duration;
    }

    public final void crossFade() {
        // showView becomes VISIBLE at alpha 0, so it takes up layout during the first fade but
        // stays unseen until the second.
        this.showView.setAlpha(0F);
        this.showView.setVisibility(View.VISIBLE);
        this.hideView.animate()
                .alpha(0F)
                .setDuration(this.duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (animation == null) {
                            Intrinsics.checkNotNullParameter(null, "animation");
                            throw null;
                        }
                        // GONE, rather than leaving hideView at alpha 0, also frees its layout
                        // space.
                        ViewFader.this.hideView.setVisibility(View.GONE);
                        // Clearing the listener keeps any listener set earlier on showView's
                        // animator from running when this fade ends.
                        ViewFader.this.showView.animate().alpha(1f).setDuration(ViewFader.this.duration).setListener(null);
                    }
                });
    }
}
