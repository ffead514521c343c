/*
 * Generates FreeType-based BitmapFonts on demand and reuses them through a map keyed by character
 * set, size and color. getFont builds a parameter, and loadFont returns a cached font only while
 * its GL texture still exists, otherwise generating and storing a new one. releaseUnused walks the
 * layouts of the current game and its overlays, keeps every font a BitmapTextEntity there still
 * holds, and disposes the rest; dispose releases every cached font.
 */
package com.obmebex.gdx.text2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.game.AbstractModularGame;
import com.obmebex.gdx.game.GameLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 字体缓存
 */
public class FontCache implements Disposable {

    /**
     * Substituted for a null or empty character set, so generation and the cache key always get at
     * least one glyph.
     */
    public static final String FALLBACK_CHARACTERS = "?";

    /**
     * Holds one generated font per distinct key from cacheKey.
     */
    private HashMap<String, BitmapFont> fonts;
    /**
     * Shared FreeType source for every generated font; dispose() releases the fonts but not this
     * generator.
     */
    private FreeTypeFontGenerator generator;

    public FontCache(FreeTypeFontGenerator generator) {
        this.fonts = new HashMap<>();
        this.generator = generator;
    }

    /**
     * 生成字体
     */
    public BitmapFont loadFont(FreeTypeFontParameter parameter) {
        // The fallback is written back into the caller's parameter object, so that object is
        // changed as a side effect.
        if (parameter.characters == null || parameter.characters.equals("")) {
            parameter.characters = FALLBACK_CHARACTERS;
        }
        // The key is built after the fallback is applied, so empty and "?" requests share one
        // font.
        String key = cacheKey(parameter.characters, parameter.size, parameter.color);
        // 先查缓存
        if (fonts.containsKey(key)) {
            BitmapFont font = fonts.get(key);
            // A cached font whose texture is no longer valid is not returned; it is regenerated
            // and its map entry overwritten below.
            if (isUsable(font)) {
                return font;
            }
        }
        BitmapFont font = generator.generateFont(parameter);
        if (isUsable(font)) {
            fonts.put(key, font);
            return font;
        }
        // Reached when generation yields a font without a valid texture; nothing is cached in that
        // case.
        throw new GdxRuntimeException("fail to create BitmapFont");
    }

    /**
     * 获得指定字体
     */
    public BitmapFont getFont(String characters, int textSize, Color textColor) {
        // A new parameter is built on every call; reuse comes only from the key lookup in
        // loadFont.
        return loadFont(createParameter(characters, textSize, textColor));
    }

    @Override
    public void dispose() {
        // Null entries are skipped; afterwards the map is empty, so later requests generate fresh
        // fonts.
        for (BitmapFont font : fonts.values()) {
            if (font != null) {
                font.dispose();
            }
        }
        fonts.clear();
    }

    /**
     * 释放没用到的字体
     */
    public void releaseUnused() {
        // A font counts as in use only if a BitmapTextEntity in a scanned layout returns it, so a
        // font fetched through getFont but not yet held by such an entity is disposed here.
        Set<BitmapFont> fontsInUse = new HashSet<>();
        List<AbstractModularGame> currentGames = new ArrayList<>();
        currentGames.addAll(GameLauncher.getInstance().getOverlays());
        // getCurrentGame may be null; the loop skips null games and games without a layout.
        currentGames.add(GameLauncher.getInstance().getCurrentGame());
        for (AbstractModularGame currentGame : currentGames) {
            if (currentGame != null && currentGame.getGameLayout() != null) {
                for (Entity entity : currentGame.getGameLayout().getAllEntities()) {
                    if (entity instanceof BitmapTextEntity) {
                        fontsInUse.add(((BitmapTextEntity) entity).getBitmapFont());
                    }
                }
            }
        }
        // Removing through the values iterator drops the map entry without breaking the iteration.
        Iterator<BitmapFont> iterator = fonts.values().iterator();
        while (iterator.hasNext()) {
            BitmapFont font = iterator.next();
            if (font != null && !fontsInUse.contains(font)) {
                font.dispose();
                iterator.remove();
            }
        }
    }

    private String cacheKey(String characters, int textSize, Color textColor) {
        // Example: "hello" becomes "ehlo", so "hello" and "hole" share one font that holds the
        // glyphs e, h, l and o.
        characters = sortUnique(characters);
        return characters + "-" + textSize + "-" + textColor.toString();
    }

    /**
     * 把字符去重并且排序
     */
    private String sortUnique(String characters) {
        char[] chars = characters.toCharArray();
        // TreeSet both drops repeated chars and orders them by char value.
        SortedSet<Character> set = new TreeSet<>();
        for (char c : chars) {
            set.add(c);
        }
        StringBuilder sb = new StringBuilder();
        for (Character obj : set) {
            sb.append(obj);
        }
        return sb.toString();
    }

    /**
     * 创建参数
     */
    private FreeTypeFontParameter createParameter(String characters, int textSize, Color textColor) {
        FreeTypeFontParameter param = new FreeTypeFontParameter();
        // 预先创建
        param.characters = characters;
        // 设置字体尺寸
        param.size = textSize;
        // 设置文字颜色
        param.color = textColor;
        // flip suits a y-down coordinate system; linear filtering without mipmaps smooths scaled
        // text.
        param.flip = true;
        param.genMipMaps = false;
        param.minFilter = Texture.TextureFilter.Linear;
        param.magFilter = Texture.TextureFilter.Linear;
        return param;
    }

    // 字体及其纹理是否仍然有效
    private boolean isUsable(BitmapFont font) {
        // glIsTexture needs a current GL context; it returns false once the handle no longer names
        // a live texture, such as after the context is recreated.
        return font != null && font.getRegion() != null && font.getRegion().getTexture() != null
                && Gdx.gl20.glIsTexture(font.getRegion().getTexture().getTextureObjectHandle());
    }
}
