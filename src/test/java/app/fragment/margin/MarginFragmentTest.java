package app.fragment.margin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ralrivia.miga.R;

import org.junit.Test;

import app.launcher.ActivityLauncher;
import app.web.WebFragment;
import main.home.MainFragment;
import testutil.AppTest;
import testutil.Pages;

/**
 * The home page's mod tab lists the stand-in's cards in two columns with title and picture;
 * a tap opens the web page with the card's title and link.
 */
public class MarginFragmentTest extends AppTest {

    @Test
    public void theModTabListsTheCardsAndATapOpensTheWebPage() throws Exception {
        MainFragment home = Pages.startMain().homeFragment;
        home.modTab.performClick();
        assertEquals(1, home.viewPager.getCurrentItem());
        MarginFragment cards = home.libraryFragment;
        waitFor(() -> cards.items.size() == 3);
        assertEquals(2, cards.recyclerView.getSpanCount());

        // After the header row: the second card.
        View row = cards.recyclerView.findViewHolderForAdapterPosition(cards.recyclerView.getHeaderCount() + 1).itemView;
        ImageView picture = row.findViewById(R.id.layout_tool_zhuangbi_img);
        waitFor(() -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());
        assertEquals("Outfit maker", Pages.text(row, R.id.layout_tool_zhuangbi_title));
        row.performClick();
        Intent web = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(WebFragment.class.getName(), web.getStringExtra(ActivityLauncher.EXTRA_FRAGMENT));
        assertEquals("Outfit maker", web.getStringExtra("f_title"));
        assertEquals(server.getUrl() + "files/pages/share.html", web.getStringExtra("url"));
    }
}
