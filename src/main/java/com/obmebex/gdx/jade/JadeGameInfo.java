/*
 * Holds what is needed to rebuild a game: its class name, the asset records and the content panel
 * entity tree. JadeAssetFactory.createGameInfo and JadeGame.toGameInfo fill it, and
 * JadeGame.fromGameInfo reads it.
 */
package com.obmebex.gdx.jade;

import com.obmebex.gdx.entity.EntityGroup;
import com.obmebex.gdx.util.Copyable;

public class JadeGameInfo implements Copyable {

    public String gameClassName;

    protected JadeAssetInfo[] assetInfo;

    protected EntityGroup contentPanel;

    public String getGameClassName() {
        return gameClassName;
    }

    public void setGameClassName(String gameClassName) {
        this.gameClassName = gameClassName;
    }

    public JadeAssetInfo[] getAssetInfo() {
        return assetInfo;
    }

    public void setAssetInfo(JadeAssetInfo[] assetInfo) {
        this.assetInfo = assetInfo;
    }

    public EntityGroup getContentPanel() {
        return contentPanel;
    }

    public void setContentPanel(EntityGroup contentPanel) {
        this.contentPanel = contentPanel;
    }

}
