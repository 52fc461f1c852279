package zenvavex.texasmutual;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import zenvavex.texasmutual.standin.StandInServer;

/** Shared by the tests and the start program: the stand-in server, waiting, reading the screen. */
public final class TestSupport {

    private TestSupport() {}

    /** Starts the stand-in server and points the app's settings at it. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start();
        server.useAsOrigin();
        return server;
    }

    /** Runs the stand-in server around each test: {@code @Rule public final TestSupport.StandIn standIn = ...}. */
    public static final class StandIn extends ExternalResource {
        public StandInServer server;

        @Override
        protected void before() throws Exception {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Runs the main looper until condition holds (background work posts its results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** The texts of the shown TextViews (buttons included) below root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
