/*
 * Exercises three helpers directly against the activity that ShopTestCase starts: the font loader,
 * the progress and message dialogs, and two list adapters. Each test builds its helper with the
 * running activity and checks only visible state, never a backend answer. The dialog test must
 * keep its order, because it finishes the activity at the end and then checks that spinners stay
 * closed.
 */
package com.belnevio.cctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Typeface;

import com.belnevio.adapter.ListAdapterForMyOrder;
import com.belnevio.adapter.ListAdapterForSearchProduct;
import com.belnevio.adapter.MyOrderData;
import com.belnevio.adapter.SearchProductData;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class HelpersTest extends ShopTestCase {

    /**
     * Uses Robolectric's native graphics mode for loading the typefaces.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontsLoadFromAssets() {
        CustomFontStyle fonts = new CustomFontStyle(activity);
        // Each of the three fonts must be non-null and differ from Typeface.DEFAULT, so a font
        // that fell back to the default fails here.
        for (Typeface font : new Typeface[] {fonts.getTrajanProFont(), fonts.getNeuropolFont(), fonts.getComfortaaFont()}) {
            assertNotNull(font);
            assertFalse(font.equals(Typeface.DEFAULT));
        }
    }

    @Test
    public void progressAndMessageDialogsShowAndClose() {
        CustomProgressDialog dialogs = new CustomProgressDialog(activity);
        dialogs.showLoadingProgress1();
        assertTrue(dialogs.loadingProgress1.isShowing());
        dialogs.closeLoadingProgress1();
        assertFalse(dialogs.loadingProgress1.isShowing());
        dialogs.showLoadingProgress2("Saving");
        assertTrue(dialogs.loadingProgress2.isShowing());
        dialogs.closeLoadingProgress2();
        assertFalse(dialogs.loadingProgress2.isShowing());

        dialogs.showMessageDialog("Message", "Saved");
        // dialogWith returns only the newest dialog that is showing and contains this id, so the
        // message dialog must be the latest one shown.
        Dialog message = dialogWith(R.id.dialog_custom_message_txt_ok);
        assertTrue(shows(message.getWindow().getDecorView(), "Saved"));
        // Clicking the OK view must dismiss its own dialog.
        message.findViewById(R.id.dialog_custom_message_txt_ok).performClick();
        assertFalse(message.isShowing());

        dialogs.showWarningDialog("Warning", "Too small");
        Dialog warning = dialogWith(R.id.dialog_warning_message_txt_ok);
        assertTrue(shows(warning.getWindow().getDecorView(), "Warning"));
        warning.findViewById(R.id.dialog_warning_message_txt_ok).performClick();
        assertFalse(warning.isShowing());

        // Once the activity is finishing, both show calls must leave their spinners closed.
        activity.finish();
        dialogs.showLoadingProgress1();
        dialogs.showLoadingProgress2("Saving");
        assertFalse("no spinner for a finishing activity", dialogs.loadingProgress1.isShowing() || dialogs.loadingProgress2.isShowing());
        // This call has no assertion, so it only has to complete without throwing on a finishing
        // activity.
        new CustomProgressDialog(activity).showLoadingProgress1();
    }

    @Test
    public void orderAndSearchAdaptersAddAnItemOnceAndKeepItThroughAFilter() {
        MyOrderData order = new MyOrderData();
        order.setOrderDate("05-Mar-2024 02:30 PM");
        ListAdapterForMyOrder orders = new ListAdapterForMyOrder(activity, new ArrayList<>());
        orders.add(order);
        assertEquals(1, orders.getCount());
        // An empty filter must keep the single added order, so the count stays at 1.
        orders.filter("");
        assertEquals(1, orders.getCount());

        ListAdapterForSearchProduct products = new ListAdapterForSearchProduct(activity, new ArrayList<>());
        products.add(new SearchProductData(503, "DC Power Jack", "", "Piece", 20, 15));
        assertEquals(1, products.getCount());
        // As with orders, an empty filter keeps the one added product.
        products.filter("");
        assertEquals(1, products.getCount());
    }
}
