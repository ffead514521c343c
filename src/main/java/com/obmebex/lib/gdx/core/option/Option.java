/*
 * Plain holder of an option's title, index and description, plus two type codes.
 */
package com.obmebex.lib.gdx.core.option;

public class Option {
	// 标题
	public String title;

	// 编号
	public int index;

	// 描述
	public String description;

	public static final int TYPE_FIRST = 0x0;
	public static final int TYPE_SECOND = 0x1;
}
