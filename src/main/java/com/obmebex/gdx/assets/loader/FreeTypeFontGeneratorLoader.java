/*
 * Loads a FreeTypeFontGenerator on the loading thread and returns it in the sync step. A name
 * ending in .gen is mapped to its sibling without that suffix, so 'fonts/a.ttf.gen' opens
 * 'fonts/a.ttf', matching the key FreeTypeFontLoader requests.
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

/**
 * Generator Loader
 */
@SuppressWarnings("rawtypes")
public class FreeTypeFontGeneratorLoader extends AsynchronousAssetLoader<FreeTypeFontGenerator, FreeTypeFontGeneratorLoader.FreeTypeFontGeneratorParameters> {

	static final String logTag = "FreeTypeFontGeneratorLoader";
	
	static public class FreeTypeFontGeneratorParameters extends AssetLoaderParameters<FreeTypeFontGenerator> {
	}
	
	/**
	 * Carries the generator from loadAsync to loadSync. The single field is shared by all loads
	 * through this instance, so a second loadAsync before loadSync would overwrite it.
	 */
	private FreeTypeFontGenerator generator;

	public FreeTypeFontGeneratorLoader(FileHandleResolver resolver) {
		
		super(resolver);
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, FreeTypeFontGeneratorParameters parameter) {

		long time = 0;
		
		if (GameConfig.profileAssets) {
			
			time = System.currentTimeMillis();
			Gdx.app.log(logTag, "load font generator async start, fileName:" + fileName);
		}
		
		// For 'a.ttf.gen', extension() is 'gen' and nameWithoutExtension() is 'a.ttf'; other names
		// are opened as given.
		file = file.extension().equals("gen") ? file.sibling(file.nameWithoutExtension()) : file;
		generator = new FreeTypeFontGenerator(file);
		
		if (GameConfig.profileAssets) {
			
			long duration = System.currentTimeMillis() - time;
			Gdx.app.log(logTag, "load font generator async end, fileName:" + fileName + ", duration:" + duration);
		}
	}

	@Override
	public FreeTypeFontGenerator loadSync (AssetManager manager, String fileName, FileHandle file, FreeTypeFontGeneratorParameters parameter) {

		return generator;
	}
	
	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, FreeTypeFontGeneratorParameters parameter) {
		
		// No dependencies: the generator reads only the font file itself.
		return null;
	}

}
