/*
 * Builds a list of asset entries for the running game and loads each one into a per-type table
 * keyed by entry name. The list comes from assets.json under getAssetPath(), merged with an
 * optional file chosen from the first game argument; if that yields nothing, it comes from
 * AssetInfo classes found by reflection instead. updateScreen() resolves the list and queues
 * file-backed entries on resourceLoader, and updateAssets() waits for that queue and then fills
 * the tables. The getters read those tables, and applyAssets() copies their contents into
 * entities. reload() compares each newly resolved path with the one recorded in assetPaths and
 * loads again only the entries whose path changed.
 */
package com.obmebex.gdx.jade;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.obmebex.gdx.animation.SkeletonAnimation;
import com.obmebex.gdx.animation.SkeletonAnimationWrapper;
import com.obmebex.gdx.animation.FrameAnimation;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntityGroup;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.game.GameAsset;
import com.obmebex.gdx.io.file.InternalFileReader;
import com.obmebex.gdx.audio.ManagedMusic;
import com.obmebex.gdx.audio.ManagedSound;
import com.obmebex.gdx.util.Updatable;
import com.obmebex.gdx.text2.FontCache;
import com.obmebex.gdx.text2.TextAttributes;
import com.obmebex.gdx.text2.TextEntity;
import com.obmebex.gdx.widget.ButtonEntity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * 资源管理系统(支持游戏中使用到的图片、动画、Spine、音频、特效、字库、数据等资源)
 */
public class JadeAsset extends GameAsset implements Updatable {

    /**--------------------------------------------资源类型---------------------------------------------------------*/

    /** 图片类型 */
    public static final String TYPE_IMAGE = "IMAGE";

    /** 按钮类型:图集中的前两帧分别作为按钮的两种状态 */
    public static final String TYPE_BUTTON = "BUTTON";

    /** spine类型:Spine动画资源 */
    public static final String TYPE_SPINE = "SPINE";

    /** 帧动画类型:序列帧动画资源 */
    public static final String TYPE_ANIMATION = "ANIMATION";

    /** 列表类型:除了帧动画之外序列帧资源 */
    public static final String TYPE_LIST = "LIST";

    /** 点位类型 */
    public static final String TYPE_POSITION = "POSITION";

    /** 特效类型 */
    public static final String TYPE_EFFECT = "EFFECT";

    /** 音乐类型 */
    public static final String TYPE_MUSIC = "MUSIC";

    /** 音效类型 */
    public static final String TYPE_SOUND = "SOUND";

    /** 语音类型 */
    public static final String TYPE_VOICE = "VOICE";

    /** 字库类型 */
    public static final String TYPE_FONT = "FONT";

    /** 值类型（String类型，可做路径使用） */
    public static final String TYPE_VALUE = "VALUE";

    /** 创建字体需要的资源类型 */
    public static final String TYPE_TEXT = "TEXT";

    /** log打印的tag */
    static final String TAG = "JadeAsset";

    /** 音乐文件的后缀名 */
    public static final String OGG_EXTENSION = ".ogg";

    /** 音效文件的后缀名 */
    public static final String WAV_EXTENSION = ".wav";

    /** 资源加载 */
    public static final int ACTION_LOAD = 0;

    /** 资源重新加载 */
    public static final int ACTION_RELOAD = 1;

    /**
     * 资源特效前缀
     */
    public static final String EFFECT_PREFIX = "[effect]";

    /** 列出Spine资源的前缀 */
    public static final String SPINE_PREFIX = "[spine]";

    /** 列出动画指令资源的前缀 */
    public static final String INSTRUCTION_PREFIX = "[instruction]";

    /**
     * 存储所有资源的数组
     */
    private JadeAssetInfo[] assetInfos;

    /** 上一次用来生成资源信息的游戏参数 */
    private String[] lastArguments;

    /** 资源名到资源路径的映射,用于判断资源路径是否发生变化以及打印log */
    protected Hashtable<String, String> assetPaths = new Hashtable<String, String>();

    /**
     * 资源名和加载图片资源的映射
     */
    protected Hashtable<String, TextureRegion> textureRegions = new Hashtable<String, TextureRegion>(); // 图片
    /**
     * 存放帧动画的集合
     */
    protected Hashtable<String, FrameAnimation> animations = new Hashtable<String, FrameAnimation>(); // 动画
    /**
     * 存放能够播放spine动画的映射
     */
    protected Hashtable<String, SkeletonAnimation> spineAnimations = new Hashtable<String, SkeletonAnimation>(); // Spine动画

    /**
     * 存放音乐的集合
     */
    protected Hashtable<String, ManagedMusic> musics2 = new Hashtable<String, ManagedMusic>(); // 音乐
    /**
     * 存放音效的集合
     */
    protected Hashtable<String, ManagedSound> sounds2 = new Hashtable<String, ManagedSound>(); // 音效
    /**
     * 字库集合
     */
    protected Hashtable<String, FontCache> fonts = new Hashtable<String, FontCache>(); // 字库
    /**
     * 值类型集合,可用来做文件路径
     */
    protected Hashtable<String, String> values = new Hashtable<String, String>(); // 值

    /** 存放特效的集合 */
    protected Hashtable<String, ParticleEffect> particleEffects = new Hashtable<String, ParticleEffect>(); // ParticleEffect

    /** 游戏入口 */
    private JadeGame<?, ?> game;

    /** 资源目录 */
    public final String assetRoot;

    /** Spine资源目录 */
    public final String spineDir;
    /** Effect资源目录 */
    public final String effectDir;
    /** 语音资源目录 */
    public final String voiceDir;
    /** 用户界面资源目录 */
    public final String uiBaseDir;

    /** 公用的图片资源目录 */
    public final String sharedImageDir;
    /** SPINE资源目录 */
    public final String sharedSpineDir;
    /** 字体目录 */
    public final String sharedFontDir;
    /** 特效目录 */
    public final String sharedEffectDir;
    /** 公共语音目录 */
    public final String sharedVoiceDir;
    /** 用户界面UI资源目录 */
    public final String sharedUiBaseDir;

    /**
     * Unlike the game-specific directories, this one is fixed to "core/ui/base" whatever
     * getGameName() returns.
     */
    public final String coreUiBaseDir;

    /**
     * 构造函数
     * @param game
     *            入口
     * @param fileType
     *            存放文件的类型
     */
    public JadeAsset(JadeGame<?, ?> game, Files.FileType fileType) {
        // The file type is handed to GameAsset. The directory fields below are final, so each
        // branch must assign every one of them exactly once.
        super(fileType);
        // The game is stored before any getGameName() call, because that method reads it.
        // The game must be non-null here or the calls below throw.
        this.game = game;
        /** 确定资源目录 */
        if (!getGameName().equals("")) {
            // With a non-empty game name such as "demo", each directory is nested under it, for
            // example "demo/spine"; with "" the bare names are used.
            this.assetRoot = getGameName();
            this.spineDir = getGameName() + "/spine";
            this.effectDir = getGameName() + "/effect";
            this.voiceDir = getGameName() + "/voice";
            this.uiBaseDir = getGameName() + "/ui/base";
        } else {
            this.assetRoot = "";
            this.spineDir = "spine";
            this.effectDir = "effect";
            this.voiceDir = "voice";
            this.uiBaseDir = "ui/base";
        }

        /** 共享资源目录 */
        /** 游戏贴图资源目录 */
        this.sharedImageDir = "shared/image";

        /** 共享Spine目录 */
        this.sharedSpineDir = "shared/spine";
        /** 共享字体目录 */
        this.sharedFontDir = "shared/font";
        /** 共享特效目录 */
        this.sharedEffectDir = "shared/effect";
        /** 共享语音目录 */
        this.sharedVoiceDir = "shared/voice";
        /** 用户界面UI资源目录 */
        this.sharedUiBaseDir = "shared/ui/base";
        /** 游戏加载所需的UI资源目录 */
        this.coreUiBaseDir = "core/ui/base";
    }

    /**
     * 获取游戏入口
     * @return
     */
    public JadeGame<?, ?> getGame() {
        // The same reference given to the constructor. getGameName(), getAssetPath() and the path
        // resolution in loadAsset() and queueAsset() all read through it.
        return game;
    }

    /**
     * 返回游戏名,作为资源的根路径
     * @return
     */
    public final String getGameName() {
        // The result is used as a path prefix by the constructor, getAssetPath() and
        // JadePaths.resolvePath(), so "" means no prefix.
        return game.getGameName();
    }

    /**
     * 根据游戏ID获得游戏的资源路径
     * @return 游戏资源路径
     */
    public String getAssetPath() {
        // The dots of the game id become folders, so id "a.b.c" under game name "demo" gives
        // "demo/a/b/c". readAssetJson() appends the file name to this path.
        String gamePath = getGame().getGameId().replace('.', '/');
        if (!getGameName().equals("")) {
            gamePath = getGameName() + "/" + gamePath;
        }
        return gamePath;
    }

    /**
     * 删除所有资源数据
     */
    @Override
    public void clear() {
        // Only the name tables and the GameAsset state are emptied. assetInfos and lastArguments
        // stay as they are, so a later updateAssets() reloads the same entry list without
        // resolving it again.
        this.assetPaths.clear();
        this.textureRegions.clear();
        this.animations.clear();
        this.particleEffects.clear();
        this.spineAnimations.clear();
        this.musics2.clear();
        this.sounds2.clear();
        this.fonts.clear();
        this.values.clear();
        super.clear();
    }

    /**
     * 更改某个Entity的资源,如果Entity是EntityGroup,则递归更改所有子元素
     * @param entity
     *            需要更改资源的Entity
     */
    public void applyAssets(Entity entity) {
        // Groups are only walked and never given an asset themselves. Each leaf with a non-null
        // asset name is matched against the if-else chain below, so a ButtonEntity never reaches
        // the later branches.
        if (entity instanceof EntityGroup) {
            /** 获得该群组所有的Entity  */
            for (Entity child : ((EntityGroup) entity).getChildren()) {
                applyAssets(child);
            }
        } else if (entity.getAssetName() != null) {
            if (entity instanceof ButtonEntity) { // 按钮
                // Buttons read the animations table, which loadAsset() fills for BUTTON, ANIMATION
                // and LIST entries. A missing animation leaves the button untouched.
                FrameAnimation animation = getAnimation(entity.getAssetName());
                if (animation != null) {
                    TextureRegion[] textureRegions = getAnimation(entity.getAssetName()).getKeyFrames();
                    /** 至少有两帧时,第一帧为按钮的普通状态,第二帧为按钮的按下状态 */
                    if (textureRegions.length >= 2) {
                        ((ButtonEntity) entity).setNormalRegion(textureRegions[0]);
                        ((ButtonEntity) entity).setPressedRegion(textureRegions[1]);
                    }
                }
            } else if (entity instanceof SpriteEntity) { // 图片
                // Each entity gets a new Sprite built on the shared region, so changing one sprite
                // does not affect others that use the same asset.
                TextureRegion textureRegion = getTextureRegion(entity.getAssetName());
                if (textureRegion != null) {
                    /** 将图片集合中获取到的资源赋值给SpriteEntity */
                    ((SpriteEntity) entity).setTextureRegion(new Sprite(textureRegion));
                }
            } else if (entity instanceof TextEntity) { // 文字
                // A font missing from the table leaves the entity's current font in place.
                FontCache font = getFont(entity.getAssetName());
                if (font != null) {
                    ((TextEntity) entity).setFont(font);
                }
            } else if (entity instanceof SpineAnimationEntity) { // Spine动画
                // The SkeletonAnimation in the table is shared, and each entity receives its own
                // SkeletonAnimationWrapper around it.
                SkeletonAnimation animation = getSpineAnimation(entity.getAssetName());
                if (animation != null) {
                    ((SpineAnimationEntity) entity).setAnimation(new SkeletonAnimationWrapper(animation));
                }
            }
        }
    }

    /**
     * 从游戏包中的AssetInfo类获取资源项目
     * @return 所需要的资源
     */
    public JadeAssetInfo[] scanAssetInfos(JadeGame<?, ?> game, String[] args) {
        // Reflection fallback to the JSON lookup. va holds the data of the base AssetInfo class
        // and vb that of the class chosen by the first argument; either stays null if its class
        // cannot be loaded.
        JadeAssetInfo[] va = null;
        JadeAssetInfo[] vb = null;
        String packageName = game.getClass().getPackage().getName();
        if (args != null && args.length > 0) {
            // The class suffix is built from the "_"-separated parts of args[0]. Each part is
            // lowercased and capitalised, and a part wrapped in braces adds "Upper" first. For
            // example, "hd_{en}" gives "Hd", then "Upper" and "En", so the suffix is "HdUpperEn".
            String[] arr = args[0].split("_");
            String extraPostfix = "";
            for (int i = 0; i < arr.length; i++) {
                String name = arr[i];
                name = name.toLowerCase();
                if (name.startsWith("{") && name.endsWith("}")) {
                    name = name.substring(1, name.length() - 1);
                    extraPostfix += "Upper";
                }
                if (name.contains("{") || name.contains("}")) {
                    name = name.replace("{", "").replace("}", "");
                }
                name = name.substring(0, 1).toUpperCase() + name.substring(1);
                extraPostfix += name;
            }
            // For example, the package "p" with suffix "HdUpperEn" gives the class
            // p.AssetInfoHdUpperEn, loaded through the game's own class loader.
            String className = packageName + ".AssetInfo" + extraPostfix;
            try {
                Class<?> cls = game.loadGameClass(className);
                // The class needs a public no-argument constructor, and its data array supplies
                // the entries.
                JadeAssetInfo assetInfo = (JadeAssetInfo) cls.newInstance();
                vb = assetInfo.data;
            } catch (Exception e) {
                // A missing variant class is not an error: it is logged when VERBOSE is on, and
                // only the base list is used.
                if (GameConfig.VERBOSE) Gdx.app.log(TAG, "failed to load asset class, class:" + className);
            }
        }
        try {
            // The base class is always tried, whether or not there are arguments.
            String className = packageName + ".AssetInfo";
            Class<?> cls = game.loadGameClass(className);
            JadeAssetInfo assetInfo = (JadeAssetInfo) cls.newInstance();
            va = assetInfo.data;
        } catch (Exception e) {
            if (GameConfig.DEBUG) {
                e.printStackTrace();
            }
        }

        // vb is passed second, so on equal names the argument-specific entries replace the base
        // ones.
        return merge(va, vb);
    }

    /**
     * JSON counterpart of scanAssetInfos(). jadeAssetInfoA comes from assets.json and is an empty
     * array, never null, when that file is missing.
     */
    private JadeAssetInfo[] getJsonAssetInfos(JadeGame<?, ?> game, String[] args) {
        JadeAssetInfo[] jadeAssetInfoB = null;
        JadeAssetInfo[] jadeAssetInfoA = readAssetJson("assets");

        // The suffix is built as in scanAssetInfos(), except that braces add "upper_". For
        // example, "hd_{en}" gives "Hdupper_En", and the file read is assets_Hdupper_En.json.
        if (null != args && args.length > 0 && null != args[0]) {
            String[] arr = args[0].split("_");
            String extraPostfix = "";
            for (int i = 0; i < arr.length; i++) {
                String name = arr[i];
                name = name.toLowerCase();
                if (name.startsWith("{") && name.endsWith("}")) {
                    name = name.substring(1, name.length() - 1);
                    extraPostfix += "upper_";
                }
                if (name.contains("{") || name.contains("}")) {
                    name = name.replace("{", "").replace("}", "");
                }
                name = name.substring(0, 1).toUpperCase() + name.substring(1);
                extraPostfix += name;
            }

            // readAssetJson() returns an empty array for a missing file, so only an exception
            // while parsing reaches this catch.
            try {
                jadeAssetInfoB = readAssetJson("assets_" + extraPostfix);
            } catch (Exception e) {
                if (GameConfig.VERBOSE) Gdx.app.log(TAG, "failed to load asset json, class:" + game.getClass().getName());
            }
        }

        // The argument-specific file is passed second, so its entries win on equal names, as in
        // scanAssetInfos.
        return merge(jadeAssetInfoA, jadeAssetInfoB);
    }

    /**
     * The file is expected to hold a JSON array of objects. Each object gives one entry from its
     * "Name", "Type", "Path", "X" and "Y" keys, and a missing key becomes "".
     */
    private JadeAssetInfo[] readAssetJson(String jsonfileName) {
        String filePath = getAssetPath() + "/" + jsonfileName + ".json";
        JadeAssetInfo[] temp;
        FileHandle assertFile = Gdx.files.internal(filePath);

        // Both a missing file and an empty array give a zero-length result. loadWithArguments()
        // treats a zero-length merged result as its signal to fall back to reflection.
        if (assertFile.exists()) {
            JsonValue jsonData = InternalFileReader.readJson(filePath);
            if (jsonData.size != 0) {
                temp = new JadeAssetInfo[jsonData.size];
                for (int i = 0; i < jsonData.size; i++) {
                    JsonValue jsonValue = jsonData.get(i);
                    // No attributes are passed, so the varargs constructor stores an empty
                    // Attributes array for JSON entries.
                    temp[i] = new JadeAssetInfo(jsonValue.getString("Name", ""), jsonValue.getString("Type", ""), jsonValue.getString("Path", ""), jsonValue.getString("X", ""), jsonValue.getString("Y",""));
                }
            } else {
                temp = new JadeAssetInfo[0];
            }
        } else {
            temp = new JadeAssetInfo[0];
        }
        return temp;
    }

    /**
     * 获得额外的资源项目
     * @return 额外资源项目
     */
    public JadeAssetInfo[] getExtraAssetInfos(JadeGame<?, ?> game, String[] args) {
        // Extension point: loadWithArguments() merges a non-empty result over the scanned list, so
        // the extra entries win on equal names. This base version adds nothing.
        return new JadeAssetInfo[0];
    }

    /**
     * Another name for getTextureRegion(), with the same null result and logging.
     */
    public TextureRegion getRegion(String name) {
        return getTextureRegion(name);
    }

    /**
     * 获得资源名对应的TextureRegion
     * @param assetName
     *            需要获取的图片资源名
     * @return 根据参数来获得对应的TextureRegion
     */
    public TextureRegion getTextureRegion(String assetName) {
        // Returns null for a name that was never loaded, or whose load failed, and logs this only
        // under DEBUG. A null name throws, because Hashtable rejects null keys.
        if (textureRegions.containsKey(assetName)) {
            return textureRegions.get(assetName);
        } else {
            if (GameConfig.DEBUG) {
                Gdx.app.log(TAG, "texture region " + assetName + " doesn't exist");
            }
            return null;
        }
    }

    /**
     * 获得资源名对应的帧动画
     * @param assetName
     *            需要获取的帧动画名
     * @return 根据参数来获得对应的帧动画
     */
    public FrameAnimation getAnimation(String assetName) {
        // The table holds ANIMATION, LIST and BUTTON entries alike, so any of these names can be
        // fetched here.
        if (animations.containsKey(assetName)) {
            return animations.get(assetName);
        } else {
            if (GameConfig.DEBUG) {
                Gdx.app.log(TAG, "animation " + assetName + " doesn't exist");
            }
            return null;
        }
    }

    /**
     * 获得资源名对应的Spine动画
     * @param assetName
     *            需要获取的Spine动画的名字
     * @return 对应的Spine动画
     */
    public SkeletonAnimation getSpineAnimation(String assetName) {
        // Returns the shared instance. applyAssets() wraps it per entity rather than handing it
        // out directly.
        if (spineAnimations.containsKey(assetName)) {
            return spineAnimations.get(assetName);
        } else {
            if (GameConfig.DEBUG) {
                Gdx.app.log(TAG, "spine " + assetName + " doesn't exist");
            }
            return null;
        }
    }

    /**
     * 获得资源名对应的Particle Effect
     * @param assetName
     *            需要获取的特效的名字
     * @return 对应的ParticleEffect
     */
    public ParticleEffect getParticleEffect(String assetName) {
        // The same ParticleEffect object is returned on every call for a given name.
        if (particleEffects.containsKey(assetName)) {
            return particleEffects.get(assetName);
        } else {
            if (GameConfig.DEBUG) {
                Gdx.app.log(TAG, "particle effect " + assetName + " doesn't exist");
            }
            return null;
        }
    }

    /**
     * 获得资源名对应的字库
     * @param assetName
     *            需要的获取字库名
     * @return 获得对应的FontCache
     */
    public FontCache getFont(String assetName) {
        // FONT entries are keyed by their entry name. TEXT entries are keyed by the font field of
        // their attributes instead.
        if (fonts.containsKey(assetName)) {
            return fonts.get(assetName);
        }
        if (GameConfig.DEBUG) {
            Gdx.app.log(TAG, "font " + assetName + " doesn't exist");
        }
        return null;
    }

    /**
     * 获得资源名对应的音乐,不存在时按名字加载
     * @param assetName
     *            需要的获取音乐名
     * @return 获得对应的ManagedMusic
     */
    public ManagedMusic getMusic(String assetName) {
        // Unlike the other getters, a miss loads the music straight away. The path comes from
        // JadePaths.withOggExtension() applied to the name, and the result is cached under that
        // name so later calls reuse it.
        if (musics2.containsKey(assetName)) {
            return musics2.get(assetName);
        } else {
            String path = JadePaths.withOggExtension(assetName);
            ManagedMusic music = loadMusic(path);
            musics2.put(assetName, music);
            return music;
        }
    }

    /**
     * 判断是否有资源名对应的值
     * @param assetName
     *            需要的获取资源的名字
     * @return
     */
    public boolean hasValue(String assetName) {
        // Lets callers test for a value first, avoiding the DEBUG log and the null result of
        // getValue().
        return values.containsKey(assetName);
    }

    /**
     * 获得资源名对应的值
     * @param assetName
     *            获得对应的值
     * @return
     */
    public String getValue(String assetName) {
        // Values hold the entry's Path after argument substitution. They are filled only by
        // loadAsset() for VALUE entries.
        if (values.containsKey(assetName)) {
            return values.get(assetName);
        } else {
            if (GameConfig.DEBUG) {
                Gdx.app.log(TAG, "value " + assetName + " doesn't exist");
            }
            return null;
        }
    }

    /**
     * loadWithArguments() builds a new list only when args is a different array object from
     * lastArguments. The reload pass then loads only the entries whose resolved path changed.
     */
    public void reload(String[] args) {
        //先根据参数获取资源信息
        loadWithArguments(args);
        //针对资源做出变化，例如Name对应的资源路径发生了变化
        if (assetInfos != null) {
            loadAssetInfos(assetInfos, ACTION_RELOAD);
        }
    }

    /**
     * 准备资源信息并加载所有资源
     */
    @Override
    public void updateAssets() {
        // If updateScreen() has not run, the list is resolved here. In that case nothing was
        // queued before, and each entry is loaded in the loop that follows.
        if (assetInfos == null) {
            prepareAssetInfos();
        }
        if (assetInfos != null) {
            loadAssetInfos(assetInfos, ACTION_LOAD);
        }
    }

    /**
     * 加载AssetInfo项目
     * @param vas
     *            尚未进行加载的资源
     * @param action
     *            游戏加载方式
     */
    public void loadAssetInfos(JadeAssetInfo[] vas, int action) {
        // The loaded-asset count taken before and after finishLoading() shows how many queued
        // assets were completed during the wait. It is used only in the VERBOSE log.
        long startTime = System.currentTimeMillis();
        int assetsBefore = resourceLoader.getLoadedAssetCount();
        resourceLoader.finishLoading(); // 等待队列对象加载完成
        int assetsAfter = resourceLoader.getLoadedAssetCount();
        if (GameConfig.VERBOSE) Gdx.app.log(TAG, "finish preparing queued assets, number:" + (assetsAfter - assetsBefore) + ", duration:" + (System.currentTimeMillis() - startTime));
        JadeAssetInfo va;
        // Every entry is loaded in array order. If two entries share a name, the later one
        // overwrites the earlier one in its table.
        if (action == ACTION_LOAD) {
            for (int i = 0; i < vas.length; i++) {
                va = vas[i];
                loadAsset(va);
            }
        } else { // 如果有不一样的路径,会起到一个动态替换资源的作用
            for (int i = 0; i < vas.length; i++) {
                va = vas[i];
                // 参考之前加载的映射关系来确定路径是否改变
                String path = JadePaths.resolvePath(va, lastArguments, getGameName(), getGame().getGameId()); // 根据变量替换原资源
                // The resolved path is compared with the one loadAsset() recorded. Equal paths
                // skip loading; unknown names are always loaded.
                if (assetPaths.containsKey(va.Name) && assetPaths.get(va.Name).equals(path)) {
                    if (GameConfig.VERBOSE && GameConfig.VERBOSE_ASSET) Gdx.app.log(TAG, "reload with same asset:" + va.Name);
                } else {
                    if (GameConfig.VERBOSE && GameConfig.VERBOSE_ASSET) Gdx.app.log(TAG, "reload with different asset:" + va.Name + ", old path:" + assetPaths.get(va.Name) + ", new path:" + path);
                    loadAsset(vas[i]); // 资源路径发生变化,重新加载资源
                }
            }
        }
        Iterator<String> ite;
        // Dumps the full name-to-path table, and only when both VERBOSE and VERBOSE_ASSET are set.
        if (GameConfig.VERBOSE && GameConfig.VERBOSE_ASSET) {
            ite = assetPaths.keySet().iterator();
            while (ite.hasNext()) {
                String n = ite.next();
                Gdx.app.log(TAG, "asset name:" + n + ", asset path:" + assetPaths.get(n));
            }
        }
    }

    /**
     * 加载资源,根据资源不同选择不同的加载方式
     * @param va
     *            需要加载的资源信息
     */
    private void loadAsset(JadeAssetInfo va) {
        // The path is recorded before the load is tried. An entry whose load failed is therefore
        // also treated as unchanged by a reload while its path stays the same.
        long startTime = System.currentTimeMillis();
        String path = JadePaths.resolvePath(va, lastArguments, getGameName(), getGame().getGameId());
        assetPaths.put(va.Name, path);
        if (va.Type.equals(TYPE_IMAGE)) {
            TextureRegion textureRegion;
            // A path with ".txt/" or ".atlas/" names a region inside an atlas, for example
            // "ui/pack.atlas/button" gives the atlas "ui/pack.atlas" and the region "button". Any
            // other path is loaded as a single texture.
            if (path.contains(".txt/") || path.contains(".atlas/")) {
                String[] strings = path.split("/");
                // A path such as "pack.atlas/" splits into only one part, because split() drops
                // trailing empty strings, so it yields no region and is logged as a failure.
                if (strings.length >= 2) {
                    String[] atlasAndName = splitAtlasPath(path);
                    textureRegion = loadAtlasRegion(atlasAndName[0], atlasAndName[1]);
                } else {
                    textureRegion = null;
                }
            } else {
                textureRegion = loadTextureRegion(path);
            }
            if (textureRegion != null) {
                textureRegions.put(va.Name, textureRegion);
            } else if (GameConfig.DEBUG) {
                Gdx.app.log(TAG, "failed to load " + va.Name);
            }
        } else if (va.Type.equals(TYPE_ANIMATION) || va.Type.equals(TYPE_LIST) || va.Type.equals(TYPE_BUTTON)) {
            FrameAnimation animation;
            String[] strings = path.split("/");
            if (strings.length >= 2) {
                String[] atlasAndName = splitAtlasPath(path);
                // For example, "anim/run" loads the frames named "run" from the atlas "anim".
                animation = loadFrameAnimation(atlasAndName[0], atlasAndName[1]);
            } else {
                animation = null;
            }
            if (animation != null) {
                animations.put(va.Name, animation);
            } else if (GameConfig.DEBUG) {
                Gdx.app.log(TAG, "failed to load " + va.Name);
            }
        } else if (va.Type.equals(TYPE_SPINE)) {
            // The resolved path is given here unchanged, while queueAsset() registers
            // resolveDataPath(path) for the same entry.
            SkeletonAnimation skeletonAnimation = loadSkeletonAnimation(path);
            if (skeletonAnimation != null) {
                spineAnimations.put(va.Name, skeletonAnimation);
            } else if (GameConfig.DEBUG) {
                Gdx.app.log(TAG, "failed to load " + va.Name);
            }
        } else if (va.Type.equals(TYPE_EFFECT)) {
            ParticleEffect particleEffect = loadParticleEffect(path);
            if (particleEffect != null) {
                particleEffects.put(va.Name, particleEffect);
            } else if (GameConfig.DEBUG) {
                Gdx.app.log(TAG, "failed to load " + va.Name);
            }
        } else if (va.Type.equals(TYPE_MUSIC)) {
            ManagedMusic managedMusic = loadMusic(path);
            if (managedMusic != null) {
                musics2.put(va.Name, managedMusic);
            } else if (GameConfig.DEBUG) {
                Gdx.app.log(TAG, "failed to load " + va.Name);
            }
        } else if (va.Type.equals(TYPE_SOUND)) {
            ManagedSound managedSound = loadSound(path);
            if (managedSound != null) {
                sounds2.put(va.Name, managedSound);
            } else if (GameConfig.DEBUG) {
                Gdx.app.log(TAG, "failed to load " + va.Name);
            }
        } else if (va.Type.equals(TYPE_FONT)) {
            FontCache font = loadFont(path);
            if (font != null) {
                fonts.put(va.Name, font);
            } else if (GameConfig.DEBUG) {
                Gdx.app.log(TAG, "failed to load " + va.Name);
            }
        } else if (va.Type.equals(TYPE_VALUE)) {
            // Nothing is loaded for a value. It is Path with lastArguments substituted in, not the
            // resolved path that was recorded in assetPaths above.
            String value = JadePaths.substituteArguments(va.Path, lastArguments);
            values.put(va.Name, value);
        } else if (va.Type.equals(TYPE_TEXT)) {
            // Path must be a JSON object for TextAttributes. The font is loaded from
            // sharedFontDir, and a parse or load failure is logged as for FONT.
            if (va.Path.startsWith("{") && va.Path.endsWith("}")) {
                try {
                    TextAttributes textAttributes = new Json().fromJson(TextAttributes.class, va.Path);
                    FontCache font = loadFont(sharedFontDir + "/" + textAttributes.font);
                    // The key is the font name from the attributes, not va.Name, so callers look
                    // up this font by its file name.
                    fonts.put(textAttributes.font, font);
                } catch (Exception e) {
                    if (GameConfig.DEBUG) {
                        Gdx.app.log(TAG, "failed to load " + va.Name);
                    }
                }
            } else {
                logInvalidText();
            }
        }
        // The duration covers path resolution and the load itself.
        if (GameConfig.VERBOSE) {
            Gdx.app.log(TAG, "load asset, name:" + va.Name + ", type:" + va.Type + ", duration:" + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * 准备资源信息并注册需要异步加载的资源
     */
    @Override
    public void updateScreen() {
        // The list is always resolved here. loadWithArguments() itself decides whether anything
        // needs rebuilding.
        prepareAssetInfos();
        if (assetInfos != null) {
            queueAssets(assetInfos);
        }
    }

    /**
     * 注册需要异步加载的资源
     * @param vas
     *            资源信息
     */
    public void queueAssets(JadeAssetInfo[] vas) {
        // Only types that loadAsset() reads from files go into the queue. MUSIC, SOUND, VALUE and
        // TEXT entries are not queued.
        for (int i = 0; i < vas.length; i++) {
            if (vas[i].Type.equals(TYPE_IMAGE) || vas[i].Type.equals(TYPE_ANIMATION) || vas[i].Type.equals(TYPE_LIST) || vas[i].Type.equals(TYPE_BUTTON) || vas[i].Type.equals(TYPE_SPINE) || vas[i].Type.equals(TYPE_EFFECT) || vas[i].Type.equals(TYPE_FONT)) {
                queueAsset(vas[i]);
            }
        }
    }

    /**
     * 注册异步加载的资源
     * @param va
     *            资源信息
     */
    protected void queueAsset(JadeAssetInfo va) {
        // The path is resolved just as in loadAsset(), so an entry queued here matches the file
        // that loadAsset() later reads.
        long startTime = System.currentTimeMillis();
        String path = JadePaths.resolvePath(va, lastArguments, getGameName(), getGame().getGameId());
        if (va.Type.equals(TYPE_IMAGE)) {
            // Only the atlas file is registered, and isLoaded() skips an atlas that is already
            // loaded, so entries sharing a loaded atlas do not register it again.
            if (path.contains(".txt/") || path.contains(".atlas/")) { // 资源图片已打包,加载TextureAtlas
                String[] strings = path.split("/");
                if (strings.length >= 2) {
                    path = splitAtlasPath(path)[0];
                    if (!resourceLoader.isLoaded(path)) { // 图集已加载则无需再加载
                        resourceLoader.loadAsset(path, TextureAtlas.class);
                    }
                }
            } else {
                if (!resourceLoader.isLoaded(path)) {
                    resourceLoader.loadAsset(path, Texture.class);
                }
            }
        } else if (va.Type.equals(TYPE_ANIMATION) || va.Type.equals(TYPE_LIST) || va.Type.equals(TYPE_BUTTON)) {
            // The same atlas split as in loadAsset(). Paths without a slash are not queued, just
            // as loadAsset() does not load them.
            String[] strings = path.split("/");
            if (strings.length >= 2) {
                path = splitAtlasPath(path)[0];
                if (!resourceLoader.isLoaded(path)) {
                    resourceLoader.loadAsset(path, TextureAtlas.class);
                }
            }
        } else if (va.Type.equals(TYPE_SPINE)) {
            String spinePath = resolveDataPath(path);
            if (!resourceLoader.isLoaded(spinePath)) {
                resourceLoader.loadAsset(spinePath, SkeletonAnimation.class);
            }
        } else if (va.Type.equals(TYPE_EFFECT)) {
            if (!resourceLoader.isLoaded(path)) {
                resourceLoader.loadAsset(path, ParticleEffect.class);
            }
        } else if (va.Type.equals(TYPE_FONT)) {
            if (!resourceLoader.isLoaded(path)) {
                resourceLoader.loadAsset(path, FontCache.class);
            }
        }
        // The log shows the raw entry Path, not the resolved path that was queued.
        if (GameConfig.VERBOSE) Gdx.app.log(TAG, "async register asset, name:" + va.Name + ", type:" + va.Type + ", path:" + va.Path + ", duration:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 分离路径
     * @param path
     *            需要进行分割的路径
     * @return ret[0]:图集路径，即：*.txt或者是*.atlas，ret[1]:资源名
     */
    private String[] splitAtlasPath(String path) {
        // The split point is the slash after the first ".txt" or ".atlas". For example,
        // "a/b.txt/c/d" gives "a/b.txt" and "c/d", so a region name can itself contain slashes.
        String[] ret = new String[2];
        int slashIndex;
        if (path.contains(".txt/")) {
            slashIndex = path.indexOf(".txt/") + ".txt".length();
        } else if (path.contains(".atlas/")) {
            slashIndex = path.indexOf(".atlas/") + ".atlas".length();
        } else {
            // Without an atlas suffix the last slash is used. A path with no slash would make
            // substring() throw, which is why callers first check for at least two split parts.
            slashIndex = path.lastIndexOf("/");
        }
        ret[0] = path.substring(0, slashIndex);
        ret[1] = path.substring(slashIndex + 1);
        return ret;
    }

    /**
     * 根据游戏参数准备资源信息
     */
    public void prepareAssetInfos() {
        // Without a game, an empty argument array is used in place of the game arguments.
        String[] args;
        if (game != null) {
            args = game.getArgs();
        } else {
            args = new String[] {};
        }
        loadWithArguments(args);
    }

    /**
     * 根据参数生成资源信息
     * @param args
     *            游戏参数
     */
    public void loadWithArguments(String[] args) {
        // && binds tighter than ||, so the list is rebuilt when none exists yet, or when a game is
        // present and args is a different array object. An equal but separate array counts as
        // changed, while a reused array changed in place does not.
        if (assetInfos == null || game != null && lastArguments != args) { // 没赋予任何资源,或者游戏参数发生了变化
            assetInfos = getJsonAssetInfos(game, args);
            // The reflection classes are used only when the JSON files give no entries at all.
            // They are not merged with the JSON entries.
            if (assetInfos.length == 0) {
                assetInfos = scanAssetInfos(game, args);
            }
            // This must be set before any load or queue call, because both resolve paths and
            // values from lastArguments.
            lastArguments = args;
            JadeAssetInfo[] va_extra = getExtraAssetInfos(game, args);
            if (va_extra.length > 0) {
                addAssetInfos(va_extra);
            }
        }
    }

    /**
     * 设置资源信息
     * @param assetInfos
     */
    public void setAssetInfos(JadeAssetInfo[] assetInfos) {
        // Only the entry list is replaced. The loaded tables keep their contents until the next
        // updateAssets() or reload() processes the new list.
        this.assetInfos = assetInfos;
    }

    /**
     * 合并资源
     * @param va
     */
    public void addAssetInfos(JadeAssetInfo... va) {
        // New entries replace existing ones of the same name. When no list exists yet, merge()
        // returns va itself as the new list.
        setAssetInfos(merge(assetInfos, va));
    }

    /**
     * 向列表后添加资源
     * @param l
     *            通过列表的行形式加入到当前asset当中
     */
    public void addAssetInfoList(List<JadeAssetInfo> l) {
        // Copies the list into an array and merges it exactly as addAssetInfos() does.
        addAssetInfos(l.toArray(new JadeAssetInfo[0]));
    }

    /**
     * 获取当前的资源信息
     * @return 资源信息列表
     */
    public JadeAssetInfo[] getLoadedAssetInfos() {
        // Returns the internal array itself, so changes made to it by callers affect later loads.
        return assetInfos;
    }

    /**
     * 合并两组AssetInfo
     * 同名的资源以B为准
     * @param va
     *            AssetInfo A
     * @param vb
     *            AssetInfo B
     * @return 合并后的AssetInfo
     */
    public static JadeAssetInfo[] merge(JadeAssetInfo[] va, JadeAssetInfo[] vb) {
        // Returns null only when both inputs are null. When only one is non-null, that same array
        // is returned without copying.
        JadeAssetInfo[] vm;
        if (va == null && vb == null) { // 都为空
            vm = null;
        } else if (va != null || vb == null) { // A不为空
            if (va != null && vb == null) {
                vm = va;
            } else { // 都不空
                // 先复制A, 再循环B, 以B中为准
                Hashtable<String, JadeAssetInfo> listA = new Hashtable<String, JadeAssetInfo>();
                List<JadeAssetInfo> listB = new ArrayList<JadeAssetInfo>();

                JadeAssetInfo item;

                int i, found = -1;

                // Entries of A are copied, so the field changes below never alter the caller's va
                // array. The table indexes these copies by name.
                for (i = 0; i < va.length; i++) {
                    item = va[i].copy();
                    listB.add(item);

                    listA.put(item.Name, item);
                }

                for (i = 0; i < vb.length; i++) {
                    item = vb[i];

                    if (listA.containsKey(item.Name)) { // 要合并的资源列表中,存在对应名字的资源
                        // indexOf() works on object identity here, so it finds the copy that the
                        // name table points to, and that position becomes the anchor for B entries
                        // that follow.
                        found = listB.indexOf(listA.get(item.Name)); // 查询到该名字对应的index,后续新资源插入到其后

                        JadeAssetInfo assetItem = listA.get(item.Name);

                        assetItem.Type = item.Type;
                        assetItem.Path = item.Path;
                        assetItem.X = item.X;
                        assetItem.Y = item.Y;
                        assetItem.Attributes = item.Attributes;
                    } else {
                        // A B entry not found in A goes right after the last anchor. Before any
                        // match it goes to the front. For example, A=[x,y] with B=[z,y',w] gives
                        // [z,x,y',w]. Such entries are the caller's own objects, not copies.
                        found++;
                        listB.add(found, item);
                    }
                }

                vm = listB.toArray(new JadeAssetInfo[0]);
            }
        } else { // 只有B不为空
            vm = vb;
        }
        return vm;
    }
    /**
     * TEXT entries hold their attributes as a {...} JSON in Path; others are not loaded.
     */
    private void logInvalidText() {
        // TEXT entries whose Path is not a {...} object are skipped, and this message appears only
        // under VERBOSE.
        if (GameConfig.VERBOSE) {
            Gdx.app.log(TAG, "text entry without attributes is not loaded");
        }
    }
}
