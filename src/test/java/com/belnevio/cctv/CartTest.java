/*
 * Robolectric scenarios for the cart, checkout with cash on delivery or online payment, and the
 * order screens. Each test logs in MOBILE as backend user 1 and seeds the cart or orders straight
 * at the backend with addToCart and placeOrder, then drives the screens. Screen text is checked
 * against the backend's own answers through ask. The asserted totals imply unit prices: product
 * 503 is Rs.15, 402 is Rs.449 and 101 is Rs.1299. Further cases cover the Rs.100 minimum, empty
 * and offline carts, missing address or payment method, an unreachable server, late answers and a
 * French default locale.
 */
package com.belnevio.cctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.fragments.DeliveryAddress;
import com.belnevio.fragments.OrderItem;
import com.belnevio.fragments.OrderSummary;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10-13: my cart, checkout (cash on delivery, online payment), my orders and order items. */
public class CartTest extends ShopTestCase {

    /**
     * Every test below acts as backend user_id 1.
     */
    private static final String MOBILE = "9800000001";

    @Test
    public void myCartListsRowsChangesQuantityRemovesAndWarnsBelowMinimum() {
        logIn(MOBILE);
        // Unit prices follow from the totals: 503 costs Rs.15 each (Rs.30 for two), so the sub
        // total is 1299 + 30 + 449 = 1778.
        addToCart("101", 1);
        addToCart("503", 2);
        addToCart("402", 1);
        openCart();
        assertEquals(3, rows(R.id.my_cart_listview));
        assertEquals("Hikvision 2MP Dome Camera DS-2CE56D0T-IRPF", rowText(R.id.my_cart_listview, 0, R.id.my_cart_txt_item_name));
        assertEquals("Rs.30", rowText(R.id.my_cart_listview, 1, R.id.my_cart_txt_item_price));
        assertEquals("12V 5A CCTV Power Supply SMPS", rowText(R.id.my_cart_listview, 2, R.id.my_cart_txt_item_name));
        assertEquals("Rs.1778.00", text(R.id.my_cart_lbl_sub_total));

        // Raising row 1 from two to four adds 2 × 15 = 30, taking 1778 to 1808. The total label
        // ends in /- and the sub total label does not.
        row(R.id.my_cart_listview, 1).findViewById(R.id.my_cart_linear_item_quantity).performClick();
        chooseQuantity("4");
        waitFor(() -> "Rs.1808.00/-".equals(text(R.id.my_cart_lbl_total)));
        assertEquals("Rs.1808.00", text(R.id.my_cart_lbl_sub_total));
        assertEquals("4", rowText(R.id.my_cart_listview, 1, R.id.my_cart_txt_item_quantity));
        assertEquals("Rs.60", rowText(R.id.my_cart_listview, 1, R.id.my_cart_txt_item_price));
        assertTrue(ask("my_cart_list.php", "user_id", "1").contains("\"item_quantity\":4"));

        // Removing row 2 (402) leaves 1808 − 449 = 1359, then removing row 0 (101) leaves 1359 −
        // 1299 = 60.
        row(R.id.my_cart_listview, 2).findViewById(R.id.my_cart_txt_item_remove).performClick();
        waitFor(() -> "Rs.1359.00/-".equals(text(R.id.my_cart_lbl_total)));
        row(R.id.my_cart_listview, 0).findViewById(R.id.my_cart_txt_item_remove).performClick();
        waitFor(() -> "Rs.60.00/-".equals(text(R.id.my_cart_lbl_total)));
        assertEquals("Remove Success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(R.id.my_cart_listview));
        assertEquals("DC Power Jack Male Connector", rowText(R.id.my_cart_listview, 0, R.id.my_cart_txt_item_name));
        assertFalse(ask("my_cart_list.php", "user_id", "1").contains("\"product_id\":101"));

        // Rs.60 is below the Rs.100 minimum, so checkout shows the dialog and stays on MyCart.
        tap(R.id.my_cart_b_checkout);
        assertTrue(dialogShows("Minimum Buy Item of Rs. 100"));
        assertTrue(screen() instanceof MyCart);
    }

    @Test
    public void checkoutCashOnDeliveryPlacesOrderAndGoesHome() {
        logIn(MOBILE);
        // Two of 101 at Rs.1299 give the Rs.2598 order total.
        addToCart("101", 2);
        openCart();
        tap(R.id.my_cart_b_checkout);
        waitForScreen(DeliveryAddress.class);
        assertEquals("Asha Rao", text(R.id.delivery_address_txt_user_name));
        assertEquals("12B, Baner, Pune", text(R.id.delivery_address_txt_address));
        assertEquals("411045", text(R.id.delivery_address_txt_pincode));
        tap(R.id.delivery_address_b_continue);
        waitForScreen(OrderSummary.class);
        assertEquals("Rs.2598", text(R.id.order_summary_lbl_total));
        assertEquals("Applicable", text(R.id.order_summary_lbl_delivery_charge));

        orderBy(R.id.order_summary_rdo_cod);
        waitFor(() -> dialogShows("Your Order has Confirmed"));
        String orders = ask("my_order_list.php", "action", "OrderList", "user_id", "1");
        assertTrue(orders, orders.contains("\"order_payment\":2598") && orders.contains("Cash On Delivery"));
        // Placing the order empties the cart at the backend.
        assertEquals("no_data", ask("my_cart_list.php", "user_id", "1"));
        tapInDialog(R.id.dialog_warning_message_txt_ok);
        waitForScreen(HomeFragment.class);
    }

    @Test
    public void checkoutOnlineStartsPaymentWhichFailsUnpaidAndPlacesOrderOnSuccess() {
        logIn(MOBILE);
        addToCart("402", 1);
        openCart();
        toOrderSummary();
        orderBy(R.id.order_summary_rdo_online);
        // Robolectric records a started activity without launching it, so the test builds
        // OnlinePayment itself from the captured intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlinePayment.class.getName(), intent.getComponent().getClassName());
        OnlinePayment payment = Robolectric.buildActivity(OnlinePayment.class, intent).setup().get();
        assertEquals("INR 449", ((TextView) payment.findViewById(R.id.online_payment_txt_payment)).getText().toString());

        // Paying fails under test, and a failed payment must leave no order at the backend.
        payment.findViewById(R.id.online_payment_btn_pay).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment failed: "));
        assertEquals("no_data", ask("my_order_list.php", "action", "OrderList", "user_id", "1"));

        // Calling onPaymentSuccess directly drives the success path that places the order.
        payment.onPaymentSuccess("pay_test_1");
        waitFor(() -> dialogShows("Your Order has Success to Confirmed"));
        String orders = ask("my_order_list.php", "action", "OrderList", "user_id", "1");
        assertTrue(orders, orders.contains("\"order_payment\":449") && orders.contains("Online Payment"));
        assertEquals("no_data", ask("my_cart_list.php", "user_id", "1"));
    }

    @Test
    public void myOrdersListsOrdersAndViewOpensTheOrdersItems() {
        logIn(MOBILE);
        addToCart("503", 3);
        // Order 1 is three of 503 at Rs.15, which is Rs.45. It is expected at position 1, so the
        // later order lists first. Its date shows with a two-digit year.
        placeOrder("05-Mar-2024 02:30 PM");
        addToCart("101", 1);
        placeOrder("06-Mar-2024 10:00 AM");
        choose(R.id.bottom_navigation_linear_my_orders);
        waitForScreen(MyOrders.class);
        waitFor(() -> rows(R.id.my_order_listview) == 2);
        assertEquals("Order Id: 1", rowText(R.id.my_order_listview, 1, R.id.my_order_txt_order_id));
        assertEquals("In-Processing", rowText(R.id.my_order_listview, 1, R.id.my_order_lbl_date_order_placed));
        assertEquals("05-Mar-24 02:30 PM", rowText(R.id.my_order_listview, 1, R.id.my_order_lbl_order_date));
        assertEquals("Rs.45/-", rowText(R.id.my_order_listview, 1, R.id.my_order_lbl_order_payment));

        row(R.id.my_order_listview, 1).findViewById(R.id.my_order_lbl_view_order).performClick();
        waitForScreen(OrderItem.class);
        waitFor(() -> rows(R.id.order_item_listview) == 1);
        assertEquals("1", text(R.id.order_item_txt_order_id));
        assertEquals("In-Processing", text(R.id.order_item_txt_status));
        assertEquals("Rs.45/-", text(R.id.order_item_txt_total_amount));
        assertEquals("Cash On Delivery", text(R.id.order_item_txt_payment_mode));
        assertEquals("12B, Baner, Pune, 411045(MH)", text(R.id.order_item_txt_ship_address));
        assertEquals("DC Power Jack Male Connector", rowText(R.id.order_item_listview, 0, R.id.order_item_lbl_item_name));
        assertEquals("3-Piece", rowText(R.id.order_item_listview, 0, R.id.order_item_lbl_item_quantity));
        assertEquals("Rs.45", rowText(R.id.order_item_listview, 0, R.id.order_item_lbl_item_price));
    }

    @Test
    public void checkoutMinimumIsRs100OfTheCurrentCart() {
        logIn(MOBILE);
        // Six of 503 make Rs.90, under the minimum; seven make Rs.105, which passes.
        addToCart("503", 6);
        openCart();
        assertEquals("Rs.90.00", text(R.id.my_cart_lbl_sub_total));
        tap(R.id.my_cart_b_checkout);
        assertTrue(dialogShows("Minimum Buy Item of Rs. 100"));

        row(R.id.my_cart_listview, 0).findViewById(R.id.my_cart_linear_item_quantity).performClick();
        chooseQuantity("7");
        waitFor(() -> "Rs.105.00".equals(text(R.id.my_cart_lbl_sub_total)));
        toOrderSummary();
        assertEquals("Rs.105", text(R.id.order_summary_lbl_sub_total));
    }

    @Test
    public void emptyCartShowsMessageAndHidesCheckout() {
        logIn(MOBILE);
        addToCart("503", 1);
        openCart();
        row(R.id.my_cart_listview, 0).findViewById(R.id.my_cart_txt_item_remove).performClick();
        waitFor(() -> rows(R.id.my_cart_listview) == 0);
        assertFalse(view(R.id.my_cart_b_checkout).isShown());
        assertEquals("no_data", ask("my_cart_list.php", "user_id", "1"));

        // Reopening an empty cart shows a dialog instead of an empty list.
        tap(R.id.app_back_bar_detail_img_back);
        openCart();
        assertTrue(dialogShows("No Item Found in Your Cart"));
        assertFalse(view(R.id.my_cart_b_checkout).isShown());
    }

    @Test
    public void cartOpenedOfflineOffersNoCheckout() {
        // MyCart's sub total is static: a checkout shown for an unloaded cart would carry the last cart's total.
        logIn(MOBILE);
        addToCart("101", 1);
        openCart();
        tap(R.id.app_back_bar_detail_img_back);
        // With no active network info the app sees no connection. openCartScreen is used instead
        // of openCart because no adapter gets attached.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openCartScreen();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.my_cart_b_checkout).isShown());
    }

    @Test
    public void noOrdersShowsMessage() {
        logIn(MOBILE);
        choose(R.id.bottom_navigation_linear_my_orders);
        waitForScreen(MyOrders.class);
        waitFor(() -> dialogShows("You have No Order Item"));
        assertEquals(0, rows(R.id.my_order_listview));
    }

    @Test
    public void checkoutNeedsDeliveryAddressAndPaymentMethod() {
        logIn(MOBILE);
        // The profile is saved again with one field empty. Entering 12B as the flat number below
        // completes the address.
        new SharedPreferenceSetting(activity).setUserData(1, "Asha Rao", MOBILE, "asha@mail.example", "Pune",
                "Baner", "", "411045", "MH", "");
        addToCart("101", 1);
        openCart();
        tap(R.id.my_cart_b_checkout);
        waitForScreen(DeliveryAddress.class);
        tap(R.id.delivery_address_b_continue);
        assertTrue(dialogShows("Please Update Delivery Address"));
        assertTrue(screen() instanceof DeliveryAddress);

        tapInDialog(R.id.dialog_custom_message_txt_ok);
        tap(R.id.delivery_address_txt_change_address);
        waitForScreen(MyProfile.class);
        type(R.id.my_profile_edit_flat_no, "12B");
        tap(R.id.my_profile_b_update);
        waitFor(() -> dialogShows("Profile Update Success!"));
        tapInDialog(R.id.dialog_custom_message_txt_ok);
        tap(R.id.app_back_bar_img_back);
        waitForScreen(DeliveryAddress.class);
        assertEquals("12B, Baner, Pune", text(R.id.delivery_address_txt_address));
        tap(R.id.delivery_address_b_continue);
        waitForScreen(OrderSummary.class);

        // With no payment method chosen, the result is a toast instead of the confirm dialog, and
        // no order reaches the backend.
        tap(R.id.order_summary_b_order);
        assertEquals("Please Select Payment Method", ShadowToast.getTextOfLatestToast());
        assertNull(dialogWith(R.id.dialog_confirm_message_txt_confirm));
        assertEquals("no_data", ask("my_order_list.php", "action", "OrderList", "user_id", "1"));
    }

    @Test
    public void withTheServerDownCartAndCheckoutCloseTheirSpinnersAndSaySo() {
        logIn(MOBILE);
        addToCart("101", 1);
        addToCart("503", 1);
        openCart();
        // The cart loaded before the outage. Neither change afterwards succeeds, so the list still
        // has two rows.
        serverDown();
        row(R.id.my_cart_listview, 0).findViewById(R.id.my_cart_linear_item_quantity).performClick();
        failing(() -> chooseQuantity("2"));
        failing(() -> row(R.id.my_cart_listview, 1).findViewById(R.id.my_cart_txt_item_remove).performClick());
        assertEquals(2, rows(R.id.my_cart_listview));
        toOrderSummary();
        failing(() -> orderBy(R.id.order_summary_rdo_cod));
        // Two back presses leave OrderSummary and DeliveryAddress. Returning to MyCart reloads it,
        // and that request fails too.
        failing(() -> {
            activity.onBackPressed();
            activity.onBackPressed();
            idle();
        });
        assertTrue(screen() instanceof MyCart);
    }

    @Test
    public void withTheServerDownOrdersCloseTheirSpinnersAndSaySo() {
        logIn(MOBILE);
        addToCart("503", 1);
        placeOrder("05-Mar-2024 02:30 PM");
        choose(R.id.bottom_navigation_linear_my_orders);
        waitForScreen(MyOrders.class);
        waitFor(() -> rows(R.id.my_order_listview) == 1);
        serverDown();
        failing(() -> row(R.id.my_order_listview, 0).findViewById(R.id.my_order_lbl_view_order).performClick());
        failing(() -> tap(R.id.app_back_bar_detail_img_back));
        assertTrue(screen() instanceof MyOrders);
    }

    @Test
    public void cartAndOrderAnswersArrivingAfterTheUserLeftDoNotCrash() {
        logIn(MOBILE);
        addToCart("503", 1);
        // The cart's answer arrives after the screen has been left.
        leaveBeforeAnswer(this::openCartScreen);
        openCart();
        leaveBeforeAnswer(() -> row(R.id.my_cart_listview, 0).findViewById(R.id.my_cart_txt_item_remove).performClick());
        addToCart("503", 1);
        placeOrder("05-Mar-2024 02:30 PM");
        choose(R.id.bottom_navigation_linear_my_orders);
        waitForScreen(MyOrders.class);
        waitFor(() -> rows(R.id.my_order_listview) == 1);
        leaveBeforeAnswer(() -> row(R.id.my_order_listview, 0).findViewById(R.id.my_order_lbl_view_order).performClick());
    }

    @Test
    public void orderDatesAreSentAndReadInEnglishOnAFrenchDevice() {
        // The default locale is saved and restored in finally, so later tests keep their own
        // locale.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            logIn(MOBILE);
            addToCart("503", 1);
            placeOrder("05-Mar-2024 02:30 PM");
            addToCart("101", 1);
            openCart();
            toOrderSummary();
            orderBy(R.id.order_summary_rdo_cod);
            waitFor(() -> dialogShows("Your Order has Confirmed"));
            String orders = ask("my_order_list.php", "action", "OrderList", "user_id", "1");
            // The date sent must keep English month names and AM/PM despite the French default,
            // for example 05-Mar-2024 02:30 PM.
            assertTrue(orders, orders.matches(".*\"order_date\":\"\\d\\d-[A-Z][a-z]{2}-\\d{4} \\d\\d:\\d\\d [AP]M\".*"));
            tapInDialog(R.id.dialog_warning_message_txt_ok);

            choose(R.id.bottom_navigation_linear_my_orders);
            waitForScreen(MyOrders.class);
            waitFor(() -> rows(R.id.my_order_listview) == 2);
            assertFalse(rowText(R.id.my_order_listview, 0, R.id.my_order_lbl_order_date).contains("null"));
            // The display uses the device locale for the month (mars) and a two-digit year. Row 0,
            // the order placed through the app, must show a parsed date and not "null".
            assertEquals("05-mars-24 02:30 PM", rowText(R.id.my_order_listview, 1, R.id.my_order_lbl_order_date));
            row(R.id.my_order_listview, 1).findViewById(R.id.my_order_lbl_view_order).performClick();
            waitForScreen(OrderItem.class);
            assertEquals("05-mars-24 02:30 PM", text(R.id.order_item_txt_order_date));
        } finally {
            Locale.setDefault(before);
        }
    }

    private void addToCart(String productId, int quantity) {
        // item_price is sent as 0, yet the asserted prices are not zero, so they do not depend on
        // this value.
        assertEquals("success", ask("update_product_my_cart.php", "action", "AddProduct", "user_id", "1",
                "product_id", productId, "item_price", "0", "item_quantity", String.valueOf(quantity)));
    }

    private void placeOrder(String date) {
        // Orders whatever is in user 1's backend cart at that moment; "order" is the expected
        // answer.
        assertEquals("order", ask("order_product.php", "user_id", "1", "order_date", date,
                "payment_method", "Cash On Delivery"));
    }

    /** Home's toolbar cart icon, then the cart's answer. */
    private void openCart() {
        openCartScreen();
        // A non-null adapter is taken as the sign that the cart's answer has been applied.
        waitFor(() -> ((ListView) view(R.id.my_cart_listview)).getAdapter() != null);
    }

    private void openCartScreen() {
        waitForScreen(HomeFragment.class);
        tap(R.id.toolbar_img_cart);
        waitForScreen(MyCart.class);
    }

    private void toOrderSummary() {
        tap(R.id.my_cart_b_checkout);
        waitForScreen(DeliveryAddress.class);
        tap(R.id.delivery_address_b_continue);
        waitForScreen(OrderSummary.class);
    }

    /** Order Summary: this payment method, Order, then Confirm. */
    private void orderBy(int method) {
        tap(method);
        tap(R.id.order_summary_b_order);
        tapInDialog(R.id.dialog_confirm_message_txt_confirm);
    }

    private void chooseQuantity(String tag) {
        Dialog dialog = dialogWith(R.id.dialog_quantity_add_mycart_radioGroup1);
        assertNotNull(dialog);
        // Quantity options are found by their view tag, for example "4".
        dialog.getWindow().getDecorView().findViewWithTag(tag).performClick();
        tapInDialog(R.id.dialog_quantity_add_mycart_txt_select);
    }

    private void tapInDialog(int id) {
        Dialog dialog = dialogWith(id);
        assertNotNull("no dialog with " + id, dialog);
        dialog.findViewById(id).performClick();
        idle();
    }

    private boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is still showing, so an earlier
        // dialog's text cannot match.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    private int rows(int listId) {
        ListView list = view(listId);
        // No adapter yet counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The list's row as the screen lays it out. */
    private View row(int listId, int position) {
        // Idle first so the list has laid out its rows.
        idle();
        ListView list = view(listId);
        // getChildAt indexes only the laid-out children, so the position is shifted by the first
        // visible one. A row off screen gives null and fails the assert.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not on screen", row);
        return row;
    }

    private String rowText(int listId, int position, int id) {
        return ((TextView) row(listId, position).findViewById(id)).getText().toString();
    }
}
