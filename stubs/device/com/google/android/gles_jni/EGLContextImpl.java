/*
 * Device stand-in (test class path only): replaces android-all's EGLContextImpl, which makes a native GLImpl.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

import com.obmebex.device.GlStandIn;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return (GL) GlStandIn.INSTANCE;
    }
}
