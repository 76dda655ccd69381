/*
 * Stand-in for the slideshow renderer library (com.render): a fragment that plays or records a
 * slideshow.
 */
package com.render;

import android.support.v4.app.Fragment;

public abstract class SlideRenderer extends Fragment {
    public Fragment getFragment() {
        return this;
    }

    public abstract void pause();

    public abstract void resume();
}
