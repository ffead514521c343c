package com.obmebex.lib.gdx.core.usage;

/**
 * 数值来源
 */
public interface FloatSource {
    /**
     * 返回数值
     * @return 数值
     */
    float getValue();
}
