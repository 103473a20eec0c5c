package com.galveto.utils.classloader;

import java.net.URL;
import java.net.URLClassLoader;

import org.apache.log4j.Logger;

/**
 * The purpose of this ClassLoader is to make sure classes of private jars are
 * loaded before those of the parent class loader.
 */
public class ChildFirstJarClassloader extends URLClassLoader {
	private static Logger logger = Logger.getLogger(ChildFirstJarClassloader.class);
	/**
	 * volatile lets the unlocked check in getInstance see only a fully constructed loader.
	 */
	private static volatile ChildFirstJarClassloader cfjcl = null;

	@SuppressWarnings("unused")
	private String url;

	/**
	 * Loads a private jar. If it has already been created, it will return a
	 * reference to the existing ChildFirstClassLoader.
	 * 
	 * @param urls
	 *            location of the jar
	 * @return a ChildFirstJarClassLoader instance.
	 */
	@SuppressWarnings("nls")
	public static ChildFirstJarClassloader getInstance(URL[] urls) {
		// At some point maybe we can validate that we are always referencing the
		// same jar.
		if (cfjcl != null) {
			// After the first call, urls is ignored and every caller gets the loader built from
			// the first call's jars.
			logger.debug("An instance of " + ChildFirstJarClassloader.class.getName()
					+ " already exist, returning to requestor");
			return cfjcl;
		}
		// The lock and second check keep two threads that both saw null from creating two loaders.
		synchronized (ChildFirstJarClassloader.class) {
			if (cfjcl == null) {
				logger.debug("Creating an instance of " + ChildFirstJarClassloader.class.getName());
				cfjcl = new ChildFirstJarClassloader(urls);
			}
			return cfjcl;
		}
	}

	private ChildFirstJarClassloader(URL[] urls) {
		// The parent is the system class loader, which loadClass falls back to.
		super(urls);
	}

	@Override
	@SuppressWarnings({ "nls", "rawtypes" })
	public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Class c = null;
		c = findLoadedClass(name);
		if (c == null) {
			logger.debug("Could not find class [" + name + "] among loaded classes");
			try {
				// The jars are searched before the parent. A class not in them makes findClass
				// throw, and the catch then asks the parent, whose ClassNotFoundException
				// propagates.
				c = findClass(name);
				logger.debug("trying to find class [" + name + "]");
				if (c == null) {
					c = super.loadClass(name, resolve);
					logger.debug("loading class [" + name + "]");
				}
			} catch (Exception e) {
				c = super.loadClass(name, resolve);
			}

		}
		logger.debug("ChildFirstClassLoader(" + name + ", " + resolve + ")");
		return c;
	}
}
