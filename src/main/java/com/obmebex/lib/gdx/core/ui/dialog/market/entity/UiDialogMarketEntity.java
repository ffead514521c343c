/*
 * Builds one tile of the market dialog for a MarketData entry: an icon loaded over the network
 * into a black placeholder, plus an installed badge when the app is found on an Android device.
 * The icon scales on touch. On click, after a short delay, it asks the AppService to launch the
 * installed app or to open the store page for the current platform. The installed flag is computed
 * once in the constructor and reused by the click handler.
 */
package com.obmebex.lib.gdx.core.ui.dialog.market.entity;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.net.NetSprite;
import com.obmebex.gdx.net.offline.OfflineStorage;
import com.obmebex.gdx.net.cache.ItemInfo;
import com.obmebex.gdx.service.AppService;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.touch.listener.ClickListener;
import com.obmebex.gdx.touch.effect.ScaleTouchEffect;
import com.obmebex.gdx.widget.FrameLayout;
import com.obmebex.lib.gdx.core.ui.dialog.market.UiDialogMarketAsset;
import com.obmebex.lib.gdx.core.ui.dialog.market.UiDialogMarketGame;
import com.obmebex.lib.gdx.core.ui.dialog.market.UiDialogMarketWorld;
import com.obmebex.lib.gdx.core.ui.dialog.market.data.MarketData;
import com.obmebex.lib.gdx.core.ui.dialog.market.data.MarketManager;

/**
 * 应用市场 - 单个应用实体
 */
public class UiDialogMarketEntity extends FrameLayout {

    public static final String TAG = UiDialogMarketEntity.class.getSimpleName();

    /**
     * Size in pixels of the black placeholder region shown until a network sprite has loaded.
     */
    public static final int IMAGE_WIDTH = 246;

    public static final int IMAGE_HEIGHT = 272;

    private SpriteEntity iconEntity;

    private SpriteEntity installedEntity;

    private NetSprite netInstalled;

    private NetSprite netIcon;

    /**
     * Taken from the UiDialogMarketGame singleton when the tile is constructed; world schedules
     * the delayed click action, and asset supplies the placeholder texture and is handed to each
     * NetSprite.
     */
    private UiDialogMarketWorld world = UiDialogMarketGame.getInstance().getWorld();

    private UiDialogMarketAsset asset = UiDialogMarketGame.getInstance().getAsset();

    private boolean isAppInstalled = false; // 当前设备是否安装了对应应用

    public UiDialogMarketEntity(final MarketData marketData) {
        // The installed check runs only on Android and only when an AppService is registered;
        // otherwise isAppInstalled stays false and no badge is added.
        if (ServiceLocator.get(AppService.class) != null) {
            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                String packageName = marketData.getPackageName();
                isAppInstalled = ServiceLocator.getInstance().isAppInstalled(packageName);
            }
        }
        // 添加应用图标
        Sprite iconPlaceHolder = new Sprite(new TextureRegion(asset.getBlackTexture(), IMAGE_WIDTH, IMAGE_HEIGHT));
        String urlIconSprite = marketData.getIconUrl(Gdx.app.getType());
        ItemInfo iconItem;
        // OfflineStorage is keyed by URL: an existing item is reused, and a new one is created
        // only when the URL is not yet stored.
        OfflineStorage library = GameLauncher.getInstance().getOfflineStorage();
        if (library.contains(urlIconSprite)) {
            iconItem = library.get(urlIconSprite);
        } else {
            iconItem = library.create(urlIconSprite);
        }
        netIcon = new NetSprite(iconPlaceHolder, asset, iconItem);
        iconEntity = new SpriteEntity(netIcon);
        iconEntity.setLayoutGravity(17);
        addView(iconEntity);
        // 若应用已下载，添加已下载标志
        if (isAppInstalled) {
            // The badge uses the same placeholder size and centring gravity as the icon and is
            // added to the layout after it.
            Sprite installedPlaceHolder = new Sprite(new TextureRegion(asset.getBlackTexture(), IMAGE_WIDTH, IMAGE_HEIGHT));
            String urlInstalledSprite = MarketManager.INSTALLED_ICON_URL;
            ItemInfo installedItem;
            if (library.contains(urlInstalledSprite)) {
                installedItem = library.get(urlInstalledSprite);
            } else {
                installedItem = library.create(urlInstalledSprite);
            }
            netInstalled = new NetSprite(installedPlaceHolder, asset, installedItem);
            installedEntity = new SpriteEntity(netInstalled);
            installedEntity.setLayoutGravity(17);
            addView(installedEntity);
        }
        // 添加缩放和点击监听事件
        iconEntity.addTouchListener(new ScaleTouchEffect(iconEntity, 0.8f, 0.2f));
        // The click action is deferred 0.2 seconds through world.runDelayed instead of running
        // inside the touch handler.
        iconEntity.addTouchListener(new ClickListener() {

            @Override
            public void onClick(Entity entity) {
                // 跳转应用
                world.runDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Android launches the app if it was installed at construction time and
                        // otherwise opens the store by package name; iOS opens the store by
                        // appleId; Desktop opens it by package name. Any other platform, or a
                        // missing AppService, does nothing.
                        if (ServiceLocator.get(AppService.class) != null) {
                            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                                String packageName = marketData.getPackageName();
                                if (isAppInstalled) {
                                    ServiceLocator.get(AppService.class).launchApp(packageName, 0);
                                } else {
                                    ServiceLocator.get(AppService.class).openAppStore(packageName);
                                }
                            } else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                                String appleId = marketData.getAppleId();
                                ServiceLocator.get(AppService.class).openAppStore(appleId);
                            } else if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                                String packageName = marketData.getPackageName();
                                ServiceLocator.get(AppService.class).openAppStore(packageName);
                            }
                        }
                    }

                }, 0.2f);
            }

        });
    }

}
