// Stand-in for the application framework's cache factory.
package com.ai.appframe2.complex.cache;

import com.ai.appframe2.complex.cache.impl.AbstractCache;
import java.util.HashMap;
import java.util.Map;

public class CacheFactory {
    private static final Map<Class, HashMap> DATA = new HashMap<>();

    public static synchronized Object get(Class cacheClass, Object key) throws Exception {
        HashMap data = DATA.get(cacheClass);
        return (data == null ? refresh(cacheClass) : data).get(key);
    }

    /** The framework's periodic refresh: loads the cache's data anew. */
    public static synchronized HashMap refresh(Class cacheClass) throws Exception {
        HashMap data = ((AbstractCache) cacheClass.getDeclaredConstructor().newInstance()).getData();
        DATA.put(cacheClass, data);
        return data;
    }
}
