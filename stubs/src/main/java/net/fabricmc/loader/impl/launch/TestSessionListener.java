// Stand-in for Fabric Loader's start in tests: before JUnit discovers test classes, boots the launcher and makes
// its class loader the thread's context class loader, so test classes load through it and see woven classes.
package net.fabricmc.loader.impl.launch;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class TestSessionListener implements LauncherSessionListener {
	@Override
	public void launcherSessionOpened(LauncherSession session) {
		try {
			Thread.currentThread().setContextClassLoader(FabricLauncher.boot());
		} catch (Exception e) {
			throw new IllegalStateException("The launcher stand-in could not start", e);
		}
	}
}
