package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for EaseUI's voice recorder (no microphone here; not served by any registry): shown while the
 * press-to-speak button is held; on release it writes a voice file with no sound in it (an AMR header only) and
 * hands its path and the seconds held (at least 1) to the callback.
 */
public class EaseVoiceRecorderView extends View {
    private long start;

    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            start = event.getEventTime();
            setVisibility(VISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            setVisibility(INVISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            setVisibility(INVISIBLE);
            File file = new File(getContext().getCacheDir(), "voice" + System.currentTimeMillis() + ".amr");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("#!AMR\n".getBytes("US-ASCII"));
            } catch (IOException e) {
                return false;
            }
            callback.onVoiceRecordComplete(file.getPath(), (int) Math.max(1, (event.getEventTime() - start) / 1000));
        }
        return true;
    }
}
