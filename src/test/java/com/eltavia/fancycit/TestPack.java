package com.eltavia.fancycit;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

/**
 * A resource pack folder written by a test, loaded by a full resource reload of the host.
 */
final class TestPack {
	private final Path root;

	TestPack(Path root) { this.root = root; }

	/** Writes assets/<path>; a .png path gets a blank 16x16 image. */
	TestPack with(String path, String... lines) throws IOException {
		Path file = root.resolve("assets").resolve(path);
		Files.createDirectories(file.getParent());
		if (path.endsWith(".png")) ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
		else Files.writeString(file, String.join("\n", lines));
		return this;
	}

	TestPack reload() throws IOException {
		Minecraft.getInstance().reloadResourcePacks(List.of(root));
		return this;
	}
}
