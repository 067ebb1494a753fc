/*
 * Opens products from home's Hikvision section and from search, and checks add-to-cart against the
 * backend. logIn registers the user directly at the backend and saves it in shared preferences, so
 * the app treats the user as logged in without the login screen. Cart contents are read back by
 * asking the backend directly, not through the cart screen.
 */
package com.belnevio.cctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belnevio.fragments.UserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProductTest extends ShopTestCase {

    private void openFirstHikvisionProduct() {
        waitForScreen(HomeFragment.class);
        GridView hikvision = view(R.id.home_gridview_hikvision);
        // The grid fills from a network answer, so the test waits for its children before clicking
        // the first tile's row layout.
        waitFor(() -> hikvision.getChildCount() > 0);
        hikvision.getChildAt(0).findViewById(R.id.row_gride_home_hikvision_linear).performClick();
        idle();
        waitForScreen(ProductMore.class);
    }

    @Test
    public void productDetailAddsTheProductToTheCart() {
        logIn("9876500001");
        openFirstHikvisionProduct();
        assertEquals("Hikvision 2MP Dome Camera DS-2CE56D0T-IRPF", text(R.id.product_more_txt_item_name));
        assertEquals("Rs.1299", text(R.id.product_more_txt_item_price));
        tap(R.id.product_more_b_add_to_cart);
        waitForScreen(MyCart.class);
        // logIn saves user id 1, so that user's cart list must now hold product 101, the product
        // just opened.
        assertTrue(ask("my_cart_list.php", "user_id", "1").contains("\"product_id\":101"));
    }

    @Test
    public void addToCartAsksForLoginFirstAndRefusesAProductAlreadyInTheCart() {
        openFirstHikvisionProduct();
        tap(R.id.product_more_b_add_to_cart);
        // Without a login, add-to-cart opens UserLogin and the cart stays empty ("no_data").
        waitForScreen(UserLogin.class);
        assertEquals("no_data", ask("my_cart_list.php", "user_id", "1"));

        activity.onBackPressed();
        idle();
        waitForScreen(ProductMore.class);
        logIn("9876500001");
        // Puts product 101 in the cart directly, so the tap below hits the duplicate check: a
        // toast, and the screen stays on ProductMore.
        ask("update_product_my_cart.php", "action", "AddProduct", "user_id", "1", "product_id", "101",
                "item_price", "1299", "item_quantity", "1");
        tap(R.id.product_more_b_add_to_cart);
        waitFor(() -> "Item Already in Your Cart".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof ProductMore);
    }

    @Test
    public void searchFiltersProductsByNameAndOpensOne() {
        waitForScreen(HomeFragment.class);
        tap(R.id.home_txt_search_product);
        waitForScreen(SearchProduct.class);
        ListView list = view(R.id.search_product_listview);
        waitFor(() -> list.getAdapter() != null);
        // The count is read right after each setText with no idle, so the filter runs inside the
        // text-change callback. "tApO" matching one product shows that matching ignores case, and
        // clearing the text brings back all 21.
        assertEquals(21, list.getAdapter().getCount());
        ((EditText) view(R.id.search_product_edit_search)).setText("tApO");
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) view(R.id.search_product_edit_search)).setText("");
        assertEquals(21, list.getAdapter().getCount());
        ((EditText) view(R.id.search_product_edit_search)).setText("SkyHawk");
        idle();
        // The rows are laid out after the adapter changes, so the test waits for exactly one child
        // before clicking it.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.row_list_search_product_linear).performClick();
        idle();
        waitForScreen(ProductMore.class);
        assertEquals("Seagate SkyHawk 1TB Surveillance Hard Disk", text(R.id.product_more_txt_item_name));
    }
}
