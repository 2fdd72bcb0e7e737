package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
        Class<? extends Activity> first = Class.forName("garreza".equals(app)
                ? "com.garreza.activity.LauncherActivity" : "com.talvalio.activity.MainActivity").asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(first).setup().get();
        settle();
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
