/*
 * Turns a bracketed text into an ordered list of MusicClips, each a path with an optional time
 * range, or wraps a list built elsewhere. getClips hands the list out in that order for playback.
 */
package com.obmebex.gdx.audio.clip;

import java.util.ArrayList;
import java.util.List;

/**
 * Clips played one after another, written as "[path:start-end][path]".
 */
public class MusicString {

    private List<MusicClip> clips;

    public MusicString(List<MusicClip> clips) {
        this.clips = clips;
    }

    public Iterable<MusicClip> getClips() {
        return clips;
    }

    /**
     * Parses "[path:start-end][path]"; a clip without a range plays the whole file.
     */
    public static MusicString parse(String text) {
        List<MusicClip> clips = new ArrayList<MusicClip>();
        int open = text.indexOf('[');
        // Text outside brackets is skipped, and text with no '[' yields an empty list.
        while (open >= 0) {
            // A '[' with no matching ']' leaves close at -1, and the substring below then throws.
            int close = text.indexOf(']', open);
            String body = text.substring(open + 1, close);
            // The last colon splits off the range, so a path that itself contains ':' stays whole.
            int colon = body.lastIndexOf(':');
            if (colon < 0) {
                clips.add(new MusicClip(body));
            } else {
                String range = body.substring(colon + 1);
                int dash = range.indexOf('-');
                // For example, "[a.mp3:1.5-3][b.mp3]" gives a.mp3 from 1.5 to 3, then b.mp3 from 0
                // to Float.MAX_VALUE. A range without '-', or one holding non-numbers, throws.
                clips.add(new MusicClip(body.substring(0, colon), Float.parseFloat(range.substring(0, dash)),
                        Float.parseFloat(range.substring(dash + 1))));
            }
            open = text.indexOf('[', close);
        }
        return new MusicString(clips);
    }
}
