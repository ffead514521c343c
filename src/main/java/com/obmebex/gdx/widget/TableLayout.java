/*
 * Stacks TableRow children at increasing y in the order they were added, and sizes the table to
 * the widest row and the summed heights plus bottom margins. Layout runs again on every width,
 * height or draw request.
 */
package com.obmebex.gdx.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntityGroup;

/**
 * 表格：行从上到下排列，每行下面留出它的下边距。Rows are laid out when the table is measured or
 * drawn, since cells are added after their row.
 */
public class TableLayout extends EntityGroup {

    public void addRow(TableRow row) {
        addEntity(row);
    }

    private void layoutRows() {
        float y = 0;
        float width = 0;
        for (Entity child : getChildren()) {
            // A child that is not a TableRow makes this cast throw, so children should come only
            // through addRow.
            TableRow row = (TableRow) child;
            row.setPosition(0, y);
            // Rows of height 40 with margin 10 and height 30 with margin 0 sit at 0 and 50, for a
            // table height of 80.
            y += row.getHeight() + row.getMarginBottom();
            width = Math.max(width, row.getWidth());
        }
        super.setWidth(width);
        super.setHeight(y);
    }

    @Override
    public float getWidth() {
        layoutRows();
        return super.getWidth();
    }

    @Override
    public float getHeight() {
        layoutRows();
        return super.getHeight();
    }

    @Override
    public void draw(Batch batch) {
        layoutRows();
        super.draw(batch);
    }
}
