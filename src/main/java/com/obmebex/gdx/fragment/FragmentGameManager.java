/*
 * Holds sub-games, loading each one through the GameLauncher singleton if it is not loaded yet,
 * and disposes all of them and empties the list on dispose.
 */
package com.obmebex.gdx.fragment;

import com.badlogic.gdx.utils.Disposable;
import com.obmebex.gdx.game.AbstractModularGame;
import com.obmebex.gdx.game.GameLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理子游戏加载，卸载等操作
 */
public class FragmentGameManager implements Disposable {
    private List<AbstractModularGame> games = new ArrayList<AbstractModularGame>();

    public void addGame(AbstractModularGame game) {
        if (!game.isLoaded()) {
            GameLauncher.getInstance().loadGame(game);
        }

        games.add(game);
    }

    @Override
    public void dispose() {
        for (AbstractModularGame game : games) {
            game.dispose();
        }

        games.clear();
    }
}
