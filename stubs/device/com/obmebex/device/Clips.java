/*
 * Device stand-in (test class path only): the media of the device. Every clip that a MediaPlayer opens
 * lasts the given time. Robolectric's ShadowMediaPlayer, at the end of a looping clip, posts the next
 * end twice (once on restart, once after the event), so a looping player's events double each loop;
 * here the end restarts a looping clip with one next end, as a device does.
 */
package com.obmebex.device;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class Clips {

    public static void last(final int millis) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(millis, 0);
                info.events.clear();
                info.scheduleEventAtOffset(millis, END);
                return info;
            }
        });
    }

    private static final ShadowMediaPlayer.MediaEvent END = new ShadowMediaPlayer.MediaEvent() {
        @Override
        public void run(MediaPlayer player, ShadowMediaPlayer shadow) {
            if (player.isLooping()) {
                shadow.setCurrentPosition(0);
                shadow.doStart();
                // the shadow's handler posts the next end itself once this event returns
                shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT);
            } else {
                shadow.doStop();
                shadow.invokeCompletionListener();
            }
        }
    };
}
