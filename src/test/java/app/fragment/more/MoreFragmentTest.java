package app.fragment.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.miga.R;
import com.ralrivia.tool.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import app.launcher.ActivityLauncher;
import app.photo.PictureFragment;
import main.home.MainPagerFragment;
import testutil.AppTest;

/**
 * J19: the middle bottom tab lists the stand-in's maps with titles and pictures; a tap opens the
 * picture viewer on the list at that map.
 */
public class MoreFragmentTest extends AppTest {

    @Test
    public void theMapTabListsTheMapsAndATapOpensTheViewer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainPagerFragment pager = (MainPagerFragment) activity.fragment;
        pager.mapTab.performClick();
        MoreFragment maps = (MoreFragment) pager.pages.get(1);
        waitFor(() -> maps.items.size() == 3);
        View row = maps.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        ImageView picture = row.findViewById(R.id.layout_map_img);
        waitFor(() -> picture.getDrawable() != null);

        assertEquals("Harbour", ((TextView) row.findViewById(R.id.layout_map_title)).getText().toString());
        assertNotNull(picture.getDrawable());
        row.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureFragment.class.getName(), viewer.getStringExtra(ActivityLauncher.EXTRA_FRAGMENT));
        ArrayList<PhotoBean> photos = viewer.getParcelableArrayListExtra("data");
        assertEquals(3, photos.size());
        assertEquals(server.getUrl() + "files/pics/blue.png", photos.get(1).url);
        assertEquals(1, viewer.getIntExtra("position", -1));
    }
}
