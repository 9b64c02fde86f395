// Stand-in for the application framework's class loader.
package com.ai.appframe2.common;

public class AIClassLoader extends ClassLoader {
    private static final AIClassLoader INSTANCE = new AIClassLoader();

    private AIClassLoader() {
        super(AIClassLoader.class.getClassLoader());
    }

    public static AIClassLoader getInstance() {
        return INSTANCE;
    }

    public Class defineClassSelf(String name, byte[] data, int off, int len) {
        Class loaded = findLoadedClass(name);
        return loaded != null ? loaded : defineClass(name, data, off, len);
    }
}
