/*
 * Runs a game as a module: a subclass supplies its name, id, world and asset manager, and this
 * class drives them through libGDX's Game callbacks. Startup goes through prepareScreen, which
 * queues assets and builds the scene, and then loadAssets or loadAllAssets. After that, render
 * advances asset loading every frame and passes the current TransitionScreen a clamped delta. Four
 * private flags (loaded, paused, suspended, finished) are shared by these methods and cleared
 * together by resetState in prepareScreen and dispose. Music pauses and resumes with the game, and
 * finishing reports a result once to a ResultListener.
 */
package com.obmebex.gdx.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.obmebex.gdx.audio.ManagedMusic;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.touch.TouchInputHandler;

import java.net.URLClassLoader;
import java.util.List;

public abstract class AbstractModularGame<U extends GameWorld, V extends GameAsset>
        extends Game {

    static final String LOG_TAG = "ModularGame";

    /**
     * Default upper bound for the per-frame delta is 1/24 ≈ 0.0417 s, so a frame slower than 24
     * fps advances the screen as if it were one 24 fps frame.
     */
    public static final float DEFAULT_FRAME_DELTA = 1f / 24f;

    // 参数
    private String[] args = new String[0];

    // 加载状态
    private boolean loaded = false;

    // 暂停状态
    private boolean paused = false;

    // 暂停状态
    private boolean suspended = false;

    // 完成状态
    private boolean finished = false;

    // 标志位
    private int flags;

    // 最大帧间隔
    private float maxFrameDelta = DEFAULT_FRAME_DELTA;

    private ResultListener resultListener;

    // 默认类加载器
    private URLClassLoader classLoader;

    public abstract String getGameName();

    public abstract String getGameId();

    public abstract GameWorld getGameLayout();

    public abstract GameAsset getAssetManager();

    @SuppressWarnings("unchecked")
    public U getWorld() {
        return (U) getGameLayout();
    }

    /**
     * 游戏资源目录："<游戏名>/<游戏代号，点换成斜杠>"
     */
    public String getDirectory() {
        // Example: name "demo" and id "com.a.b" give "demo/com/a/b".
        return getGameName() + "/" + getGameId().replace('.', '/');
    }

    @Override
    public Screen getScreen() {
        return getGameScreen();
    }

    public TransitionScreen getGameScreen() {
        // This casts the libGDX screen field, so a Screen that is not a TransitionScreen makes
        // this getter and getScreen throw ClassCastException.
        return (TransitionScreen) screen;
    }

    @Override
    @Deprecated
    public synchronized void create() {
        // The game is not started through the libGDX create callback; prepareScreen and loadAssets
        // take its place, and any call here throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void dispose() {
        if (screen != null) {
            screen.hide();
            screen.dispose();
            screen = null;
        }
        // Touch input drops the world before the world is disposed; this call runs even when
        // getGameLayout returns null.
        TouchInputHandler.getInstance().removeWorld(getGameLayout());
        if (getGameLayout() != null) {
            getGameLayout().dispose();
        }
        if (getAssetManager() != null) {
            getAssetManager().dispose();
        }

        resetState();
    }

    public void setArgs(String... args) {
        this.args = args;
    }

    public String[] getArgs() {
        return args;
    }

    public URLClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(URLClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public float getMaxFrameDelta() {
        return maxFrameDelta;
    }

    public void setMaxFrameDelta(float maxFrameDelta) {
        this.maxFrameDelta = maxFrameDelta;
    }

    public Class<?> loadGameClass(String className) throws ClassNotFoundException {
        // The game's own loader is tried first, and a miss there falls through to the launcher's
        // loader, whose ClassNotFoundException reaches the caller; with no own loader set, only
        // the launcher's loader is asked.
        if (classLoader != null) {
            try {
                // 尝试加载游戏内部类
                return classLoader.loadClass(className);
            } catch (ClassNotFoundException ex) {
                // 忽略异常
            }
        }
        // 尝试加载外部类
        return GameLauncher.getInstance().getClassLoader().loadClass(className);
    }

    protected synchronized void prepareScreen() {

        resetState();

        // 触发资源预加载
        getAssetManager().updateAssets();

        // 触发场景创建
        getGameLayout().createScene();

        // 假如已经加载完成，更新状态
        if (getGameLayout().isLoaded()) {
            // Within this class loaded only becomes true here, and only if the world reports
            // itself loaded right after createScene; otherwise isLoaded stays false.
            loaded = true;
        }
    }

    protected synchronized void loadAllAssets() {
        loadAssets(null);
    }

    protected synchronized void loadAssets(AssetListener listener) {
        long timestamp = 0;
        if (GameConfig.DEBUG) {
            timestamp = System.currentTimeMillis();
        }
        // A null listener keeps whatever listener the asset manager already has, which is how
        // loadAllAssets calls this.
        if (listener != null) {
            getAssetManager().setListener(listener);
        }
        getAssetManager().updateScreen();
        if (GameConfig.DEBUG) {
            long duration = System.currentTimeMillis() - timestamp;
            Gdx.app.log(LOG_TAG, "async register assets to loading queue, count:"
                    + getAssetManager().getQueuedAssetCount() + ", duration:" + duration);
        }
    }

    public void reset() {
        if (Gdx.app != null) {
            // The reset runs on the libGDX render thread before a later frame, not on the caller's
            // thread; with no Gdx.app nothing happens.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    finished = false;
                    getGameLayout().reset();
                }
            });
        }
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public synchronized boolean isSuspended() {
        return suspended;
    }

    // 手动先暂停、后不暂停
    public synchronized void suspendGame() {
        // suspended is a manual hold separate from the system pause: resume restarts neither music
        // nor the screen while it is set, so only unsuspendGame or a state reset lifts it.
        suspended = true;
        pause();
    }

    public synchronized void unsuspendGame() {
        suspended = false;
        resume();
    }

    /**
     * 一个遮罩游戏（例如暂停对话框）显示在本游戏之上：本游戏暂停。
     */
    public void onShow() {
        suspendGame();
    }

    /**
     * 遮罩游戏关闭：本游戏继续。
     */
    public void onHide() {
        unsuspendGame();
    }

    /**
     * 切换到别的游戏失败后回到本游戏：撤销退场时的遮罩，重新接收输入。
     */
    public void restore() {
        if (getGameLayout() != null) {
            getGameLayout().hideCover();
            TouchInputHandler.getInstance().setWorld(getGameLayout());
        }
        resume();
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        finishWith(null);
    }

    public void finishWith(Object result) {
        // Only the first call after a reset takes effect, so the listener hears one result; later
        // calls are ignored until reset or resetState clears finished.
        if (!finished) {
            finished = true;
            if (resultListener != null) {
                resultListener.onFinish(this, result);
            }
        }
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public synchronized void pause() {
        paused = true;
        if (getAssetManager() != null) {
            List<ManagedMusic> musicList = getAssetManager().getMusics();
            for (int i = 0; i < musicList.size(); i++) {
                ManagedMusic music = musicList.get(i);
                if (music != null && music.isPlaying()) {
                    music.pause();
                }
            }
        }
        super.pause();
    }

    @Override
    public synchronized void resume() {
        paused = false;
        // While suspended, resume clears paused but leaves music paused and skips the screen's
        // resume; unsuspendGame runs this again after clearing suspended.
        if (!suspended) {
            if (getAssetManager() != null) {
                List<ManagedMusic> musicList = getAssetManager().getMusics();
                for (int i = 0; i < musicList.size(); i++) {
                    ManagedMusic music = musicList.get(i);
                    if (music != null && music.isPaused()) {
                        music.resume();
                    }
                }
            }
            super.resume();
        }
    }

    @Override
    public synchronized void render() {
        // 优化帧间隔时间
        float delta;
        // A paused or suspended game renders with delta 0, so the screen still draws but time does
        // not advance.
        if (suspended || paused) {
            delta = 0;
        } else {
            delta = Gdx.graphics.getRawDeltaTime();
            // Clamp example: with the default 1/24 s, a 0.2 s hitch renders as 0.0417 s; a
            // maxFrameDelta of 0 or less turns the clamp off.
            if (maxFrameDelta > 0 && delta > maxFrameDelta) {
                delta = maxFrameDelta;
            }
        }

        if (getAssetManager() != null) {
            getAssetManager().updateLoading();
        }
        if (screen != null) {
            screen.render(delta);
        }
    }

    /**
     * 与另一游戏是否相同
     */
    public boolean isSameAs(AbstractModularGame game) {
        // Games match when their ids are equal and their args agree in count and then element by
        // element in order; a null id on this game never matches.
        if (game == null
                || getGameId() == null
                || !getGameId().equals(game.getGameId())
                || getArgs().length != game.getArgs().length) {
            return false;
        }
        boolean same = true;
        for (int i = 0; i < getArgs().length; i++) {
            if (!getArgs()[i].equals(game.getArgs()[i])) {
                same = false;
                break;
            }
        }
        return same;
    }

    private void resetState() {
        loaded = false;
        paused = false;
        suspended = false;
        finished = false;
    }

}
