/*
 * Robolectric scenarios for the account screens: login, sign-up with OTP, forgot password, profile
 * edit and logout, plus permission, outage and late-answer cases. They are driven through the UI
 * helpers of ShopTestCase against the backend. Several tests first create a full profile at the
 * backend with logInAtBackendOnly and then reach the login screen from Home's cart icon. Outcomes
 * are read from the latest toast or an EditText error, from the SharedPreferenceSetting the app
 * stored, and from the backend's own answer through ask. The form-check tests compare dialog
 * counts before and after submitting to show that no request went out.
 */
package com.belnevio.cctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.belnevio.fragments.ForgotPassword;
import com.belnevio.fragments.OTPVerification;
import com.belnevio.fragments.UserLogin;
import com.belnevio.fragments.UserSignUp;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ShopTestCase {

    /**
     * Ten digits. The sign-up and forgot-password checks below reject nine and five digits.
     */
    private static final String MOBILE = "9876543210";

    @Test
    public void loginWithEmailSavesTheProfile() {
        // The mobile field is given an email here. The saved profile fields must match the record
        // that logIn(MOBILE) created at the backend.
        logInAtBackendOnly();
        openLogin();
        type(R.id.user_login_edit_mobile, "asha@mail.example");
        type(R.id.user_login_edit_password, "pw123");
        tap(R.id.user_login_b_sign_in);
        // The login answer arrives asynchronously, so the test waits for the toast instead of
        // asserting it at once.
        waitFor(() -> "Login Success".equals(toast()));
        SharedPreferenceSetting saved = prefs();
        assertTrue(saved.isLogin());
        assertEquals(1, saved.getUserId());
        assertEquals(MOBILE, saved.getMobile());
        assertEquals("Asha Rao", saved.getFullName());
        assertEquals("Baner", saved.getLocalityArea());
        assertEquals("12B", saved.getFlatNo());
        waitForScreen(HomeFragment.class);
    }

    @Test
    public void loginFormChecksAndWrongPassword() {
        logInAtBackendOnly();
        openLogin();
        // Baseline taken before the two incomplete submits.
        int shown = dialogsShown();
        tap(R.id.user_login_b_sign_in);
        // Fields are checked in order: the mobile error shows first, and the password is checked
        // only once mobile is filled.
        assertEquals("Enter Mobile Number or Email", error(R.id.user_login_edit_mobile));
        type(R.id.user_login_edit_mobile, MOBILE);
        tap(R.id.user_login_b_sign_in);
        assertEquals("Enter Password", error(R.id.user_login_edit_password));
        assertEquals("no request for an incomplete form", shown, dialogsShown());

        type(R.id.user_login_edit_password, "wrong");
        tap(R.id.user_login_b_sign_in);
        waitFor(() -> "Login Failed".equals(toast()));
        // A failed login must store nothing and leave the app on the login screen.
        assertFalse(prefs().isLogin());
        assertTrue(screen() instanceof UserLogin);
    }

    @Test
    public void registerWithOtpLogsInAndShowsHome() {
        // The expected code is read from the OTPVerification arguments, where the sign-up flow put
        // it.
        OTPVerification otp = signUp();
        String code = otp.getArguments().getString("confirm_otp");
        assertTrue("5-digit OTP: " + code, code.matches("\\d{5}"));
        type(R.id.otp_verify_edit_otp_number, code);
        tap(R.id.otp_verify_b_verify_now);
        waitForScreen(HomeFragment.class);
        assertEquals("Register Success", toast());
        SharedPreferenceSetting saved = prefs();
        assertTrue(saved.isLogin());
        assertEquals(1, saved.getUserId());
        assertEquals("Ravi Kumar", saved.getFullName());
        assertEquals(MOBILE, saved.getMobile());
        // Logging in with the new credentials proves the account exists at the backend, not only
        // in the app's preferences.
        assertTrue(ask("app_user_login_register.php", "action", "Login", "mobile", MOBILE, "password", "secret1")
                .contains("\"full_name\":\"Ravi Kumar\""));
    }

    @Test
    public void signUpFormChecksSendNoOtp() {
        openLogin();
        tap(R.id.user_login_b_register);
        waitForScreen(UserSignUp.class);
        int shown = dialogsShown();
        // Three submits, each stopped by a different check: empty name, a nine-digit mobile, then
        // mismatched passwords.
        tap(R.id.user_register_b_register);
        assertEquals("Enter Full Name", error(R.id.user_register_edit_first_name));
        type(R.id.user_register_edit_first_name, "Ravi Kumar");
        type(R.id.user_register_edit_mobile, "987654321");
        tap(R.id.user_register_b_register);
        assertEquals("Invalid number", toast());
        type(R.id.user_register_edit_mobile, MOBILE);
        type(R.id.user_register_edit_password, "secret1");
        type(R.id.user_register_edit_confirm_password, "secret2");
        tap(R.id.user_register_b_register);
        assertEquals("Password Not Matching", error(R.id.user_register_edit_confirm_password));
        assertEquals("no OTP request", shown, dialogsShown());
        assertTrue(screen() instanceof UserSignUp);
    }

    @Test
    public void wrongOtpRegistersNothing() {
        OTPVerification otp = signUp();
        // Appending a digit turns the five-digit code into six digits, which can never equal the
        // OTP.
        type(R.id.otp_verify_edit_otp_number, otp.getArguments().getString("confirm_otp") + "0");
        tap(R.id.otp_verify_b_verify_now);
        assertEquals("OTP Value not Valid", toast());
        assertTrue(screen() instanceof OTPVerification);
        assertFalse(prefs().isLogin());
        assertEquals("verify", ask("otp_verification_for_mobile.php", "action", "OTPVerifying",
                "mobile", MOBILE, "otp_value", "12345"));
    }

    @Test
    public void signUpWithRegisteredMobileIsRefused() {
        // logInAtBackendOnly has already registered MOBILE, so the backend refuses the same
        // number.
        logInAtBackendOnly();
        openLogin();
        tap(R.id.user_login_b_register);
        waitForScreen(UserSignUp.class);
        fillSignUp();
        waitFor(() -> "This Mobile Already Register, Enter Another Mobile".equals(toast()));
        assertTrue(screen() instanceof UserSignUp);
    }

    @Test
    public void forgotPasswordSendsItToAKnownMobile() {
        logInAtBackendOnly();
        openForgotPassword();
        type(R.id.forgot_password_edit_mobile, MOBILE);
        tap(R.id.forgot_password_b_submit);
        // The test waits on the prefix, then compares the full message, including its embedded
        // newline.
        waitFor(() -> text(R.id.forgot_password_txt_message).startsWith("Password Send"));
        assertEquals("Password Send to Your Mobile Number. \n Please Check your SMS",
                text(R.id.forgot_password_txt_message));
    }

    @Test
    public void forgotPasswordRefusesShortAndUnknownMobiles() {
        // Without logInAtBackendOnly the backend has no account for MOBILE. The five-digit number
        // is rejected before any request, while the ten-digit one reaches the backend and is
        // refused there.
        openForgotPassword();
        int shown = dialogsShown();
        type(R.id.forgot_password_edit_mobile, "98765");
        tap(R.id.forgot_password_b_submit);
        assertEquals("InValid Number", toast());
        assertEquals("no request for a short number", shown, dialogsShown());
        type(R.id.forgot_password_edit_mobile, MOBILE);
        tap(R.id.forgot_password_b_submit);
        waitFor(() -> "This Mobile Number Not Exist on Server".equals(toast()));
        assertFalse(text(R.id.forgot_password_txt_message).startsWith("Password Send"));
    }

    @Test
    public void myProfileShowsUpdatesAndLogsOut() {
        // Unlike logInAtBackendOnly, logIn keeps the app logged in, so Home's menu offers My
        // Profile.
        logIn(MOBILE);
        waitForScreen(HomeFragment.class);
        tap(R.id.toolbar_img_menu);
        waitFor(() -> dialogWith(R.id.bottom_navigation_linear_my_profile) != null);
        dialogWith(R.id.bottom_navigation_linear_my_profile).findViewById(R.id.bottom_navigation_linear_my_profile)
                .performClick();
        waitForScreen(MyProfile.class);
        assertEquals("Asha Rao", text(R.id.my_profile_edit_full_name));
        assertEquals(MOBILE, text(R.id.my_profile_edit_mobile));
        assertEquals("asha@mail.example", text(R.id.my_profile_edit_email));
        assertEquals("411045", text(R.id.my_profile_edit_pincode));

        type(R.id.my_profile_edit_full_name, "Asha R Rao");
        type(R.id.my_profile_edit_city, "Mumbai");
        tap(R.id.my_profile_b_update);
        waitFor(() -> dialogWith(R.id.dialog_custom_message_txt_message) != null);
        Dialog done = dialogWith(R.id.dialog_custom_message_txt_message);
        assertTrue(shows(done.getWindow().getDecorView(), "Profile Update Success!"));
        assertEquals("Mumbai", prefs().getCity());
        assertEquals("Asha R Rao", prefs().getFullName());
        assertEquals(MOBILE, prefs().getMobile());
        // pw123 is the password logIn registered. The backend's answer must already carry the
        // edited name and city.
        String atBackend = ask("app_user_login_register.php", "action", "Login", "mobile", MOBILE, "password", "pw123");
        assertTrue(atBackend, atBackend.contains("\"full_name\":\"Asha R Rao\"") && atBackend.contains("\"city\":\"Mumbai\""));

        done.dismiss();
        tap(R.id.my_profile_b_logout);
        assertEquals("LogOut Success", toast());
        assertFalse(prefs().isLogin());
        // Logout leaves the stored mobile as an empty string, not null.
        assertEquals("", prefs().getMobile());
        waitForScreen(HomeFragment.class);
    }

    @Test
    public void deniedSmsPermissionIsAskedAgain() {
        openLogin();
        tap(R.id.user_login_b_register);
        UserSignUp signUp = waitForScreen(UserSignUp.class);
        String[] sms = {Manifest.permission.RECEIVE_SMS};
        // A granted result leads to no new request. A denied one makes UserSignUp ask again with
        // the same code 2 and the same permission.
        signUp.onRequestPermissionsResult(2, sms, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(activity).getLastRequestedPermission());
        signUp.onRequestPermissionsResult(2, sms, new int[] {PackageManager.PERMISSION_DENIED});
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertEquals(Manifest.permission.RECEIVE_SMS, asked.requestedPermissions[0]);
    }

    @Test
    public void withTheServerDownAccountScreensCloseTheirSpinnersAndSaySo() {
        OTPVerification otp = signUp();
        // From here every request fails. Each failing step sends one request from a different
        // account screen: OTP verify, login, sign-up and forgot password.
        serverDown();
        type(R.id.otp_verify_edit_otp_number, otp.getArguments().getString("confirm_otp"));
        failing(() -> tap(R.id.otp_verify_b_verify_now));
        tap(R.id.otp_verify_txt_login);
        waitForScreen(UserLogin.class);
        type(R.id.user_login_edit_mobile, MOBILE);
        type(R.id.user_login_edit_password, "pw123");
        failing(() -> tap(R.id.user_login_b_sign_in));
        tap(R.id.user_login_b_register);
        waitForScreen(UserSignUp.class);
        failing(this::fillSignUp);
        // Back from sign-up, then idle so the pop completes before waiting for the login screen.
        activity.onBackPressed();
        idle();
        waitForScreen(UserLogin.class);
        tap(R.id.user_login_txt_forgot_password);
        waitForScreen(ForgotPassword.class);
        type(R.id.forgot_password_edit_mobile, MOBILE);
        failing(() -> tap(R.id.forgot_password_b_submit));
    }

    @Test
    public void loginAndSignUpAnsweredAfterTheUserLeftDoNotCrash() {
        // The wrong-password login and the full sign-up each send a request whose answer arrives
        // only after the screen has been left. The test passes if those late answers cause no
        // exception.
        logInAtBackendOnly();
        openLogin();
        type(R.id.user_login_edit_mobile, MOBILE);
        type(R.id.user_login_edit_password, "wrong");
        leaveBeforeAnswer(() -> tap(R.id.user_login_b_sign_in));
        openLogin();
        tap(R.id.user_login_b_register);
        waitForScreen(UserSignUp.class);
        leaveBeforeAnswer(this::fillSignUp);
    }

    /** Registers Asha at the backend with a full profile, without saving a login in the app. */
    private void logInAtBackendOnly() {
        logIn(MOBILE);
        // Clears only the app's saved login; the account stays at the backend.
        prefs().logoutUser();
    }

    /** Home -> cart icon: logged out, the cart opens the login screen. */
    private void openLogin() {
        waitForScreen(HomeFragment.class);
        tap(R.id.toolbar_img_cart);
        waitForScreen(UserLogin.class);
    }

    private void openForgotPassword() {
        openLogin();
        tap(R.id.user_login_txt_forgot_password);
        waitForScreen(ForgotPassword.class);
    }

    /** Login -> Register with a valid form: the backend "sends" the OTP and the app asks for it. */
    private OTPVerification signUp() {
        openLogin();
        tap(R.id.user_login_b_register);
        waitForScreen(UserSignUp.class);
        fillSignUp();
        return waitForScreen(OTPVerification.class);
    }

    private void fillSignUp() {
        type(R.id.user_register_edit_first_name, "Ravi Kumar");
        type(R.id.user_register_edit_mobile, MOBILE);
        type(R.id.user_register_edit_password, "secret1");
        type(R.id.user_register_edit_confirm_password, "secret1");
        tap(R.id.user_register_b_register);
    }

    private SharedPreferenceSetting prefs() {
        // A new SharedPreferenceSetting on each call, read after the app's writes so far.
        return new SharedPreferenceSetting(activity);
    }

    /**
     * Null when no toast has been shown yet.
     */
    private static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    private String error(int id) {
        // getError is null when the field has no error set.
        CharSequence error = ((EditText) view(id)).getError();
        return error == null ? null : error.toString();
    }

    /** How many dialogs have been shown so far: every request of these screens shows a spinner first. */
    private static int dialogsShown() {
        return ShadowDialog.getShownDialogs().size();
    }
}
