package base.manager;

import com.ralrivia.tool.app.App;

/**
 * Screen size and dp conversion from the app's display metrics.
 */
public class DisplayUtil {

    public static int getScreenWidth() {
        return App.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * App.getInstance().getResources().getDisplayMetrics().density);
    }
}
