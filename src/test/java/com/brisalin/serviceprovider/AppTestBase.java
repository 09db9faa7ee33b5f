package com.brisalin.serviceprovider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.util.PreferenceUtil;
import com.google.gson.Gson;
import com.google.android.material.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.StubServer;

/**
 * Runs the app under Robolectric against one StubServer per sandbox; each test starts from the
 * seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;
    private final java.util.List<Object> waitingSnackbars = new java.util.ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer();
            System.setProperty("api.base.url", server.start(0));
        }
        server.reset();
        // Material's snackbar queue is static and outlives each test's app; a snackbar left
        // current by the test before would hold back every new one.
        for (String name : new String[]{"currentSnackbar", "nextSnackbar"}) {
            snackbarQueue(name).set(snackbarManager(), null);
        }
        // A device always has an id; Robolectric's has none until one is set.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
    }

    private static Object snackbarManager() throws ReflectiveOperationException {
        java.lang.reflect.Method getInstance = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        return getInstance.invoke(null);
    }

    private static Field snackbarQueue(String name) throws ReflectiveOperationException {
        Field field = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Material holds a snackbar waiting behind the one on screen only weakly, so a garbage
     * collection in a test's wait would lose it; the test holds it until it ends.
     */
    private void holdWaitingSnackbar() {
        try {
            Object record = snackbarQueue("nextSnackbar").get(snackbarManager());
            if (record != null) {
                Field callback = record.getClass().getDeclaredField("callback");
                callback.setAccessible(true);
                waitingSnackbars.add(((java.lang.ref.Reference<?>) callback.get(record)).get());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, its clock moving 10 ms a turn for animations, until the condition
     * holds, with the API calls answered meanwhile.
     */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            holdWaitingSnackbar();
            idleFor(10);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Lets the looper's clock move, for timers posted with a delay. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(context(), type));
    }

    /** Waits until the activity starts another one, and returns that intent. */
    protected Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected void assertStarted(Class<?> target, Intent intent) {
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(target.getName()));
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The row at the position, once the list has laid out its rows. */
    protected View row(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 5000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list down, as a finger would. */
    protected void pullToRefresh(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected Login storedLogin() {
        return new Gson().fromJson(PreferenceUtil.getStringData(context(), "user_info"), Login.class);
    }

    /** The text of the newest snackbar on the screen, or null. */
    protected String snackbarText(AppCompatActivity activity) {
        return newestSnackbar(activity.getWindow().getDecorView().getRootView());
    }

    private String newestSnackbar(View view) {
        String text = view.getId() == R.id.snackbar_text ? ((TextView) view).getText().toString() : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = newestSnackbar(((ViewGroup) view).getChildAt(i));
                text = child != null ? child : text;
            }
        }
        return text;
    }

    /** Registers a provider on the server and stores its session, as sign-up does. */
    protected StubServer.Provider signedIn(String... servicesThenCities) {
        StubServer.Provider provider = registered("0555123456", "secret");
        provider.services.addAll(Arrays.asList(servicesThenCities[0].split("\\|")));
        provider.cities.addAll(Arrays.asList(servicesThenCities[1].split("\\|")));
        provider.servicesSelected = "2";
        PreferenceUtil.saveData(context(), "user_info", server.providerAnswer(provider, "").toString());
        return provider;
    }

    protected StubServer.Provider registered(String cellNumber, String password) {
        StubServer.Provider provider = new StubServer.Provider();
        provider.id = "9" + cellNumber;
        provider.businessName = "Pipes Ltd";
        provider.fullName = "Paula Provider";
        provider.email = "paula@example.com";
        provider.cellNumber = cellNumber;
        provider.password = password;
        provider.cityId = "1";
        server.providers.put(provider.id, provider);
        return provider;
    }
}
