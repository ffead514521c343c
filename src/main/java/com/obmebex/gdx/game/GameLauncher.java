/*
 * Hosts a set of modular games inside one libGDX application. Games sit on a stack whose top is
 * drawn, with overlay games drawn above it and a pending list whose asset loading moves forward
 * one step per frame. launch, goBack and showOverlay post their work through Gdx.app.postRunnable,
 * play the leaving game's cover and transition first, then call showGame, which loads, initialises
 * and fades in the new game. The launching flag is raised when a switch starts and cleared when
 * the new game's cover is hidden or showing it fails. Game classes are looked up by name through a
 * class loader rooted at the local class directory.
 */
package com.obmebex.gdx.game;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.FloatArray;
import com.obmebex.gdx.assets.GameAssetManager;
import com.obmebex.gdx.classloader.GameClassLoader;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.error.ErrorReporter;
import com.obmebex.gdx.diagnostics.LogUploader;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.jade.JadeGame;
import com.obmebex.gdx.net.cache.CacheManager;
import com.obmebex.gdx.net.offline.OfflineStorage;
import com.obmebex.gdx.plugin.ExceptionListener;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.timer.TimerManager;
import com.obmebex.gdx.touch.TouchInputHandler;
import com.obmebex.gdx.tween.accessor.CameraAccessor;
import com.obmebex.gdx.tween.accessor.EntityAccessor;
import com.obmebex.gdx.tween.accessor.FloatArrayAccessor;
import com.obmebex.gdx.tween.accessor.SpriteAccessor;
import com.obmebex.gdx.tween.accessor.TweenTargetAccessor;
import com.obmebex.gdx.tween.accessor.TweenValueAccessor;
import com.obmebex.gdx.tween.accessor.Vector2Accessor;
import com.obmebex.gdx.tween.accessor.Vector3Accessor;
import com.obmebex.gdx.tween.target.TweenTarget;
import com.obmebex.gdx.tween.target.TweenValue;
import com.obmebex.gdx.util.Stopwatch;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/** 系统中所有游戏运行的入口 */
public class GameLauncher extends Game {

    /**
     * Log tag for every Gdx.app.log call in this class.
     */
    static final String TAG = "GameLauncher";

    /**
     * getFlags() is tested against bit 0 only; games with MODE_SUB set are skipped when searching
     * for the game to return to.
     */
    public static final int MODE_MAIN = 0x0;
    /**
     * The test in countHiddenGames and findBackGame is (flags & MODE_SUB) != MODE_SUB, so flags
     * 0x3 count as sub and are skipped, while flags 0x2 count as main.
     */
    public static final int MODE_SUB = 0x1;

    /**
     * Relative folder names. OFFLINE_DIR and CACHE_DIR go to their services in initialize, and
     * CLASS_DIR is resolved with Gdx.files.local to become the class loader's search root.
     */
    public static final String OFFLINE_DIR = "system/offline";
    public static final String DOWNLOAD_DIR = "system/download";
    public static final String CACHE_DIR = "system/cache";
    public static final String CLASS_DIR = "system/class";
    public static final String STORAGE_DIR = "storage";

    /**
     * Created in initialize, then disposed and set to null in dispose.
     */
    private GameAssetManager assetResolver;

    private OfflineStorage offlineStorage;

    private CacheManager cacheManager;

    private TimerManager timerManager;

    /**
     * Created in initialize and only handed out through getStateManager in this class.
     */
    private LogUploader stateManager;

    /** 当前游戏堆栈 */
    private Stack<AbstractModularGame> gameStack = new Stack<AbstractModularGame>();

    /** 当前叠加游戏 */
    private List<AbstractModularGame> overlayGames = new ArrayList<AbstractModularGame>();

    /** 等待加载的游戏 */
    private List<AbstractModularGame> pendingGames = new ArrayList<AbstractModularGame>();

    /**
     * Holds the head of pendingGames for the frame in which render last saw that list non-empty.
     */
    private AbstractModularGame loadingGame;

    /** 是否正在切换游戏中 */
    private boolean launching = false;

    /**
     * Starts as this class's own loader. initialize swaps in a GameClassLoader, and if that
     * throws, this default stays. newGameInstance and loadGameClass resolve game classes through
     * it.
     */
    private ClassLoader classLoader = getClass().getClassLoader();

    /**
     * Returns the running application listener cast to GameLauncher, or null before Gdx.app exists
     * or when the listener is some other type.
     */
    public static GameLauncher getInstance() {
        return Gdx.app != null && Gdx.app.getApplicationListener() != null &&
                Gdx.app.getApplicationListener() instanceof GameLauncher ? (GameLauncher)Gdx.app.getApplicationListener() : null;
    }

    /**
     * create does not call this, so it must run before the getters or the class loader are used.
     * Until then the services are null and classLoader is the default.
     */
    public void initialize (){
        offlineStorage = new OfflineStorage(OFFLINE_DIR);
        offlineStorage.initialize();

        cacheManager = new CacheManager(CACHE_DIR);
        cacheManager.initialize();

        assetResolver = new GameAssetManager(null, Files.FileType.Internal, Files.FileType.Local);

        stateManager = new LogUploader();

        // 创建服务
        timerManager = new TimerManager();

        try {
            // Turns the local class folder into a file URL so the GameClassLoader can load class
            // files from it.
            URL classDirUrl = Gdx.files.local(CLASS_DIR).file().toURI().toURL();
            classLoader = new GameClassLoader(new URL[]{classDirUrl});
        } catch (Exception e) {
            // On failure the error is only printed when LOG_ERRORS is on, and the default class
            // loader stays in use.
            if (GameConfig.LOG_ERRORS) {
                e.printStackTrace();
            }
        }
    }

    public GameAssetManager getAssetResolver() {
        return assetResolver;
    }

    public OfflineStorage getOfflineStorage() {
        return offlineStorage;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public LogUploader getStateManager() {
        return stateManager;
    }

    public ClassLoader getClassLoader(){
        return classLoader;
    }

    public TimerManager getTimerManager() {
        return timerManager;
    }

    /**
     * Synchronized with launch and goBack. Each frame it draws the top game, ticks its timers,
     * draws the overlays in list order, then moves the first pending game's asset loading one
     * step.
     */
    @Override
    public synchronized void render() {
        try {
            if (!gameStack.isEmpty()) {
                // Only the top of the stack is drawn. Games below it stay on the stack but receive
                // no render calls.
                gameStack.peek().render();

                if (timerManager != null) {
                    // Timers get the unsmoothed raw delta and are updated against the current top
                    // game.
                    timerManager.update(gameStack.peek(), Gdx.graphics.getRawDeltaTime());
                }
            }
        } catch (Throwable t) {
            // Any throwable from the top game is reported, and then goBack closes the last overlay
            // if one exists, or starts the return to the previous game.
            ErrorReporter.report(t);
            //捕获异常之后进行退出操作
            goBack();
        }

        // overlay games
        int i = 0;

        try {
            for (i = 0; i < overlayGames.size(); i++) {
                overlayGames.get(i).render();
            }
        } catch (Throwable t) {
            // The failing index is checked against the current list size, so when the list has
            // shrunk to i entries or fewer the error goes unreported. All overlays are still
            // disposed either way.
            if (i < overlayGames.size()) {
                ErrorReporter.report(t);
            }

            // 关闭所有遮罩
            disposeOverlays();
        }

        // Pending games are served first-in first-out, and only the head advances in a given
        // frame.
        if (pendingGames.size() > 0) {
            loadingGame = pendingGames.get(0);

            if (loadingGame.getAssetManager() != null && loadingGame.getAssetManager().getQueuedAssetCount() > 0) {
                // updateLoading returns true once the queue is empty. The game is then removed
                // before onLoadFinished runs, so the next frame serves the next pending game.
                boolean isFinished = loadingGame.getAssetManager().updateLoading();

                if (isFinished) {
                    pendingGames.remove(loadingGame);

                    if (loadingGame.getAssetManager().getListener() != null) {
                        loadingGame.getAssetManager().getListener().onLoadFinished();
                    }
                } else {
                    if (loadingGame.getAssetManager().getListener() != null) {
                        // Progress is sent as loaded count versus total count, for example 3 and
                        // 10 when three of ten assets are done.
                        loadingGame.getAssetManager().getListener().onLoadProgress(
                                loadingGame.getAssetManager().getLoadedAssetCount(), loadingGame.getAssetManager().getAssetCount());
                    }
                }
            } else {
                // A game with no asset manager or nothing queued leaves the list in a single
                // frame. onLoadFinished still fires when both a manager and a listener exist.
                pendingGames.remove(loadingGame);

                if (loadingGame.getAssetManager() != null && loadingGame.getAssetManager().getListener() != null) {
                    loadingGame.getAssetManager().getListener().onLoadFinished();
                }
            }
        }
    }

    @Override
    public void create() {
        // Registers tween accessors so Tween can animate these types. Later calls such as
        // playTransition depend on this having run.
        Tween.registerAccessor(Entity.class, new EntityAccessor());
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        Tween.registerAccessor(Vector2.class, new Vector2Accessor());
        Tween.registerAccessor(Vector3.class, new Vector3Accessor());
        Tween.registerAccessor(OrthographicCamera.class, new CameraAccessor());
        Tween.registerAccessor(TweenTarget.class, new TweenTargetAccessor());

        Tween.registerAccessor(FloatArray.class, new FloatArrayAccessor());
        Tween.registerAccessor(TweenValue.class, new TweenValueAccessor());

        // One shared touch handler receives all input, and the launcher keeps pointing it at the
        // world of whichever game is topmost.
        Gdx.input.setInputProcessor(TouchInputHandler.getInstance());

        // Lets the back key reach the input processor instead of being handled by the system.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void dispose() {
        // Games are disposed before the asset resolver and before Game.dispose runs.
        disposeAll();

        if (assetResolver != null) {
            assetResolver.dispose();
            assetResolver = null;
        }

        super.dispose();

        System.gc();
    }

    @Override
    public void pause() {
        // Only the top game and the overlays are paused, because games lower in the stack are not
        // running. The timer manager is paused as well.
        super.pause();

        if (!gameStack.isEmpty()) {
            gameStack.peek().pause();
        }

        // overlay games
        for (AbstractModularGame game : overlayGames) {
            game.pause();
        }

        if (timerManager != null) {
            timerManager.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();

        if (!gameStack.isEmpty()) {
            gameStack.peek().resume();
        }

        // overlay games
        for (AbstractModularGame game : overlayGames) {
            game.resume();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Passes the same size to the top game and to each overlay.
        super.resize(width, height);

        if (!gameStack.isEmpty()) {
            gameStack.peek().resize(width, height);
        }

        // overlay games
        for (AbstractModularGame game : overlayGames) {
            game.resize(width, height);
        }
    }

    /**
     * True from the start of launch, showOverlay or goBack until a cover is hidden or showGame
     * fails.
     */
    public boolean isLaunching() {
        return launching;
    }

    /**
     * 注销现有游戏堆栈和遮罩游戏
     */
    public void disposeAll() {
        // dispose previous screen
        disposeOverlays();
        // Overlays are disposed first, while the stack is still whole, so disposeOverlays can
        // point touch input at the top game's world before the stack is cleared.
        disposeStack();

        System.gc();
    }

    /**
     * 注销现有游戏堆栈
     */
    public void disposeStack() {
        // Disposes games from bottom to top by index and clears the stack only afterwards.
        for (int i = 0; i < gameStack.size(); i++) {
            gameStack.get(i).dispose();
        }

        gameStack.clear();
    }

    /**
     * 注销现有遮罩游戏
     */
    public void disposeOverlays() {
        // closed overlays
        for (AbstractModularGame game : overlayGames) {
            game.dispose();
        }

        overlayGames.clear();

        // 重新设置当前场景（可能有遮罩背景所以影响到点击）
        if (!gameStack.isEmpty() && gameStack.peek() != null && gameStack.peek().getWorld() != null) {
            // Touch input goes back to the top game's world. When the stack is empty, the
            // handler's world is left unchanged.
            TouchInputHandler.getInstance().setWorld(gameStack.peek().getWorld());
        }
    }

    public void onShow() {
        if (!gameStack.isEmpty()) {
            gameStack.peek().onShow();
        }

        // overlay games
        for (AbstractModularGame game : overlayGames) {
            game.onShow();
        }
    }

    public void onHide() {
        if (!gameStack.isEmpty()) {
            gameStack.peek().onHide();
        }

        // overlay games
        for (AbstractModularGame game : overlayGames) {
            game.onHide();
        }
    }

    /**
     * 启动一个新的游戏实例。
     */
    public synchronized void launch(final AbstractModularGame newGame) {
        if (GameConfig.LOG_LAUNCH) {
            Gdx.app.log(TAG, "start game, game:" + newGame.getGameName());

            if (newGame instanceof JadeGame) {
                String[] arguments = newGame.getArgs();

                if (arguments != null) {
                    for (int i = 0; i < arguments.length; i++) {
                        Gdx.app.log(TAG, "argument [" + i + "]:" + arguments[i]);
                    }
                }
            }
        }

        // Read now, on the calling thread, and captured so the posted steps act on the game that
        // was on top when launch was called.
        final AbstractModularGame currentGame = getCurrentGame();

        // Launching the game that is already on top posts nothing. Otherwise launching is set
        // before the switch is posted; showGame clears it when the cover is hidden or when the
        // launch fails.
        if (newGame != currentGame) {
            launching = true;

            // 将切换载入放入UI线程（会影响到数据更新情况
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    // register asset preparation if necessary
                    if ((newGame.getAssetManager() == null || newGame.getAssetManager().getAssetCount() <= 0)) {
                        // Assets are registered only when the game has no asset manager or no
                        // assets yet. preloadGame then adds the game to pendingGames for render to
                        // advance.
                        preloadGame(newGame);
                    }

                    // The listener is optional, and a null lookup just skips the notification.
                    ExceptionListener exceptionListener = ServiceLocator.get(ExceptionListener.class);
                    if(exceptionListener != null){
                        exceptionListener.onGameStarted(newGame.getGameName());
                    }

                    // This task posts once more, so showGame always runs in a later runnable pass
                    // than the transition set-up.
                    Runnable startGameTask = new Runnable() {

                        @Override
                        public void run() {
                            // 将游戏展示放入UI线程（会影响到数据更新情况
                            Gdx.app.postRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    // The stack is pushed only after showGame succeeds. During
                                    // showGame getCurrentGame still returns the leaving game,
                                    // which its transition uses as the from-game.
                                    boolean isGameLaunched = showGame(newGame);

                                    if (isGameLaunched) {
                                        gameStack.push(newGame);
                                        // Touch input moves to the new game and it leaves the
                                        // pending list, so render stops polling its assets.
                                        TouchInputHandler.getInstance().setWorld(newGame.getWorld());

                                        // 移除待机状态
                                        pendingGames.remove(newGame);

                                        if (currentGame != null) {
                                            // 无论如何都要注销掉非隐藏的游戏（无法启动或在同一实例中切换）
                                            currentGame.dispose();

                                            System.gc();
                                        }

                                        // Any overlays left from the previous game are closed
                                        // after the switch.
                                        disposeOverlays();
                                    }
                                }
                            });
                        }
                    };

                    // 如果有当前Game则播放其退场动画
                    if (currentGame != null && currentGame.getWorld() != null) {
                        // 显示遮罩效果
                        currentGame.getWorld().showCover();
                        // 立即停止所有语音播放
                        currentGame.getAssetManager().stopSounds();
                        // 动画完成后启动下一游戏
                        currentGame.getWorld().playTransition(currentGame, newGame, startGameTask);
                    } else {
                        // With no current game or no world there is no exit transition, but
                        // showGame is still posted to a later pass.
                        startGameTask.run();
                    }
                }
            });
        }
    }

    /**
     * 展示游戏遮罩。
     */
    public void showOverlay(final AbstractModularGame game) {
        // Set with no check for a switch already running, and cleared by showGame's cover
        // handling.
        launching = true;

        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                boolean isGameLaunched = showGame(game);

                if (isGameLaunched) {
                    // On success the overlay takes touch input, is marked as an overlay screen and
                    // is appended. The last entry is the one closeOverlay, goBack and touch
                    // routing treat as topmost.
                    TouchInputHandler.getInstance().setWorld(game.getWorld());
                    game.getGameScreen().setOverlay(true);
                    overlayGames.add(game);
                }
            }
        });
    }

    public void closeOverlay(final AbstractModularGame game) {

        // Removed and touch rerouted at once, to the new last overlay or else the top game. The
        // game itself is disposed in a later runnable pass, after this call returns.
        overlayGames.remove(game);

        if (overlayGames.size() > 0) {
            TouchInputHandler.getInstance().setWorld(overlayGames.get(overlayGames.size() - 1).getWorld());
        } else if (!gameStack.isEmpty()) {
            TouchInputHandler.getInstance().setWorld(gameStack.peek().getWorld());
        }

        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                game.dispose();
            }
        });
    }

    public List<AbstractModularGame> getOverlays() {
        // Returns the live list, so changes made by a caller change the launcher's overlay state.
        return overlayGames;
    }

    public int getStackSize() {
        return gameStack.size();
    }

    /**
     * 获得当前游戏
     *
     * @return 当前游戏，没有游戏时为null
     */
    public AbstractModularGame getCurrentGame() {
        return !gameStack.empty() ? gameStack.peek() : null;
    }

    /**
     * 计算隐藏游戏的数量
     */
    public int countHiddenGames() {
        // Starts at size minus 2 to skip the top game. For a stack [A main, B sub, C top], index 1
        // is skipped as sub and index 0 counts, giving 1.
        int count = 0;

        for (int i = gameStack.size() - 2; i >= 0; i--) {
            if ((gameStack.get(i).getFlags() & MODE_SUB) != MODE_SUB) {
                count++;
            }
        }

        return count;
    }

    /**
     * 获得需要展示的游戏
     */
    public AbstractModularGame findBackGame() {
        // Returns the nearest main game below the top. For [A main, B sub, C top] it returns A,
        // and for a stack of zero or one games the loop never runs and the result is null.
        for (int i = gameStack.size() - 2; i >= 0; i--) {
            if ((gameStack.get(i).getFlags() & MODE_SUB) != MODE_SUB) {
                return gameStack.get(i);
            }
        }

        return null;
    }

    /**
     * 返回最顶层游戏
     */
    public synchronized void goBack() {
        // With overlays open, back closes only the last overlay. The stack is untouched and
        // launching is not raised.
        if (overlayGames.size() > 0) {
            closeOverlay(overlayGames.get(overlayGames.size() - 1));
        } else {
            // Raised even when this path ends in exitApp.
            launching = true;

            if (!gameStack.isEmpty()) {
                AbstractModularGame currentGame = getCurrentGame();
                // Chosen now so its assets can start loading in the next pass while the transition
                // plays.
                final AbstractModularGame backGame = findBackGame();

                if (backGame != null) {
                    Gdx.app.postRunnable(new Runnable() {

                        @Override
                        public void run() {
                            preloadGame(backGame);
                        }
                    });
                }

                Runnable goBackTask = new Runnable() {

                    @Override
                    public void run() {
                        if (backGame != null) {
                            Gdx.app.postRunnable(new Runnable() {

                                @Override
                                public void run() {

                                    // Looked up again because the stack may have changed while the
                                    // transition played.
                                    AbstractModularGame newBackGame = findBackGame();

                                    if (newBackGame != null) {
                                        boolean isGameLaunched = showGame(newBackGame);

                                        if (isGameLaunched) {
                                            // Pops the top, then keeps popping until the back game
                                            // is on top. For [A, B sub, C] this pops C, then B,
                                            // and stops at A.
                                            gameStack.pop();

                                            while (gameStack.peek() != newBackGame) {
                                                gameStack.pop();
                                            }

                                            TouchInputHandler.getInstance().setWorld(newBackGame.getWorld());

                                            // 移除待机状态
                                            pendingGames.remove(newBackGame);

                                            // currentGame is the game that was on top when goBack
                                            // was called, captured before any pop.
                                            if (currentGame != null) {
                                                // 无论如何都要注销掉非隐藏的游戏
                                                currentGame.dispose();

                                                System.gc();
                                            }

                                            disposeOverlays();
                                        }
                                    } else {
                                        // With no main game left to return to, the app exits.
                                        exitApp();
                                    }
                                }
                            });
                        } else {
                            exitApp();
                        }
                    }
                };

                // 显示遮罩效果
                gameStack.peek().getWorld().showCover();
                // 立即停止所有语音播放
                currentGame.getAssetManager().stopSounds();
                // 动画完成后启动下一游戏
                gameStack.peek().getWorld().playTransition(currentGame, backGame, goBackTask);
            } else {
                // 如果没有游戏了则直接退出
                exitApp();
            }
        }
    }

    /**
     * Returns true only when loading, world init, the transition set-up and setScreen all finish
     * without throwing. On failure the game is disposed and the previous top is restored, or the
     * app exits.
     */
    private boolean showGame(final AbstractModularGame newGame) {
        boolean isGameLaunched = false;

        try {
            // Created only when timing logs are enabled, and each read of it sits behind the same
            // flag.
            final Stopwatch appearStopwatch = GameConfig.LOG_TIMING ? new Stopwatch() : null;

            if (appearStopwatch != null) {
                appearStopwatch.start();
            }

            // 异步的时候，如果没有预加载则加载资源
            if (!newGame.isLoaded()) {
                if (GameConfig.LOG_TIMING) {
                    Gdx.app.log(TAG, "load game:" + newGame.getGameName());
                }

                // When assets were not preloaded, prepareScreen runs synchronously in this pass.
                loadGame(newGame);

                if (GameConfig.LOG_TIMING) {
                    Gdx.app.log(TAG, "game loaded, timestamp:" + appearStopwatch.getElapsed());
                }
            }

            if (GameConfig.LOG_TIMING) {
                Gdx.app.log(TAG, "show game," + newGame.getGameName() + ", timestamp:" + appearStopwatch.getElapsed());
            }

            // 游戏初始化
            newGame.getWorld().init();

            if (GameConfig.LOG_TIMING) {
                Gdx.app.log(TAG, "show appear animation, timestamp:" + appearStopwatch.getElapsed());
            }

            // 显示出场动画
            newGame.getWorld().playTransition(getCurrentGame(), newGame, new Runnable() {

                @Override
                public void run() {
                    if (GameConfig.LOG_TIMING) {
                        Gdx.app.log(TAG, "appear animation finished, timestamp:" + appearStopwatch.getElapsed());
                    }

                    // 如果还没设置时长
                    if (newGame.getWorld().getCoverDuration() == -1) {
                        // 指定后不应立即隐藏（可用于video等长过场
                        newGame.getWorld().hideCover();

                        launching = false;
                    }
                }
            });

            // 有指定长度
            if (newGame.getWorld().getCoverDuration() > 0) {
                // Hides the cover and clears launching once the world's own schedule reaches the
                // cover duration.
                newGame.getWorld().schedule(new Runnable() {

                    @Override
                    public void run() {
                        // 指定后不应立即隐藏（可用于video等长过场
                        newGame.getWorld().hideCover();

                        launching = false;
                    }
                }, newGame.getWorld().getCoverDuration());
            }

            // The game's screen becomes a TransitionScreen built on its world. findScreen later
            // matches it by batch.
            newGame.setScreen(new TransitionScreen(newGame.getWorld()));

            isGameLaunched = true;
        } catch (Throwable t) {
            // 注销
            newGame.dispose();

            // 回到上一游戏
            if (getCurrentGame() != null) {
                // The game still on top is restored, and launching is cleared before the error is
                // reported.
                getCurrentGame().restore();
            } else {
                // 如果没有游戏了则直接退出
                exitApp();
            }

            launching = false;

            ErrorReporter.report(t);
        }

        return isGameLaunched;
    }

    /**
     * 加载指定游戏。
     */
    public void loadGame(AbstractModularGame game) {
        game.prepareScreen();
    }

    public void preloadGame(AbstractModularGame game) {
        // Same as preloadGameAsync with no listener.
        preloadGameAsync(game, null);
    }

    public void preloadGameAsync(AbstractModularGame game, AssetListener listener) {
        long startTimestamp = 0;

        if (GameConfig.LOG_TIMING) {
            Gdx.app.log(TAG, "async prepare game");
            // The timestamp is taken only when timing is on, and the logged duration covers asset
            // registration, not the loading itself.
            startTimestamp = System.currentTimeMillis();
        }

        // 注册资源真实加载处理
        game.loadAssets(listener);

        // 加入监视资源加载情况的列表
        pendingGames.add(game);

        if (GameConfig.LOG_TIMING) {
            long duration = System.currentTimeMillis() - startTimestamp;
            Gdx.app.log(TAG, "async register game to pending list, game:" + game.getGameName() + ", duration:" + duration);
        }
    }


    /**
     * 通过静态方法newInstance或getInstance创建游戏实例
     */
    public JadeGame newGameInstance(String newInstanceFullClassName) {
        try {
            // Resolved with the GameClassLoader from initialize().
            Class targetClass = Class.forName(newInstanceFullClassName, true, classLoader);
            // getMethods covers public and inherited methods in no fixed order. The first one
            // named newInstance wins whatever its parameters, and getInstance is tried only when
            // none is found.
            Method[] methods = targetClass.getMethods();
            Method method = null;
            for (Method m : methods) {
                if (m.getName().equals("newInstance")) {
                    method = m;
                    break;
                }
            }

            if (method == null) {
                for (Method m : methods) {
                    if (m.getName().equals("getInstance")) {
                        method = m;
                        break;
                    }
                }
            }

            if (method == null) {
                if (GameConfig.LOG_ERRORS) {
                    String message = "game doesn't have method newInstance or getInstance, class name:" + newInstanceFullClassName;
                    Gdx.app.log(TAG, message);
                }

                return null;
            }

            // Invoked with a null receiver and no arguments, so only a static no-arg method
            // succeeds. Invocation and cast failures reach the catch below and yield null.
            return (JadeGame) method.invoke(null);
        } catch (Exception e) {
            if (GameConfig.LOG_ERRORS) {
                Gdx.app.log(TAG, "game doesn't exist, class name:" + newInstanceFullClassName);
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * 创建一个游戏
     * @param gameFolderName 对应游戏的文件夹
     * @param gamePackage 游戏文件夹所在的包的路径，前缀后不要加`.`
     * @return JadeGame 实例
     * */
    public JadeGame newGame(String gameFolderName, String gamePackage) {
        // Each dot-separated token is capitalised and joined. "space.race" becomes SpaceRace,
        // giving pkg.space.race.SpaceRaceGame. An empty token, as in "a..b" or "", makes substring
        // throw, and that exception is not caught here.
        String[] tokens = gameFolderName.split("\\.");
        String tail = "";
        for (int i = 0; i < tokens.length; i++) {
            tail = tail + tokens[i].substring(0, 1).toUpperCase() + tokens[i].substring(1);
        }
        String targetClassName = gamePackage + "." + gameFolderName + "." + tail + "Game";
        return newGameInstance(targetClassName);
    }

    /**
     * 创建一个游戏
     * @param gameFolderName 对应游戏的文件夹
     * @param gamePackage 游戏文件夹所在的包的路径，前缀后不要加`.`
     * @return JadeGame 实例
     * */
    public JadeGame createGame(String gameFolderName, String gamePackage) {
        JadeGame rst = null;
        try {
            // The class is loaded by the same naming rule and built with its public no-arg
            // constructor. Any Exception, including an empty-token name failure, is logged when
            // enabled and gives null.
            Class gameClass = loadGameClass(gameFolderName, gamePackage);
            Constructor c = gameClass.getConstructor();
            rst = (JadeGame)c.newInstance();
        } catch (Exception e) {
            if (GameConfig.LOG_ERRORS) {
                Gdx.app.log(TAG, "game doesn't exist, type:" + gameFolderName);
                e.printStackTrace();
            }
        }
        return rst;
    }

    /**
     * 加载一个游戏的Class实例。
     * @param gameFolderName 对应游戏的文件夹
     * @param gamePackage 游戏文件夹所在的包的路径，前缀后不要加`.`
     * @return 游戏实例的Class类
     * @throws ClassNotFoundException {@code Class.forName}可能抛出的异常
     * */
    public Class loadGameClass(String gameFolderName, String gamePackage) throws ClassNotFoundException {
        String[] tokens = gameFolderName.split("\\.");
        String tail = "";
        for (int i = 0; i < tokens.length; i++) {
            tail = tail + tokens[i].substring(0, 1).toUpperCase() + tokens[i].substring(1);
        }
        // Same folder-to-class-name rule as newGame. For "a.b" with package "pkg" the name is
        // pkg.a.b.ABGame.
        String targetClassName = gamePackage + "." + gameFolderName + "." + tail + "Game";
        // Resolved through classLoader with static initialisation, so class files in the local
        // class folder can be found.
        return Class.forName(targetClassName, true, classLoader);
    }

    public TransitionScreen findScreen(Batch b) {
        // Batches are compared by identity. The top game's screen is returned when its batch
        // matches, otherwise the first overlay whose screen uses b, otherwise null.
        if (getCurrentGame() == null || getCurrentGame().getGameScreen() == null
                || getCurrentGame().getGameScreen().getBatch() != b) {
            for (int j = 0; j < overlayGames.size(); j++) {
                if (overlayGames.get(j) != null && overlayGames.get(j).getGameScreen() != null
                        && overlayGames.get(j).getGameScreen().getBatch() == b) {
                    return overlayGames.get(j).getGameScreen();
                }

            }
        } else {
            return getCurrentGame().getGameScreen();
        }

        return null;
    }

    public void exitApp() {
        // Gdx.app.exit is called on every platform except iOS, where this method does nothing.
        if(Gdx.app.getType() != Application.ApplicationType.iOS){
            Gdx.app.exit();
        }
    }
}
