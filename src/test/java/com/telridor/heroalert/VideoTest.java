package com.telridor.heroalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

public class VideoTest extends GameTest {

    /** Plays the video on the 320 x 470 screen: 640 x 960 scaled to its height and centred. */
    private void playToTheEnd(String name) {
        main.playMP4(name);
        VideoView video = main.videoView;
        assertSame(video, main.group.getChildAt(0));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) video.getLayoutParams();
        assertEquals(314, params.width);
        assertEquals(470, params.height);
        assertEquals(3, params.leftMargin);
        assertEquals(0, params.topMargin);

        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, main.group.getChildCount());
        assertTrue(printed().contains("nativeMP4Finished"));
    }

    @Test
    public void videoFileIsPlayedAndRemovedAtItsEnd() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse("/sdcard/story.mp4")), new MediaInfo(1000, 0));
        playToTheEnd("/sdcard/story.mp4");
    }

    @Test
    public void bundledVideoIsPlayedAndRemovedAtItsEnd() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        playToTheEnd("");
    }
}
