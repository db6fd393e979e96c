package com.garronex.mall.host;

import android.content.Context;
import com.alibaba.android.arouter.utils.ClassUtils;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no dex files: arouter-api's ClassUtils opens applicationInfo.sourceDir with
 * dalvik.system.DexFile, whose natives return nothing on the JVM, so no route table is found.
 * This shadow answers the same question ("which classes are in package X?") from the JVM classpath.
 * Needs instrumentedPackages=com.alibaba.android.arouter.utils (see robolectric.properties).
 */
@Implements(value = ClassUtils.class, isInAndroidSdk = false)
public class ShadowARouterClassUtils {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        // The context is not read here, while the real ClassUtils takes the dex paths from its
        // application info.
        String prefix = packageName.replace('.', '/');
        Set<String> classNames = new HashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            if (file.isDirectory()) {
                collect(new File(file, prefix), prefix, classNames);
            } else if (file.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(prefix) && name.endsWith(".class")) {
                            classNames.add(toClassName(name));
                        }
                    }
                }
            }
        }
        return classNames;
    }

    private static void collect(File dir, String relPath, Set<String> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            String rel = relPath + "/" + child.getName();
            if (child.isDirectory()) collect(child, rel, out);
            else if (rel.endsWith(".class")) out.add(toClassName(rel));
        }
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }
}
