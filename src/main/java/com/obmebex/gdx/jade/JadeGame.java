/*
 * Builds a game's asset, item and world objects by reflection from the game id and keeps them
 * between screen preparations. prepareScreen creates whichever is missing in the order asset,
 * item, world, because the world is built from the asset and the item class is looked up in the
 * asset's package. loadAssets creates only the asset. dispose clears all three so the next
 * preparation rebuilds them. The static toGameInfo and fromGameInfo convert a game to a
 * JadeGameInfo and back.
 */
package com.obmebex.gdx.jade;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.game.AbstractModularGame;
import com.obmebex.gdx.game.AssetListener;
import com.obmebex.gdx.game.GameAsset;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.game.GameWorld;
import com.obmebex.gdx.marker.Reflectable;

import java.lang.reflect.Constructor;

/**
 * 游戏
 */
public abstract class JadeGame<U extends JadeWorld, V extends JadeAsset> extends AbstractModularGame<U, V> implements Reflectable {

	static final String TAG = "JadeGame";

	private U world;

	private V asset;

	private JadeItem item;

	@Override
	public GameWorld getGameLayout() {
		return getWorld();
	}

	@Override
	public GameAsset getAssetManager() {
		return getAsset();
	}

	/**
	 * 获取世界
	 */
	@Override
	public U getWorld() {
		return world;
	}

	/**
	 * 获取资源
	 */
	public V getAsset() {
		return asset;
	}

	@Override
	public void render() {
		super.render();
	}

	/**
	 * 游戏名字
	 */
	@Override
	public abstract String getGameName();

	/**
	 * 游戏代号
	 */
	@Override
	public abstract String getGameId();

	/**
	 * 获取物品
	 */
	public JadeItem getItem() {
		return item;
	}

	@Override
	public void dispose() {
		// The fields are nulled after super.dispose so a later prepareScreen creates fresh
		// instances.
		super.dispose();
		asset = null;
		item = null;
		world = null;
	}

	@Override
	protected void prepareScreen() {

		// Order matters: createItem reads the asset field for its package, and createWorld takes
		// the asset as its constructor argument.
		String type = getGameId();
		// 创建资源
		if (asset == null) {
			asset = createAsset(type, this);
		}

		// 物品
		if (item == null) {
			item = createItem(type, this);
		}

		// 创建世界
		if (world == null) {
			world = createWorld(type, asset);
		}

		// 设置物品
		if (item != null) {
			// A missing item class leaves item null, and the world then gets none.
			world.setItem(item);
		}

		super.prepareScreen();
	}

	@Override
	protected void loadAllAssets() {
		// 加载资源
		loadAssets(null);
	}

	@Override
	protected void loadAssets(AssetListener listener) {

		// 创建资源
		String type = getGameId();
		// Assets may be loaded before any screen is prepared, so the asset is created here too if
		// it is still missing.
		if (asset == null) {
			asset = createAsset(type, this);
		}

		super.loadAssets(listener);
	}

	/**
	 * 设置世界
	 */
	protected void setWorld(U world) {
		this.world = world;
	}

	/**
	 * 设置资源
	 */
	protected void setAsset(V asset) {
		this.asset = asset;
	}

	/**
	 * 创建素材
	 */
	@SuppressWarnings("unchecked")
	public V createAsset(String gameType, JadeGame<U, V> game) {

		// Example: id "math.add" becomes "MathAdd", so the class sought is <game
		// package>.MathAddAsset.
		String[] tokens = gameType.split("\\.");
		String className = "";
		for (int i = 0; i < tokens.length; i++) {
			// 将所有字串开头字母转为大写
			className += tokens[i].substring(0, 1).toUpperCase()
					+ tokens[i].substring(1);
		}

		// 获取游戏类别包名字
		String packageName = game.getClass().getPackage().getName();

		// 尝试创建
		try {
			Class<?> assetClass = loadGameClass(packageName + "." + className + "Asset");
			Constructor<?>[] constructors = assetClass.getDeclaredConstructors();
			// The first declared constructor with exactly one parameter that accepts this game is
			// used; if none matches, null is returned.
			for (Constructor<?> constructor : constructors) {
				if (constructor.getParameterTypes().length == 1
						&& constructor.getParameterTypes()[0]
								.isInstance(game)) {
					return (V) constructor.newInstance(game);
				}
			}
		} catch (Exception e) {
			// Any reflective failure, including a missing class, yields null; the trace is printed
			// only when DEBUG is set.
			if (GameConfig.DEBUG) {
				e.printStackTrace();
			}
		}

		if (GameConfig.DEBUG) {
			Gdx.app.log(TAG, "failed to create asset, type:" + gameType);
		}

		return null;
	}

	/**
	 * 创建世界
	 */
	@SuppressWarnings("unchecked")
	public U createWorld(String gameType, JadeAsset asset) {

		String[] tokens = gameType.split("\\.");
		String className = "";
		for (int i = 0; i < tokens.length; i++) {
			// 将所有字串开头字母转为大写
			className += tokens[i].substring(0, 1).toUpperCase()
					+ tokens[i].substring(1);
		}

		// 获取资源包名字
		String packageName = asset.getClass().getPackage().getName();

		// 尝试创建
		try {
			// The world class is looked up in the asset's package, not the game's.
			Class<?> worldClass = loadGameClass(packageName + "." + className + "World");
			Constructor<?>[] constructors = worldClass.getDeclaredConstructors();
			for (Constructor<?> constructor : constructors) {
				if (constructor.getParameterTypes().length == 1
						&& constructor.getParameterTypes()[0]
								.isInstance(asset)) {
					return (U) constructor.newInstance(asset);
				}
			}
		} catch (Exception e) {
			if (GameConfig.DEBUG) {
				e.printStackTrace();
			}
		}

		if (GameConfig.DEBUG) {
			Gdx.app.log(TAG, "failed to create world, type:" + gameType);
		}
		return null;
	}

	/**
	 * 创建物品
	 */
	public JadeItem createItem(String gameType, JadeGame<U, V> game) {

		String[] tokens = gameType.split("\\.");
		String className = "";
		for (int i = 0; i < tokens.length; i++) {
			// 将所有字串开头字母转为大写
			className += tokens[i].substring(0, 1).toUpperCase()
					+ tokens[i].substring(1);
		}

		// 获取资源包名字
		String packageName = asset.getClass().getPackage().getName();

		// 尝试创建
		try {
			// Reads the asset field for its package, so that field must already be set;
			// prepareScreen ensures this by creating the asset first.
			Class<?> itemClass = game.loadGameClass(packageName + "." + className + "Item");
			Constructor<?>[] constructors = itemClass.getDeclaredConstructors();
			for (Constructor<?> constructor : constructors) {
				if (constructor.getParameterTypes().length == 1
						&& constructor.getParameterTypes()[0]
								.isInstance(game)) {
					return (JadeItem) constructor.newInstance(game);
				}
			}
		} catch (Exception e) {
			// A missing item class returns null without logging; other failures are logged only
			// when DEBUG is set.
			if (!(e instanceof ClassNotFoundException)) {
				if (GameConfig.DEBUG) {
					Gdx.app.log(TAG, "failed to create item, type:" + gameType);
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * The game must already have an asset and a world.
	 */
	public static JadeGameInfo toGameInfo(JadeGame game) {
		JadeGameInfo result = new JadeGameInfo();
		result.setGameClassName(game.getClass().getName());
		result.setAssetInfo(game.getAsset().getLoadedAssetInfos());
		result.setContentPanel(game.getWorld().getContentPanel());
		return result;
	}

	public static JadeGame fromGameInfo(JadeGameInfo info) {
		return fromGameInfo(info, false);
	}

	public static JadeGame fromGameInfo(JadeGameInfo info, boolean autoBind) {
		JadeGame result = GameLauncher.getInstance()
				.newGameInstance(info.getGameClassName());
		// Only a game without an asset is filled in; one that already has an asset is returned
		// unchanged, even with autoBind.
		if (result.getAsset() == null) {
			JadeAsset asset = result.createAsset(result.getGameId(), result);
			result.setAsset(asset);
			// prepareAssetInfos runs before the stored records are added to the asset.
			asset.prepareAssetInfos();
			asset.addAssetInfos(info.getAssetInfo());
			// With autoBind the world is created and given the stored panel, and the asset applies
			// its assets to that panel.
			if (autoBind) {
				JadeWorld world = result.createWorld(result.getGameId(), asset);
				result.setWorld(world);
				world.setContentPanel(info.getContentPanel());
				asset.applyAssets(info.getContentPanel());
			}
		}
		return result;
	}

}
