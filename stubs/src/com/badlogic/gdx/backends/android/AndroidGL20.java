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
        switch (name) {
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            case "toString":
                return "AndroidGL20 (no-op)";
            case "glGenTextures":
            case "glGenBuffers":
            case "glGenFramebuffers":
            case "glGenRenderbuffers": {
                IntBuffer out = (IntBuffer) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) {
                    out.put(out.position() + i, nextHandle++);
                }
                return null;
            }
            case "glGetShaderiv":
            case "glGetProgramiv": {
                int pname = (Integer) args[1];
                boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS || pname == GL20.GL_VALIDATE_STATUS;
                IntBuffer out = (IntBuffer) args[2];
                out.put(out.position(), ok ? 1 : 0);
                return null;
            }
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            default:
                break;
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
