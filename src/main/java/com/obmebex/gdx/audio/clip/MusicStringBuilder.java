package com.obmebex.gdx.audio.clip;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a MusicString clip by clip.
 */
public class MusicStringBuilder {

    private List<MusicClip> clips = new ArrayList<MusicClip>();

    public MusicStringBuilder add(String path, float start, float end) {
        clips.add(new MusicClip(path, start, end));
        return this;
    }

    /**
     * Plays from start to the end of the file.
     */
    public MusicStringBuilder add(String path, float start) {
        return add(path, start, Float.MAX_VALUE);
    }

    public MusicString build() {
        return new MusicString(new ArrayList<MusicClip>(clips));
    }
}
