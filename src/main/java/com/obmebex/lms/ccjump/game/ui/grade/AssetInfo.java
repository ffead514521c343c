/*
 * Declares the asset table for the ui.grade screen: a background scene, a board, a grade image
 * whose path holds a {0} placeholder, four selectable tiles in two rows, download and lock images,
 * and two sounds. The per-subject download_ and lock_ entries have empty paths and positions.
 */
package com.obmebex.lms.ccjump.game.ui.grade;

import com.obmebex.gdx.jade.JadeAssetInfo;

public class AssetInfo extends JadeAssetInfo {

    /**
     * Type key returned by UiGradeGame.getGameId; it is static but not final, so reassigning it
     * changes that key.
     */
    public static String TYPE = "ui.grade";

    public AssetInfo() {
        // Tiles in the same row share one vertical value, 301 for the first row and 639 for the
        // second. The showsubject sound is the one UiGradeWorld plays as the subject tiles animate
        // in.
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("scene", "IMAGE", "scene.jpg", "600c", "400c"),
                new JadeAssetInfo("board", "IMAGE", "static.txt/board", "600c", "53c"),
                new JadeAssetInfo("grade", "IMAGE", "static.txt/grade_{0}", "600c", "68c"),
                // 第一排
                new JadeAssetInfo("select_a", "IMAGE", "static.txt/chinese", "366c", "301c"),
                new JadeAssetInfo("select_b", "IMAGE", "static.txt/math", "839c", "301c"),
                // 第二排
                new JadeAssetInfo("select_c", "IMAGE", "static.txt/english", "362c", "639c"),
                new JadeAssetInfo("select_d", "IMAGE", "static.txt/comprehension", "842c", "639c"),
                new JadeAssetInfo("download", "IMAGE", "static.txt/download", "", ""),
                new JadeAssetInfo("lock", "IMAGE", "static.txt/lock", "", ""),

                new JadeAssetInfo("next", "SOUND", "next.mp3", "", ""),
                new JadeAssetInfo("showsubject", "SOUND", "showsubject.mp3", "", ""),

                new JadeAssetInfo("download_chinese", "IMAGE", "", "", ""),
                new JadeAssetInfo("download_math", "IMAGE", "", "", ""),
                new JadeAssetInfo("download_english", "IMAGE", "", "", ""),
                new JadeAssetInfo("download_comprehension", "IMAGE", "", "", ""),
                new JadeAssetInfo("lock_chinese", "IMAGE", "", "", ""),
                new JadeAssetInfo("lock_math", "IMAGE", "", "", ""),
                new JadeAssetInfo("lock_english", "IMAGE", "", "", ""),
                new JadeAssetInfo("lock_comprehension", "IMAGE", "", "", ""),
        };

    }
}
