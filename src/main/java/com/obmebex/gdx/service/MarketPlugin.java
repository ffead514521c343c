package com.obmebex.gdx.service;

/** Served when the platform has its own app market; only its presence is checked. */
public interface MarketPlugin {
}
