/*
 * Checks Main.playMP4: the VideoView is put in main.group scaled to the screen, plays through
 * Robolectric's media player shadow, and is removed and reported to the engine when it ends. A
 * non-empty name is played as a URI and an empty name as the bundled asset; a bundled asset that
 * can't be opened ends the video at once.
 */
package com.telridor.heroalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import java.io.FileNotFoundException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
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
        // Scaling 640 x 960 to a height of 470 gives a width of about 313.3, which Main turns into
        // 314; (320 - 314) / 2 = 3 centres it.
        assertEquals(314, params.width);
        assertEquals(470, params.height);
        assertEquals(3, params.leftMargin);
        assertEquals(0, params.topMargin);

        // Robolectric never creates a real surface, so every callback on the holder, VideoView's
        // included, is called by hand to start playback.
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder());
        }
        // Two seconds of looper time cover the 1000 ms of media, so the player completes and Main
        // removes the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, main.group.getChildCount());
        assertTrue(printed().contains("nativeMP4Finished"));
    }

    @Test
    public void videoFileIsPlayedAndRemovedAtItsEnd() {
        // The media info must be keyed by the same source VideoView sets, meaning this URI with
        // the activity as context, or the player has nothing to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse("/sdcard/story.mp4")), new MediaInfo(1000, 0));
        playToTheEnd("/sdcard/story.mp4");
    }

    @Test
    public void bundledVideoIsPlayedAndRemovedAtItsEnd() {
        // The asset descriptor's source is not named; every source gets the same 1000 ms media
        // instead.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        playToTheEnd("");
    }

    /** Assets that can't be opened as a file, as when the bundled video is missing. */
    @Implements(AssetManager.class)
    public static class ShadowUnopenableAssets extends ShadowArscAssetManager14 {
        @Implementation
        protected static ParcelFileDescriptor nativeOpenAssetFd(long ptr, String name, long[] offsets) throws FileNotFoundException {
            // Makes every attempt to open an asset as a descriptor fail.
            throw new FileNotFoundException(name);
        }
    }

    @Test
    @Config(shadows = ShadowUnopenableAssets.class)
    public void bundledVideoThatCantBeOpenedEndsAtOnce() {
        main.playMP4("");
        // No surface callbacks run in this test, so the failed open alone has to end the video.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.group.getChildCount());
        assertTrue(printed().contains("nativeMP4Finished"));
    }
}
