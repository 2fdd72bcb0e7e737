package zzplayerlibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.talvalio.R;

import zzplayerlibrary.controller.IPlayerImpl;

/**
 * Replacement for zzplayer's VideoPlayer (not served by any registry): plays the URL in the platform VideoView
 * with its media controller under a title bar, fills the screen in landscape, and reports back, playback errors
 * and a missing network through IPlayerImpl.
 */
public class VideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final TextView titleView;
    private IPlayerImpl controller;
    private int portraitHeight;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.zz_player_view, this);
        videoView = findViewById(R.id.zz_video);
        titleView = findViewById(R.id.zz_title);
        videoView.setMediaController(new MediaController(context));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (controller != null) {
                    controller.onError();
                }
                return true;
            }
        });
        findViewById(R.id.zz_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.onBack();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setVideoUri(Activity activity, String url) {
        videoView.setVideoURI(Uri.parse(url));
    }

    public void setPlayerController(IPlayerImpl controller) {
        this.controller = controller;
    }

    /** 横屏时铺满，竖屏时恢复原高度 */
    public void updateActivityOrientation() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape && lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            portraitHeight = lp.height;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (!landscape && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.height = portraitHeight;
        }
        setLayoutParams(lp);
    }

    public void onHostResume() {
        NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            if (controller != null) {
                controller.onNetWorkError();
            }
        } else {
            videoView.start();
        }
    }

    public void onHostPause() {
        videoView.pause();
    }

    public void onHostDestroy() {
        videoView.stopPlayback();
    }
}
