/*
 * Base world for the games. It plays music and sounds through RadAsset, whose caches let play,
 * preload and stop calls for one name share one object, at a per-name volume from an optional
 * WorldController. It keeps one MusicSequence as background music, darkens the scene with an
 * overlay drawn in render from the tweenable dimmer, plays a transition animation on module
 * switches, and shows a loading animation that can become a retry button. onEnter builds the
 * buttons: more, restore and contact when shouldShowRadMenu holds, else only back.
 */
package com.obmebex.lib.gdx.core.rad;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Timer;
import com.obmebex.gdx.animation.AnimationEntity;
import com.obmebex.gdx.animation.AnimationListener;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.audio.AudioTrack;
import com.obmebex.gdx.audio.ManagedMusic;
import com.obmebex.gdx.audio.ManagedSound;
import com.obmebex.gdx.audio.MusicSequence;
import com.obmebex.gdx.audio.PlaybackListener;
import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.gdx.config.ErrorConfig;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.game.AbstractModularGame;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.gdx.jade.JadeWorld;
import com.obmebex.gdx.service.AnalyticsPlugin;
import com.obmebex.gdx.service.MarketPlugin;
import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.text2.TextEntity;
import com.obmebex.gdx.touch.effect.ScaleTouchEffect;
import com.obmebex.gdx.touch.listener.ClickListener;
import com.obmebex.gdx.touch.listener.TapListener;
import com.obmebex.gdx.tween.value.FloatValue;
import com.obmebex.gdx.widget.ButtonEntity;
import com.obmebex.lib.gdx.core.ServerConfig;
import com.obmebex.lib.gdx.core.entity.hint.HintEntity;
import com.obmebex.lib.gdx.core.login.UserIdStore;
import com.obmebex.lib.gdx.core.ui.dialog.contact.UiDialogContactGame;
import com.obmebex.lib.gdx.core.ui.dialog.market.UiDialogMarketGame;
import com.obmebex.lib.gdx.core.ui.dialog.parental.UiDialogParentalGame;

/**
 * Subclasses change behaviour through the overridable hooks isRadEnabled, usesAlternateBackAssets,
 * getTransitionAnimation and getTransitionAnimationName.
 */
public class RadWorld extends JadeWorld {
    // 自定义视口边距
    public static final float MARGIN_X = 10;
    /**
     * The back button sits at (10, 10), or at (10, 15) on iOS, where SPACING is added to the y.
     * The more button keeps 2 * MARGIN_X = 20 from the right edge.
     */
    public static final float MARGIN_Y = 10;
    // 自定义视口留白
    public static final float SPACING = 5;

    /**
     * 标签标志
     */
    static final String TAG = "RadWorld";
    /**
     * 是否调试
     */
    static final boolean DEBUG = false;

    /**
     * 控制器
     */
    private WorldController controller;

    /**
     * 加载动画
     */
    private SpineAnimationEntity loadingAnimation;

    /**
     * 背景音乐
     */
    public MusicSequence backgroundMusic;

    /**
     * 返回按钮
     */
    protected ButtonEntity backButton;

    /**
     * 更多按钮
     */
    protected ButtonEntity moreButton;

    /**
     * 恢复购买按钮
     */
    protected ButtonEntity restoreButton;

    /**
     * 联系我们按钮
     */
    protected ButtonEntity contactButton;

    /**
     * 提示动画
     */
    protected HintEntity hintEntity;

    /**
     * 场景变暗
     */
    protected FloatValue dimmer = new FloatValue(0.0f);

    /**
     * False only between setLoadingShown (called after a retry tap) and the next setLoadingHidden
     * or showRetryButton. While it is false, onShow dereferences loadingAnimation, so the
     * animation must exist by then.
     */
    private boolean loadingHidden = true;

    /**
     * 取Rad的资源类
     */
    protected RadAsset radAsset;

    /**
     * 游戏实例
     */
    protected RadGame<?, ?> radGame;

    public RadWorld(JadeAsset asset, int worldWidth, int worldHeight, int viewportType) {
        super(asset, worldWidth, worldHeight, viewportType);
        // The asset must be a RadAsset; the cast throws ClassCastException otherwise.
        this.radAsset = (RadAsset) asset;
        // The cast throws ClassCastException if getGame returns something that isn't a
        // RadGame.
        this.radGame = (RadGame<?, ?>) asset.getGame();
    }

    public RadWorld(JadeAsset asset, int worldWidth, int worldHeight) {
        this(asset, worldWidth, worldHeight, 0);
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // The shared click sound is preloaded on a background thread, so the first button tap that
        // plays it finds it already cached.
        preloadSharedSound("click_1");

        // addRestoreButton must run before addContactButton, which takes its position from
        // restoreButton.
        if (shouldShowRadMenu()) {
            addMoreButton();

            addRestoreButton();

            addContactButton();

            // The label needs both the exact user id "APE" and BuildConfig.SHOW_DEBUG_INFO.
            if (ServerConfig.userId.equals("APE") && BuildConfig.SHOW_DEBUG_INFO) {
                addUserIdLabel();
            }

            // The analytics plugin is optional; the page is tracked only when ServiceLocator
            // returns one.
            if (ServiceLocator.get(AnalyticsPlugin.class) != null) {
                ServiceLocator.get(AnalyticsPlugin.class).trackPage("UiHomeWorld");
            }
        } else {
            addBackButton();
        }
    }

    /**
     * Also used by addBackButton, together with radGame.isAcademy, to choose the directory the
     * back images come from.
     */
    public boolean isRadEnabled() {
        return false;
    }

    public boolean shouldShowRadMenu() {
        // isRadEnabled is false here, so the menu appears only in subclasses that override it.
        // radGame must be non-null.
        return isRadEnabled() && !radGame.isAcademy();
    }

    /**
     * 是否体验版
     */
    public boolean isAcademy() {
        // Unlike shouldShowRadMenu, this accepts a null radGame and then returns false.
        return radGame != null && radGame.isAcademy();
    }

    public WorldController getController() {
        return controller;
    }

    /**
     * getVolume reads the controller at play time, so a controller set here affects only plays
     * started afterwards.
     */
    public void setController(WorldController controller) {
        this.controller = controller;
    }

    /**
     * 获得音量
     */
    private float getVolume(String name) {
        // Without a controller, getVolume returns full volume 1 for every name.
        return controller != null ? controller.getVolume(name) : 1;
    }

    /**
     * 播放背景音乐
     *
     * @param name 音乐名
     */
    public void playMusic(String name) {
        // The shorter overloads fill in no listener, no looping and the controller's volume for
        // the name.
        playMusic(name, null, false);
    }

    public void playMusic(String name, PlaybackListener listener) {
        playMusic(name, listener, false);
    }

    public void playMusic(String name, PlaybackListener listener, boolean looping) {
        playMusic(name, listener, looping, getVolume(name));
    }

    public void playMusic(String name, PlaybackListener listener, boolean looping, float volume) {
        // RadAsset caches game music by name, so repeated calls reuse one ManagedMusic.
        ManagedMusic music = radAsset.getMusic(name);
        playMusicObject(music, listener, looping, volume);
    }

    public ManagedMusic getMusic(String name) {
        return radAsset.getMusic(name);
    }

    public void stopMusic(String name){
        // Because of that cache, this stops the same object playMusic started. For a name never
        // played, it loads the music first.
        ManagedMusic music = radAsset.getMusic(name);
        music.stop();
    }
    /**
     * 播放环境音效
     *
     * @param name 音乐名
     */
    public void playSharedMusic(String name) {
        playSharedMusic(name, null, false);
    }

    public void playSharedMusic(String name, PlaybackListener listener) {
        playSharedMusic(name, listener, false);
    }

    public void playSharedMusic(String name, PlaybackListener listener, boolean looping) {
        playSharedMusic(name, listener, looping, getVolume(name));
    }

    public void playSharedMusic(String name, PlaybackListener listener, boolean looping, float volume) {
        // Shared music is cached in RadAsset under its full path, so a shared and a game piece
        // with the same name stay separate objects.
        ManagedMusic music = radAsset.getSharedMusic(name);
        playMusicObject(music, listener, looping, volume);
    }

    public ManagedMusic getSharedMusic(String name) {
        return radAsset.getSharedMusic(name);
    }

    public void stopSharedMusic(String name){
        ManagedMusic music = radAsset.getSharedMusic(name);
        music.stop();
    }
    /**
     * 播放声音.
     *
     * @param music    声音对象
     * @param listener 监听声音播放完毕的事件
     * @param looping  是否循环播放
     * @param volume   音量
     */
    public void playMusicObject(ManagedMusic music, PlaybackListener listener, boolean looping, float volume) {
        // A null listener keeps whatever listener the cached music already had instead of clearing
        // it.
        if (listener != null){
            music.setListener(listener);
        }

        // Looping and volume are set on every call, because the cached object keeps the settings
        // of its previous play.
        music.setLooping(looping);

        music.setVolume(volume);
        music.play();
    }

    /**
     * 播放声音.
     *
     * @param name 声音文件名
     */
    public void playSound(String name) {
        playSound(name, getVolume(name));
    }

    public void playSound(String name, float volume) {
        // getSound shares the sounds2 cache with preloadSound and stopSound.
        ManagedSound sound = radAsset.getSound(name);
        playSoundObject(sound, volume);
    }

    /**
     * 播放声音.
     *
     * @param name 声音文件名
     */
    public void playSharedSound(String name) {
        playSharedSound(name, getVolume(name));
    }

    public void playSharedSound(String name, float volume) {
        ManagedSound sound = radAsset.getSharedSound(name);
        playSoundObject(sound, volume);
    }

    private void playSoundObject(ManagedSound sound, float volume) {
        sound.playWithVolume(volume);
    }

    /**
     * 预载声音.
     *
     * @param name 声音文件名
     */
    public void preloadSound(String name) {
        radAsset.preloadSound(name);
    }

    public void preloadSharedSound(String name) {
        radAsset.preloadSharedSound(name);
    }

    public void stopSound(String name) {
        // Goes through the same cache as playSound, so it stops the object playSound used.
        radAsset.getSound(name).stop();
    }

    public void stopSharedSound(String name) {
        radAsset.getSharedSound(name).stop();
    }

    /**
     * 播放背景音乐.
     *
     * @param audio 音频事件
     */
    public void playBackgroundMusic(AudioTrack audio) {
        playBackgroundMusic(audio, null);
    }

    /**
     * 播放背景音乐.
     *
     * @param audio    音频事件
     * @param listener 监听声音播放完毕的事件
     */
    public void playBackgroundMusic(AudioTrack audio, PlaybackListener listener) {
        // A playing sequence is stopped before being replaced; a finished one is simply dropped.
        if (backgroundMusic != null && backgroundMusic.isPlaying()) {
            backgroundMusic.stop();
        }

        backgroundMusic = new MusicSequence(audio);

        if (listener != null) {
            backgroundMusic.setListener(listener);
        }
        // The listener is enabled even when none was given.
        backgroundMusic.setListenerEnabled(true);

        backgroundMusic.play();
    }

    /**
     * 停止播放背景音乐.
     */
    public void stopBackgroundMusic() {
        // The stopped sequence stays in backgroundMusic. Its isPlaying is then false, so
        // switchBackgroundMusic starts a fresh sequence instead of appending.
        if (backgroundMusic != null && backgroundMusic.isPlaying()) {
            backgroundMusic.stop();
        }
    }

    /**
     * 是否正在播放背景音乐.
     */
    public boolean isBackgroundMusicPlaying() {
        return (backgroundMusic != null && backgroundMusic.isPlaying());
    }

    /**
     * 在播放完当前背景音乐后无缝切换到新的音乐.
     *
     * @param audio 音频事件
     */
    public void switchBackgroundMusic(AudioTrack audio) {
        // Appending lets the new track follow the current ones in the same sequence. When nothing
        // plays, it starts at once with no listener.
        if (backgroundMusic != null && backgroundMusic.isPlaying()) {
            backgroundMusic.add(audio);
        } else {
            playBackgroundMusic(audio);
        }
    }

    /**
     * 在当前所有背景音播放完毕后运行某个任务，如果没有背景音正在播放，直接运行任务
     */
    public void runAfterBackgroundMusic(final Timer.Task task) {
        // The new listener replaces any listener given to playBackgroundMusic. The task runs from
        // the sequence's onComplete callback, or immediately on the caller's thread when nothing
        // is playing.
        if (isBackgroundMusicPlaying()) {
            backgroundMusic.setListener(new PlaybackListener() {
                @Override
                public void onComplete(AudioTrack music) {
                    task.run();
                }
            });
        } else {
            task.run();
        }
    }

    @Override
    public void render(Batch batch) {
        // The black overlay, with alpha dimmer.value, covers the rectangle from (0, 0) to world
        // width by world height. It is drawn before super.render, so whatever super.render draws
        // lands over it. For example, a value of 0.5 gives half-transparent black.
        if (dimmer.value > 0) {
            // 变暗 (the batch is paused while the shape renderer draws, with blending on for the alpha)
            batch.end();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            ShapeRenderer shapeRenderer = getShapeRenderer();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(new Color(0.0f, 0.0f, 0.0f, dimmer.value));
            shapeRenderer.rect(0.0f, 0.0f, getWorldWidth(), getWorldHeight());
            shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
            batch.begin();
        }

        super.render(batch);
    }

    /**
     * 设置场景明度
     *
     * @param dimValue 场景明度值，从0到1
     */
    public void setDimValue(float dimValue) {
        // No clamping happens here; render draws nothing for a value of 0 or below.
        dimmer.value = dimValue;
    }

    /**
     * 设置场景明度
     *
     * @param dimValue      场景明度值，从0到1
     * @param tweenDuration 设置动画时间
     */
    public void tweenDimValue(float dimValue, float tweenDuration) {
        // 1 为明度值的补间类型
        Tween.to(dimmer, 1, tweenDuration).target(dimValue).start(getTweenManager());
    }

    /**
     * 获取场景明度
     */
    public float getDimValue() {
        return dimmer.value;
    }

    /**
     * 切换游戏模组时播放过场动画.
     */
    @Override
    public void playTransition(final AbstractModularGame fromGame, final AbstractModularGame toGame, final Runnable runnable) {
        // With SKIP_TRANSITION set, no animation is looked up and the runnable runs at once.
        if(ErrorConfig.SKIP_TRANSITION){
            runnable.run();
        }else{
            final SpineAnimationEntity transitionAnimationEntity = getTransitionAnimation(fromGame, toGame);
            final String transitionAnimationName = getTransitionAnimationName(fromGame, toGame);
            if (transitionAnimationEntity != null) {
                // When the same-named animation is already playing, the runnable runs at once and
                // no new listener is attached, so that animation is not restarted.
                if (transitionAnimationEntity != null && transitionAnimationEntity.isPlaying() && transitionAnimationEntity.getCurrentAnimation() != null && transitionAnimationEntity.getCurrentAnimation().getName() != null && transitionAnimationEntity.getCurrentAnimation().getName().equals(transitionAnimationName)) {
                    if (runnable != null) {
                        runnable.run();
                    }
                } else if (transitionAnimationEntity.hasAnimation(transitionAnimationName)) {
                    transitionAnimationEntity.setAnimation(transitionAnimationName);
                    // Visibility is set to 0 before playing. On completion it becomes 1 only when
                    // switching into radGame; switching away leaves it at 0.
                    transitionAnimationEntity.setVisibility(0);
                    transitionAnimationEntity.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onComplete(AnimationEntity entity) {
                            if (toGame == radGame) {
                                transitionAnimationEntity.setVisibility(1);
                            }

                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    });
                    transitionAnimationEntity.play();
                }
            } else {
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }

    /**
     * Null by default, which makes playTransition call the runnable directly.
     */
    public SpineAnimationEntity getTransitionAnimation(AbstractModularGame fromGame, AbstractModularGame toGame) {
        return null;
    }

    public String getTransitionAnimationName(AbstractModularGame fromGame, AbstractModularGame toGame) {
        // "open" when switching into radGame, "close" when switching away from it.
        if (toGame == radGame) {
            return "open";
        } else {
            return "close";
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        if (!loadingHidden) {
            loadingAnimation.setTouchEnabled(false);
        }
    }

    /**
     * 显示加载动画
     */
    public void showLoading() {
        // The entity is created and added to the root layer once, then reused by later calls and
        // by showRetryButton.
        if (loadingAnimation == null) {
            loadingAnimation = new SpineAnimationEntity(radAsset.loadSkeletonAnimation(radAsset.coreUiBaseDir + "/loading"));
            getRootLayer().addEntity(loadingAnimation);
        }

        loadingAnimation.setAnimation("effect");
        // Integer.MAX_VALUE is the largest int, so no other entity can be given a higher z order.
        loadingAnimation.setZOrder(Integer.MAX_VALUE);
        loadingAnimation.setPosition(getWorldWidth() / 2, getWorldHeight() / 2);
        loadingAnimation.setLoopCount(-1);

        loadingAnimation.play();
    }

    /**
     * 隐藏加载动画
     */
    protected void hideLoading() {
        // Only a playing animation is stopped; one that is unstarted or already stopped is left
        // untouched.
        if (loadingAnimation != null && loadingAnimation.isPlaying()) {
            loadingAnimation.stop();

            loadingAnimation.setVisibility(1);
        }
    }

    /**
     * 显示重试按钮
     */
    public void showRetryButton() {
        // loadingAnimation is used without a check, so showLoading must have run first. The same
        // entity switches to "retry" and becomes tappable. A tap, after 0.2 s, brings back the
        // "effect" animation, drops its touch listeners and marks loading as shown.
        loadingAnimation.setTouchEnabled(true);
        loadingHidden = true;

        loadingAnimation.stop();

        loadingAnimation.setAnimation("retry");
        // Each call adds another pair of listeners; only the tap handler's clearTouchListeners
        // removes them.
        loadingAnimation.addTouchListener(new ScaleTouchEffect(loadingAnimation, 0.8f, 0.2f));
        loadingAnimation.addTouchListener(new TapListener() {
            @Override
            public void onTap(Entity entity) {
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingAnimation.stop();

                        loadingAnimation.setAnimation("effect");
                        loadingAnimation.setZOrder(Integer.MAX_VALUE);
                        loadingAnimation.clearTouchListeners();

                        loadingAnimation.play();
                        setLoadingShown();
                    }
                }, 0.2f);
            }
        });
        loadingAnimation.play();
    }

    protected void setLoadingShown() {
        loadingHidden = false;
    }

    public void setLoadingHidden() {
        loadingHidden = true;
    }

    /**
     * 添加返回按钮
     */
    protected void addBackButton() {
        TextureRegion[] regions;
        // The shared UI directory is used when academy mode and isRadEnabled both hold, or when
        // usesAlternateBackAssets returns true; otherwise the back images come from uiBaseDir.
        if ((radGame.isAcademy() && isRadEnabled() || usesAlternateBackAssets())) {
            regions = radAsset.loadFrameAnimation(radAsset.sharedUiBaseDir + "/static.txt", "back").getKeyFrames();
        } else {
            regions = radAsset.loadFrameAnimation(radAsset.uiBaseDir + "/static.txt", "back").getKeyFrames();
        }

        // A "back" animation with one frame makes a single-image button, and two frames make a
        // button with a second image. Any other count leaves backButton null and adds no button.
        backButton = null;
        if (regions.length == 1) {
            backButton = new ButtonEntity(regions[0]);
        } else if (regions.length == 2) {
            backButton = new ButtonEntity(regions[0], regions[1]);
        }

        if (backButton != null) {
            backButton.setName("back");
            getRootLayer().addEntity(backButton);
            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                backButton.setPosition(MARGIN_X, SPACING + MARGIN_Y);
            } else {
                backButton.setPosition(MARGIN_X, MARGIN_Y);
            }

            // 调整按钮检测区域
            backButton.setTouchArea(new Circle(backButton.getCenterX(), backButton.getCenterY(), backButton.getWidth() / 2));

            backButton.setPressEffect(0.85f, 0.2f);
            backButton.addTouchListener(new ClickListener() {
                @Override
                public void onClick(Entity entity) {
                    playSharedSound("click_1");
                    // GameLauncher.goBack runs 0.2 s after the click, through the world's delayed
                    // runner.
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GameLauncher.getInstance().goBack();
                        }
                    }, 0.2f);
                }
            });
        }
    }

    protected ButtonEntity getBackButton() {
        return backButton;
    }

    /**
     * 添加更多按钮
     */
    protected void addMoreButton() {
        // The button is skipped only when a MarketPlugin is registered and the user id equals
        // "DSL"; in every other case it is added.
        if (ServiceLocator.get(MarketPlugin.class) == null || !ServerConfig.userId.equals("DSL")) {

            TextureRegion region = radAsset.loadAtlasRegion(radAsset.coreUiBaseDir + "/locale.txt", "more");
            moreButton = new ButtonEntity(region);
            // The button's right edge ends 2 * MARGIN_X = 20 short of the world's right edge, at y
            // 0.
            moreButton.setX(getWorldWidth() - moreButton.getWidth() - MARGIN_X*2);
            moreButton.setY(0.0f);
            getRootLayer().addEntity(moreButton);

            moreButton.setPressEffect(0.8f, 0.2f);
            moreButton.addTouchListener(new ClickListener() {
                @Override
                public void onClick(Entity entity) {
                    playSharedSound("click_1");
                    // The market dialog opens from the runnable handed to the parental dialog, not
                    // directly.
                    UiDialogParentalGame.getInstance().show(new Runnable() {
                        @Override
                        public void run() {
                            UiDialogMarketGame.getInstance().show();
                        }
                    });
                }
            });
        }
    }

    protected ButtonEntity getMoreButton() {
        return moreButton;
    }

    /**
     * 添加恢复购买按钮
     */
    protected void addRestoreButton() {
        // The "restore" animation needs at least two key frames, used as the button's two images.
        TextureRegion[] regions = radAsset.loadFrameAnimation(radAsset.coreUiBaseDir + "/locale.txt", "restore").getKeyFrames();
        restoreButton = new ButtonEntity(regions[0], regions[1]);
        restoreButton.setX(MARGIN_X);
        restoreButton.setY(20.0f);
        getRootLayer().addEntity(restoreButton);
        restoreButton.addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                playSharedSound("click_1");
                UiDialogParentalGame.getInstance().show(new Runnable() {
                    @Override
                    public void run() {
                        // A PaymentPlugin must be registered by tap time; restore is called with
                        // radGame's game id.
                        ServiceLocator.get(PaymentPlugin.class).restore(radGame.getGameId());
                    }
                });
            }
        });
    }

    /**
     * 添加联系我们按钮
     */
    protected void addContactButton() {
        TextureRegion[] regions = radAsset.loadFrameAnimation(radAsset.coreUiBaseDir + "/locale.txt", "contact").getKeyFrames();
        contactButton = new ButtonEntity(regions[0], regions[1]);
        // Must run after addRestoreButton. With restore at y 20 in a world taller than 20, the
        // contact button goes to y = 20 + restore height + 5.
        contactButton.setX(restoreButton.getX());

        if(restoreButton.getY() < getWorldHeight()) {
            // 放在恢复购买按钮上方
            contactButton.setY(restoreButton.getY() + restoreButton.getHeight() + SPACING);
        }else {
            // Otherwise it goes below restore, by its own height plus SPACING.
            contactButton.setY(restoreButton.getY() - contactButton.getHeight() - SPACING);
        }

        getRootLayer().addEntity(contactButton);
        contactButton.addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                playSharedSound("click_1");
                UiDialogContactGame.getInstance().show();
            }
        });
    }

    protected void addUserIdLabel() {
        // The text is "user id:" followed by the stored id, in the shared Arial font. Centring at
        // world height minus half the label's height puts the label's top on the world's top edge.
        TextEntity lblUserId = new TextEntity("user id:" + UserIdStore.getInstance().getUserId(), radAsset.loadFont("shared/font/arial.ttf"));
        lblUserId.setCenterPosition(getWorldWidth() / 2, getWorldHeight() - lblUserId.getHeight() / 2);
        getRootLayer().addEntity(lblUserId);
    }

    protected ButtonEntity getContactButton() {
        return contactButton;
    }

    /**
     * 添加提示动画
     */
    protected void addHintEntity() {
        // Only subclasses call this. The hint is scaled to 0.75 and given visibility 1 before it
        // is added.
        hintEntity = new HintEntity(radAsset.loadSkeletonAnimation(radAsset.coreUiBaseDir + "/hint"));
        hintEntity.setScale(0.75f);
        hintEntity.setVisibility(1);
        getRootLayer().addEntity(hintEntity);
    }

    protected ButtonEntity getRestoreButton() {
        return restoreButton;
    }

    /**
     * The animation is centred and scaled by the larger of the two world-to-design ratios, never
     * below 1. For example, a world twice the design width and exactly the design height gives
     * scale 2.
     */
    protected void layoutTransitionAnimation(SpineAnimationEntity transitionAnimationEntity) {
        transitionAnimationEntity.setPosition(getWorldWidth() / 2, getWorldHeight() / 2);
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (getWorldWidth() > BuildConfig.DESIGN_WIDTH) {
            scaleX = getWorldWidth() / BuildConfig.DESIGN_WIDTH;
        }
        if (getWorldHeight() > BuildConfig.DESIGN_HEIGHT) {
            scaleY = getWorldHeight() / BuildConfig.DESIGN_HEIGHT;
        }
        float scale = scaleX > scaleY ? scaleX : scaleY;
        transitionAnimationEntity.setScale(scale);
    }

    public ButtonEntity getBackButtonEntity(){
        return backButton;
    }

    /**
     * An override returning true makes addBackButton load its images from sharedUiBaseDir.
     */
    protected boolean usesAlternateBackAssets() {
        return false;
    }

}
