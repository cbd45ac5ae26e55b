/*
 * The MediaPlayer lives only as long as the surface: surfaceCreated builds, prepares and starts
 * it, and surfaceDestroyed releases it. Both the normal end of playback and a source that fails to
 * open reach the listener through onCompletion, so the caller gets one signal for both.
 */
package com.telridor.heroalert;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video on its surface and tells its listener when the video has ended.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

    public interface OnFinishListener {
        void onVideoFinish();
    }

    /**
     * Only one of uri and afd is set, depending on which constructor was used; surfaceCreated
     * reads uri first and falls back to afd.
     */
    private Uri uri;
    private AssetFileDescriptor afd;
    private MediaPlayer player;
    private OnFinishListener listener;

    public VideoView(Context context, Uri uri) {
        super(context);
        this.uri = uri;
        getHolder().addCallback(this);
    }

    public VideoView(Context context, AssetFileDescriptor afd) {
        super(context);
        this.afd = afd;
        getHolder().addCallback(this);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player = new MediaPlayer();
        player.setDisplay(holder);
        player.setOnCompletionListener(this);
        try {
            if (uri != null) {
                player.setDataSource(getContext(), uri);
            } else {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(CommonUtilities.TAG, "video can't be played", e);
            // Only IOException is caught, and it is reported as a finished video so the listener
            // still moves on.
            onCompletion(player);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.release();
            // Clearing the field makes a second surfaceDestroyed do nothing.
            player = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With no listener set, the end of the video goes unnoticed.
        if (listener != null) {
            listener.onVideoFinish();
        }
    }
}
