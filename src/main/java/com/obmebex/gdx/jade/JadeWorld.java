/*
 * Keeps a name-indexed table of the entities it builds from the asset's loaded JadeAssetInfo
 * records, and rebuilds, swaps or updates them in three modes. init runs a reset. Each record goes
 * through JadeEntityFactory, and only certain record types are indexed so they can be found by
 * name, by index letter or by grid letters. arrangeEntitiesByAnchor shuffles a group of entities
 * into one another's positions. The back key is routed to the launcher's goBack.
 */
package com.obmebex.gdx.jade;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.obmebex.gdx.animation.FrameAnimationEntity;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.game.GameWorld;
import com.obmebex.gdx.marker.Reflectable;
import com.obmebex.gdx.touch.handler.BackHandler;
import com.obmebex.gdx.util.ListUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class JadeWorld extends GameWorld implements Reflectable {

	protected JadeItem item;

	/**
	 * Holds only entities of the tracked types; removeAllEntities clears it together with the
	 * world's own entities.
	 */
	private Hashtable<String, Entity> entities = new Hashtable<String, Entity>();

	protected JadeAsset asset;

	protected JadeGame<?, ?> game;

	/**
	 * Modes for applyAssetData: reset clears the world first, replace swaps entities that share a
	 * name, and update copies new properties onto existing entities.
	 */
	public static final int ACTION_RESET = 0;
	public static final int ACTION_REPLACE = 1;
	public static final int ACTION_UPDATE = 2;

	public JadeWorld(JadeAsset asset, int worldWidth, int worldHeight) {
		this(asset, worldWidth, worldHeight, 0);
	}

	public JadeWorld(JadeAsset asset, int worldWidth, int worldHeight,
			int viewportType) {
		super(worldWidth, worldHeight, viewportType);

		this.asset = asset;
		// The game is taken from the asset, so the asset must already know its game.
		this.game = asset.getGame();

		// 返回键
		setBackHandler(new BackHandler() {
			@Override
			public void onBack() {
				// goBack is posted with Gdx.app.postRunnable, so it runs later on the application
				// thread instead of inside the input handler.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						GameLauncher.getInstance().goBack();
					}
				});
			}
		});
	}

	@Override
	public void init() {
		super.init();

		// Entities are built in reset mode, only after the base world is initialised.
		resetEntities();

	}

	@Override
	public void removeAllEntities() {
		entities.clear();
		super.removeAllEntities();
	}

	/**
	 * 更新实体（部分变动）
	 */
	public void updateEntities() {
		applyAction(ACTION_UPDATE);
	}

	/**
	 * 替代实体（名字一样的都切换）
	 */
	public void replaceEntities() {
		applyAction(ACTION_REPLACE);
	}

	/**
	 * 重置实体
	 */
	public void resetEntities() {
		applyAction(ACTION_RESET);
	}

	public void applyAction(int action) {
		// Uses the asset's loaded records at call time, so records added to the asset since init
		// are included.
		applyAssetData(asset.getLoadedAssetInfos(), action);
	}

	/**
	 * 从数据加载实体
	 */
	public void applyAssetData(JadeAssetInfo[] assetData, int action) {

		// Reset removes every existing entity first, so the table ends up holding only the newly
		// built entities of tracked types.
		if (action == ACTION_RESET) {
			// 重置模式
			removeAllEntities();
			for (int i = 0; i < assetData.length; i++) {
				applyAssetInfo(assetData[i], action);
			}

		} else if (action == ACTION_REPLACE) {
			// 不清空现有的、替代掉同名的
			for (int i = 0; i < assetData.length; i++) {
				applyAssetInfo(assetData[i], action);
			}

		} else {
			// Update mode; any action value other than 0 or 1 ends up here.
			for (int i = 0; i < assetData.length; i++) {
				applyAssetInfo(assetData[i], action);
			}
		}

	}

	/**
	 * 从数据加载单个实体
	 */
	private void applyAssetInfo(JadeAssetInfo assetInfo, int action) {

		Entity entity = JadeEntityFactory.createEntity(asset, this, assetInfo);

		// A null result from the factory skips the record.
		if (entity == null) {
			return;
		}

		// 加入实体（按类别）
		if (assetInfo.Type.equals("IMAGE") || assetInfo.Type.equals("BUTTON")
				|| assetInfo.Type.equals("LIST")
				|| assetInfo.Type.equals("ANIMATION")
				|| assetInfo.Type.equals("EFFECT")
				|| assetInfo.Type.equals("SPINE")
				|| assetInfo.Type.equals("POSITION")
				|| assetInfo.Type.equals("TEXT")

		) {

			// Records with any other type, such as FONT, are not indexed here even when the
			// factory returns an entity.
			if (action == ACTION_RESET) {
				// 加入列表（实体已由 JadeEntityFactory 加入它的层）
				entities.put(assetInfo.Name, entity);

			} else if (action == ACTION_REPLACE) {
				// The old entity is dropped from the table and removed from the world before the
				// new one takes its name.
				if (entities.containsKey(assetInfo.Name)) {

					// 替换原有对象
					Entity previousEntity = entities.get(assetInfo.Name);
					entities.remove(assetInfo.Name);
					removeEntity(previousEntity);
				}

				// 加入实体
				entities.put(assetInfo.Name, entity);

			} else {
				// 更新模式：新实体只提供属性，不留在世界中
				removeEntity(entity);

				// If no entity has that name yet, the update leaves nothing behind, because the
				// newly built one was just removed.
				if (entities.containsKey(assetInfo.Name)) {

					Entity previousEntity = entities.get(assetInfo.Name);

					// Sprites keep their TextureRegion object and only take the new region's
					// texture and bounds; frame animations take the new animation.
					if (previousEntity instanceof SpriteEntity
							&& entity instanceof SpriteEntity) {

						// 替换图片部分
						((SpriteEntity) previousEntity).getTextureRegion().setRegion(
								((SpriteEntity) entity).getTextureRegion());

					} else if (previousEntity instanceof FrameAnimationEntity
							&& entity instanceof FrameAnimationEntity) {
						((FrameAnimationEntity) previousEntity).setAnimation(((FrameAnimationEntity) entity).getAnimation());
					}

					// 将其他的属性复制上
					previousEntity.setPosition(entity.getPosition());
					// Only these properties are copied; any other property of the old entity stays
					// as it was.
					previousEntity
							.setWidth(entity.getWidth());
					previousEntity
							.setHeight(entity.getHeight());
					previousEntity.setScaleY(entity.getScaleY());
					previousEntity.setScaleX(entity.getScaleX());
					previousEntity.setRotation(entity.getRotation());
					previousEntity.setOrigin(entity.getOrigin());
					previousEntity.setZIndex(entity.getZIndex());

					// 设置为可见
					previousEntity.setVisible(true);
				}

			}

		}

	}

	/**
	 * 获取游戏
	 */
	public JadeGame<?, ?> getGame() {
		return game;
	}

	public JadeAsset getAsset() {
		return asset;
	}

	public JadeItem getItem() {
		return item;
	}

	public void setItem(JadeItem item) {
		this.item = item;
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> T getEntity(String name) {
		return (T) entities.get(name);
	}

	public <T extends Entity> T findEntity(String name) {
		return getEntity(name);
	}

	public <T extends Entity> T findEntity(String baseName, int index) {
		return getIndexedEntity(baseName, index);
	}

	public <T extends Entity> T findEntityAt(String baseName, int index) {
		return getIndexedEntity(baseName, index);
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> T getIndexedEntity(String baseName, int index) {
		// Index 0 maps to 'a', so ("card", 2) looks up "card_c".
		return (T) getEntity(baseName + "_" + (char) (index + 'a'));
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> T getGridEntity(String baseName, int i, int j) {
		// Example: ("cell", 1, 0) looks up "cell_b_a".
		return (T) getEntity(baseName + "_" + (char) (i + 'a') + "_"
				+ (char) (j + 'a'));
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> T getFormattedEntity(
			String template, Object... args) {
		// The name is built with String.format, so ("item_%d", 3) looks up "item_3".
		return (T) getEntity(String.format(template, args));
	}

	public void arrangeEntities(Entity[] objects) {
		// Anchors both axes at the centre.
		arrangeEntitiesByAnchor(objects, 1, 1);
	}

	/**
	 * 排列一列对象（重新调换）位置
	 * 锚点类型：0为左/下，1为中心，其他为右/上
	 */
	public void arrangeEntitiesByAnchor(Entity[] objects, int xType, int yType) {

		// Starts as 0..n-1; after shuffling, entry i names the object that moves into slot i.
		List<Integer> indexArray = new ArrayList<Integer>();

		for (int i = 0; i < objects.length; i++) {
			indexArray.add(i);
		}

		List<Vector2> anchorPoints = new ArrayList<Vector2>();

		for (int i = 0; i < objects.length; i++) {

			// 注意，Spine动画直接使用其位置
			float x;
			// Each slot's anchor comes from the object standing there now. Example with xType 1:
			// an object at x 10 with width 20 gives anchor 20, and a width-40 object moving in is
			// placed at x 0, so the centres line up.
			if (xType == 0
					|| objects[i] instanceof SpineAnimationEntity) {
				x = objects[i].getX();
			} else if (xType == 1) {
				x = objects[i].getX() + objects[i].getWidth() / 2.0F;
			} else {
				x = objects[i].getX()
						+ objects[i].getWidth();
			}

			float y;
			if (yType == 0
					|| objects[i] instanceof SpineAnimationEntity) {
				y = objects[i].getY();
			} else if (yType == 1) {
				y = objects[i].getY()
						+ objects[i].getHeight() / 2.0F;
			} else {
				y = objects[i].getY()
						+ objects[i].getHeight();
			}

			anchorPoints.add(new Vector2(x, y));
		}

		// 随机交换位置
		ListUtil.shuffle(indexArray);

		// 更新位置
		for (int i = 0; i < objects.length; i++) {

			int switchObjectIndex = indexArray.get(i);
			float x;
			// The object moving in is placed by its own kind: a Spine entity by its raw position,
			// others by their size around the slot's anchor point.
			if (xType == 0
					|| objects[switchObjectIndex] instanceof SpineAnimationEntity) {
				x = anchorPoints.get(i).x;
			} else if (xType == 1) {
				x = anchorPoints.get(i).x
						- objects[switchObjectIndex].getWidth() / 2.0F;
			} else {
				x = anchorPoints.get(i).x
						- objects[switchObjectIndex].getWidth();
			}
			float y;
			if (yType == 0
					|| objects[switchObjectIndex] instanceof SpineAnimationEntity) {
				y = anchorPoints.get(i).y;
			} else if (yType == 1) {
				y = anchorPoints.get(i).y
						- objects[switchObjectIndex].getHeight() / 2.0F;
			} else {
				y = anchorPoints.get(i).y
						- objects[switchObjectIndex].getHeight();
			}

			objects[switchObjectIndex]
					.setX(x);
			objects[switchObjectIndex]
					.setY(y);
		}

		// The caller's array is reordered to match the new layout: objects[i] becomes the object
		// now standing in slot i.
		Entity[] temp = objects.clone();

		for (int i = 0; i < objects.length; i++) {
			objects[i] = temp[indexArray.get(i)];
		}

	}

	public Hashtable<String, Entity> getEntities() {
		// Returns the live table, so changes the caller makes affect later name lookups.
		return entities;
	}

	/**
	 * 替换实体
	 */
	public void replaceEntity(String key, Entity oldEntity, Entity newEntity) {
		// The table is updated only when key already exists; an unknown key leaves the table
		// unchanged.
		replace(oldEntity, newEntity);

		if (entities.containsKey(key)) {
			entities.put(key, newEntity);
		}
	}

}
