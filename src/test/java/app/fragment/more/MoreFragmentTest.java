/*
 * Tests the map tab of the main pager. Tapping the tab shows MoreFragment, which loads three maps
 * from the test server. Tapping a row starts PictureFragment with the whole list and the tapped
 * index.
 */
package app.fragment.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.miga.R;

import org.junit.Test;

import java.util.ArrayList;

import app.launcher.ActivityLauncher;
import app.photo.PictureFragment;
import main.home.MainPagerFragment;
import testutil.AppTest;
import testutil.Pages;

/**
 * The middle bottom tab lists the stand-in's maps with titles and pictures; a tap opens the
 * picture viewer on the list at that map.
 */
public class MoreFragmentTest extends AppTest {

    @Test
    public void theMapTabListsTheMapsAndATapOpensTheViewer() throws Exception {
        MainPagerFragment pager = Pages.startMain();
        pager.mapTab.performClick();
        // Page 1 of the pager is the map list.
        MoreFragment maps = (MoreFragment) pager.pages.get(1);
        waitFor(() -> maps.items.size() == 3);
        // Row 1 is the second map; its picture loads after the row is bound, hence the wait.
        View row = maps.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        ImageView picture = row.findViewById(R.id.layout_map_img);
        waitFor(() -> picture.getDrawable() != null);

        assertEquals("Harbour", Pages.text(row, R.id.layout_map_title));
        assertNotNull(picture.getDrawable());
        row.performClick();
        Intent viewer = shadowOf(pager.getActivity()).getNextStartedActivity();
        assertEquals(PictureFragment.class.getName(), viewer.getStringExtra(ActivityLauncher.EXTRA_FRAGMENT));
        ArrayList<PhotoBean> photos = viewer.getParcelableArrayListExtra("data");
        assertEquals(3, photos.size());
        assertEquals(server.getUrl() + "files/pics/blue.png", photos.get(1).url);
        // The viewer gets all three photos and starts at the tapped index, 1.
        assertEquals(1, viewer.getIntExtra("position", -1));
    }
}
