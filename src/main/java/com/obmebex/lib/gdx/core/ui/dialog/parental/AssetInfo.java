/*
 * Declares the parental gate under ui.dialog.parental: the frame, the cancel button, three
 * question markers, the input image and ten digit buttons.
 */
package com.obmebex.lib.gdx.core.ui.dialog.parental;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Parental gate layout: the question slots question_a..c, the input box and the keypad.
 */
public class AssetInfo extends JadeAssetInfo {

    public static String TYPE = "ui.dialog.parental";

    public AssetInfo() {
        // The question markers are 150 apart at y 200. The digit buttons form two rows of five
        // spaced 120 apart in x, from 360 to 840. button1 to button5 sit at y 450, and button6 to
        // button9 then button0 sit at y 580, so 0 ends the second row rather than starting the
        // first.
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("frame", "IMAGE", "static.txt/frame", "600c", "400c"),
                new JadeAssetInfo("cancel", "BUTTON", "static.txt/cancel", "950c", "150c"),
                new JadeAssetInfo("question_a", "POSITION", "", "450", "200"),
                new JadeAssetInfo("question_b", "POSITION", "", "600", "200"),
                new JadeAssetInfo("question_c", "POSITION", "", "750", "200"),
                new JadeAssetInfo("input", "IMAGE", "static.txt/input", "600c", "300c"),
                new JadeAssetInfo("button1", "BUTTON", "static.txt/button1", "360c", "450c"),
                new JadeAssetInfo("button2", "BUTTON", "static.txt/button2", "480c", "450c"),
                new JadeAssetInfo("button3", "BUTTON", "static.txt/button3", "600c", "450c"),
                new JadeAssetInfo("button4", "BUTTON", "static.txt/button4", "720c", "450c"),
                new JadeAssetInfo("button5", "BUTTON", "static.txt/button5", "840c", "450c"),
                new JadeAssetInfo("button6", "BUTTON", "static.txt/button6", "360c", "580c"),
                new JadeAssetInfo("button7", "BUTTON", "static.txt/button7", "480c", "580c"),
                new JadeAssetInfo("button8", "BUTTON", "static.txt/button8", "600c", "580c"),
                new JadeAssetInfo("button9", "BUTTON", "static.txt/button9", "720c", "580c"),
                new JadeAssetInfo("button0", "BUTTON", "static.txt/button0", "840c", "580c"),
        };
    }
}
