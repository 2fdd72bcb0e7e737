package com.talvalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import standin.AppTestBase;

import static org.robolectric.Shadows.shadowOf;

/** What the community tests share: following the app to its next screen, list rows, picked images, the store. */
public abstract class CommunityTestBase extends AppTestBase {

    /** Starts the screen the activity started last, with the app's intent, and waits for its answers. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        T next = AppTestBase.next(from, type);
        settle();
        return next;
    }

    /** The row of a list that shows the text. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Answers the image picker the activity opened last with new image files; returns their paths. */
    protected static String[] pick(Activity a, int count) throws IOException {
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            File f = File.createTempFile("picked", ".png");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
            paths[i] = f.getPath();
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
        settle();
        return paths;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Rows of a server table whose fields hold these values (field, value, ...). */
    protected static int count(String table, Object... kv) {
        return count(server.beauty.store, table, kv);
    }
}
