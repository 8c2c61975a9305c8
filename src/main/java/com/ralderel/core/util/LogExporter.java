/*
 * Writes a device-info line followed by a full logcat dump to a file. exportLog recreates the
 * file, runs a one-shot logcat dump, and copies its output line by line. clearLogcat runs "logcat
 * -c" and rethrows any launch failure unchecked through sneakyThrow.
 */
package com.ralderel.core.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public final class LogExporter {
    public static void exportLog(String filePath, String deviceInfo) throws IOException {
        FileUtil.makeParentDirs(filePath);
        File logFile = new File(filePath);
        // Deleting and recreating the file makes the append-mode writer below start from an empty
        // file.
        if (logFile.exists()) logFile.delete();
        logFile.createNewFile();

        OutputStreamWriter logWriter = new OutputStreamWriter(new FileOutputStream(filePath, true));

        logWriter.write(deviceInfo);
        logWriter.write("\n");
        logWriter.flush();

        List<String> command = new ArrayList<String>();
        // "-d" dumps the buffer and exits so the read loop ends, "-v time" adds timestamps, and
        // "*:V" includes every tag at every priority.
        command.add("logcat");
        command.add("-d");
        command.add("-v");
        command.add("time");
        command.add("*:V");

        String argv[] = command.toArray(new String[command.size()]);
        Process process = Runtime.getRuntime().exec(argv);
        BufferedReader logOutput = new BufferedReader(
                new InputStreamReader(process.getInputStream()));

        for (String readLine = ""; (readLine = logOutput.readLine()) != null; ) {
            logWriter.write(readLine);
            logWriter.write("\n");
            // Flushing after each line keeps everything copied so far on disk if a later step
            // fails.
            logWriter.flush();
            try {
                clearLogcat();
            } catch (Exception e1) {
            }
        }
        logOutput.close();
        logWriter.close();

        try {
            process.destroy();
        } catch (Exception e) {
            Log.e("ExportLog", "LogCache destroy failed", e);
        }

    }

    /**
     * If exec throws, mLogcatProc stays null, the destroy in finally throws a NullPointerException
     * that is swallowed, and the original exception still propagates.
     */
    public static void clearLogcat() {
        List<String> commandList = new ArrayList<String>();
        commandList.add("logcat");
        commandList.add("-c");
        Process mLogcatProc = null;
        try {
            mLogcatProc = Runtime.getRuntime().exec(
                    commandList.toArray(new String[commandList.size()]));
        } catch (Exception e) {
            // Rethrows checked exceptions without declaring them
            throw LogExporter.<RuntimeException>sneakyThrow(e);
        } finally {
            try {
                mLogcatProc.destroy();
            } catch (Exception e) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
