package com.belnevio.cctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

public class HomeTest extends ShopTestCase {

    @Test
    public void startShowsHomeWithCategoriesAndSections() {
        HomeFragment home = waitForScreen(HomeFragment.class);
        assertEquals("Demo Store", text(R.id.toolbar_tv_title));
        GridView categories = view(R.id.home_gridview_all_categories);
        assertEquals(5, categories.getAdapter().getCount());
        GridView hikvision = view(R.id.home_gridview_hikvision);
        ListView cpPlus = view(R.id.home_listview_cp_plus);
        GridView otherBrand = view(R.id.home_gridview_other_brand);
        waitFor(() -> hikvision.getAdapter() != null && cpPlus.getAdapter() != null && otherBrand.getAdapter() != null);
        assertEquals(4, hikvision.getAdapter().getCount());
        assertEquals(4, cpPlus.getAdapter().getCount());
        assertTrue(shows(home.getView(), "Dahua 2MP HDCVI Eyeball Camera"));
    }
}
