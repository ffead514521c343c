package com.obmebex.lms.ccjump.game.object.math.jump;

import com.obmebex.gdx.jade.JadeItemInfo;

/**
 * Item list of the jump game, the same for every grade. Attributes: [0] box id, [3] "IN" marks a
 * block box (names with "thin" go to the thin list), [5] "IN" marks an included box, [6] a tag.
 */
public class ItemInfo extends JadeItemInfo {

    public ItemInfo() {
        data = new JadeItemInfo[] {
                new JadeItemInfo("box1", "1", "", "", "IN", "", "", ""),
                new JadeItemInfo("box2", "2", "", "", "IN", "", "", ""),
                new JadeItemInfo("box3", "3", "", "", "IN", "", "", ""),
                new JadeItemInfo("box4", "4", "", "", "IN", "", "", ""),
        };
    }
}
