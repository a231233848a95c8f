/*
 * Line-oriented readers for small text files such as /proc and sysfs entries; each returns an
 * empty string or list instead of throwing. Path-based methods check the path and that the file
 * exists, then hand an opened stream or reader to a method that reads it and closes it through
 * closeQuietly. Failures become empty results.
 */
package app.storage;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public abstract class FileUtils {

    /**
     * Closes a resource if one is given, printing and swallowing any failure from close.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects every line that starts with the prefix, in file order. An empty path or prefix, a
     * missing file, or an error before the first match gives an empty list; an error partway
     * through keeps the lines already found.
     */
    public static List<String> readLinesWithPrefix(String targetPath, String targetPrefix) {
        List<String> matchingLines = new ArrayList<>();

        if (!TextUtils.isEmpty(targetPath) && !TextUtils.isEmpty(targetPrefix)) {
            File targetFile = new File(targetPath);
            if (targetFile.exists()) {
                BufferedReader bufferedReader = null;

                try {
                    bufferedReader = new BufferedReader(new FileReader(targetFile));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        if (line.startsWith(targetPrefix)) {
                            matchingLines.add(line);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(bufferedReader);
                }
            }
        }

        return matchingLines;
    }

    /**
     * Joins all lines, each followed by "\n", so "a\r\nb" comes back as "a\nb\n". Decoding uses
     * the platform default charset, and a read error returns whatever was read so far. Closing the
     * reader also closes the given stream.
     */
    public static String readStream(InputStream inputStream) {
        if (inputStream != null) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();

            try {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(bufferedReader);
            }

            return sb.toString();
        }

        return "";
    }

    /**
     * The stream opened here is closed by readStream.
     */
    public static String readFileContent(File file) {
        if (file != null && file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                return FileUtils.readStream(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public static String readFileText(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return FileUtils.readFileContent(file);
        }

        return "";
    }

    public static String readFirstLine(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            return readLineAt(new File(filepath), 1);
        }

        return "";
    }

    public static String readLineAt(File file, int lineNumber) {
        if (file != null && file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                return FileUtils.readNthLine(fis, lineNumber);
            } catch (Throwable tr) {
            }
        }

        return "";
    }

    /**
     * Counts lineNumber down once per line read and stops at 0, so 2 returns the second line. With
     * fewer lines, line ends up null and the result is empty, as it is for a number below 1.
     */
    public static String readNthLine(InputStream is, int lineNumber) {
        String line = "";
        if (is == null || lineNumber < 1) return line;

        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            while ((line = bufferedReader.readLine()) != null) {
                if (--lineNumber == 0) break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            line = "";
        } finally {
            closeQuietly(bufferedReader);
        }

        return line == null ? "" : line;
    }

    /**
     * Returns the first line that starts with prefix, or an empty string when none does; an empty
     * prefix matches the first line. The reader is closed in every case.
     */
    public static String readLineStartingWith(Reader reader, String prefix) {
        if (reader == null || prefix == null) return "";
        String line = "";
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(reader);
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            line = "";
        } finally {
            closeQuietly(bufferedReader);
        }

        return line == null ? "" : line;
    }

    /**
     * The reader opened here is closed by readLineStartingWith.
     */
    public static String readPrefixedLine(String targetPath, String prefix) {
        if (!TextUtils.isEmpty(targetPath)) {
            File file = new File(targetPath);

            if (file.exists()) {
                try {
                    FileReader fileReader = new FileReader(file);
                    return readLineStartingWith(fileReader, prefix);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }
}
