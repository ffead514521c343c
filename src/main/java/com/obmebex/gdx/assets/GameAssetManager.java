/*
 * Puts one or two libGDX AssetManagers, each reading its own file type, behind a single interface
 * keyed by a localized, escaped asset key. Each public name first goes through toAssetKey, so
 * callers pass plain paths. Loads go to the primary manager when the key resolves to a valid file
 * there, and otherwise to the secondary. Lookups and load checks ask an optional shared
 * GameAssetManager first, then primary, then secondary. updateWithinTimeLimit drains the shared
 * manager's queue before this instance's own queues, so this instance reports done only after the
 * shared one has finished too.
 */
package com.obmebex.gdx.assets;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.obmebex.gdx.animation.SkeletonAnimation;
import com.obmebex.gdx.assets.loader.FreeTypeFontGeneratorLoader;
import com.obmebex.gdx.assets.loader.FreeTypeFontLoader;
import com.obmebex.gdx.assets.loader.SpineAnimationLoader;
import com.obmebex.gdx.assets.loader.StringAssetLoader;
import com.obmebex.gdx.assets.loader.VerboseTextureLoader;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.text2.FontCache;
import com.obmebex.gdx.text.UnicodeText;

import java.util.Locale;

/**
 * 游戏资源管理器。主AssetManager和次AssetManager分别按各自的文件类型加载资源，
 * 加载时优先使用主管理器中存在的文件，如无则使用次管理器。
 */
public class GameAssetManager {

	static final String logTag = "GameAssetManager";
	// 主要资源
	private AssetManager primaryManager;
	// 次要资源
	private AssetManager secondaryManager;
	// 主要管理器类型
	private FileType primaryFileType;
	// 次要管理器类型
	private FileType secondaryFileType;
	// 本地化的资源
	private Locale locale = Locale.CHINESE;

	// 共享的资源管理器，优先查询
	private GameAssetManager sharedManager;

	/**
	 * When both file types are equal, only one manager is created and secondaryManager stays null,
	 * which is why every method below null-checks it. sharedManager may be null.
	 */
	public GameAssetManager (GameAssetManager sharedManager, FileType primaryType, FileType secondaryType) {

		this.primaryFileType = primaryType;
		this.secondaryFileType = secondaryType;
		this.sharedManager = sharedManager;

		// Each manager resolves names through a resolver for its own file type, so the same key
		// can point at different files in the two managers.
		this.primaryManager = createAssetManager(FileUtils.getFileHandleResolver(primaryType));

		if (secondaryType != primaryType) {

			this.secondaryManager = createAssetManager(FileUtils.getFileHandleResolver(secondaryType));
		}
	}

	public FileType getPrimaryFileType () {

		return primaryFileType;
	}

	public FileType getSecondaryFileType () {

		return secondaryFileType;
	}

	/** 创建一个支持自定义Asset类型的资源管理器 */
	public static AssetManager createAssetManager (FileHandleResolver resolver) {

		// The same resolver is handed to every custom loader, so names and dependencies resolve
		// against this manager's file type.
		AssetManager manager = new AssetManager(resolver);

		manager.setLoader(String.class, new StringAssetLoader(resolver));
		manager.setLoader(SkeletonAnimation.class, new SpineAnimationLoader(resolver));
		// Replaces the built-in Texture loader, so every texture this manager loads goes through
		// VerboseTextureLoader.
		manager.setLoader(Texture.class, new VerboseTextureLoader(resolver));

		// 仅在FreeType扩展可用时注册字体加载器
		try {

			// Probes for the FreeType extension at runtime; if the class is absent,
			// ClassNotFoundException skips registering both font loaders.
			Class.forName("com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator");
			// FontCache loading is bound to the .ttf suffix; FreeTypeFontLoader then asks for a
			// '<path>.gen' generator, which FreeTypeFontGeneratorLoader maps back to the .ttf
			// file.
			manager.setLoader(FontCache.class, ".ttf", new FreeTypeFontLoader(resolver));
			manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));

		} catch (ClassNotFoundException ignored) {
		}

		return manager;
	}

	public void dispose () {

		// Disposes only this instance's own managers; sharedManager is left untouched.
		this.primaryManager.dispose();

		if (this.secondaryManager != null) {

			this.secondaryManager.dispose();
		}
	}

	public void clear () {

		// Like dispose, clear leaves sharedManager's assets in place.
		this.primaryManager.clear();

		if (this.secondaryManager != null) {

			this.secondaryManager.clear();
		}
	}

	public boolean isLoaded (String actualFileName) {

		String fileName = toAssetKey(actualFileName);

		// Each && binds before the ||, so this reads: shared has it, or primary has it, or (a
		// secondary exists and has it).
		return sharedManager != null && sharedManager.isLoaded(fileName) || this.primaryManager.isLoaded(fileName) || this.secondaryManager != null && this.secondaryManager.isLoaded(fileName);
	}

	public boolean isLoaded (FileHandle file) {

		return isLoaded(file.path());
	}

	public boolean isLoaded (String actualFileName, Class<?> type) {

		String fileName = toAssetKey(actualFileName);

		return sharedManager != null && sharedManager.isLoaded(fileName, type) || this.primaryManager.isLoaded(fileName, type) || this.secondaryManager != null && this.secondaryManager.isLoaded(fileName, type);
	}

	public synchronized <T> void loadAsset (String actualFileName, Class<T> type) {

		String fileName = toAssetKey(actualFileName);

		// The primary wins whenever its resolver finds a valid file, even if the secondary has one
		// too; if neither does, nothing is queued and no error is raised. sharedManager is never
		// used for loading.
		if (isValidFile(primaryManager.getFileHandleResolver().resolve(fileName))) {

			this.primaryManager.load(fileName, type);

		} else if (this.secondaryManager != null && isValidFile(secondaryManager.getFileHandleResolver().resolve(fileName))) {

			this.secondaryManager.load(fileName, type);
		}
	}

	public synchronized <T> void loadAssetWithParameters (String actualFileName, Class<T> type, AssetLoaderParameters<T> parameter) {

		String fileName = toAssetKey(actualFileName);
		
		// Same primary-then-secondary choice as loadAsset, passing the loader parameters through
		// unchanged.
		if (isValidFile(primaryManager.getFileHandleResolver().resolve(fileName))) {

			this.primaryManager.load(fileName, type, parameter);

		} else if (this.secondaryManager != null && isValidFile(secondaryManager.getFileHandleResolver().resolve(fileName))) {

			this.secondaryManager.load(fileName, type, parameter);
		}
	}

	public void finishLoading () {

		// Blocks on the primary queue, then on the secondary; the shared manager's queue is not
		// drained here.
		this.primaryManager.finishLoading();

		if (this.secondaryManager != null) {

			this.secondaryManager.finishLoading();
		}
	}

	public synchronized <T> T getAsset (String actualFileName) {

		String fileName = toAssetKey(actualFileName);

		// Returns the first match in the order shared, primary, secondary, and null when none has
		// loaded the key, for example for a file that is queued but not yet finished.
		if (sharedManager != null && sharedManager.isLoaded(fileName)) {

			return sharedManager.getAsset(fileName);

		} else if (this.primaryManager.isLoaded(fileName)) {

			return this.primaryManager.get(fileName);

		} else if (this.secondaryManager != null && this.secondaryManager.isLoaded(fileName)) {

			return this.secondaryManager.get(fileName);

		} else {

			return null;
		}
	}

	public synchronized <T> T getAsset (String actualFileName, Class<T> type) {

		String fileName = toAssetKey(actualFileName);

		if (sharedManager != null && sharedManager.isLoaded(fileName, type)) {

			return sharedManager.getAsset(fileName, type);

		} else if (this.primaryManager.isLoaded(fileName, type)) {

			return this.primaryManager.get(fileName, type);

		} else if (this.secondaryManager != null && this.secondaryManager.isLoaded(fileName, type)) {

			return this.secondaryManager.get(fileName, type);

		} else {

			return null;
		}
	}

	public synchronized void unloadAsset (String fileName) {

		fileName = toAssetKey(fileName);

		// Each manager is checked first, so unload is called only for a name that manager holds;
		// an asset held by sharedManager stays loaded.
		if (this.primaryManager.isLoaded(fileName)) {

			this.primaryManager.unload(fileName);
		}

		if (this.secondaryManager != null && this.secondaryManager.isLoaded(fileName)) {

			this.secondaryManager.unload(fileName);
		}
	}

	public int getQueuedAssetCount () {

		// Includes the shared manager's queued count, which in turn includes its own shared
		// manager's count if it has one.
		return (sharedManager != null ? sharedManager.getQueuedAssetCount() : 0) + this.primaryManager.getQueuedAssets() + (secondaryManager != null ? this.secondaryManager.getQueuedAssets() : 0);
	}

	public int getLoadedAssetCount () {

		// Unlike the queued count, this leaves out the shared manager's loaded assets.
		int loaded = this.primaryManager.getLoadedAssets();

		if (this.secondaryManager != null) {

			loaded += this.secondaryManager.getLoadedAssets();
		}

		return loaded;
	}

	public int getTotalAssetCount () {

		if (secondaryManager == null) {

			// Estimates the total as loaded count divided by progress; for example, 30 loaded at
			// progress 0.75 gives 40.
			return (int) (primaryManager.getLoadedAssets() / primaryManager.getProgress());

		} else {

			return (int) (primaryManager.getLoadedAssets() / primaryManager.getProgress() + secondaryManager.getLoadedAssets() / secondaryManager.getProgress());
		}
	}

	public boolean updateWithDefaultLimit () {

		// 默认每次最多更新16毫秒
		return updateWithinTimeLimit(16);
	}

	/**
	 * Each pass steps at most one manager, in the order shared, primary, secondary. The loop ends
	 * when the budget runs out or all three queues are empty. Returns true only when nothing
	 * remains queued in shared, primary or secondary.
	 */
	public boolean updateWithinTimeLimit (int updateTimeLimit) {

		long time = System.currentTimeMillis();
		int timeLimit = updateTimeLimit;

		while (timeLimit > 0) {

			try {

				if (sharedManager != null && sharedManager.getQueuedAssetCount() > 0) {

					sharedManager.updateWithinTimeLimit(timeLimit);

				} else if (this.primaryManager.getQueuedAssets() > 0) {

					this.primaryManager.update(timeLimit);

				} else if (this.secondaryManager != null && this.secondaryManager.getQueuedAssets() > 0) {

					this.secondaryManager.update(timeLimit);

				} else {

					// 完成读取
					break;
				}

			} catch (GdxRuntimeException e) {

				// 忽略资源加载失败
				if (GameConfig.debug) {

					// A GdxRuntimeException from one asset is swallowed so the loop goes on
					// loading the rest; its message is logged only in debug mode.
					Gdx.app.log(logTag, "failed to load asset, message:" + e.getMessage());
				}
			}

			// The budget is recomputed from wall time after every pass, including failed ones:
			// with a 16 ms limit and 10 ms spent, the next step gets 6 ms.
			timeLimit = updateTimeLimit - (int) (System.currentTimeMillis() - time);
		}

		if (GameConfig.profileAssets) {
			
			long duration = System.currentTimeMillis() - time;
			Gdx.app.log(logTag, "async prepare asset, prepared:" + this.getLoadedAssetCount() + ", duration:" + duration);
		}

		return this.getQueuedAssetCount() == 0;
	}

	public Locale getLocale () {

		return locale;
	}

	public void setLocale (Locale locale) {

		this.locale = locale;
	}

	public boolean isLocaleSupported () {

		return LocaleResolver.isSupported(locale);
	}

	/** 资源在两级加载路径内的实际全路径 */
	public FileHandle resolveFile (String actualFileName) {

		// Tries the primary first and falls back to the secondary only when the primary file is
		// not valid; with a single manager, the primary handle is returned even if it is invalid.
		String fileName = toAssetKey(actualFileName);
		FileHandle file;

		if (secondaryManager == null) {

			file = primaryManager.getFileHandleResolver().resolve(fileName);

		} else {
			
			file = primaryManager.getFileHandleResolver().resolve(fileName);

			if (!isValidFile(file)) {

				file = secondaryManager.getFileHandleResolver().resolve(fileName);

			}
		}

		return file;
	}

	/** 是否为有效文件 */
	public boolean isValidFile (FileHandle file) {

		return FileUtils.isValidFile(file);
	}

	public boolean fileExists (String actualFileName) {

		// Because resolveFile falls back to the secondary, this checks both locations.
		return isValidFile(resolveFile(actualFileName));
	}

	/** assetPath包括资源本地化和特殊字符处理 */
	public String toAssetKey (String actualFileName) {
		
		// Localization runs before escaping, so LocaleResolver sees the raw path, while the
		// managers store and look up the escaped form.
		return normalizePath(localizePath(actualFileName));
	}

	private String normalizePath (String fileName) {

		return UnicodeText.escapeNonLatin(fileName);
	}

	private String localizePath (String fileName) {

		// With two distinct file types, LocaleResolver is given both to search for the localized
		// file; otherwise it gets only the primary type.
		if (secondaryFileType != primaryFileType) {

			return LocaleResolver.resolve(fileName, locale, primaryFileType, secondaryFileType);

		} else {

			return LocaleResolver.resolve(fileName, locale, primaryFileType);
		}
	}

}
