/*
 * Lists the home screen assets: each entry gives a name, a kind (IMAGE, BUTTON or SOUND), a source
 * and two placement values. UiHomeWorld reads these by name through getEntity, getTextureRegion
 * and playSound.
 */
package com.obmebex.lms.ccjump.game.ui.home;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Home-screen asset list, selected by TYPE, which UiHomeGame.getGameId returns.
 */
public class AssetInfo extends JadeAssetInfo {

	public static String TYPE = "ui.home";

	public AssetInfo()
	{
    	// The grade entries have an empty source and no placement, and UiHomeWorld positions the
    	// board itself. getGradeImageName maps token "select" to "grade" and a token such as "3b"
    	// to "grade_3b", so each token needs a matching name here.
    	data = new JadeAssetInfo[]{
    			new JadeAssetInfo("scene", "IMAGE", "scene.jpg", "600c", "400c"),

                new JadeAssetInfo("restore", "IMAGE", "static.txt/restore", "123c", "740c"),
                new JadeAssetInfo("contact", "BUTTON", "static.txt/contact", "948c", "755c"),
                new JadeAssetInfo("more", "IMAGE", "static.txt/more", "1112c", "721c"),

                new JadeAssetInfo("grade", "IMAGE", "", "", ""),
                new JadeAssetInfo("grade_1a", "IMAGE", "", "", ""),
                new JadeAssetInfo("grade_1b", "IMAGE", "", "", ""),
                new JadeAssetInfo("grade_2a", "IMAGE", "", "", ""),
                new JadeAssetInfo("grade_2b", "IMAGE", "", "", ""),
                new JadeAssetInfo("grade_3a", "IMAGE", "", "", ""),
                new JadeAssetInfo("grade_3b", "IMAGE", "", "", ""),
                new JadeAssetInfo("grade_4a", "IMAGE", "", "", ""),
                new JadeAssetInfo("grade_4b", "IMAGE", "", "", ""),
                new JadeAssetInfo("grade_5a", "IMAGE", "", "", ""),
                new JadeAssetInfo("grade_5b", "IMAGE", "", "", ""),
                new JadeAssetInfo("grade_6a", "IMAGE", "", "", ""),
                new JadeAssetInfo("grade_6b", "IMAGE", "", "", ""),

                new JadeAssetInfo("choose", "BUTTON", "static.txt/choose", "971c", "446c"),

                new JadeAssetInfo("arrow", "IMAGE", "static.txt/arrow", "972c", "506c"),

                new JadeAssetInfo("start", "BUTTON", "static.txt/start", "600c", "643c"),

                new JadeAssetInfo("next", "SOUND", "next.mp3", "", ""),
    	};
	}

}
