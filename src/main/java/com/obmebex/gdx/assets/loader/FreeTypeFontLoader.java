/*
 * Builds a FontCache for a .ttf key from a FreeTypeFontGenerator that the manager loads first, as
 * a dependency keyed by the same path plus '.gen'. No work happens on the loading thread;
 * everything is done in loadSync.
 */
package com.obmebex.gdx.assets.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.text2.FontCache;

/** 字体 */
@SuppressWarnings("rawtypes")
public class FreeTypeFontLoader extends AsynchronousAssetLoader<FontCache, FreeTypeFontLoader.FreeTypeFontParameters> {

	static final String logTag = "FreeTypeFontLoader";
	
	static public class FreeTypeFontParameters extends AssetLoaderParameters<FontCache> {
	}

	public FreeTypeFontLoader(FileHandleResolver resolver) {
		
		super(resolver);
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, FreeTypeFontParameters parameter) {

		// the font is created from its generator in loadSync
	}

	@Override
	public FontCache loadSync (AssetManager assetManager, String fileName, FileHandle file, FreeTypeFontParameters parameter) {

		long time = 0;
		
		if (GameConfig.profileAssets) {
			
			time = System.currentTimeMillis();
		}
		
		// This key must match the one built in getDependencies exactly, for example 'fonts/a.ttf'
		// becomes 'fonts/a.ttf.gen'. Dependencies are loaded before loadSync, so get finds the
		// generator.
		FreeTypeFontGenerator generator = assetManager.get(file.path() + ".gen", FreeTypeFontGenerator.class);
		FontCache font = new FontCache(generator);

		if (GameConfig.profileAssets) {

			long duration = System.currentTimeMillis() - time;
			
			Gdx.app.log(logTag, "load font sync, fileName:" + fileName + ", duration:" + duration);
		}

		return font;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, FreeTypeFontParameters parameter) {

		Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
		// The '.gen' suffix gives the generator a key distinct from this FontCache's own .ttf key
		// in the same manager; FreeTypeFontGeneratorLoader strips it again to open the real file.
		deps.add(new AssetDescriptor<FreeTypeFontGenerator>(file.path() + ".gen", FreeTypeFontGenerator.class));

		return deps;
	}

}
