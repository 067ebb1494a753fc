/*
 * Covers the side menu sheet and the screens and intents its entries start, plus the feedback
 * form's validation, confirmation and once-per-day rule against the backend. The menu is a
 * BottomSheetDialog fragment tagged MainActivity.TAG. choose() opens it from home and clicks one
 * entry. Checks read the fragment in the frame container, the intent the shadow activity recorded,
 * or the latest toast or dialog. The feedback tests also cover answers that arrive after the
 * activity is destroyed and requests that fail once the server is stopped.
 */
package com.belnevio.cctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.belnevio.fragments.Hikvision;
import com.belnevio.fragments.UserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends ShopTestCase {

    /**
     * Each call takes the next recorded intent off the shadow's queue, so every check reads the
     * intent that its own tap started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuEntriesOpenTheirScreensAndIntents() {
        // No login is saved in this test, so profile, orders and cart all land on UserLogin.
        Object[][] screens = {
                {R.id.bottom_navigation_linear_my_profile, UserLogin.class},
                {R.id.bottom_navigation_linear_my_orders, UserLogin.class},
                {R.id.bottom_navigation_linear_my_cart, UserLogin.class},
                {R.id.bottom_navigation_linear_feedback, Feedback.class},
                {R.id.bottom_navigation_linear_contact_us, ContactUs.class},
                {R.id.bottom_navigation_linear_app_info, AppInfo.class},
        };
        for (Object[] s : screens) {
            choose((Integer) s[0]);
            waitForScreen((Class<? extends Fragment>) s[1]);
            // Popping returns to home, which openMenu waits for before the next entry.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
        choose(R.id.bottom_navigation_linear_home);
        // The home entry is checked by the toast it shows, not by a change of screen.
        assertEquals("Cash", ShadowToast.getTextOfLatestToast());
        choose(R.id.bottom_navigation_linear_share_app);
        // Sharing goes through a chooser; the ACTION_SEND intent is its EXTRA_INTENT extra.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.belnevio.cctv"));
        choose(R.id.bottom_navigation_linear_visit_us);
        assertEquals("http://security-store.example", started().getDataString());
        choose(R.id.bottom_navigation_linear_exit_app);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuTogglesAndBackClosesItBeforePoppingAScreen() {
        // onSliding(null) toggles the sheet. Here it first closes a sheet that is open on home.
        // Then it opens one over Hikvision, where the first back closes only the sheet and the
        // second back pops to home.
        waitForScreen(HomeFragment.class);
        tap(R.id.home_txt_hikvision_view_all);
        waitForScreen(Hikvision.class);
        // Returns to home because openMenu requires that screen.
        activity.getSupportFragmentManager().popBackStackImmediate();
        Dialog sheet = openMenu();
        activity.onSliding(null);
        idle();
        assertFalse(sheet.isShowing());
        tap(R.id.home_txt_hikvision_view_all);
        waitForScreen(Hikvision.class);
        activity.onSliding(null);
        idle();
        activity.onBackPressed();
        idle();
        // No fragment with the menu tag remains, yet Hikvision is still the screen, so this back
        // press closed the menu and did not pop the screen.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG));
        assertTrue(screen() instanceof Hikvision);
        activity.onBackPressed();
        idle();
        waitForScreen(HomeFragment.class);
    }

    @Test
    public void aQuickSecondToggleClosesTheMenuAndRecreationKeepsTheScreen() {
        waitForScreen(HomeFragment.class);
        // Two toggles before any idle open and then close the sheet, leaving no menu fragment.
        activity.onSliding(null);
        activity.onSliding(null);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG));
        tap(R.id.home_txt_hikvision_view_all);
        waitForScreen(Hikvision.class);
        // recreate builds a new activity instance, and activity is reassigned so the helpers act
        // on it; the Hikvision screen must come back.
        controller.recreate();
        activity = controller.get();
        waitForScreen(Hikvision.class);
    }

    @Test
    public void feedbackAnsweredAfterTheUserLeftOrFailingDoesNotCrashOrHang() {
        // The first feedback for this mobile succeeds and shows the success dialog. Back then
        // leaves the form.
        openFeedbackForm("9876500002");
        confirmFeedback();
        waitFor(() -> dialogWith(R.id.dialog_custom_message_txt_ok) != null);
        activity.onBackPressed();
        idle();
        // The same day's second feedback is answered "exist", after the user left.
        openFeedbackForm("9876500002");
        // leaveBeforeAnswer holds the backend's lock so that the confirm request waits while the
        // activity is finished and destroyed. It then lets the answer arrive and starts a new
        // activity; the test passes if nothing throws or hangs.
        leaveBeforeAnswer(this::confirmFeedback);
        openFeedbackForm("9876500003");
        // A fresh mobile with the server stopped: failing expects the spinner closed and a "my
        // error :" toast.
        serverDown();
        failing(this::confirmFeedback);
    }

    /**
     * Filling all three fields and submitting leaves the confirm dialog showing for
     * confirmFeedback.
     */
    private void openFeedbackForm(String mobile) {
        choose(R.id.bottom_navigation_linear_feedback);
        waitForScreen(Feedback.class);
        type(R.id.feedback_edit_name, "Ravi");
        type(R.id.feedback_edit_mobile, mobile);
        type(R.id.feedback_edit_message, "Fast delivery");
        tap(R.id.feedback_b_submit);
    }

    private void confirmFeedback() {
        // If the newest showing dialog is not the confirm dialog, dialogWith returns null and this
        // line throws NullPointerException.
        dialogWith(R.id.dialog_confirm_message_txt_confirm).findViewById(R.id.dialog_confirm_message_txt_confirm).performClick();
    }

    @Test
    public void feedbackIsCheckedConfirmedAndSentOncePerDay() {
        choose(R.id.bottom_navigation_linear_feedback);
        waitForScreen(Feedback.class);
        type(R.id.feedback_edit_name, "Ravi");
        type(R.id.feedback_edit_mobile, "9876500002");
        tap(R.id.feedback_b_submit);
        // With the message empty, the field gets an error and no confirm dialog opens.
        assertNotNull(((EditText) view(R.id.feedback_edit_message)).getError());
        assertNull(dialogWith(R.id.dialog_confirm_message_txt_confirm));

        type(R.id.feedback_edit_message, "Fast delivery");
        tap(R.id.feedback_b_submit);
        confirmFeedback();
        waitFor(() -> dialogWith(R.id.dialog_custom_message_txt_ok) != null);
        assertTrue(shows(dialogWith(R.id.dialog_custom_message_txt_ok).getWindow().getDecorView(),
                "Your Feedback Send Success"));

        // Same name and mobile on the same day: after confirming, the answer is shown as the
        // "already" toast instead of the success dialog.
        tap(R.id.feedback_b_submit);
        confirmFeedback();
        waitFor(() -> "You have Already Feedback".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void contactUsStartsDialEmailAndWebsite() {
        choose(R.id.bottom_navigation_linear_contact_us);
        waitForScreen(ContactUs.class);
        // Both numbers start ACTION_DIAL with a tel: URI built from the shown text.
        tap(R.id.contact_us_txt_call_1);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + text(R.id.contact_us_txt_call_1), dial.getDataString());
        tap(R.id.contact_us_txt_call_2);
        assertEquals("tel:" + text(R.id.contact_us_txt_call_2), started().getDataString());
        tap(R.id.contact_us_txt_email);
        // Email goes through a chooser; the wrapped intent's first EXTRA_EMAIL address must equal
        // the address shown.
        Intent email = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(R.id.contact_us_txt_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tap(R.id.contact_us_txt_website);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
    }

    @Test
    public void appInfoShowsWithItsBackBar() {
        choose(R.id.bottom_navigation_linear_app_info);
        waitForScreen(AppInfo.class);
        assertEquals("App info", text(R.id.app_back_bar_detail_txt_title));
        // The detail back bar returns to home.
        tap(R.id.app_back_bar_detail_img_back);
        waitForScreen(HomeFragment.class);
    }
}
