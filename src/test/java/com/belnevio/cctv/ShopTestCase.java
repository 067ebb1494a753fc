package com.belnevio.cctv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.ShopBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as its users do: MainActivity started in Robolectric, talking over HTTP to a fresh
 * backend stand-in on the port that server_url names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ShopTestCase {

    protected ShopBackend backend;
    private HttpServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        backend = new ShopBackend(Path.of(ShopBackend.DEFAULT_CATALOGUE));
        server = backend.serve(8080);
        startActivity();
    }

    /** Starts MainActivity, which sends home's requests. */
    protected void startActivity() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopBackend() {
        server.stop(0);
    }

    /** Lets the main looper run, Volley's answers included, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** From now on every request fails, as with no server. */
    protected void serverDown() {
        server.stop(0);
    }

    /** The request that this step sends fails: its spinner closes and a toast says so. */
    protected void failing(Runnable step) {
        ShadowToast.reset();
        int shown = ShadowDialog.getShownDialogs().size();
        step.run();
        waitFor(() -> ShadowToast.shownToastCount() > 0 && !spinnerShowing(shown));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("my error :"));
    }

    /** Whether a spinner shown after the first dialogs is still open. */
    private static boolean spinnerShowing(int first) {
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(first, ShadowDialog.getShownDialogs().size())) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user leaves the app while the requests of this step wait at the backend (held by its
     * lock); their answers arrive after that, then the app starts again.
     */
    protected void leaveBeforeAnswer(Runnable step) {
        synchronized (backend) {
            step.run();
            activity.finish();
            controller.pause().stop().destroy();
        }
        for (int i = 0; i < 50; i++) {
            idle();
            sleep(10);
        }
        startActivity();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    protected <T extends Fragment> T waitForScreen(Class<T> type) {
        waitFor(() -> type.isInstance(screen()) && screen().getView() != null);
        return type.cast(screen());
    }

    protected <T extends View> T view(int id) {
        return screen().getView().findViewById(id);
    }

    protected void tap(int id) {
        View view = view(id);
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        idle();
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** True when a TextView below root shows exactly this text. */
    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root.isShown();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The newest dialog that is showing and has a view with this id. */
    protected Dialog dialogWith(int id) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() && latest.findViewById(id) != null ? latest : null;
    }

    /** Home's toolbar menu: the side menu sheet, shown. */
    protected Dialog openMenu() {
        waitForScreen(HomeFragment.class);
        tap(R.id.toolbar_img_menu);
        Dialog sheet = ((BottomSheetDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.TAG)).getDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** Taps this entry of the side menu. */
    protected void choose(int entry) {
        openMenu().findViewById(entry).performClick();
        idle();
    }

    /** Asks the backend directly, as the app's own requests do. */
    protected String ask(String file, String... fields) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        return backend.answer(file, map);
    }

    /** Registers a user at the backend and saves the login as UserLogin does. */
    protected void logIn(String mobile) {
        ask("app_user_login_register.php", "action", "Register", "full_name", "Asha Rao", "mobile", mobile, "password", "pw123");
        ask("app_user_login_register.php", "action", "UpdateProfile", "user_id", "1", "full_name", "Asha Rao",
                "email", "asha@mail.example", "city", "Pune", "locality_area", "Baner", "flat_no", "12B",
                "pincode", "411045", "state", "MH", "landmark", "");
        new SharedPreferenceSetting(activity).setUserData(1, "Asha Rao", mobile, "asha@mail.example", "Pune",
                "Baner", "12B", "411045", "MH", "");
    }
}
