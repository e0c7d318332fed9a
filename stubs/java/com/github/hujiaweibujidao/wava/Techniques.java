// Stand-in for wava's Techniques (com.github.hujiaweibujidao.wava), which no registry serves: the
// named view animations that YoYo plays.
package com.github.hujiaweibujidao.wava;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Only five techniques exist in this stub, far fewer than the library offers.
 */
public enum Techniques {
    /** The view fades in at an even pace. */
    Linear {
        @Override
        Animator animator(View target) {
            return ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f);
        }
    },
    FadeInLeft {
        @Override
        Animator animator(View target) {
            return slide(target, true, -target.getWidth() / 4f, 0f);
        }
    },
    FadeInRight {
        @Override
        Animator animator(View target) {
            return slide(target, true, target.getWidth() / 4f, 0f);
        }
    },
    FadeOutLeft {
        @Override
        Animator animator(View target) {
            return slide(target, false, 0f, -target.getWidth() / 4f);
        }
    },
    FadeOutRight {
        @Override
        Animator animator(View target) {
            return slide(target, false, 0f, target.getWidth() / 4f);
        }
    };

    abstract Animator animator(View target);

    private static Animator slide(View target, boolean fadeIn, float fromX, float toX) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(target, View.ALPHA, fadeIn ? 0f : 1f, fadeIn ? 1f : 0f),
                ObjectAnimator.ofFloat(target, View.TRANSLATION_X, fromX, toX));
        return set;
    }
}
