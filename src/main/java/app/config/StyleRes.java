package app.config;

import com.ralrivia.miga.R;

/**
 * Styleable attribute arrays read by the custom views, taken from R.
 */
public final class StyleRes {

    public static final class styleable {
        public static final int[] MainTabView = R.styleable.MainTabView;
    }
}
