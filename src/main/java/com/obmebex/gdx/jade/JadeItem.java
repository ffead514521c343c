/*
 * Loads a game's item list from an ItemInfo class found by reflection and serves the items by name
 * or at random. The class name comes from the first launch argument, with a plain ItemInfo class
 * in the game's package as the fallback. That class's data array becomes the list, and reload
 * rebuilds the name index each time it runs. The random pickers delegate to ListUtil and shuffle
 * the result.
 */
package com.obmebex.gdx.jade;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.marker.Reflectable;
import com.obmebex.gdx.util.ListUtil;
import com.obmebex.gdx.util.RandomUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class JadeItem implements Reflectable {

	static final String TAG = "JadeItem";

	// 对外列表
	private List<JadeItemInfo> itemList;

	/**
	 * Hashtable rejects null keys, so an item with a null Name makes reload throw; among duplicate
	 * names the later item wins.
	 */
	private Hashtable<String, JadeItemInfo> itemsByName = new Hashtable<String, JadeItemInfo>();

	private JadeGame<?, ?> game;

	/**
	 * Compared by reference: reload rereads only when game.getArgs() returns a different array
	 * object, not when its contents change.
	 */
	private String[] lastArguments;

	/**
	 * 是否包含项目
	 */
	public boolean containsName(String name) {
		return itemsByName.containsKey(name);
	}

	/**
	 * 获取项目
	 */
	public JadeItemInfo getItemByName(String name) {
		return itemsByName.get(name);
	}

	/**
	 * 随机项目
	 */
	public JadeItemInfo randomItem() {
		return itemList.get(RandomUtils.nextInt(itemList.size()));
	}

	public List<JadeItemInfo> getItems() {
		return itemList;
	}

	public Hashtable<String, JadeItemInfo> getItemMap() {
		return itemsByName;
	}

	/**
	 * 随机项目
	 */
	public List<JadeItemInfo> randomItems(int numItems) {
		return ListUtil.shuffle(ListUtil.pickRandom(itemList, numItems));
	}

	/**
	 * 随机项目（带答案）
	 */
	public List<JadeItemInfo> randomItemsExcludingArray(String[] answers, int numItems) {

		List<JadeItemInfo> answerItems = new ArrayList<JadeItemInfo>();
		for (int i = 0; i < answers.length; i++) {
			// A name missing from the index adds null to the answer list.
			answerItems.add(itemsByName.get(answers[i]));
		}

		return ListUtil.shuffle(ListUtil.pickRandomWithAnswers(itemList, numItems, answerItems));
	}

	public List<JadeItemInfo> randomItemsExcludingList(List<String> answers, int numItems) {
		return randomItemsExcludingArray(answers.toArray(new String[0]), numItems);
	}

	public List<JadeItemInfo> randomItemsExcludingAnswer(String answer, int numItems) {
		return randomItemsExcludingArray(new String[] { answer }, numItems);
	}

	private JadeItemInfo[] loadItemInfos(JadeGame<?, ?> game) {

		JadeItemInfo[] result = null;

		String packageName = game.getClass().getPackage().getName();

		// 组成类别名称
		String[] arguments = game.getArgs();
		if (arguments != null && arguments.length >= 1) {

			// 子类别组成名称
			String[] tokens = arguments[0].split("_");
			String suffix = "";
			for (int i = 0; i < tokens.length; i++) {
				String token = tokens[i];

				// 全部转为小写
				token = token.toLowerCase();

				// 全部大写识别
				if (token.startsWith("{") && token.endsWith("}")) {
					token = token.substring(1, token.length() - 1); // 去除大括号
					suffix += "Upper";
				}

				// 将所有字串开头字母转为大写
				token = token.substring(0, 1).toUpperCase()
						+ token.substring(1);
				suffix += token;
			}

			String className = packageName + ".ItemInfo" + suffix;

			try {
				// Only the instance's data array is kept; any failure leaves result null so the
				// fallback runs.
				JadeItemInfo itemInfo = (JadeItemInfo) game
						.loadGameClass(className).newInstance();
				result = itemInfo.data;
			} catch (Exception e) {
				if (GameConfig.VERBOSE) {
					Gdx.app.log(TAG, "failed to load item class, class:" + className);
				}
			}
		}

		// Reached when there are no arguments or the argument-based class could not be loaded.
		if (result == null) {

			try {
				// 不带参数
				String baseClassName = packageName + ".ItemInfo";
				JadeItemInfo itemInfo = (JadeItemInfo) game
						.loadGameClass(baseClassName).newInstance();
				result = itemInfo.data;
			} catch (Exception e) {
				if (GameConfig.DEBUG) {
					e.printStackTrace();
				}
			}

		}

		return result;
	}

	/**
	 * 重读项目
	 */
	public void reload() {

		// Rereads when nothing is loaded yet or the argument array has changed; otherwise the list
		// is kept and only the name index is rebuilt.
		if (this.itemList == null || this.lastArguments != game.getArgs()) {

			// 重新读取
			itemList = new ArrayList<JadeItemInfo>();
			itemList.addAll(Arrays.asList(loadItemInfos(game)));

			this.lastArguments = game.getArgs();
		}

		itemsByName.clear();

		int count = itemList.size();
		for (int i = 0; i < count; i++) {
			JadeItemInfo item = itemList.get(i);
			itemsByName.put(item.Name, item);
		}
	}

	public JadeItem(JadeGame<?, ?> game) {
		this.game = game;
		// The list is loaded at construction, so the object can be queried right away.
		reload();
	}
}
