// Stand-in for the application framework's service factory.
package com.ai.appframe2.service;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    private static final Map<Class, Object> SERVICES = new HashMap<>();

    /** x.interfaces.IName is served by one instance of x.impl.NameImpl. */
    public static synchronized Object getService(Class type) throws Exception {
        Object service = SERVICES.get(type);
        if (service == null) {
            String pkg = type.getPackageName().replaceAll("interfaces$", "impl");
            service = Class.forName(pkg + "." + type.getSimpleName().substring(1) + "Impl")
                    .getDeclaredConstructor().newInstance();
            SERVICES.put(type, service);
        }
        return service;
    }
}
