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
        return defineClass(name, data, off, len);
    }
}
