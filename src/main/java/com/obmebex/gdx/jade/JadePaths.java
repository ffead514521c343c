/*
 * Builds full asset paths from Jade asset records. resolvePath picks a default relative path by
 * type when Path is empty, then substitutes "{n}" arguments. It turns the "[spine]" and "[effect]"
 * prefixes into "/spine" and "/effect", which toFullPath then resolves against the module root.
 * toFullPath handles the slash prefixes, module name and game type. substituteArguments is also
 * used by the entity factory for coordinate references.
 */
package com.obmebex.gdx.jade;

public class JadePaths {

    public static String resolvePath(JadeAssetInfo asset, String[] arguments, String moduleName, String gameType) {
        String path;
        // Defaults by type: IMAGE, ANIMATION, LIST and BUTTON use "static.txt/Name", SPINE uses
        // the bare Name, and EFFECT adds ".pe". Audio gets ".ogg" unless it already ends in ".ogg"
        // or ".wav", and FONT adds ".ttf". Other types keep the empty Path.
        if (asset.Path.equals("")) {
            if (asset.Type.equals("IMAGE")) {
                path = "static.txt/" + asset.Name;
            } else if (asset.Type.equals("ANIMATION") || asset.Type.equals("LIST") || asset.Type.equals("BUTTON")) {
                path = "static.txt/" + asset.Name;
            } else if (asset.Type.equals("SPINE")) {
                path = asset.Name;
            } else if (asset.Type.equals("EFFECT")) {
                path = asset.Name + ".pe";
            } else if (asset.Type.equals("MUSIC")) {
                path = withOggExtension(asset.Name);
            } else if (asset.Type.equals("SOUND")) {
                path = withOggExtension(asset.Name);
            } else if (asset.Type.equals("FONT")) {
                path = asset.Name + ".ttf";
            } else {
                path = asset.Path;
            }
        } else {
            path = asset.Path;
        }

        // 替换所有的 {数字} 为参数列表中的值
        path = JadePaths.substituteArguments(path, arguments);

        // Example: "[spine]/hero" becomes "/spine/hero", which resolves to "m/spine/hero" with
        // module "m", or "spine/hero" with no module.
        if (path.startsWith("[spine]")) {
            path = path.replace("[spine]", "/spine");
        } else if (path.startsWith("[effect]")) {
            path = path.replace("[effect]", "/effect");
        }

        return JadePaths.toFullPath(path, moduleName, gameType);
    }

    /**
     * 计算 Jade 里的资源路径的完整路径
     *
     * @param   jadeAssetPath   资源路径
     * @param   moduleName      模块名，可为空
     * @param   gameType        游戏类型，其中的 '.' 转换为目录分隔符
     */
    public static String toFullPath(String jadeAssetPath, String moduleName, String gameType) {
        String ret = null;
        // "///a" keeps one slash and gives "/a"; "//a" gives "a" with no prefix.
        if (jadeAssetPath.startsWith("///")) {
            // 去掉前两个斜杠，保留一个
            ret = jadeAssetPath.substring("//".length());
        } else if (jadeAssetPath.startsWith("//")) {
            // 去掉前两个斜杠，不加任何前缀
            ret = jadeAssetPath.substring("//".length());
        } else if (jadeAssetPath.startsWith("/")) {
            // 相对模块根目录
            if (moduleName.equals("")) {
                ret = jadeAssetPath.substring("/".length());
            } else {
                ret = moduleName + jadeAssetPath;
            }
        } else {
            // 相对游戏目录
            if (!moduleName.equals("")) {
                // Example: module "m", game type "g.h" and path "x.png" give "m/g/h/x.png".
                ret = moduleName + "/" + gameType.replace('.', '/') + "/" + jadeAssetPath;
            } else {
                ret = gameType.replace('.', '/') + "/" + jadeAssetPath;
            }
        }
        return ret;
    }

    public static String substituteArguments(String resourcePath, String[] arguments) {
        if (arguments != null) {
            for (int i = 0; i < arguments.length; i++) {
                // Each argument is used as regex replacement text, so "$" and "\" inside it are
                // interpreted. Example: "{0}/3" with arguments ["lvl1"] gives "lvl1/3". A null
                // array leaves the path unchanged.
                resourcePath = resourcePath.replaceAll("\\{" + i + "\\}", arguments[i]);
            }
        }

        return resourcePath;
    }

    public static String withOggExtension(String path) {
        if (path.endsWith(".ogg") || path.endsWith(".wav")) {
            return path;
        } else {
            return path + ".ogg";
        }
    }
}
