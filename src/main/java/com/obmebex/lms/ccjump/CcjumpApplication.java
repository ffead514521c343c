package com.obmebex.lms.ccjump;

import com.obmebex.lib.gdx.android.BaseGdxAndroidApplication;
import com.obmebex.lib.gdx.core.ModuleNames;
import com.obmebex.lib.gdx.core.ServerConfig;

/**
 * The app: the Huawei channel build of ccjump.
 */
public class CcjumpApplication extends BaseGdxAndroidApplication {

    @Override
    protected void initGameSdk() {
        // channel code of the Huawei build (payment channel "huaweipay")
        ServerConfig.userId = "HUI";
        ServerConfig.sessionKey = ModuleNames.MODULE_CCJUMP;
    }
}
