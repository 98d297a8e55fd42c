/*
 * Finds classes by scanning every jar under the directory named by the RTECV_BASE environment
 * variable and loading matching jar entries through one new URL class loader. The type-based
 * search always scans the com.welnovik.rtecv prefix and keeps the classes assignable to the
 * requested type. getElementName strips mock subclasses so that reports see the mocked type's
 * name.
 */
package com.welnovik.rtecv.datamodelreporting.util;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

/**
 * Class specific utility methods.
 */
public interface ClassUtils {
    String MOCKITO = "$MockitoMock$";

    static String getElementName(Class<?> clazz) {
        var type = clazz;

        // Climbs superclasses while the simple name contains the mock marker, so a generated mock
        // reports the name of the first real ancestor.
        while (type.getSimpleName().contains(MOCKITO)) {
            type = type.getSuperclass();
        }

        return type.getSimpleName();
    }

    static List<Class<?>> getClasses(String pkg) throws IOException, URISyntaxException, ClassNotFoundException {
        var classes = new ArrayList<Class<?>>();
        // Jar entry names use slashes, so "com.welnovik.rtecv" becomes "com/welnovik/rtecv"; as a
        // plain prefix match it also admits subpackages and any path that merely starts with these
        // characters.
        var pkgPrefix = pkg.replace(".", "/");

        // Files.walk descends through all subdirectories, so nested jars are found too.
        List<File> jarFiles = Files.walk(Paths.get(System.getenv("RTECV_BASE")))
                .filter(path -> path.toString()
                        .endsWith(".jar"))
                .map(path -> path.toFile())
                .collect(Collectors.toList());

        URL[] urls = new URL[jarFiles.size()];

        for (var i = 0; i < jarFiles.size(); i++) {
            urls[i] = jarFiles.get(i)
                    .toURI()
                    .toURL();
        }

        // The loader is left open, as the returned classes resolve referenced types through it.
        URLClassLoader classLoader = new URLClassLoader(urls);
        {
            for (var url : classLoader.getURLs()) {
                var file = new File(url.toURI());

                try (JarFile jarFile = new JarFile(file)) {
                    var entries = jarFile.entries();

                    while (entries.hasMoreElements()) {
                        var entry = entries.nextElement().getName();

                        if (entry.startsWith(pkgPrefix) && entry.endsWith(".class")) {
                            // Drops the ".class" suffix and turns slashes into dots, so
                            // "com/welnovik/rtecv/A.class" yields "com.welnovik.rtecv.A"; nested
                            // classes keep their "$" names.
                            var qualifiedName = entry.substring(0, entry.length() - ".class".length())
                                    .replace("/", ".");
                            // An entry present in several jars is added once per jar.
                            classes.add(classLoader.loadClass(qualifiedName));
                        }
                    }
                }
            }

            return classes;
        }
    }

    static <T> ArrayList<Class<? extends T>> getClasses(Class<T> baseClass) throws IOException, URISyntaxException,
            ClassNotFoundException {
        var classes = new ArrayList<Class<? extends T>>();

        for (var clazz : ClassUtils.getClasses("com.welnovik.rtecv")) {
            // isAssignableFrom also accepts the base type itself and any abstract subtypes found
            // in the scan.
            if (baseClass.isAssignableFrom(clazz)) {
                classes.add(clazz.asSubclass(baseClass));
            }
        }

        return classes;
    }
}
