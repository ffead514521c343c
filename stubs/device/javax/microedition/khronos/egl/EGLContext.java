/*
 * Device stand-in (test class path only): replaces android-all's EGLContext, whose EGL is native.
 * getEGL() answers with the GL stand-in, so libGDX's Android backend starts under Robolectric.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

import com.obmebex.device.GlStandIn;

public abstract class EGLContext {
    public static EGL getEGL() {
        return (EGL) GlStandIn.INSTANCE;
    }

    public abstract GL getGL();
}
