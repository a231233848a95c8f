/*
 * Reports whether the process's own cgroup file contains either of two marker strings, reading the
 * file line by line. The shared instance holds no state, so each call reads the file again.
 */
package app.storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/*
通过 /proc/self/cgroup 中是否含有 isulad 或 anco 标识，检测程序是否运行在容器环境中
*/
public final class ContainerDetector {

    public static final ContainerDetector INSTANCE = new ContainerDetector();
    //保证了在程序运行期间，INSTANCE 始终指向同一个 ContainerDetector 对象。

    public final boolean isInContainer() {
        boolean found = false;
        try {
            File file = new File("/proc/self/cgroup");
            // Without a cgroup file the check cannot apply, so the answer is false.
            if (!file.exists()) {
                return false;
            }
            Charset charset = Charsets.UTF_8;
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset), 8192);
            try {
                Iterator<String> it = TextStreamsKt.lineSequence(bufferedReader).iterator();
                do {
                    if (it.hasNext()) {
                        String next = it.next();
                        // The match is case-sensitive, and the loop ends at the first matching
                        // line or at the end of input.
                        if (StringsKt.contains(next, "isulad", false) || StringsKt.contains(next, "anco", false)) {
                            found = true;
                        }
                    } else {
                        break;
                    }
                } while (!found);
            } catch (Throwable error) {
                // A failure while reading closes the reader with that failure attached and then
                // rethrows it.
                try {
                    throw error;
                } catch (Throwable thrown) {
                    CloseableKt.closeFinally(bufferedReader, error);
                    throw thrown;
                }
            }
            CloseableKt.closeFinally(bufferedReader, null);
            return found;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
