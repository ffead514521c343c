/*
 * Lines cells up from left to right, and each addCell places a cell and grows the row to enclose
 * it.
 */
package com.obmebex.gdx.widget;

import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntityGroup;

/**
 * 表格的一行：单元格从左到右排列，每格左边留出它自己的左边距。
 */
public class TableRow extends EntityGroup {

    private float marginBottom;

    public void addCell(Entity cell) {
        // For example, if the row is 100 wide, the cell margin is 10 and the cell width is 50,
        // then x = 110 and the row width is set to 160.
        cell.setPosition(getWidth() + cell.getMarginLeft(), 0);
        addEntity(cell);
        setSize(cell.getX() + cell.getWidth(), Math.max(getHeight(), cell.getHeight()));
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }
}
