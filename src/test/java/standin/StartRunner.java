package standin;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.garreza.activity.GuideActivity;
import com.talvalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: mvn -q test -Dtest=StartRunner -Dapp=talvalio (or -Dapp=garreza). Starts the stand-in server,
 * launches that program's start activity under Robolectric, follows the screens it opens by itself, waits for the
 * server's answers, prints the visible texts and writes target/screens/<app>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner extends AppTestBase {

    @Test
    public void start() throws Exception {
        String app = System.getProperty("app", "talvalio");
        // Loads the native graphics on the main thread before an image is decoded on a worker thread; the pixel copy
        // into a java.nio buffer makes the native runtime look up its java.nio classes here too (a first lookup on a
        // worker thread fails and aborts the VM).
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        Class<? extends Activity> first = Class.forName("garreza".equals(app)
                ? "com.garreza.activity.LauncherActivity" : "com.talvalio.activity.MainActivity").asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(first).setup().get();
        settle();
        if ("garreza".equals(app)) {
            activity = garreza(activity);
        }
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing(); ) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            settle();
        }
        System.out.println("== " + activity.getClass().getName());
        for (String text : texts(activity)) {
            System.out.println(text);
        }
        File out = new File("target/screens/" + app + ".png");
        screenshot(activity, out);
        System.out.println("== screenshot " + out);
    }

    /**
     * com.garreza's start: the launcher routes after a second, the guide (first start) goes on by its button, and
     * MainActivity's TabHost, which Robolectric replaces by one that starts no tab activity, gives its first tab's
     * intent, started here as the tab's content. Each screen gets three rounds of delayed work (its requests start
     * on other threads, so each round waits a moment for them) and of the server's answers.
     */
    private static Activity garreza(Activity activity) throws Exception {
        while (true) {
            for (int i = 0; i < 3; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                LockSupport.parkNanos(200_000_000);
                settle();
            }
            if (activity instanceof GuideActivity) {
                activity.findViewById(R.id.gz_submit).performClick();
            }
            Intent next = activity instanceof TabActivity ? tab((TabActivity) activity, 0)
                    : shadowOf(activity).getNextStartedActivity();
            if (next == null) return activity;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
    }

    /** The intent of a tab of a TabActivity, made current. */
    public static Intent tab(TabActivity main, int index) {
        TabHost host = main.getTabHost();
        host.setCurrentTab(index);
        return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
    }

    static void screenshot(Activity activity, File out) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
