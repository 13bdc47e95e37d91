/*
 * Stand-in for libGDX's Android backend (gdx-backend-android): its AndroidGL20 calls into
 * OpenGL ES, which this host does not have. This one is a GL20 that draws nothing: it hands out
 * non-zero object handles and uniform/attribute locations, reports every shader compiled and every
 * program linked, and answers every other query with zero, false or an empty string.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public final class AndroidGL20 implements InvocationHandler {

    private int nextHandle = 1;

    private AndroidGL20() {
    }

    public static GL20 create() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, new AndroidGL20());
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            int pname = (Integer) args[1];
            boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
            IntBuffer out = (IntBuffer) args[2];
            out.put(out.position(), ok ? 1 : 0);
            return null;
        }
        if (name.startsWith("glGen") || name.startsWith("glCreate") || name.endsWith("Location")) {
            return nextHandle++;
        }
        if (type == String.class) {
            return "";
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        return null;
    }
}
