package com.obmebex.lib.gdx.core;

import java.util.HashMap;

/**
 * 认识该模块在各平台的应用ID。
 */
public class AppIdRegistry {

    /**
     * 英语
     */
    public static final String SUBJECT_ENGLISH = "english";

    /**
     * 数学
     */
    public static final String SUBJECT_MATH = "math";

    /**
     * 国学故事
     */
    public static final String SUBJECT_ZHSTORY = "zhstory";

    /**
     * 评估
     */
    public static final String SUBJECT_ASSESSMENT = "assessment";

    /**
     * 识字
     */
    public static final String SUBJECT_WRITE = "write";

    /**
     * 数学王国
     */
    public static final String SUBJECT_MATOWN = "matown";

    /**
     * 国学课程
     */
    public static final String SUBJECT_ZHCOURSE = "zhcourse";

    /**
     * 国学僵尸
     */
    public static final String SUBJECT_ZHZOMBIE = "zhzombie";

    /**
     * 学院
     */
    public static final String SUBJECT_ACADEMY = "academy";

    // 以下是每个应用在不同平台的ID

    private static HashMap<String, String> androidPackages = new HashMap<String, String>();

    private static HashMap<String, String> iosAppIds = new HashMap<String, String>();

    private static HashMap<String, String> iosBundles = new HashMap<String, String>();



    static {
        // Android package
        androidPackages.put(AppIdRegistry.SUBJECT_ENGLISH, "com.obmebex.lms.english.android");
        // Only five subjects have entries. Others, such as matown or academy, get null from the
        // getters.
        androidPackages.put(AppIdRegistry.SUBJECT_MATH, "com.obmebex.lms.math.android");
        androidPackages.put(AppIdRegistry.SUBJECT_ZHSTORY, "com.obmebex.lms.zhstory.android");
        androidPackages.put(AppIdRegistry.SUBJECT_ASSESSMENT, "com.obmebex.lms.assessment.android");
        // This package does not follow the com.obmebex.lms.<subject>.android pattern, so package
        // names cannot be derived from the subject.
        androidPackages.put(AppIdRegistry.SUBJECT_WRITE, "com.obmebex.babywrite");

        // iOS Bundle
        iosBundles.put(AppIdRegistry.SUBJECT_ENGLISH, "com.obmebex.lms.english.ios");
        iosBundles.put(AppIdRegistry.SUBJECT_MATH, "com.obmebex.lms.math.ios");
        iosBundles.put(AppIdRegistry.SUBJECT_ZHSTORY, "com.obmebex.lms.zhstory.ios");
        iosBundles.put(AppIdRegistry.SUBJECT_ASSESSMENT, "com.obmebex.lms.assessment.ios");
        // The iOS bundles do follow com.obmebex.lms.<subject>.ios for all five subjects.
        iosBundles.put(AppIdRegistry.SUBJECT_WRITE, "com.obmebex.lms.write.ios");
        
        // iOS App Id
        iosAppIds.put(AppIdRegistry.SUBJECT_ENGLISH, "YOUR_ENGLISH_APP_STORE_ID");
        iosAppIds.put(AppIdRegistry.SUBJECT_MATH, "YOUR_MATH_APP_STORE_ID");
        iosAppIds.put(AppIdRegistry.SUBJECT_ZHSTORY, "YOUR_ZHSTORY_APP_STORE_ID");
        iosAppIds.put(AppIdRegistry.SUBJECT_ASSESSMENT, "YOUR_ASSESSMENT_APP_STORE_ID");
        iosAppIds.put(AppIdRegistry.SUBJECT_WRITE, "YOUR_WRITE_APP_STORE_ID");
    }

    /**
     * 查看模块在android平台的包名
     * 
     * @param subject 模块名
     * @return android包名
     */
    public static String getAndroidPackage(String subject) {
        // Returns null for an unmapped or null subject.
        return androidPackages.get(subject);
    }

    /**
     * 查看模块在iOS平台的Bundle ID
     * 
     * @param subject 模块名
     * @return 模块在iOS上的Bundle Identifier，没有对应模块的Bundle会返回空
     */
    public static String getIosBundleId(String subject) {
        return iosBundles.get(subject);
    }

    /**
     * 查看模块在iOS平台的Bundle ID
     * 
     * @param subject 模块名
     * @return 模块在iOS上的Bundle Identifier，没有对应模块的Bundle会返回空
     */
    public static String getIosPackage(String subject) {
        // Same lookup as getIosBundleId.
        return iosBundles.get(subject);
    }

    /**
     * 从Android平台的包名反查模块
     * 
     * @param androidPackage android包名
     * @return 模块名，没有找到对应模块会返回null
     */
    public static String findSubjectByAndroidPackage(String androidPackage) {
        // Linear scan over the map, returning the first key whose package equals the argument. The
        // values are distinct, so at most one key matches.
        for (String key : androidPackages.keySet()) {
            if (androidPackages.get(key).equals(androidPackage)) {
                return key;
            }
        }
        return null;
    }

    /**
     * 从iOS平台的Bundle ID反查模块
     * 
     * @param iosBundleId 模块的BundleId
     * @return 模块名，没有找到对应模块会返回null
     */
    public static String findSubjectByIosBundle(String iosBundleId) {
        // Linear scan over the iOS bundles, returning the first matching subject or null.
        for (String key : iosBundles.keySet()) {
            if (iosBundles.get(key).equals(iosBundleId)) {
                return key;
            }
        }
        return null;
    }

}
