package com.obmebex.lms.ccjump.bundle;

import com.obmebex.lib.gdx.core.ModuleNames;
import com.obmebex.lib.gdx.core.ServerConfig;
import com.obmebex.lib.gdx.core.module.ModuleProductManager;
import com.obmebex.lms.ccjump.data.Grades;

/**
 * The ccjump products: one pack per grade (1a..6b), bought alone or with the "bundle" (all grades),
 * then downloaded from the file server. The subjects are units inside a grade pack; none is sold alone.
 */
public class BundleManager extends ModuleProductManager {

    public static final String BUNDLE_ID = "bundle";

    private static final String VERSION = "1.0";

    private static BundleManager instance;

    public static BundleManager getInstance() {
        if (instance == null) {
            instance = new BundleManager();
        }
        return instance;
    }

    @Override
    public String getModuleId() {
        return ModuleNames.MODULE_CCJUMP;
    }

    @Override
    public String getProductVersion(String productId) {
        return VERSION;
    }

    @Override
    public boolean isUnitPurchased(String productId, String unitId) {
        return false;
    }

    /** e.g. <oss>/ccjump/product/2b-1.0.zip */
    @Override
    public String getProductUrl(String productId) {
        return ServerConfig.ossBaseUrl + "/" + getModuleId() + "/product/" + getZipFileName(productId);
    }

    @Override
    public String[] getProductIds() {
        return Grades.GRADES;
    }

    @Override
    public String[] getBundleIds(String productId) {
        return new String[] {BUNDLE_ID};
    }

    @Override
    public boolean needsPayment(String productId) {
        return true;
    }

    @Override
    public boolean isMarkerRequired(String productId) {
        return true;
    }
}
