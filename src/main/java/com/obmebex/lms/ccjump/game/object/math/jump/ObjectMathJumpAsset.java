/*
 * Asset loader for the math jump game; it only passes the game to BaseCcjumpAsset.
 */
package com.obmebex.lms.ccjump.game.object.math.jump;

import com.obmebex.gdx.jade.JadeGame;
import com.obmebex.lms.ccjump.BaseCcjumpAsset;

/**
 * 资源加载器
 */
public class ObjectMathJumpAsset extends BaseCcjumpAsset {

	public ObjectMathJumpAsset(JadeGame<?, ?> game) {
		super(game);
	}

}
