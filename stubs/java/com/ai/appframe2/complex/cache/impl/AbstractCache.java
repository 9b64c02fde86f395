// Stand-in for the application framework's cache base class.
package com.ai.appframe2.complex.cache.impl;

import java.util.HashMap;

public abstract class AbstractCache {
    public abstract HashMap getData() throws Exception;
}
