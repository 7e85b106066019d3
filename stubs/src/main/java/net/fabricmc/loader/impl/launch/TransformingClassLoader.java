// Stand-in for Fabric Loader's Knot class loader: defines the game's and the mods' classes itself, passing
// their bytes through Mixin's transformer; the JDK, test framework, libraries and launcher stay with the parent.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class TransformingClassLoader extends ClassLoader {
	private static final String[] PARENT_PACKAGES = {
		"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.apache.maven.",
		"org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.joml.", "it.unimi.dsi.", "org.jetbrains.", "net.fabricmc.loader.impl."
	};

	static {
		registerAsParallelCapable();
	}

	IMixinTransformer transformer;

	TransformingClassLoader(ClassLoader parent) {
		super("knot", parent);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> type = findLoadedClass(name);
			if (type == null) {
				byte[] bytes = ownClass(name) ? readClass(name) : null;
				if (bytes == null) return super.loadClass(name, resolve);
				bytes = transformer.transformClassBytes(name, name, bytes);
				// Defined with no code source, unlike Knot, which gives each class the code source
				// it came from.
				type = defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) resolveClass(type);
			return type;
		}
	}

	private static boolean ownClass(String name) {
		for (String prefix : PARENT_PACKAGES) {
			if (name.startsWith(prefix)) return false;
		}
		return true;
	}

	private byte[] readClass(String name) throws ClassNotFoundException {
		try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}
}
