/*
 * A named voice entry with text and attributes; through getName it also serves as an asset key.
 */
package com.obmebex.gdx.jade;

import com.obmebex.gdx.asset.key.AssetKey;
import com.obmebex.gdx.util.Copyable;

public class JadeVoiceInfo implements AssetKey, Copyable {

	public String Name;
	public String Text;
	public String[] Attributes;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// clone goes through copy, so clones lose their attributes.
		return copy();
	}

	public JadeVoiceInfo(String name, String text, String... attributes) {
		this.Name = name;
		this.Text = text;
		this.Attributes = attributes;
	}

	/**
	 * 复制物品（不含属性）
	 */
	public JadeVoiceInfo copy() {

		// With no varargs passed, the copy's Attributes is an empty array, not the original's
		// array.
		JadeVoiceInfo result = new JadeVoiceInfo(Name, Text);

		return result;
	}

	public String getText() {
		return this.Text;
	}

	@Override
	public String getName() {
		return this.Name;
	}

	public String[] getAttributes() {
		return Attributes;
	}

}
