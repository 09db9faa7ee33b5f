/*
 * The start: runs StubServer (the stand-in backend) on 127.0.0.1, launches SplashScreen under
 * Robolectric, the app's host here, against it, and prints the screen it reached.
 * Run it with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brisalin.serviceprovider.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("api.base.url", server.start(Integer.getInteger("stub.port", 0)));
        System.out.println("StubServer runs at " + System.getProperty("api.base.url"));

        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(10);
        }
        if (next == null) {
            throw new AssertionError("SplashScreen went nowhere");
        }
        Activity reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("Reached screen: " + reached.getClass().getSimpleName());
    }
}
