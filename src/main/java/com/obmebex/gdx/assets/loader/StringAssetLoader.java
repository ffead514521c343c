/*
 * AssetManager loader for plain text files. As a synchronous loader, load does all the work in one
 * step and returns the whole file decoded as UTF-8.
 */
package com.obmebex.gdx.assets.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * 文本文件加载器：把整个文件读成 UTF-8 字符串。
 */
public class StringAssetLoader extends SynchronousAssetLoader<String, StringAssetLoader.StringParameter> {

	/**
	 * Carries no options; it only fills the loader's parameter type.
	 */
	static public class StringParameter extends AssetLoaderParameters<String> {
	}

	public StringAssetLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public String load (AssetManager assetManager, String fileName, FileHandle file, StringParameter parameter) {
		return file.readString("UTF-8");
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, StringParameter parameter) {
		// Returning null tells AssetManager that a text file depends on no other asset.
		return null;
	}
}
