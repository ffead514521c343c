package com.obmebex.lib.gdx.core.rad;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.utils.I18NBundle;
import com.obmebex.gdx.assets.FileUtils;
import com.obmebex.gdx.audio.ManagedMusic;
import com.obmebex.gdx.audio.ManagedSound;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.i18n.Locales;
import com.obmebex.gdx.text.TextCodec;
import com.obmebex.gdx.text.UnicodeText;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.gdx.jade.JadeGame;
import com.obmebex.gdx.jade.JadePaths;

import java.util.Locale;

/**
 * 获取系统提供的资源.
 */
public class RadAsset extends JadeAsset {

    /**
     * Stays null when there is no launcher or the bundle file is missing. getString and
     * getFormattedString then throw NullPointerException.
     */
    private I18NBundle i18nBundle;

    /**
     * Only initBundle reads this, and it runs once in the constructor. A later setBundlePath
     * changes getBundlePath but not the loaded bundle.
     */
    private String bundlePath = "i18n/bundle";

    public RadAsset(JadeGame<?, ?> game, Files.FileType fileType) {
        super(game, fileType);

        initBundle();
    }

    private void initBundle() {
        // 初始化语言包
        getResourceLoader().setLocale(Locales.getUiLocale());

        if (i18nBundle==null) {
            if(GameLauncher.getInstance()!=null){
                // The bundle's files are "<bundlePath>.properties" and "<bundlePath>_<lang>.properties".
                if(FileUtils.exists(FileUtils.getFile(bundlePath + ".properties", Files.FileType.Internal))){
                    // The bundle uses the same UI locale that was just set on the settings.
                    i18nBundle = I18NBundle.createBundle(FileUtils.getFile(bundlePath, Files.FileType.Internal), Locales.getUiLocale());
                }
            }
        }
    }

    public String getBundlePath() {
        return bundlePath;
    }

    /**
     * 设置语言包路径.
     */
    public void setBundlePath(String path) {
        // Only stores the path. See bundlePath for when it takes effect.
        bundlePath = path;
    }

    /**
     * 环境音效(游戏中共享)
     */
    public ManagedMusic getSharedMusic(String name) {
        return loadMusic(effectDir, name);
    }

    /**
     * 自动游戏背景音乐
     *
     * @param name 背景音乐名
     * @return 可被控制的背景音乐类
     */
    @Override
    public ManagedMusic getMusic(String name) {
        return loadMusic(getAssetPath(), name);
    }

    protected ManagedMusic loadMusic(String assetPath, String name) {
        ManagedMusic music;
        // The game's own music is keyed by name, as its asset list is; music of another directory
        // (getSharedMusic's) by path, so one name in both directories stays two pieces.
        String path = assetPath + '/' + JadePaths.withOggExtension(name);
        String key = assetPath.equals(getAssetPath()) ? name : path;
        if (musics2.containsKey(key)) {
            music = musics2.get(key);
        } else {
            music = loadMusic(path);
            musics2.put(key, music);
        }

        return music;
    }

    /**
     * 系统音效(游戏中共享)
     *
     * @param name 音效名
     * @return 可被控制的音效类
     */
    public ManagedSound getSharedSound(String name) {
        return loadSound(effectDir, name);
    }

    /**
     * 自动游戏音效
     *
     * @param name 背景音效名
     * @return 可被控制的背景音效类
     */
    public ManagedSound getSound(String name) {
        return loadSound(getAssetPath(), name);
    }

    protected ManagedSound loadSound(String assetPath, String name) {
        ManagedSound sound;
        // Same rule as loadMusic: sounds2 keys getAssetPath()'s sounds by name and effectDir's
        // by path.
        String path = assetPath + '/' + JadePaths.withOggExtension(name);
        String key = assetPath.equals(getAssetPath()) ? name : path;
        if (sounds2.containsKey(key)) {
            sound = sounds2.get(key);
        } else {
            sound = loadSound(path);
            sounds2.put(key, sound);
        }

        return sound;
    }

    /**
     * 预载音效
     */
    public void preloadSharedSound(String name) {
        preloadSoundAsync(effectDir, name);
    }

    /**
     * 预载音效
     */
    public void preloadSound(final String name) {
        preloadSoundAsync(getAssetPath(), name);
    }

    /**
     * 以多线程方式预载音效
     */
    public void preloadSoundAsync(final String assetPath, final String name) {
        // Sounds already in sounds2 (under loadSound's key) start no thread. Otherwise the load
        // runs on a new thread so the caller doesn't wait.
        if (!sounds2.containsKey(assetPath.equals(getAssetPath()) ? name : assetPath + '/' + JadePaths.withOggExtension(name))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadSound(assetPath, name);
                }
            }).start();
        }
    }

    /**
     * 自动游戏音效
     *
     * @param word 单词
     * @return 可被控制的音效类
     */
    public ManagedMusic getWordAudio(String word) {
        return getLocalizedWordAudio(word, Locales.getContentLocale());
    }

    /**
     * 自动游戏音效
     *
     * @param word   单词
     * @param locale 语言环境
     * @return 可被控制的音效类
     */
    public ManagedMusic getLocalizedWordAudio(String word, Locale locale) {
        // 按语言转换为文件名
        if (locale == Locale.ENGLISH) {
            // Locales are compared by reference. Only the Locale.ENGLISH and Locale.CHINESE
            // constants convert the word; any other locale object uses it unchanged.
            word = TextCodec.unescapeBraces(word).toLowerCase();
        }

        else if (locale == Locale.CHINESE) {
            word = UnicodeText.escapeNonLatin(word).toLowerCase();
        }

        // Example: Locale.ENGLISH and "apple" give "shared/voice/en/apple.ogg". The result is
        // not stored in musics2.
        return loadMusic(sharedVoiceDir + "/" + locale + "/" + word + ".ogg");
    }

    // 多语言相关接口
    public String getString(String key) {
        return i18nBundle.format(key);
    }

    public String getFormattedString(String key, Object... args) {
        return i18nBundle.format(key, args);
    }
}
