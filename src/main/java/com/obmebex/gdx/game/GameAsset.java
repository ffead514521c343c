/*
 * Wraps a GameAssetManager to load textures, atlases, frame and skeleton animations, particle
 * effects, text and fonts, plus cached music and sound objects. Synchronous loaders queue an
 * asset, block until loading finishes, then read it back. On failure they log, and they may report
 * the error and return a placeholder, depending on ErrorConfig. loadTextureAsync registers
 * callbacks that updateLoading later delivers as the queue drains. Default textures are created
 * lazily and released by clear, while the audio tables are guarded by this object's monitor.
 */
package com.obmebex.gdx.game;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.obmebex.gdx.animation.FrameAnimation;
import com.obmebex.gdx.animation.SkeletonAnimation;
import com.obmebex.gdx.assets.GameAssetManager;
import com.obmebex.gdx.assets.loader.VerboseTextureLoader;
import com.obmebex.gdx.audio.ManagedMusic;
import com.obmebex.gdx.audio.ManagedSound;
import com.obmebex.gdx.config.ErrorConfig;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.error.ErrorReporter;
import com.obmebex.gdx.text2.FontCache;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class GameAsset {

    static final String LOG_TAG = "GameAsset";

    /** 默认的字库路径。 */
    public final static String DEFAULT_FONT_PATH = "shared/font/century_gothic.ttf";

    public static int instanceCount = 0;

    /**
     * 资源加载器。
     */
    public GameAssetManager resourceLoader;

    /**
     * Created on first use by getWhiteTexture or getWhiteRegion, and set back to null by
     * disposeDefaultTextures.
     */
    private Texture whiteTexture;

    private Texture blackTexture;

    /**
     * Holds one region named "null" that spans blackTexture, so the black texture is created
     * whenever the atlas is.
     */
    private TextureAtlas nullAtlas;

    /**
     * Belongs to nullAtlas, which is why both fields are cleared together.
     */
    private TextureAtlas.AtlasRegion nullRegion;

    public FontCache defaultFont;

    /**
     * Keyed by the path after ".ogg" is replaced with ".mp3"; reads and writes go through methods
     * synchronized on this object.
     */
    public Hashtable<String, ManagedMusic> musics = new Hashtable<String, ManagedMusic>();

    public Hashtable<String, ManagedSound> sounds = new Hashtable<String, ManagedSound>();

    /**
     * 储存异步载入的资源与回调的映射，在主线程中检查是否载入成功后执行回调。设为线程安全。
     */
    private CopyOnWriteArrayList<AssetMapping> callbacks = new CopyOnWriteArrayList<AssetMapping>();

    // Listener
    private AssetListener listener;

    public GameAsset(Files.FileType defaultLoadFileType) {
        // The asset resolver comes from the GameLauncher singleton; the caller's file type is
        // passed next to Internal.
        resourceLoader = new GameAssetManager(GameLauncher.getInstance().getAssetResolver(), Files.FileType.Internal, defaultLoadFileType);
    }

    public GameAssetManager getResourceLoader() {
        return this.resourceLoader;
    }

    /**
     * 释放AssetManager，内部的Asset也会全部释放。
     */
    public void dispose() {
        if (GameConfig.TRACE)
            Gdx.app.log(LOG_TAG, "dispose, asset:" + toString());

        // Audio and default textures are released before the manager itself is disposed.
        clear();

        resourceLoader.dispose();
    }

    public void clear() {

        if (GameConfig.TRACE)
            Gdx.app.log(LOG_TAG, "clear, asset:" + toString());

        clearAudioAssets();
        disposeDefaultTextures();
        resourceLoader.clear();
    }

    public void disposeDefaultTextures() {
        // The fields are cleared, so the getters create the defaults again after a clear().
        if (null != whiteTexture) {
            whiteTexture.dispose();
            whiteTexture = null;
        }

        if (null != blackTexture) {
            blackTexture.dispose();
            blackTexture = null;
        }

        if (null != nullAtlas) {
            nullAtlas.dispose();
            nullAtlas = null;
            nullRegion = null;
        }
    }

    public synchronized void clearAudioAssets() {
        clearMusic();
        clearSounds();
    }

    public synchronized void clearMusic() {

        if (GameConfig.TRACE || GameConfig.TRACE_AUDIO)
            Gdx.app.log(LOG_TAG, "clear audio assets, music:" + musics.size());

        // 先把所有music复制到数组中，然后逐一释放。
        ArrayList<ManagedMusic> arrayList = new ArrayList<ManagedMusic>(musics.values());

        for (int i = 0; i < arrayList.size(); i++) {
            ManagedMusic music = arrayList.get(i);
            music.dispose();
        }

        musics.clear();
    }

    public synchronized void clearSounds() {
        if (GameConfig.TRACE || GameConfig.TRACE_AUDIO)
            Gdx.app.log(LOG_TAG, "clear audio assets, sound:" + sounds.size());

        // 先把所有sound复制到数组中，然后逐一释放。
        ArrayList<ManagedSound> arrayList = new ArrayList<ManagedSound>(sounds.values());

        for (int i = 0; i < arrayList.size(); i++) {
            ManagedSound sound = arrayList.get(i);
            sound.dispose();
        }

        sounds.clear();
    }

    /**
     * 1×1透明材质。
     */
    private Texture createWhiteTexture() {
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.CLEAR);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        // The pixels are uploaded, so the pixmap is freed.
        pixmap.dispose();
        return texture;
    }

    /**
     * 64×64黑色材质。
     */
    private Texture createBlackTexture() {
        Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.BLACK);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        // The pixels are uploaded, so the pixmap is freed.
        pixmap.dispose();
        return texture;
    }

    /**
     * 空图集。
     */
    private TextureAtlas createNullAtlas() {
        // The atlas shares blackTexture, and its region covers the texture's full 64×64.
        Texture texture = getBlackTexture();
        TextureAtlas atlas = new TextureAtlas();
        atlas.addRegion("null", texture, 0, 0, texture.getWidth(), texture.getHeight());
        return atlas;
    }

    /**
     * 空图集中的空区域。
     */
    private TextureAtlas.AtlasRegion createNullRegion() {
        // Looks up the single region added in createNullAtlas.
        return getNullAtlas().findRegion("null");
    }

    public Texture getWhiteTexture() {
        if (null == whiteTexture) {
            whiteTexture = createWhiteTexture();
        }

        return whiteTexture;
    }

    public TextureRegion getWhiteRegion() {
        if (null == whiteTexture) {
            whiteTexture = createWhiteTexture();
        }

        // Each call returns a new region object, but all of them share the one cached texture.
        return new TextureRegion(whiteTexture);
    }

    public Texture getBlackTexture() {
        if (null == blackTexture) {
            blackTexture = createBlackTexture();
        }

        return blackTexture;
    }

    public TextureAtlas getNullAtlas() {
        if (null == nullAtlas) {
            nullAtlas = createNullAtlas();
        }

        return nullAtlas;
    }

    public TextureAtlas.AtlasRegion getNullRegion() {
        if (null == nullRegion) {
            nullRegion = createNullRegion();
        }

        return nullRegion;
    }


    /**
     * 载入材质。已载入时不会阻塞。
     * @param path assets/../filename.jpg.
     * @param hasAlpha true if pixel needs to be applied an alpha, false otherwise.
     * @return asset requested.
     */
    public Texture loadTexture(String path, boolean hasAlpha) {
        if (!resourceLoader.isLoaded(path)) {
            // Only an asset not yet loaded is queued, with modifyPixmap set from hasAlpha;
            // finishLoading then blocks until the queue is empty.
            VerboseTextureLoader.VerboseTextureParameter parameter = new VerboseTextureLoader.VerboseTextureParameter();
            parameter.modifyPixmap = hasAlpha;
            resourceLoader.loadAssetWithParameters(path, Texture.class, parameter);
            resourceLoader.finishLoading();
        }

        Texture texture = resourceLoader.getAsset(path);
        if (null != texture) {
            // 设定线性过滤
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        else {
            String errorMessage = "Failed to load texture. Path:" + path;

            if (GameConfig.LOG_ERROR) {
                Gdx.app.log(LOG_TAG, errorMessage);
            }

            // With placeholders on, a failed load returns the shared 64×64 black texture and may
            // add the error to ErrorReporter; with them off, it returns null.
            if (ErrorConfig.USE_PLACEHOLDER) {
                if (ErrorConfig.REPORT_ERROR) {
                    ErrorReporter.getErrors().add(new GdxRuntimeException(errorMessage));
                }

                texture = getBlackTexture();
            }
            else {
                texture = null;
            }
        }

        return texture;
    }

    public Texture loadTexture(String path) {
        return loadTexture(path, false);
    }

    public void loadTextureAsync(String path, AssetLoadCallback callback) {
        if (!resourceLoader.isLoaded(path)) {
            // The mapping is registered before queuing and is answered later by updateLoading; an
            // already-loaded path instead calls onLoaded at once on the caller's thread.
            callbacks.add(new AssetMapping(path, callback));
            resourceLoader.loadAsset(path, Texture.class);
        }
        else {
            callback.onLoaded(path);
        }
    }

    public boolean isTextureLoaded(String path) {
        return resourceLoader.isLoaded(getFileHandle(path));
    }


    /**
     * 载入材质并生成翻转后的材质区域。
     * @param path png filename
     * @param hasAlpha pixel needs to be applied an alpha, false otherwise
     * @return asset requested
     */
    public TextureRegion loadTextureRegion(String path, boolean hasAlpha) {
        Texture texture = loadTexture(path, hasAlpha);
        TextureRegion textureRegion = new TextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
        // The region is flipped on Y once, so it is drawn with a y-down origin.
        if (!textureRegion.isFlipY()) {
            textureRegion.flip(false, true);
        }
        return textureRegion;
    }

    public TextureRegion loadTextureRegion(String path) {
        return loadTextureRegion(path, false);
    }

    public boolean hasTexture(String path) {
        return isTextureLoaded(path);
    }

    public TextureAtlas loadTextureAtlas(String path) {
        if (!resourceLoader.isLoaded(path)) {
            resourceLoader.loadAsset(path, TextureAtlas.class);
            resourceLoader.finishLoading();
        }

        TextureAtlas atlas = resourceLoader.getAsset(path);

        if (null == atlas) {
            // The asset key may differ from the path given, and the message then includes both.
            String encodedPath = resourceLoader.toAssetKey(path);

            String errorMessage;
            if (!path.equals(encodedPath)) {
                errorMessage = "Failed to load texture atlas. Path:" + path + " Encoded:" + encodedPath;
            }
            else {
                errorMessage = "Failed to load texture atlas. Path:" + path;
            }

            if (GameConfig.LOG_ERROR) {
                Gdx.app.log(LOG_TAG, errorMessage);
            }

            if (ErrorConfig.USE_PLACEHOLDER) {
                if (ErrorConfig.REPORT_ERROR) {
                    ErrorReporter.getErrors().add(new GdxRuntimeException(errorMessage));
                }

                atlas = getNullAtlas();
            }
            else {
                atlas = null;
            }
        }

        return atlas;
    }

    public boolean isTextureAtlasLoaded(String path) {
        return resourceLoader.isLoaded(getFileHandle(path));
    }

    public TextureRegion loadAtlasRegion(String atlasPath, String name) {
        return loadAtlasRegion(atlasPath, name, -1);
    }

    public boolean isAtlasRegionLoaded(String atlasPath, String name) {
        return isAtlasRegionLoaded(atlasPath, name, -1);
    }

    public TextureRegion loadAtlasRegion(String atlasPath, String name, int index) {
        TextureAtlas atlas = loadTextureAtlas(atlasPath);
        // libGDX matches index exactly, so the default -1 finds a region that has no index.
        TextureRegion region = atlas.findRegion(name, index);
        if (null != region) {
            // Atlas regions are shared objects, so the isFlipY check keeps a second request from
            // flipping a region back.
            if (!region.isFlipY()) {
                region.flip(false, true);
            }
        }
        else {
            String errorMessage = "Failed to load texture region. Path:" + atlasPath + ", Name:" + name + ", Index:" + index;

            if (GameConfig.LOG_ERROR) {
                Gdx.app.log(LOG_TAG, errorMessage);
            }

            if (ErrorConfig.USE_PLACEHOLDER) {
                if (ErrorConfig.REPORT_ERROR) {
                    ErrorReporter.getErrors().add(new GdxRuntimeException(errorMessage));
                }

                region = getNullRegion();
            }
            else {
                region = null;
            }
        }
        return region;
    }

    public boolean isAtlasRegionLoaded(String atlasPath, String name, int index) {
        // The short circuit keeps loadTextureAtlas from starting a blocking load for an atlas that
        // is not yet loaded.
        return isTextureAtlasLoaded(atlasPath) && null != loadTextureAtlas(atlasPath).findRegion(name, index);
    }

    public FrameAnimation loadFrameAnimation(String atlasPath, String name) {
        TextureAtlas atlas = loadTextureAtlas(atlasPath);
        Array<TextureAtlas.AtlasRegion> regions = new Array<TextureAtlas.AtlasRegion>();

        // 收集名字相符的区域
        for (int i = 0; i < atlas.getRegions().size; i++) {
            TextureAtlas.AtlasRegion region = atlas.getRegions().get(i);

            // 以名字为目录的帧，添加
            if (region.name.startsWith(name + "/")) {
                regions.add(region);
            }
            // 序列图动画
            else if (region.name.equals(name)) {
                regions.add(region);
            }
        }

        // With no match, the animation falls back to one frame holding the null region, or null is
        // returned when placeholders are off.
        if (regions.size == 0) {
            String errorMessage = "Failed to load frame animation. Path:" + atlasPath + ", Name:" + name;

            if (GameConfig.LOG_ERROR) {
                Gdx.app.log(LOG_TAG, errorMessage);
            }

            if (ErrorConfig.USE_PLACEHOLDER) {
                if (ErrorConfig.REPORT_ERROR) {
                    ErrorReporter.report(new GdxRuntimeException(errorMessage));
                }

                regions.add(getNullRegion());
            }
            else {
                return null;
            }
        }

        // 按名称排序，名称相同时按照索引排序
        regions.sort(new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                return compareRegions((TextureAtlas.AtlasRegion) obj1, (TextureAtlas.AtlasRegion) obj2);
            }

            public int compareRegions(TextureAtlas.AtlasRegion region1, TextureAtlas.AtlasRegion region2) {
                if (!region1.name.equals(region2.name)) {
                    // Names compare as strings, so "walk/10" sorts before "walk/2"; equal names
                    // sort by index, e.g. indices 2 and 0 become 0, 2.
                    return region1.name.compareTo(region2.name);
                }
                else {
                    return region1.index - region2.index;
                }
            }
        });

        for (int i = 0; i < regions.size; i++) {
            // Shared regions that are already flipped stay as they are, so repeated loads never
            // undo the flip.
            if (!regions.get(i).isFlipY()) {
                regions.get(i).flip(false, true);
            }
        }

        return new FrameAnimation(0.06F, regions);
    }

    @Deprecated
    public FrameAnimation loadFrameAnimationGrid(String path, int row, int column, int numFrames) {
        Texture texture = loadTexture(path);
        // Each cell is the texture size divided by the grid; e.g. a texture 256 wide with 4
        // columns gives cells 64 wide.
        TextureRegion[][] cells = TextureRegion.split(texture, texture.getWidth() / column, texture.getHeight() / row);
        TextureRegion[] regions = new TextureRegion[numFrames];
        int index = 0;

        for (int i = 0; i < numFrames; i++) {
            // Frames are taken row by row; with 4 columns, frame 5 is at row 1, column 1.
            int r = i / column;
            int c = i - r * column;
            regions[index] = cells[r][c];
            regions[index].flip(false, true);
            index++;
        }

        return new FrameAnimation(0.06F, regions);
    }

    public boolean hasTextureAtlas(String path) {
        return isTextureAtlasLoaded(path);
    }

    /**
     * 在所提供的路径载入骨骼动画。路径没有扩展名时依次尝试.skel和.json。
     *
     * @param path
     * @return
     */
    public SkeletonAnimation loadSkeletonAnimation(String path) {

        // The path is resolved first so the load and the lookup both use the same key, including
        // its extension.
        path = resolveDataPath(path);

        if (!resourceLoader.isLoaded(path)) {
            resourceLoader.loadAsset(path, SkeletonAnimation.class);
            resourceLoader.finishLoading();
        }

        return resourceLoader.getAsset(path);
    }

    public boolean isSkeletonLoaded(String path) {
        return resourceLoader.isLoaded(getFileHandle(resolveDataPath(path)));
    }

    public String resolveDataPath(String path) {
        // A path already ending in .json or .skel is kept; otherwise .skel is preferred over
        // .json, and a path with neither file found is returned unchanged.
        if (path.endsWith(".json") || path.endsWith(".skel")) {
            // do nothing
        }
        else if (resourceLoader.fileExists(path + ".skel")) {
            path = path + ".skel";
        }
        else if (resourceLoader.fileExists(path + ".json")) {
            path = path + ".json";

        }
        return path;
    }

    public ParticleEffect loadParticleEffect(String particleEffectPath) {
        if (!resourceLoader.isLoaded(particleEffectPath)) {

            resourceLoader.loadAsset(particleEffectPath, ParticleEffect.class);
            resourceLoader.finishLoading();
        }
        return resourceLoader.getAsset(particleEffectPath);
    }

    public boolean isParticleEffectLoaded(String particleEffectPath) {
        return resourceLoader.isLoaded(getFileHandle(particleEffectPath));
    }

    public String loadText(String textfilePath) {
        if (!resourceLoader.isLoaded(textfilePath)) {
            resourceLoader.loadAsset(textfilePath, String.class);
            resourceLoader.finishLoading();
        }
        return resourceLoader.getAsset(textfilePath);
    }

    public boolean isTextLoaded(String textfilePath) {
        return resourceLoader.isLoaded(getFileHandle(textfilePath));
    }

    public ManagedMusic loadMusic(String path) {

        // Replaces every ".ogg" in the path, so "bgm/title.ogg" and "bgm/title.mp3" share one
        // cached instance.
        String correctedFilename = path.replace(".ogg", ".mp3");

        // Locking makes the check and the put atomic, so two threads cannot create two instances
        // for the same key.
        synchronized (this) {

            if (GameConfig.TRACE || GameConfig.TRACE_AUDIO)
                Gdx.app.log(LOG_TAG, "load managed music, path:" + correctedFilename);

            ManagedMusic storedMusic;

            if (musics.containsKey(correctedFilename)) {
                if (GameConfig.TRACE || GameConfig.TRACE_AUDIO)
                    Gdx.app.log(LOG_TAG, "retrieve managed music, path:" + correctedFilename);

                storedMusic = musics.get(correctedFilename);
            }
            else {
                if (GameConfig.TRACE || GameConfig.TRACE_AUDIO)
                    Gdx.app.log(LOG_TAG, "create managed music, path:" + correctedFilename);

                storedMusic = new ManagedMusic(resourceLoader.resolveFile(correctedFilename));
                musics.put(correctedFilename, storedMusic);
            }

            return storedMusic;
        }
    }

    public ManagedSound loadSound(String path) {

        String correctedFilename = path.replace(".ogg", ".mp3");

        synchronized (this) {

            if (GameConfig.TRACE || GameConfig.TRACE_AUDIO)
                Gdx.app.log(LOG_TAG, "load managed sound, path:" + correctedFilename);

            ManagedSound storedSound;
            if (sounds.containsKey(correctedFilename)) {

                if (GameConfig.TRACE || GameConfig.TRACE_AUDIO)
                    Gdx.app.log(LOG_TAG, "retrieve managed sound, path:" + correctedFilename);

                storedSound = sounds.get(correctedFilename);
            }
            else {
                storedSound = new ManagedSound(resourceLoader.resolveFile(correctedFilename));
                sounds.put(correctedFilename, storedSound);

                if (GameConfig.TRACE || GameConfig.TRACE_AUDIO)
                    Gdx.app.log(LOG_TAG, "create managed sound, path:" + correctedFilename);
            }

            return storedSound;
        }
    }

    @Deprecated
    public Music toLibgdxMusic(ManagedMusic managedMusic) {
        // Always throws; these deprecated conversions are not supported.
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public Sound toLibgdxSound(ManagedSound managedSound) {
        throw new UnsupportedOperationException();
    }

    public FontCache getDefaultFont() {
        // Loads the default font once and caches it in defaultFont.
        if (null == defaultFont) {
            defaultFont = loadFont(DEFAULT_FONT_PATH);
        }

        return defaultFont;
    }

    public FontCache loadFont(String path) {
        if (!resourceLoader.isLoaded(path)) {
            resourceLoader.loadAsset(path, FontCache.class);
            resourceLoader.finishLoading();
        }

        // A missing font falls back to the default; if the default itself fails, null is returned,
        // which ends the loop where getDefaultFont calls loadFont, which calls getDefaultFont
        // again.
        return resourceLoader.getAsset(path) != null ?
                resourceLoader.getAsset(path) :
                path.equals(DEFAULT_FONT_PATH) ? null :
                        getDefaultFont();
    }

    public boolean isFontLoaded(String path) {
        return resourceLoader.isLoaded(getFileHandle(path));
    }

    public void unload(String path) {
        resourceLoader.unloadAsset(path);
    }

    public boolean isLoaded(String path) {
        return resourceLoader.isLoaded(path);
    }

    public List<ManagedMusic> getMusics() {
        // Returns a snapshot, so changes to the list do not touch the cache.
        return new ArrayList<ManagedMusic>(musics.values());
    }

    /**
     * 立即停止所有语音与音效。
     */
    public synchronized void stopSounds() {
        // Synchronized with loading and clearing, so the tables do not change during the loops.
        for (ManagedSound sound : sounds.values()) {
            sound.stop();
        }
        for (ManagedMusic music : musics.values()) {
            music.stop();
        }
    }

    public List<ManagedSound> getSounds() {
        return new ArrayList<ManagedSound>(sounds.values());
    }

    public FileHandle getFileHandle(String path) {
        return resourceLoader.resolveFile(path);
    }

    public boolean isLoaded(FileHandle fileHandle) {
        return resourceLoader.isLoaded(fileHandle);
    }

    public boolean fileExists(String fileName) {
        return resourceLoader.fileExists(fileName);
    }

    public int getQueuedAssetCount() {
        return resourceLoader.getQueuedAssetCount();
    }

    public int getLoadedAssetCount() {
        return resourceLoader.getLoadedAssetCount();
    }

    /**
     * @return Asset 总数
     */
    public int getAssetCount() {
        return resourceLoader.getTotalAssetCount();
    }

    /**
     * @return 是否读取完毕
     */
    public boolean updateLoading() {

        // 如果资源还在加载队列中
        if (resourceLoader.getQueuedAssetCount() > 0) {

            // 继续读取
            boolean finished = resourceLoader.updateWithDefaultLimit();

            // 回调第一个已载入的资源
            int numCallbacks = callbacks.size();
            for (int i = 0; i < numCallbacks; i++) {

                AssetMapping mapping = callbacks.get(i);
                if (resourceLoader.isLoaded(mapping.assetName)) {
                    // The mapping is removed before its callback runs, and the loop then stops, so
                    // the shifted indices are never read.
                    callbacks.remove(mapping);
                    mapping.callback.onLoaded(mapping.assetName);
                    break;
                }
            }

            // Returns the manager's result for this step, not whether every callback has been
            // delivered.
            return finished;
        }
        // 否则，资源已经载入完毕
        else {

            // 逐一回调所有资源
            int numCallbacks = callbacks.size();
            // Once the queue is empty, each registered mapping gets exactly one onLoaded or
            // onFailed, and then it is removed from the list.
            for (int i = 0; i < numCallbacks; i++) {

                AssetMapping mapping = callbacks.get(i);

                // 回调方法
                String assetKey = mapping.assetName;
                AssetLoadCallback callback = mapping.callback;

                // 成功读取
                if (resourceLoader.isLoaded(assetKey)) {
                    // Callbacks run on the thread that calls updateLoading.
                    callback.onLoaded(assetKey);
                }
                // 读取失败
                else {
                    callback.onFailed(assetKey);
                }
            }

            // 清除所有的mapping; a mapping added by a callback above stays for the next update.
            callbacks.subList(0, numCallbacks).clear();

            // An empty queue always reports completion.
            return true;
        }
    }

    public abstract void updateAssets();

    public abstract void updateScreen();

    public void setListener(AssetListener listener) {
        this.listener = listener;
    }

    public AssetListener getListener() {
        return listener;
    }
}
