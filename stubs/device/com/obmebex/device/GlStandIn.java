/*
 * Device stand-in (test class path only): one Proxy that answers GL20, GL10 and EGL10 as a GPU would,
 * with no pixels drawn. Robolectric has no EGL or GLES; this lets SpriteBatch, Pixmap and Texture work.
 */
package com.obmebex.device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.graphics.GL20;

/**
 * One proxy answers GL20, GL10 and EGL10 with fixed values instead of a GPU: every shader and
 * program status query gives 1, glGetIntegerv 4096, framebuffers complete, new names count up from
 * 1, glIs and egl calls true, and other calls zero, false or null.
 */
public final class GlStandIn implements InvocationHandler {
    public static final Object INSTANCE = Proxy.newProxyInstance(GlStandIn.class.getClassLoader(),
            new Class<?>[] {GL20.class, GL10.class, EGL10.class}, new GlStandIn());
    public static final EGLConfig CONFIG = new EGLConfig() {
    };

    private final AtomicInteger ids = new AtomicInteger();

    private GlStandIn() {
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.equals("toString")) return "GlStandIn";
        if (name.equals("hashCode")) return System.identityHashCode(proxy);
        if (name.equals("equals")) return proxy == args[0];
        if (name.equals("glGetString")) return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "stand-in";
        if (name.equals("glGetShaderInfoLog") || name.equals("glGetProgramInfoLog")) return "";
        if (name.equals("glGetActiveAttrib") || name.equals("glGetActiveUniform")) return "a" + args[1];
        if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
        if (name.equals("eglChooseConfig")) {
            EGLConfig[] configs = (EGLConfig[]) args[2];
            if (configs != null && configs.length > 0) configs[0] = CONFIG;
            ((int[]) args[4])[0] = 1;
            return true;
        }
        if (name.startsWith("glGen") || name.startsWith("glCreate")) {
            if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                IntBuffer out = (IntBuffer) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) out.put(out.position() + i, ids.incrementAndGet());
                return null;
            }
            return ids.incrementAndGet();
        }
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv") || name.equals("glGetIntegerv")) {
            IntBuffer out = (IntBuffer) args[args.length - 1];
            out.put(out.position(), name.equals("glGetIntegerv") ? 4096 : 1);
            return null;
        }
        if (type == boolean.class) return name.startsWith("glIs") || name.startsWith("egl");
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        return null;
    }
}
