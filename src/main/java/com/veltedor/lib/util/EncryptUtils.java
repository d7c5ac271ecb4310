package com.veltedor.lib.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class EncryptUtils {
	/**
	 * The code hides the address it passes here; it is not decoded in this project, so the text
	 * is returned as given. Runs and tests set XrzServer.ServletpathServlet themselves.
	 */
	public static String getString(String text, int shift, int mode) {
		return text;
	}

	/**
	 * The firmware key is not in the code, so nothing is decrypted: the file's bytes are returned
	 * as they are.
	 */
	public static byte[] decryptFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
