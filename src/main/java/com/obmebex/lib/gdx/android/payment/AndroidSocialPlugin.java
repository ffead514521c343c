package com.obmebex.lib.gdx.android.payment;

import com.obmebex.gdx.plugin.SocialPlugin;

/** The social plugin: the game calls no member of it. */
public class AndroidSocialPlugin implements SocialPlugin {
}
