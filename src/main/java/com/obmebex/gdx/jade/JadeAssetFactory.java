/*
 * Builds bare entities by name and records a JadeAssetInfo entry (name, type tag, path or font) in
 * a shared list for each sprite, button, text and Spine animation it makes. Placeholders are built
 * without a record. The layout helpers arrange entities that already exist into a TableLayout
 * grid. createGameInfo copies the recorded list, together with a content panel, into a
 * JadeGameInfo, so it belongs after the panel's entities have been created.
 */
package com.obmebex.gdx.jade;

import com.badlogic.gdx.graphics.Color;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntityGroup;
import com.obmebex.gdx.entity.PlaceholderEntity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.text2.TextAttributes;
import com.obmebex.gdx.text2.TextEntity;
import com.obmebex.gdx.widget.ButtonEntity;
import com.obmebex.gdx.widget.TableLayout;
import com.obmebex.gdx.widget.TableRow;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class JadeAssetFactory {

	/**
	 * Grows with every recording create call and is read only by createGameInfo; nothing in this
	 * class clears it, so a reused factory keeps its earlier records.
	 */
	protected List<JadeAssetInfo> assetInfos = new ArrayList<JadeAssetInfo>();

	/**
	 * 创建精灵实体
	 * 
	 * @param name
	 *            实体的名字
	 * @param path
	 *            资源名字或者图片路径
	 */
	public SpriteEntity createSprite(String name, String path) {
		// The returned sprite carries only its name; the path lives in the IMAGE record keyed by
		// that same name.
		JadeAssetInfo assetInfo = new JadeAssetInfo(name, "IMAGE", path);
		assetInfos.add(assetInfo);
		SpriteEntity entity = new SpriteEntity();
		entity.setName(name);
		return entity;
	}

	/**
	 * 创建按钮实体
	 * 
	 * @param name
	 *            实体的名字
	 * @param path
	 *            资源名字或者图片路径
	 */
	public ButtonEntity createButton(String name, String path) {
		JadeAssetInfo assetInfo = new JadeAssetInfo(name, "BUTTON", path);
		assetInfos.add(assetInfo);
		ButtonEntity entity = new ButtonEntity();
		entity.setName(name);
		return entity;
	}

	/**
	 * 创建文本实体
	 * 
	 * @param name
	 *            实体的名字
	 * @param text
	 *            文本
	 * @param size
	 *            文本大小
	 * @param color
	 *            文本颜色
	 * @param font
	 *            字体或者字体路径
	 */
	public TextEntity createText(String name, String text, int size, Color color, String font) {
		// The font is what gets recorded, as a FONT asset; text, size and color go straight onto
		// the entity.
		JadeAssetInfo assetInfo = new JadeAssetInfo(name, "FONT", font);
		assetInfos.add(assetInfo);
		TextEntity entity = new TextEntity();
		entity.setName(name);
		entity.setText(text);
		entity.setSize(size);
		entity.setColor(color);
		return entity;
	}

	public TextEntity createRandomText(String text, int size, Color color, String font) {
		// A random UUID string serves as the name, so repeated calls get distinct names.
		return createText(UUID.randomUUID().toString(), text, size, color, font);
	}

	public TextEntity createRandomTextFromAttributes(TextAttributes attributes) {
		return createNamedText(UUID.randomUUID().toString(), attributes);
	}

	public TextEntity createNamedText(String name, TextAttributes attributes) {
		// Builds a new Color from attributes.color instead of passing it on, then delegates to
		// createText.
		return createText(name, attributes.text, attributes.size, new Color(attributes.color), attributes.font);
	}

	/**
	 * 创建占位实体
	 * 
	 * @param name
	 *            实体的名字
	 */
	public PlaceholderEntity createPlaceholder(String name) {
		PlaceholderEntity entity = new PlaceholderEntity();
		entity.setName(name);
		return entity;
	}

	/**
	 * 创建Spine动画实体
	 * 
	 * @param name
	 *            实体的名字
	 * @param path
	 *            资源名字或者动画路径
	 */
	public SpineAnimationEntity createSpine(String name, String path) {
		JadeAssetInfo assetInfo = new JadeAssetInfo(name, "SPINE", path);
		assetInfos.add(assetInfo);
		SpineAnimationEntity entity = new SpineAnimationEntity();
		entity.setName(name);
		return entity;
	}

	public TableLayout layoutTable(List<? extends Entity> entities, int numColumns, float rowMargin, float columnMargin) {
		TableLayout container = new TableLayout();

		// 行,列
		int rows = (int) Math.ceil((double)entities.size() / numColumns);
		int columns;
		int index = 0;
		for (int row = 0; row < rows; row++) {
			TableRow theRow = new TableRow();
			container.addRow(theRow);

			// The last row holds the remainder, 7 % 3 = 1 cell; when the count divides evenly, as
			// 6 % 3 = 0, the row is full instead.
			if (row == rows - 1) {
				// 最后一行可能不满
				columns = entities.size() % numColumns;
				if (columns == 0) {
					columns = numColumns;
				}
			} else {
				columns = numColumns;

				// Every row but the last gets the bottom margin, so no space is added below the
				// grid.
				theRow.setMarginBottom(rowMargin);
			}

			for (int column = 0; column < columns; column++) {
				// The margin is set on the caller's entity itself, and only on cells after the
				// first in a row, so each row's first cell stays flush.
				if (column != 0) {
					entities.get(index).setMarginLeft(columnMargin);
				}
				theRow.addCell(entities.get(index));
				index++;
			}
		}

		return container;
	}

	public TableLayout layoutTableWithRowMargin(List<? extends Entity> entities, int numColumns, float rowMargin) {
		return layoutTable(entities, numColumns, rowMargin, 0);
	}

	public TableLayout layoutTableWithColumns(List<? extends Entity> entities, int numColumns) {
		return layoutTableWithRowMargin(entities, numColumns, 0);
	}

	public JadeGameInfo createGameInfo(EntityGroup contentPanel) {
		JadeGameInfo result = new JadeGameInfo();
		// The array is taken at call time; records added afterwards are not included.
		result.setAssetInfo(assetInfos.toArray(new JadeAssetInfo[]{}));
		result.setContentPanel(contentPanel);
		return result;
	}
}
