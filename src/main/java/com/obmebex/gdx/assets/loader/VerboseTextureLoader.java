/*
 * Loads textures in two steps, logging timings and optionally sleeping, with an option to
 * premultiply alpha. loadAsync builds and prepares TextureData on the loading thread and stores it
 * in a shared state object. loadSync then uploads that data into a new or caller-supplied Texture
 * and applies filter and wrap settings from the parameter.
 */
package com.obmebex.gdx.assets.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.utils.Array;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.config.LoaderDelays;
import com.obmebex.gdx.render.PixmapUtils;

/**
 * 可以统计加载时间的纹理加载器
 */
public class VerboseTextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
	
	static final String logTag = "VerboseTextureLoader";
	
	/**
	 * Per-load data handed from loadAsync to loadSync; a single instance held in the state field
	 * is reused for every texture this loader handles.
	 */
	static public class TextureLoadState {

		String fileName;
		TextureData textureData;
		Texture texture;
	}
	
	/** 修改了loading state的result加载参数 */
	static public class VerboseTextureParameter extends TextureParameter {

		/**
		 * 是否修改原图。
		 */
		public boolean modifyPixmap = false;
	}

	TextureLoadState state = new TextureLoadState();

	public VerboseTextureLoader (FileHandleResolver resolver) {

		super(resolver);
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {

		long time = 0;

		if (GameConfig.profileAssets && GameConfig.profileAssets) {

			time = System.currentTimeMillis();
			Gdx.app.log(logTag, "load texture async start, fileName:" + fileName);
		}

		if (LoaderDelays.textureLoadDelay > 0) {

			try {

				Thread.sleep(LoaderDelays.textureLoadDelay);

			} catch (InterruptedException e) {

				if (GameConfig.debug) {

					e.printStackTrace();
				}
			}
		}

		state.fileName = fileName;

		// Ready-made TextureData in the parameter skips decoding the file; any texture in the
		// parameter is kept for reuse in loadSync.
		if (parameter != null && parameter.textureData != null) {

			state.textureData = parameter.textureData;
			state.texture = parameter.texture;

		} else {

			Format format = null;
			boolean genMipMaps = false;
			state.texture = null;
			if (parameter != null) {

				format = parameter.format;
				genMipMaps = parameter.genMipMaps;
				state.texture = parameter.texture;
			}

			// Otherwise the data is decoded from the file, with a null format and no mipmaps when
			// no parameter is given.
			state.textureData = TextureData.Factory.loadFromFile(file, format, genMipMaps);
		}

		if (!state.textureData.isPrepared()) {

			// Preparing here decodes pixels on the loading thread, so loadSync only has to upload
			// them.
			state.textureData.prepare();
		}

		if (parameter != null && parameter instanceof VerboseTextureParameter) {

			VerboseTextureParameter verboseParameter = (VerboseTextureParameter) parameter;

			if (verboseParameter.modifyPixmap) {

				// prepare the texture data

				Pixmap original = state.textureData.consumePixmap();
				// consumePixmap hands over the decoded pixels and premultiplyAlpha returns a new
				// Pixmap. The original is disposed only after the new PixmapTextureData is built,
				// which copies the disposePixmap and managed flags from the old data.
				Pixmap modified = PixmapUtils.premultiplyAlpha(original);

				state.textureData = new PixmapTextureData(modified, parameter.format, parameter.genMipMaps, state.textureData.disposePixmap(), state.textureData.isManaged());

				if (!state.textureData.isPrepared()) {

					state.textureData.prepare();
				}

				original.dispose();
			}
		}

		if (GameConfig.profileAssets) {
			
			long duration = System.currentTimeMillis() - time;
			Gdx.app.log(logTag, "load texture async end, fileName:" + fileName + ", duration:" + duration);
		}
	}

	@Override
	public Texture loadSync (AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {

		long time = 0;

		if (GameConfig.profileAssets) {

			time = System.currentTimeMillis();
		}
		
		Texture texture;

		if (state == null) {

			texture = null;

		} else {

			// A texture supplied in the parameter is reloaded in place with the new data instead
			// of a second one being allocated.
			texture = state.texture;

			if (texture != null) {

				texture.load(state.textureData);

			} else {

				texture = new Texture(state.textureData);
			}

			// Filter and wrap are set only when a parameter is given; without one the texture
			// keeps its defaults.
			if (parameter != null) {

				texture.setFilter(parameter.minFilter, parameter.magFilter);
				texture.setWrap(parameter.wrapU, parameter.wrapV);
			}

			if (GameConfig.profileAssets) {

				long duration = System.currentTimeMillis() - time;
				Gdx.app.log(logTag, "load texture sync, fileName:" + fileName + ", duration:" + duration);
			}

		}

		return texture;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, TextureParameter parameter) {

		// No dependencies: a texture loads from its own file only.
		return null;
	}

}
