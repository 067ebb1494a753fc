/*
 * Drives the home screen and the category lists it opens, using the backend's catalogue through
 * ShopTestCase. The tests check the list sizes that the catalogue yields and the back-stack order
 * between home, a category list and search. They also check what each screen does when its
 * requests fail. Navigation steps are followed by idle or waitForScreen, so the fragment
 * transaction and any Volley answers have run before the next check.
 */
package com.belnevio.cctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belnevio.fragments.Accessories;
import com.belnevio.fragments.CPPlus;
import com.belnevio.fragments.CablesConnector;
import com.belnevio.fragments.Hikvision;
import com.belnevio.fragments.OtherBrand;

import org.junit.Test;

public class HomeTest extends ShopTestCase {

    @Test
    public void startShowsHomeWithCategoriesAndSections() {
        // The title and the five tiles are set at once, but the three brand sections fill from
        // network answers, so their adapters are awaited before counting.
        HomeFragment home = waitForScreen(HomeFragment.class);
        assertEquals("Demo Store", text(R.id.toolbar_tv_title));
        GridView categories = view(R.id.home_gridview_all_categories);
        assertEquals(5, categories.getAdapter().getCount());
        GridView hikvision = view(R.id.home_gridview_hikvision);
        ListView cpPlus = view(R.id.home_listview_cp_plus);
        GridView otherBrand = view(R.id.home_gridview_other_brand);
        waitFor(() -> hikvision.getAdapter() != null && cpPlus.getAdapter() != null && otherBrand.getAdapter() != null);
        // Home shows four Hikvision items, while the full Hikvision list in the next test shows
        // five.
        assertEquals(4, hikvision.getAdapter().getCount());
        assertEquals(4, cpPlus.getAdapter().getCount());
        // shows matches the exact text of a visible TextView anywhere under the home view.
        assertTrue(shows(home.getView(), "Dahua 2MP HDCVI Eyeball Camera"));
    }

    @Test
    public void categoryTilesAndViewAllOpenTheirCategoryLists() {
        // Each row holds a tile position (0 to 4) or a view-all text id, then the screen class
        // expected, the list id on that screen and its item count. Resource ids are far larger
        // than 4, so tileOrText < 5 tells the two kinds of row apart.
        Object[][] cases = {
                {0, Hikvision.class, R.id.hikvision_listview, 5},
                {1, CPPlus.class, R.id.cp_plus_listview, 4},
                {2, OtherBrand.class, R.id.other_brand_listview, 4},
                {3, Accessories.class, R.id.accessories_listview, 4},
                {4, CablesConnector.class, R.id.cables_connector_listview, 4},
                {R.id.home_txt_hikvision_view_all, Hikvision.class, R.id.hikvision_listview, 5},
                {R.id.home_txt_cp_plus_view_all, CPPlus.class, R.id.cp_plus_listview, 4},
                {R.id.home_txt_other_brand_view_all, OtherBrand.class, R.id.other_brand_listview, 4},
        };
        for (Object[] c : cases) {
            waitForScreen(HomeFragment.class);
            int tileOrText = (Integer) c[0];
            if (tileOrText < 5) {
                GridView categories = view(R.id.home_gridview_all_categories);
                // Goes through the grid's item-click path with the child at that position; idle
                // then runs the transaction.
                categories.performItemClick(categories.getChildAt(tileOrText), tileOrText, 0);
                idle();
            } else {
                tap(tileOrText);
            }
            waitForScreen((Class<? extends Fragment>) c[1]);
            ListView list = view((Integer) c[2]);
            waitFor(() -> list.getAdapter() != null);
            // The class name is the failure message, so a wrong count names its category.
            assertEquals(c[1].toString(), c[3], list.getAdapter().getCount());
            // Going back to home lets the next row start from waitForScreen(HomeFragment.class).
            tap(R.id.app_back_bar_2_img_back);
        }
    }

    @Test
    public void backPopsOneScreenAtATime() {
        // The path is home, then CP Plus, then search. System back from search returns to CP Plus,
        // the back bar returns home, and system back on home finishes the activity.
        waitForScreen(HomeFragment.class);
        tap(R.id.home_txt_cp_plus_view_all);
        waitForScreen(CPPlus.class);
        tap(R.id.app_back_bar_2_img_search);
        waitForScreen(SearchProduct.class);
        activity.onBackPressed();
        idle();
        waitForScreen(CPPlus.class);
        tap(R.id.app_back_bar_2_img_back);
        waitForScreen(HomeFragment.class);
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheServerDownEachListClosesItsSpinnerAndSaysSo() {
        waitForScreen(HomeFragment.class);
        serverDown();
        for (int tile = 0; tile < 5; tile++) {
            // A copy of tile that the lambda can capture.
            int position = tile;
            failing(() -> {
                GridView categories = view(R.id.home_gridview_all_categories);
                categories.performItemClick(categories.getChildAt(position), position, 0);
                idle();
            });
            // Back on home, its own lists ask again.
            failing(() -> tap(R.id.app_back_bar_2_img_back));
        }
        // Opening search is the last failing request.
        failing(() -> tap(R.id.home_txt_search_product));
    }
}
