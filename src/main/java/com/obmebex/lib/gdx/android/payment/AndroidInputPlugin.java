package com.obmebex.lib.gdx.android.payment;

import com.obmebex.gdx.plugin.InputPlugin;

/** The input plugin: the game calls no member of it. */
public class AndroidInputPlugin implements InputPlugin {
}
