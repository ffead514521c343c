/*
 * Plays a video by id. It shows a loading message, then resolves the playable URL through
 * VideoUrlFetcher on a new thread. On success it opens the "com.obmebex.lib.video.view" screen
 * through ServiceLocator's navigator, passing the id, title, local flag and URL as extras;
 * otherwise it shows a failure toast. playVideo returns at once, and the result appears later.
 */
package com.obmebex.lib.gdx.android.payment;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.plugin.VideoPlugin;
import com.obmebex.lib.gdx.android.StringResources;
import com.obmebex.lib.gdx.core.video.VideoUrlFetcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 优酷视频播放插件
 */
public class VideoPlayer implements VideoPlugin {

    /**
     * 视频ID
     */
    public static final String EXTRA_VIDEO_ID = "bundle_video_id";

    /**
     * 视频名称
     */
    public static final String EXTRA_VIDEO_TITLE = "bundle_video_title";

    /**
     * 是否是本地视频
     */
    public static final String EXTRA_VIDEO_IS_LOCAL = "bundle_video_is_local";

    /**
     * 视频真实地址
     */
    public static final String EXTRA_VIDEO_URL = "bundle_video_url";

    @Override
    public void playVideo(final String id, final String title, final boolean isLocal) {
        ServiceLocator.getUiService().showLoading(StringResources.getInstance().getString(15001));

        // fetchVideoUrl runs on this new thread, so playVideo returns before the URL is known.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoUrlFetcher youkuClient = new VideoUrlFetcher();
                String url = youkuClient.fetchVideoUrl(id);

                // A null URL is the only failure signal. Both paths hide the loading message
                // before doing anything else.
                if (url != null) {
                    Map<String, Object> extras = new HashMap<String, Object>();
                    extras.put(EXTRA_VIDEO_ID, id);
                    extras.put(EXTRA_VIDEO_TITLE, title);
                    extras.put(EXTRA_VIDEO_IS_LOCAL, isLocal);
                    extras.put(EXTRA_VIDEO_URL, url);
                    ServiceLocator.getUiService().hideLoading();
                    // Right after open, the slide transition is set on Gdx.app cast to Activity,
                    // so this requires the libGDX application to be an Android Activity.
                    ServiceLocator.getNavigator().open("com.obmebex.lib.video.view", 0, extras);
                    ((Activity) Gdx.app).overridePendingTransition(com.obmebex.lib.gdx.android.R.anim.activity_slide_in_right, com.obmebex.lib.gdx.android.R.anim.activity_slide_out_left);
                } else {
                    ServiceLocator.getUiService().hideLoading();
                    ServiceLocator.getUiService().showToast(StringResources.getInstance().getString(15002));
                }
            }
        }).start();
    }
}
