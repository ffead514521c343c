/*
 * Turns one Jade asset record into a positioned entity and registers it with the world.
 * createEntity drops audio records and records without coordinates, then resolves any "file/index"
 * coordinate references. It reads a layer from a coordinate prefix and an anchor from a suffix,
 * and parses the rest as numbers. It then builds an entity by type from the asset's textures,
 * animations, effects or fonts. The offset helpers shift the position by the anchor, using the
 * first frame's size. The entity is added to the world list for its layer and named after the
 * record; null is returned when nothing is built.
 */
package com.obmebex.gdx.jade;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Json;
import com.obmebex.gdx.animation.FrameAnimationEntity;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.animation.FrameAnimation;
import com.obmebex.gdx.animation.SkeletonAnimation;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.LevelListEntity;
import com.obmebex.gdx.entity.ParticleEffectEntity;
import com.obmebex.gdx.entity.PlaceholderEntity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.text2.TextAttributes;
import com.obmebex.gdx.text2.TextEntity;
import com.obmebex.gdx.widget.ButtonEntity;

/**
 * 将 Jade 资源规格实体化为 Entity 对象
 */
public class JadeEntityFactory {

    /**
     * Layer codes are set only from the coordinate prefixes. They are read only to pick which
     * world list receives the entity.
     */
    static final int LAYER_DEFAULT = 0;

    static final int LAYER_TOP = 1;

    static final int LAYER_OVERLAY = 2;

    static final int LAYER_FIXED = 3;

    /**
     * Returns null in these cases: MUSIC or SOUND records, empty or unresolvable coordinates,
     * unknown types, the "bg" image (which becomes the background instead), or a resource lookup
     * that yields null. Parse errors in coordinates are not caught here and propagate to the
     * caller.
     */
    public static Entity createEntity(JadeAsset asset, JadeWorld world, JadeAssetInfo info) {
        if (info.Type.equals("MUSIC") || info.Type.equals("SOUND")) {
            return null;
        }

        // This checks the raw strings; a reference that resolves to "" is caught again after
        // resolution.
        if (info.X.equals("") || info.Y.equals("")) {
            // 空坐标表示非显示资源
            return null;
        }

        // 解析 X, Y 可能的引用形式：文件名/索引
        String jadeX = info.X;
        // A value containing a slash is a "file/index" reference. After argument substitution, the
        // file under getAssetPath() is read, tabs and CRLF become commas, and the field at
        // index is taken: content "10\t20\r\n30" with index 2 gives "30". A wrong slash count or
        // an index out of range yields "".
        if (jadeX.contains("/")) {
            String filename = JadePaths.substituteArguments(jadeX, asset.getGame().getArgs());
            String[] parts = filename.split("/");
            if (parts.length == 2) {
                String staticContent = asset.loadText(asset.getAssetPath() + "/" + parts[0]);
                staticContent = staticContent.replace("\t", ",");
                staticContent = staticContent.replace("\r\n", ",");
                String[] contents = staticContent.split(",");
                // A non-numeric index part makes parseInt throw out of this method.
                int index = Integer.parseInt(parts[1]);
                if (index < contents.length) {
                    jadeX = contents[index];
                } else {
                    jadeX = "";
                }
            } else {
                jadeX = "";
            }
        }

        String jadeY = info.Y;
        // Resolved exactly like X, reading the referenced file separately.
        if (jadeY.contains("/")) {
            String filename = JadePaths.substituteArguments(jadeY, asset.getGame().getArgs());
            String[] parts = filename.split("/");
            if (parts.length == 2) {
                String staticContent = asset.loadText(asset.getAssetPath() + "/" + parts[0]);
                staticContent = staticContent.replace("\t", ",");
                staticContent = staticContent.replace("\r\n", ",");
                String[] contents = staticContent.split(",");
                int index = Integer.parseInt(parts[1]);
                if (index < contents.length) {
                    jadeY = staticContent.split(",")[index];
                } else {
                    jadeY = "";
                }
            } else {
                jadeY = "";
            }
        }


        if (jadeX.equals("") || jadeY.equals("")) {
            // 空坐标表示非显示资源
            return null;
        }

        // The prefix picks the layer: "!" or "c" gives fixed, "%" or "s" gives overlay, "+" or "t"
        // gives top, and the prefix is stripped. Y is checked after X, so a Y prefix overrides X's
        // layer: X "+10" with Y "s20" ends on overlay. Y accepts "!" but not "%" or "+".
        int layer = LAYER_DEFAULT;
        // 处理 X 坐标系
        if (jadeX.startsWith("!") || jadeX.startsWith("c")) {
            layer = LAYER_FIXED;
            jadeX = jadeX.substring(1);
        } else if (jadeX.startsWith("%") || jadeX.startsWith("s")) {
            layer = LAYER_OVERLAY;
            jadeX = jadeX.substring(1);
        } else if (jadeX.startsWith("+") || jadeX.startsWith("t")) {
            layer = LAYER_TOP;
            jadeX = jadeX.substring(1);
        }

        if (jadeY.startsWith("!") || jadeY.startsWith("c")) {
            layer = LAYER_FIXED;
            jadeY = jadeY.substring(1);
        } else if (jadeY.startsWith("s")) {
            layer = LAYER_OVERLAY;
            jadeY = jadeY.substring(1);
        } else if (jadeY.startsWith("t")) {
            layer = LAYER_TOP;
            jadeY = jadeY.substring(1);
        }

        // The suffix picks the anchor: "c" gives center (1), "r" gives right (2), and anything
        // else gives left (0). So "100c" parses as x = 100 with center anchor. A prefix "c" and a
        // suffix "c" can combine, as in "c100c".
        int anchorX = 0;
        float x = 0;
        if (jadeX.endsWith("c")) {
            anchorX = 1;
            x = Float.parseFloat(jadeX.substring(0, jadeX.length() - 1));
        } else if (jadeX.endsWith("r")) {
            anchorX = 2;
            x = Float.parseFloat(jadeX.substring(0, jadeX.length() - 1));
        } else {
            x = Float.parseFloat(jadeX);
        }

        int anchorY = 0;
        float y = 0;
        // For Y the suffix "b" means bottom (2), which later subtracts the full height: "50b" on a
        // region 20 high gives y = 30.
        if (jadeY.endsWith("c")) {
            anchorY = 1;
            y = Float.parseFloat(jadeY.substring(0, jadeY.length() - 1));
        } else if (jadeY.endsWith("b")) {
            anchorY = 2;
            y = Float.parseFloat(jadeY.substring(0, jadeY.length() - 1));
        } else {
            y = Float.parseFloat(jadeY);
        }

        Entity entity = null;
        if (info.Type.equals("IMAGE")) {
            TextureRegion tr = asset.getTextureRegion(info.Name);
            if (tr != null) {
                // The name is compared case-insensitively. The background leaves entity null, so
                // it is never added or named, and the method returns null.
                if (info.Name.toLowerCase().equals("bg")) {
                    // 特殊地处理背景图片
                    world.setBackground(tr);
                } else {
                    // Example: x = 100 with center anchor on a region 40 wide gives x = 80.
                    x = offsetX(x, anchorX, tr);
                    y = offsetY(y, anchorY, tr);

                    entity = new SpriteEntity(x, y, tr);
                }
            }
        } else if (info.Type.equals("BUTTON")) {
            FrameAnimation fa = asset.getAnimation(info.Name);
            // The first key frame gives the size for anchoring. The button gets frames 0 and 1, or
            // frame 0 twice when only one frame exists.
            if (fa != null && fa.getKeyFrames().length > 0) {
                x = offsetX(x, anchorX, fa.getKeyFrames()[0]);
                y = offsetY(y, anchorY, fa.getKeyFrames()[0]);
                if (fa.getKeyFrames().length == 1) {
                    entity = new ButtonEntity(x, y, fa.getKeyFrames()[0], fa.getKeyFrames()[0]);
                } else {
                    entity = new ButtonEntity(x, y, fa.getKeyFrames()[0], fa.getKeyFrames()[1]);
                }
            }
        } else if (info.Type.equals("LIST")) {
            FrameAnimation fa = asset.getAnimation(info.Name);
            if (fa != null && fa.getKeyFrames().length > 0) {
                x = offsetX(x, anchorX, fa.getKeyFrames()[0]);
                y = offsetY(y, anchorY, fa.getKeyFrames()[0]);
                // Every key frame is passed on, anchored by the size of the first.
                entity = new LevelListEntity(x, y, fa.getKeyFrames());
            }
        } else if (info.Type.equals("ANIMATION")) {
            FrameAnimation fa = asset.getAnimation(info.Name);
            if (fa != null && fa.getKeyFrames().length > 0) {
                x = offsetX(x, anchorX, fa.getKeyFrames()[0]);
                y = offsetY(y, anchorY, fa.getKeyFrames()[0]);
                entity = new FrameAnimationEntity(x, y, fa);
            }
        } else if (info.Type.equals("EFFECT")) {
            ParticleEffect pe = asset.getParticleEffect(info.Name);
            if (pe != null) {
                // Effect and spine positions skip the anchor shift. Effects get the highest z
                // order.
                ParticleEffectEntity pee = new ParticleEffectEntity(x, y, pe);
                pee.setZOrder(Integer.MAX_VALUE);
                entity = pee;
            }
        } else if (info.Type.equals("SPINE")) {
            SkeletonAnimation anim = asset.getSpineAnimation(info.Name);
            if (anim != null) {
                entity = new SpineAnimationEntity(x, y, anim);
            }
        } else if (info.Type.equals("TEXT")) {
            // Path holds JSON for TextAttributes. jadeX and jadeY still carry their anchor suffix,
            // so "c" selects center placement at the unshifted value. The "r" and "b" anchors fall
            // through to plain setX/setY without any shift.
            Json json = new Json();
            try {
                TextAttributes ta = json.fromJson(TextAttributes.class, info.Path);
                entity = new TextEntity(ta.text, ta.size, ta.color, asset.getFont(ta.font));
                if (jadeX.endsWith("c")) {
                    entity.setCenterX(x);
                } else {
                    entity.setX(x);
                }

                if (jadeY.endsWith("c")) {
                    entity.setCenterY(y);
                } else {
                    entity.setY(y);
                }
            } catch (Exception e) {
                entity = new TextEntity(asset.getValue(info.Name), asset.getFont("default"));
                entity.setPosition(offsetX(x, anchorX, 48), y);
            }
        } else if (info.Type.equals("POSITION")) {
            // An invisible placeholder only marks a point in the world.
            entity = new PlaceholderEntity(x, y);
            entity.setVisibility(Entity.INVISIBLE);
        }

        // The camera does not move, so LAYER_FIXED entities go to the default layer too.
        if (entity != null) {
            if (layer == LAYER_DEFAULT || layer == LAYER_FIXED) {
                world.addEntity(entity);
            } else if (layer == LAYER_TOP) {
                world.addTopEntity(entity);
            } else if (layer == LAYER_OVERLAY) {
                world.addOverlayEntity(entity);
            }
        }


        // Only built entities are named, and naming happens after they are added to the world.
        if (entity != null) {
            entity.setName(info.Name);
        }
        return entity;
    }

    /**
     * 如果按照左基坐标来计算的则不变、如果按中心或右基坐标计算的话则减去一半或全部宽度
     */
    private static float offsetX(float x, int anchor, TextureRegion tr) {
        // getRegionWidth returns an int, so halving is integer division: a width of 41 with center
        // anchor subtracts 20.
        if (anchor == 2) {
            x -= tr.getRegionWidth();
        } else if (anchor == 1) {
            x -= tr.getRegionWidth() / 2;
        }
        return x;
    }

    /**
     * The float-width variant is used by the text fallback, where no region is available.
     */
    private static float offsetX(float x, int anchor, float width) {
        if (anchor == 2) {
            x -= width;
        } else if (anchor == 1) {
            x -= width / 2;
        }
        return x;
    }

    /**
     * Same rule vertically: anchor 2 subtracts the full height, anchor 1 subtracts the integer
     * half.
     */
    private static float offsetY(float y, int anchor, TextureRegion tr) {
        if (anchor == 2) {
            y -= tr.getRegionHeight();
        } else if (anchor == 1) {
            y -= tr.getRegionHeight() / 2;
        }
        return y;
    }
}
