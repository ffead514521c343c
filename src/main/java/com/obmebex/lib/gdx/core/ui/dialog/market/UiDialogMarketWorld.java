/*
 * Builds and animates the market dialog. On enter it wires a cancel button, adds a scroll view to
 * the frame group and starts fetching market entries. On show the group slides up from below, and
 * when the slide ends the dim and the cancel button's scale are tweened in. Fetched entries are
 * handed to the render thread, put in installed-last order on Android, and the running app is
 * dropped. The rest are laid out as a three-column table inside the scroll view.
 */
package com.obmebex.lib.gdx.core.ui.dialog.market;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntitySet;
import com.obmebex.gdx.jade.JadeAssetFactory;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.text2.FontCache;
import com.obmebex.gdx.touch.listener.TapListener;
import com.obmebex.gdx.tween.accessor.EntityAccessor;
import com.obmebex.gdx.tween.animation.EntityAnimation;
import com.obmebex.gdx.tween.animation.SlideAnimation;
import com.obmebex.gdx.widget.ButtonEntity;
import com.obmebex.gdx.widget.ScrollView;
import com.obmebex.gdx.widget.TableLayout;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogWorld;
import com.obmebex.lib.gdx.core.ui.dialog.market.data.MarketData;
import com.obmebex.lib.gdx.core.ui.dialog.market.data.MarketManager;
import com.obmebex.lib.gdx.core.ui.dialog.market.entity.UiDialogMarketEntity;

import java.util.ArrayList;
import java.util.List;

public class UiDialogMarketWorld extends DialogWorld {

    static final String TAG = "UiDialogMarketWorld";

    public static final float ITEM_MARGIN_X = 18;
    public static final float ITEM_MARGIN_Y = 40;

    static final int COLUMN_COUNT = 3;

    public static final float OPEN_SCALE = 0.6f;
    public static final float CLOSE_SCALE = 1f;

    public UiDialogMarketGame marketGame;
    public EntitySet frameSet;
    public ButtonEntity cancelButton;
    public FontCache font;

    private ScrollView scrollView;

    public UiDialogMarketWorld(DialogAsset asset) {
        super(asset, BuildConfig.DESIGN_WIDTH, BuildConfig.DESIGN_HEIGHT);
        this.marketGame = (UiDialogMarketGame)game;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        preloadSharedSound("click_1");
        // frameSet is created first because initCancelButton and initScrollView both add to it.
        frameSet = new EntitySet(findEntity("frame"));
        initCancelButton();
        initScrollView();
        frameSet.setVisibility(1);
    }

    /* 展示动画 */
    @Override
    public void onShow() {
        prepareShow();
        setDimValue(0);
        frameSet.setVisibility(0);
        // The start is minus the group's height and the slide covers destY - srcY; e.g. height 600
        // at y 120 gives srcY -600 and a 720-unit slide over 0.75 s.
        float srcY = frameSet.getHeight() * - 1;
        float destY = frameSet.getY();
        frameSet.setY(srcY);

        EntityAnimation slideAnimation = new SlideAnimation(destY - srcY, 30f, 0.15f).setDuration(0.75f);
        BaseTween<?> tween = frameSet.play(slideAnimation);
        // With the tween engine's default trigger this runs when the slide completes, so the dim
        // and button scale start only after the frame is in place.
        tween.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                // The dim starts from 0 on every show.
                tweenDimValue(OPEN_SCALE, 1f);
                // The cancel button is scaled to 1 over 0.2 s; the parallel timeline holds just
                // this one tween.
                Timeline tween = Timeline.createParallel();
                tween.push(Tween.to(cancelButton, EntityAccessor.SCALE, 0.2f).target(CLOSE_SCALE));
                tween.start(getTweenManager());
            }
        } );
    }

    private void initCancelButton() {
        cancelButton = (ButtonEntity)findEntity("cancel");
        frameSet.add(cancelButton);
        cancelButton.setPressEffect(0.8f, 0.2f);
        cancelButton.addTouchListener(new TapListener() {
            @Override
            public void onTap(Entity entity) {
                playSharedSound("click_1");
                // The click sound plays, then the game is dismissed before onCancel runs; with no
                // callback the dialog still closes.
                marketGame.dismiss();
                if (marketGame.getCallback() != null) {
                    marketGame.getCallback().onCancel();
                }
            }
        });
    }

    private void initScrollView() {
        scrollView = new ScrollView();
        scrollView.setPosition(360 - 170 + getOffsetX(), 283 - 172 + getOffsetY());
        scrollView.setGravity(51);
        scrollView.setWidth(getWorldWidth());
        // The height is the world height minus the Y set just above, so setPosition must come
        // before this line.
        scrollView.setHeight((int)(getWorldHeight() - scrollView.getY()));
        scrollView.setGravity(17);
        addEntity(scrollView);
        frameSet.add(scrollView);

        MarketManager marketManager = new MarketManager();
        marketManager.fetchMarketData(new MarketManager.MarketCallback() {
            @Override
            public void onSuccess(final List<MarketData> marketDataList) {
                // postRunnable moves the table build onto the libGDX render thread, since the
                // fetch result may arrive on another thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        populateMarketItems(marketDataList);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {}
        });
    }

    private void populateMarketItems(List<MarketData> marketDataList) {
        // Example on Android: [A installed, B, C the running app] sorts to [B, C, A], then C is
        // dropped, leaving cells [B, A].
        List<MarketData> sortedApps = sortInstalledLast(marketDataList);
        String currentAppId = ServiceLocator.getAppInfo().getAppId();

        List<UiDialogMarketEntity> entities = new ArrayList<>();
        for (MarketData marketData : sortedApps) {
            // An entry is kept only when its app id differs from the running app's id, so the
            // dialog does not list the app it runs in.
            if (!marketData.getApp().equals(currentAppId)) {
                UiDialogMarketEntity marketEntity = new UiDialogMarketEntity(marketData);
                entities.add(marketEntity);
            }
        }

        JadeAssetFactory factory = new JadeAssetFactory();
        // The entities go into a table with COLUMN_COUNT (3) columns, with ITEM_MARGIN_Y passed
        // before ITEM_MARGIN_X.
        TableLayout tableLayout = factory.layoutTable(entities, COLUMN_COUNT, ITEM_MARGIN_Y, ITEM_MARGIN_X);

        // Old content is cleared first, so the new table replaces any earlier one instead of
        // sitting beside it.
        scrollView.clearContent();
        // The table lays itself out when it is measured or drawn.
        scrollView.setContent(tableLayout);
    }

    // On Android, apps that are already installed are moved to the end of the list
    private List<MarketData> sortInstalledLast(List<MarketData> list) {
        // With no platform service, or on any platform other than Android, the same list is
        // returned in its original order.
        if (ServiceLocator.getPlatform() == null || Gdx.app.getType() != Application.ApplicationType.Android) {
            return list;
        }

        List<MarketData> result = new ArrayList<>();
        List<MarketData> installedApps = new ArrayList<>();
        // Each entry goes to one of two lists in input order, and the installed ones are appended
        // after the rest, so order is kept within each group; an empty input gives an empty
        // result.
        for (MarketData marketData : list) {
            String packageName = marketData.getPackageName();
            if (ServiceLocator.getPlatform().isAppInstalled(packageName)) {
                installedApps.add(marketData);
            }
            else {
                result.add(marketData);
            }
        }
        result.addAll(installedApps);
        return result;
    }
}
