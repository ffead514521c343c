package com.obmebex.gdx.plugin;

/** The resource plugin that plays videos. */
public interface VideoPlugin extends ResourcePlugin {

    void playVideo(String id, String title, boolean isLocal);
}
