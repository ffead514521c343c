/*
 * One item record with a name, its attributes and a data array of child records; JadeItem reads
 * the data array from an instance made with the no-argument constructor.
 */
package com.obmebex.gdx.jade;

import com.obmebex.gdx.util.Copyable;

public class JadeItemInfo implements Copyable {

	public JadeItemInfo[] data = new JadeItemInfo[] {};
	public String Name;
	public String[] Attributes;

	public JadeItemInfo() {
		super();
	}

	public JadeItemInfo(String name, String... attributes) {
		this.Name = name;
		this.Attributes = attributes;
	}

	public int getChildCount() {
		return data.length;
	}

	public JadeItemInfo getChild(int index) {
		return data[index];
	}

}
