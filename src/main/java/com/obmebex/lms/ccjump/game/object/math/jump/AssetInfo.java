/*
 * Lists every asset the math jump game needs as name/type/file entries: a scene image, three actor
 * skeletons, block, effect and hint skeletons, sound effects, and digit and symbol images. TYPE is
 * also the id that ObjectMathJumpGame.getGameId returns.
 */
package com.obmebex.lms.ccjump.game.object.math.jump;

import com.obmebex.gdx.jade.JadeAssetInfo;

public class AssetInfo extends JadeAssetInfo {

    /**
     * Shared game id string; the game entry point returns it as its id.
     */
    public static String TYPE = "object.math.jump";

    public AssetInfo() {
        // Each entry gives a name, an asset type (IMAGE, SPINE or SOUND), a file, and two extra
        // fields that only the scene sets. Entries from "addone" to "hand" give no file name, only
        // a name and a type. The name "ring" appears twice, once as a skeleton and once as a
        // sound.
        data = new JadeAssetInfo[] {
                new JadeAssetInfo("scene", "IMAGE", "scene.jpg", "600c", "400c"),
                new JadeAssetInfo("spine_actor_upper_right", "SPINE", "yangyang_1.skel", "", ""),
                new JadeAssetInfo("spine_actor_upper_left", "SPINE", "yangyang_2.skel", "", ""),
                new JadeAssetInfo("spine_actor_lower_right", "SPINE", "yangyang_3.skel", "", ""),
                new JadeAssetInfo("dot", "IMAGE", "test_dot.png", "", ""),
                new JadeAssetInfo("block", "SPINE", "block.skel", "", ""),
                new JadeAssetInfo("particle", "SPINE", "particle.skel", "", ""),
                new JadeAssetInfo("ring", "SPINE", "ring.skel", "", ""),
                new JadeAssetInfo("attached_object", "SPINE", "attached_object.skel", "", ""),
                new JadeAssetInfo("light", "SPINE", "light.skel", "", ""),
                new JadeAssetInfo("shiny", "SPINE", "shiny.skel", "", ""),
                new JadeAssetInfo("wrong", "SOUND", "wrong.mp3", "", ""),
                new JadeAssetInfo("jump", "SOUND", "jump.mp3", "", ""),
                new JadeAssetInfo("block_drop", "SOUND", "block_drop.mp3", "", ""),
                new JadeAssetInfo("jump_out", "SOUND", "jump_out.mp3", "", ""),
                new JadeAssetInfo("ring", "SOUND", "ring.mp3", "", ""),
                new JadeAssetInfo("power", "SOUND", "power.mp3", "", ""),
                new JadeAssetInfo("rebound", "SOUND", "rebound.mp3", "", ""),
                new JadeAssetInfo("addone", "IMAGE", "", "", ""),
                new JadeAssetInfo("number0", "IMAGE", "", "", ""),
                new JadeAssetInfo("number1", "IMAGE", "", "", ""),
                new JadeAssetInfo("number2", "IMAGE", "", "", ""),
                new JadeAssetInfo("number3", "IMAGE", "", "", ""),
                new JadeAssetInfo("number4", "IMAGE", "", "", ""),
                new JadeAssetInfo("number5", "IMAGE", "", "", ""),
                new JadeAssetInfo("number6", "IMAGE", "", "", ""),
                new JadeAssetInfo("number7", "IMAGE", "", "", ""),
                new JadeAssetInfo("number8", "IMAGE", "", "", ""),
                new JadeAssetInfo("number9", "IMAGE", "", "", ""),
                new JadeAssetInfo("blank", "IMAGE", "", "", ""),
                new JadeAssetInfo("hand", "SPINE", "", "", ""),
        };
    }
}
