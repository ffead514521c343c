/*
 * Holds the pause dialog's game as a shared instance that is created lazily and held weakly. It
 * carries a PauseCallback that UiDialogPauseWorld reads through getCallback when a button or back
 * key fires. Callers get the instance with getInstance and set the callback before showing the
 * dialog. With no callback set, the actions still dismiss the dialog but notify no one.
 */
package com.obmebex.lib.gdx.core.ui.dialog.pause;

import com.obmebex.lib.gdx.core.dialog.DialogGame;

import java.lang.ref.WeakReference;

public class UiDialogPauseGame extends DialogGame<UiDialogPauseWorld, UiDialogPauseAsset> {

	private static WeakReference<UiDialogPauseGame> instance;

	private UiDialogPauseGame.PauseCallback callback;

	public UiDialogPauseGame() {
		this.setCancelable(false);
	}

	/**
	 * The same instance comes back only while something else still holds it strongly. Once it has
	 * been collected, a new one is built, and any callback set on the old one is lost.
	 */
	public static UiDialogPauseGame getInstance() {
		UiDialogPauseGame instance = (UiDialogPauseGame.instance == null) ? null : UiDialogPauseGame.instance.get();
		if (instance == null) {
			instance = new UiDialogPauseGame();
			UiDialogPauseGame.instance = new WeakReference<UiDialogPauseGame>(instance);
		}
		return instance;
	}

	public UiDialogPauseGame.PauseCallback getCallback() {
		return this.callback;
	}

	public void setDialogCallback(UiDialogPauseGame.PauseCallback clickCallback) {
		this.callback = clickCallback;
	}

	@Override
	public String getGameId() {
		return AssetInfo.TYPE;
	}

	@Override
	public String getGameName() {
		return "core";
	}

	public interface PauseCallback {

		public void onHome();

		public void onResume();

		public void onReplay();

	}

}
