// Stand-in for the MPAndroidChart library, which no registry serves: only the members the app
// calls, written from its callers.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/** Easing curves for the chart's animations. */
public class Easing {

    public enum EasingOption implements TimeInterpolator {
        EaseInOutQuart {
            @Override
            public float getInterpolation(float input) {
                if (input < 0.5f) {
                    return 8 * input * input * input * input;
                }
                float rest = 2 - 2 * input;
                return 1 - rest * rest * rest * rest / 2;
            }
        }
    }
}
