// Stand-in for the application framework's run-time compiler.
package com.ai.appframe2.common;

import java.nio.file.Files;
import java.nio.file.Path;
import javax.tools.ToolProvider;

public class ClassLoaderUtil {

    /** The class file of a class in the default package, or null when the code does not compile. */
    public static byte[] complieJavaCode(String className, String javaCode) throws Exception {
        Path dir = Files.createTempDirectory("aiprocess");
        Path source = Files.writeString(dir.resolve(className + ".java"), javaCode);
        int status = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-classpath",
                System.getProperty("java.class.path"), "-d", dir.toString(), source.toString());
        return status == 0 ? Files.readAllBytes(dir.resolve(className + ".class")) : null;
    }
}
