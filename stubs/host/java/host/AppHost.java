// The app's host for the start command (not part of the app): starts the router stand-in, launches the manifest's
// launcher activity under Robolectric, lets the first home status arrive and prints the texts the screen shows.
//   mvn -q -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=host.AppHost
// The tests launch the app through it too.
package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolix.mobilink.jazzwifi2.home.MetroMainAct;
import com.renrolix.mobilink.jazzwifi2.service.MobilinkServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Router;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static ServiceController<MobilinkServer> service;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Router router = Router.start();
        MetroMainAct home = (MetroMainAct) launch();
        waitFor(() -> home.data.canLogin);
        System.out.println("router stand-in at " + router.address() + "; " + home.getClass().getSimpleName() + " shows:");
        for (String text : visibleTexts(home.getWindow().getDecorView())) System.out.println("  " + text);
        stop();
        router.stop();
    }

    /**
     * Starts the activity that the manifest names as the launcher (MAIN / LAUNCHER), its bound service MobilinkServer
     * answering bindService as Android would.
     */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MobilinkServer.class);
        service = Robolectric.buildService(MobilinkServer.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MobilinkServer.class), service.get().onBind(bind));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
    }

    /** Stops the service's heartbeat, as its unbinding does. */
    public static void stop() {
        service.get().onUnbind(null);
        service.destroy();
    }

    /** Runs the main looper (replies arrive there) until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(20)) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    /** The texts of the shown views, in layout order (custom views that draw their own text included). */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (text.isEmpty()) text = drawnText(view);
        if (!text.isEmpty()) texts.add(text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static String drawnText(View view) {
        try {
            Field f = view.getClass().getDeclaredField("text");
            f.setAccessible(true);
            Object value = f.get(view);
            return value instanceof String ? (String) value : "";
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return "";
        }
    }
}
