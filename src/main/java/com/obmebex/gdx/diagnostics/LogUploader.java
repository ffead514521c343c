package com.obmebex.gdx.diagnostics;

/**
 * Held by GameLauncher as its state manager; nothing is uploaded.
 */
public class LogUploader {
}
