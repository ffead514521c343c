/*
 * Loads a Spine skeleton as a SkeletonAnimation. The texture atlas with the same base name is
 * declared as a dependency, the skeleton data is parsed in loadAsync, and loadSync combines atlas,
 * path and data. The format is chosen by suffix: .json goes through SkeletonJson and .skel through
 * SkeletonBinary, both reading attachments from that atlas.
 */
package com.obmebex.gdx.assets.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.obmebex.gdx.animation.SkeletonAnimation;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.config.LoaderDelays;

public class SpineAnimationLoader extends AsynchronousAssetLoader<SkeletonAnimation, SpineAnimationLoader.SpineAnimationParameters> {

	static final String logTag = "SpineAnimationLoader";
	
	public static class SpineAnimationParameters extends AssetLoaderParameters<SkeletonAnimation> {
	}

	/**
	 * Carries the parsed skeleton from loadAsync to loadSync; one field is shared by every load
	 * through this loader instance.
	 */
	private SkeletonData skeletonData;

	public SpineAnimationLoader (FileHandleResolver resolver) {

		super(resolver);
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, SpineAnimationParameters parameter) {

		long time = 0;
		
		if (GameConfig.profileAssets || GameConfig.profileAnimation) {
			
			time = System.currentTimeMillis();
			Gdx.app.log(logTag, "load spine async start, fileName:" + fileName);
		}
		
		// get the texture atlas loaded as a dependency
		TextureAtlas atlas = manager.get(file.pathWithoutExtension() + ".atlas");
		
		// Optional artificial delay from LoaderDelays, applied only when the value is positive; an
		// interrupt ends the sleep early and loading continues.
		if (LoaderDelays.spineLoadDelay > 0) {
		
			try {
				
				Thread.sleep(LoaderDelays.spineLoadDelay);
			
			} catch (InterruptedException e) {
				
				if (GameConfig.debug) {

					e.printStackTrace();
				}
			}
		}

		String path = file.path();
		
		// use json or skel binary file?
		if (path.endsWith(".json")) {
			
			SkeletonJson json = new SkeletonJson(atlas);
			// The file is resolved again from its path through the manager's resolver instead of
			// using the handle passed in.
			skeletonData = json.readSkeletonData(manager.getFileHandleResolver().resolve(path));
		
		} else if (path.endsWith(".skel")) {
			
			SkeletonBinary binary = new SkeletonBinary(atlas);
			skeletonData = binary.readSkeletonData(manager.getFileHandleResolver().resolve(path));
		}
		
		if (GameConfig.profileAssets || GameConfig.profileAnimation) {

			long duration = System.currentTimeMillis() - time;
			Gdx.app.log(logTag, "load spine async end, fileName:" + fileName + ", duration:" + duration);
		}
	}

	@Override
	public SkeletonAnimation loadSync (AssetManager manager, String fileName, FileHandle file, SpineAnimationParameters parameter) {

		long time = 0;
		
		if (GameConfig.profileAssets || GameConfig.profileAnimation) {
			
			time = System.currentTimeMillis();
		}
		
		// build the animation from the atlas and the skeleton data read in loadAsync
		TextureAtlas atlas = manager.get(file.pathWithoutExtension() + ".atlas");
		// The atlas is fetched again here because loadAsync keeps only the skeleton data in a
		// field.
		SkeletonAnimation animation = new SkeletonAnimation(atlas, file.path(), skeletonData);
		
		if (GameConfig.profileAssets || GameConfig.profileAnimation) {

			long duration = System.currentTimeMillis() - time;
			Gdx.app.log(logTag, "load spine sync, fileName:" + fileName + ", duration:" + duration);
		}
		
		return animation;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle jsonFile, SpineAnimationParameters parameter) {

		Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
		// 'hero.json' and 'hero.skel' both depend on 'hero.atlas', so the atlas is loaded, and
		// available to both steps, before this loader runs.
		deps.add(new AssetDescriptor<TextureAtlas>(jsonFile.pathWithoutExtension() + ".atlas", TextureAtlas.class));

		return deps;
	}

}
