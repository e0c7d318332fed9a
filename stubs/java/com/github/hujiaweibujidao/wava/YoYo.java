// Stand-in for wava's YoYo (com.github.hujiaweibujidao.wava), which no registry serves: plays a
// Techniques animation on a view, with a duration and an optional start delay.
package com.github.hujiaweibujidao.wava;

import android.animation.Animator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Only a duration and a start delay can be set in this stub, where the library's composer also
 * takes an interpolator, listeners and repeat settings.
 */
public final class YoYo {

    private YoYo() {
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static final class AnimationComposer {
        private final Techniques technique;
        private long duration = 1000;
        private long delay;

        private AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer delay(long delay) {
            this.delay = delay;
            return this;
        }

        public Animator playOn(View target) {
            Animator animator = technique.animator(target);
            animator.setDuration(duration);
            animator.setStartDelay(delay);
            if (technique == Techniques.Linear) {
                animator.setInterpolator(new LinearInterpolator());
            }
            animator.start();
            return animator;
        }
    }
}
