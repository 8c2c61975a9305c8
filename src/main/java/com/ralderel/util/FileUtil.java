/*
 * Static file and stream helpers built on the core FileUtil: reading a stream into memory,
 * fetching a URL into a buffered stream, closing streams with null checks, deleting by name
 * prefix, listing a folder, and unpacking a zip archive into one flat folder. Most helpers treat a
 * null or empty path as a no-op and swallow I/O errors, so failure shows up as a null, false or
 * partial result rather than an exception.
 */
package com.ralderel.util;

import com.ralderel.core.util.AppUtils;
import com.ralderel.ui.ParamValue;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileUtil extends com.ralderel.core.util.FileUtil {
    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1; any exception ends
     * the loop silently and the bytes read so far are returned. The result is never null, and the
     * input stream is left open for the caller to close.
     */
    public static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int readSize = inputStream.read(buffer);
                if (readSize != -1) {
                    os.write(buffer, 0, readSize);
                } else {
                    os.flush();
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            closeStream(os);
        }
        return os.toByteArray();
    }

    public static boolean pathExists(String filePath) {
        return fileExists(new File(filePath));
    }

    public static void deleteFile(String filePath) {
        if (!AppUtils.isNullOrEmpty(filePath)) {
            File fileObj = new File(filePath);
            // Only regular files are deleted; a directory or a missing path is left alone.
            if (fileObj.exists() && fileObj.isFile()) {
                fileObj.delete();
            }
        }
    }

    public static InputStream openHttpStream(String url) {
        InputStream result = null;
        if (!AppUtils.isNullOrEmpty(url)) {
            try {
                HttpGet httpRequest = new HttpGet(url.replace('\\', '/'));
                HttpResponse response = new DefaultHttpClient().execute(httpRequest);
                // BufferedHttpEntity reads the whole response body into memory, so the returned
                // stream does not depend on the connection. Only IOException is caught; other
                // exceptions, such as an invalid URL rejected by HttpGet, reach the caller.
                result = new BufferedHttpEntity(response.getEntity()).getContent();
            } catch (IOException e) {
            }
        }
        return result;
    }

    public static void closeStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the files under filePath whose names start with fileStart, or every file when
     * fileStart is empty. Files directly inside are always visited, and subfolders only when
     * recursive is true; with includeDirectory, a folder that ends up empty is removed, filePath
     * included. Example: deleteFiles(dir, "plan_pic_", false, false) removes dir/plan_pic_1.png
     * and does not touch subfolders.
     */
    public static void deleteFiles(String filePath, String fileStart, boolean includeDirectory, boolean recursive) {
        if (!AppUtils.isNullOrEmpty(filePath)) {
            File fileObj = new File(filePath);
            if (fileObj.isDirectory()) {
                File[] list = fileObj.listFiles();
                int count = list.length;
                for (int i = 0; i < count; i++) {
                    if (recursive || !list[i].isDirectory()) {
                        deleteFiles(list[i].getAbsolutePath(), fileStart, includeDirectory, recursive);
                    }
                }
                if (includeDirectory && fileObj.listFiles().length == 0) {
                    fileObj.delete();
                }
            } else if (AppUtils.isNullOrEmpty(fileStart) || fileObj.getName().startsWith(fileStart)) {
                fileObj.delete();
            }
        }
    }

    /**
     * Maps each regular file directly in the folder (not in subfolders) by its name to a
     * ParamValue holding the part before the first dot and the absolute path; e.g. photo.jpg gets
     * the key photo. A missing folder or an empty path gives an empty map.
     */
    public static Map listFileEntries(String directoryPath) {
        Map result = new HashMap();
        if (!AppUtils.isNullOrEmpty(directoryPath)) {
            File dir = new File(directoryPath);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        String fileName = file.getName();
                        String[] names = fileName.split("[.^\\.]*\\.");
                        String key = "";
                        // split drops trailing empty strings, so a name made only of dots gives an
                        // empty array and the key stays empty.
                        if (names != null && names.length > 0) {
                            key = names[0];
                        }
                        result.put(fileName, new ParamValue(key, file.getAbsolutePath()));
                    }
                }
            }
        }
        return result;
    }

    public static boolean fileExists(File fileObj) {
        if (fileObj == null) {
            return false;
        }
        return fileObj.exists();
    }

    /**
     * Extracts every file entry into directoryPath, creating the folder if needed and reading
     * entry names as GBK. Folder structure is dropped and only the part after the last '/' is
     * kept, so entries with the same final name overwrite each other. Returns true once all
     * entries are written; it returns false for empty arguments, a folder that cannot be created,
     * or any exception, and rethrows any other Throwable after cleanup.
     */
    public static boolean unzip(String zipFilePath, String directoryPath) {
        boolean success = false;
        ZipFile zipFile = null;
        if (!(AppUtils.isNullOrEmpty(zipFilePath) || AppUtils.isNullOrEmpty(directoryPath))) {
            // A trailing separator is added because output paths are built by plain concatenation.
            if (!(directoryPath.endsWith("\\") || directoryPath.endsWith("/"))) {
                directoryPath = directoryPath + "/";
            }
            boolean ensureFolderExists = true;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            if (AppUtils.isNullOrEmpty(directoryPath)) {
                ensureFolderExists = false;
            } else {
                File dir = new File(directoryPath);
                if (!dir.exists()) {
                    ensureFolderExists = dir.mkdirs();
                }
            }
            if (ensureFolderExists) {
                byte[] buffer = new byte[2048];
                Enumeration files;
                try {
                    zipFile = new ZipFile(new File(zipFilePath), Charset.forName("GBK"));
                    files = zipFile.entries();
                    if (files != null) {
                        while (files.hasMoreElements()) {
                            ZipEntry zipEntry = (ZipEntry) files.nextElement();
                            if (!zipEntry.isDirectory()) {
                                inputStream = zipFile.getInputStream(zipEntry);
                                String entryName = zipEntry.getName();
                                int splitIndex = entryName.lastIndexOf("/");
                                outputStream = new BufferedOutputStream(new FileOutputStream(directoryPath + entryName.substring(splitIndex + 1)));
                                while (true) {
                                    int readSize = inputStream.read(buffer);
                                    // Stops at end of stream (-1) and also on a zero-length read.
                                    if (readSize <= 0) {
                                        break;
                                    }
                                    outputStream.write(buffer, 0, readSize);
                                }
                                outputStream.flush();
                                closeStream(outputStream);
                                closeStream(inputStream);
                            }
                        }
                    }
                    closeStream(outputStream);
                    closeStream(inputStream);
                    try {
                        // A failure to close the archive still counts as success, because every
                        // entry has already been written.
                        zipFile.close();
                        return true;
                    } catch (IOException e2) {
                        return true;
                    }
                } catch (Exception e3) {
                    closeStream(outputStream);
                    closeStream(inputStream);
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e4) {
                        }
                    }
                } catch (Throwable th) {
                    closeStream(outputStream);
                    closeStream(inputStream);
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e5) {
                        }
                    }
                    throw th;
                }
            }
        }
        return success;
    }
}
