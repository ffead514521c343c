/*
 * Lays out the grade-selection dialog. It holds a board, a cancel button at the board's top right
 * and a start button below it. Twelve grade cells sit in a grid of three rows and four columns,
 * and each cell is a select image with a word image at the same position. The word images name no
 * image path here. The last three entries, select, selected and lock, carry neither a path nor a
 * position.
 */
package com.obmebex.lms.ccjump.game.ui.dialog.select;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Grade dialog layout. The world moves each grade button and its label by (20, 50).
 */
public class AssetInfo extends JadeAssetInfo {

    /**
     * Names this layout, in the same way that the restart layout's TYPE names the restart dialog.
     */
    public static String TYPE = "ui.dialog.select";

    public AssetInfo() {
        // The entries are named select_<n><a or b>, with two numbers to a row. Columns step by 180
        // (310, 490, 670, 850) and rows by 140 (210, 350, 490). For example, select_1a and
        // select_1b fill the first two columns of the top row, and select_2a and select_2b fill
        // the last two. The cell select_4b sits in the second row at the fourth column, 850c and
        // 350c. Each select_word entry repeats its cell's position, so a label lies exactly over
        // its button.
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("board", "IMAGE", "static.txt/board", "600c", "400c"),
                new JadeAssetInfo("cancel", "BUTTON", "static.txt/cancel", "1010c", "150c"),
                new JadeAssetInfo("start", "BUTTON", "static.txt/start", "600c", "660c"),

                new JadeAssetInfo("select_1a", "IMAGE", "static.txt/select", "310c", "210c"),
                new JadeAssetInfo("select_1b", "IMAGE", "static.txt/select", "490c", "210c"),
                new JadeAssetInfo("select_2a", "IMAGE", "static.txt/select", "670c", "210c"),
                new JadeAssetInfo("select_2b", "IMAGE", "static.txt/select", "850c", "210c"),
                new JadeAssetInfo("select_3a", "IMAGE", "static.txt/select", "310c", "350c"),
                new JadeAssetInfo("select_3b", "IMAGE", "static.txt/select", "490c", "350c"),
                new JadeAssetInfo("select_4a", "IMAGE", "static.txt/select", "670c", "350c"),
                new JadeAssetInfo("select_4b", "IMAGE", "static.txt/select", "850c", "350c"),
                new JadeAssetInfo("select_5a", "IMAGE", "static.txt/select", "310c", "490c"),
                new JadeAssetInfo("select_5b", "IMAGE", "static.txt/select", "490c", "490c"),
                new JadeAssetInfo("select_6a", "IMAGE", "static.txt/select", "670c", "490c"),
                new JadeAssetInfo("select_6b", "IMAGE", "static.txt/select", "850c", "490c"),

                new JadeAssetInfo("select_word_1a", "IMAGE", "", "310c", "210c"),
                new JadeAssetInfo("select_word_1b", "IMAGE", "", "490c", "210c"),
                new JadeAssetInfo("select_word_2a", "IMAGE", "", "670c", "210c"),
                new JadeAssetInfo("select_word_2b", "IMAGE", "", "850c", "210c"),
                new JadeAssetInfo("select_word_3a", "IMAGE", "", "310c", "350c"),
                new JadeAssetInfo("select_word_3b", "IMAGE", "", "490c", "350c"),
                new JadeAssetInfo("select_word_4a", "IMAGE", "", "670c", "350c"),
                new JadeAssetInfo("select_word_4b", "IMAGE", "", "850c", "350c"),
                new JadeAssetInfo("select_word_5a", "IMAGE", "", "310c", "490c"),
                new JadeAssetInfo("select_word_5b", "IMAGE", "", "490c", "490c"),
                new JadeAssetInfo("select_word_6a", "IMAGE", "", "670c", "490c"),
                new JadeAssetInfo("select_word_6b", "IMAGE", "", "850c", "490c"),

                new JadeAssetInfo("select", "IMAGE", "", "", ""),
                new JadeAssetInfo("selected", "IMAGE", "", "", ""),
                new JadeAssetInfo("lock", "IMAGE", "", "", ""),
        };
    }
}
