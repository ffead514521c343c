package com.obmebex.gdx.jade;

import com.obmebex.gdx.util.Copyable;

/**
 * 游戏资源类
 */
public class JadeAssetInfo implements Copyable {

    /**
     * 数据
     */
    public JadeAssetInfo[] data = new JadeAssetInfo[0];

    /**
     * 资源名字
     */
    public String Name;

    /**
     * 资源类型
     */
    public String Type;

    /**
     * 资源保存的路径
     */
    public String Path;

    /**
     * 资源加载的位置X
     */
    public String X;

    /**
     * 资源加载位置的Y轴
     */
    public String Y;

    /**
     * 资源属性
     */
    public String[] Attributes;

    /**
     * This never throws; it returns a copy().
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Used when an AssetInfo class is created by reflection and fills data itself.
     */
    public JadeAssetInfo() {}

    /**
     * 构造函数
     * @param name 资源名字
     * @param type 资源类型
     * @param path 资源路径
     * @param X 资源加载位置X
     * @param Y 资源加载位置Y
     * @param Attributes 资源属性列表
     */
    public JadeAssetInfo(String name, String type, String path, String X, String Y, String... Attributes) {
        this.Name = name;
        this.Type = type;
        this.Path = path;
        this.X = X;
        this.Y = Y;
        this.Attributes = Attributes;
    }

    /** 获得资源数量 */
    public int size() {
        return data.length;
    }

    /** 获得index索引的资源 */
    public JadeAssetInfo getChild(int index) {
        // An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
        return data[index];
    }

    /**
     * 构造函数
     * @param name 资源名字
     * @param type 资源类型
     * @param path 资源路径
     */
    public JadeAssetInfo(String name, String type, String path) {
        // X and Y become "" and Attributes an empty array.
        this(name, type, path, "", "");
    }

    /**
     * 获得当前所对应资源类的复制
     */
    public JadeAssetInfo copy() {
        // This is a shallow copy. Attributes is the same array, and data is not carried over.
        JadeAssetInfo result = new JadeAssetInfo(Name, Type, Path, X, Y, Attributes);
        return result;
    }
}
