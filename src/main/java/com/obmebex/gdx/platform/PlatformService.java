package com.obmebex.gdx.platform;

/** A platform-side service; it asks nothing of its implementers. */
public interface PlatformService {
}
