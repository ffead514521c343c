package com.obmebex.gdx.audio.clip;

/**
 * A clip given as a time range of a file.
 */
public class ClipSegment extends MusicClip {

    public ClipSegment(float start, float end, String path) {
        super(path, start, end);
    }
}
