package com.ralderel.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void jsonDatesRoundTrip() throws Exception {
		assertEquals("\"\\/Date(1000+08)\\/\"", DateUtil.toJsonDate(1000));
		String sent = new JSONObject("{\"t\":" + DateUtil.toJsonDate(1700000000123L) + "}").getString("t");
		assertEquals(1700000000123L, DateUtil.parseJsonMillis(sent));
		assertEquals(1000, DateUtil.parseJsonMillis("1000"));
		assertEquals(-5000, DateUtil.parseJsonMillis("/Date(-5000)/"));
		assertEquals(DateUtil.MIN_DATE_MILLIS.longValue(), DateUtil.parseJsonMillis(null));
		assertEquals("\"\\/Date(-62135596800000+08)\\/\"", DateUtil.toJsonDate(Long.MIN_VALUE));
	}

	@Test
	public void base64() {
		assertEquals("QUI=", Base64.encodeString("AB"));
		assertEquals("AB", Base64.decodeString("QUI="));
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		String[] lines = Base64.encode(data).split(System.getProperty("line.separator"));
		assertEquals(2, lines.length);
		assertArrayEquals(data, Base64.decode(lines[0] + lines[1]));
		assertArrayEquals("AB".getBytes(), DateUtil.fromJsonBytes("/Base64(QUI=)"));
	}

	@Test
	public void filePaths() throws Exception {
		File root = Files.createTempDirectory("fu").toFile();
		String target = root + "/a/b/copy.txt";
		FileUtil.makeParentDirs(target);
		assertTrue(new File(root, "a/b").isDirectory());
		assertFalse(new File(target).exists());
		File src = new File(root, "src.txt");
		FileOutputStream out = new FileOutputStream(src);
		out.write("hello".getBytes());
		out.close();
		FileUtil.copyFile(src.getPath(), root + "/c/d/copy.txt");
		assertEquals("hello", new String(Files.readAllBytes(new File(root, "c/d/copy.txt").toPath())));
		assertEquals("1.50KB", FileUtil.formatSize(1536));
		assertEquals("500B", FileUtil.formatSize(500));
		FileUtil.deleteRecursive(root);
		assertFalse(root.exists());
	}
}
