package com.obmebex.gdx.audio.clip;

import com.badlogic.gdx.audio.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * One clip of a music string: a file played from start to end (seconds). End Float.MAX_VALUE plays
 * to the end of the file; path "!" is silence lasting end seconds. music is set by ClipChannel.
 */
public class MusicClip {

    public String path;

    public Music music;

    public float start;

    public float end = Float.MAX_VALUE;

    public MusicClip(String path) {
        this.path = path;
    }

    public MusicClip(String path, float start, float end) {
        this.path = path;
        this.start = start;
        this.end = end;
    }

    /**
     * This clip followed by the segment.
     */
    public List<MusicClip> append(ClipSegment segment) {
        List<MusicClip> clips = new ArrayList<MusicClip>();
        clips.add(this);
        clips.add(segment);
        return clips;
    }
}
