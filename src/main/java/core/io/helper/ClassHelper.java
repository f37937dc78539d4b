/*
 * Finds the classes of a package by scanning the class-path folders that hold it and loading each
 * .class file by its name. The search descends into every sub-folder, so sub-packages are
 * included.
 */
package core.io.helper;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ClassHelper {

	/**
	 * Every class of the package and its sub-packages, found in the class-path folders of the
	 * context class loader.
	 */
	@SuppressWarnings("rawtypes")
	public static Iterable<Class> getClasses(String packageName) throws ClassNotFoundException, IOException, URISyntaxException {
		List<Class> classes = new ArrayList<Class>();
		Enumeration<URL> resources = Thread.currentThread().getContextClassLoader().getResources(packageName.replace('.', '/'));
		while (resources.hasMoreElements()) {
			URL resource = resources.nextElement();
			// Only folder resources are scanned, so a package packed in a jar has a non-file URL
			// and adds no classes.
			if ("file".equals(resource.getProtocol())) {
				addClasses(new File(resource.toURI()), packageName, classes);
			}
		}
		return classes;
	}

	@SuppressWarnings("rawtypes")
	private static void addClasses(File folder, String packageName, List<Class> classes) throws ClassNotFoundException {
		for (File file : folder.listFiles()) {
			String fileName = file.getName();
			if (file.isDirectory()) {
				// Each sub-folder extends the package name, so a/b/C.class under the root folder
				// becomes packageName.a.b.C.
				addClasses(file, packageName + "." + fileName, classes);
			} else if (fileName.endsWith(".class")) {
				// Class.forName loads and initializes the class. A nested class file such as
				// JobsController$Cleanup.class under app.controllers gives the binary name
				// app.controllers.JobsController$Cleanup, which forName accepts.
				classes.add(Class.forName(packageName + "." + fileName.substring(0, fileName.length() - ".class".length())));
			}
		}
	}
}
