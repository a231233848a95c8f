/*
 * Checks the chip id that CpuInfo builds from a cpuinfo text file, and its frequency labels. Each
 * id case writes a temporary file, points CpuInfo at it and clears the cached values, because
 * getSocId would otherwise return an earlier result.
 */
package app.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/** The rules getCpuId rests on: the chip id built from /proc/cpuinfo, and frequency labels. */
@RunWith(RobolectricTestRunner.class)
public class CpuInfoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String socIdOf(String cores) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 64; i++) text.append("processor\t: ").append(i).append('\n');
        File file = folder.newFile();
        Files.writeString(file.toPath(), text + cores);
        CpuInfo.cpuInfoPath = file.getPath();
        CpuInfo.isX86Cache = false;
        CpuInfo.socId = null;
        return CpuInfo.getSocId();
    }

    private static String core(String variant, String part, String revision) {
        return "CPU implementer\t: 0x41\nCPU architecture: 8\nCPU variant\t: " + variant
                + "\nCPU part\t: " + part + "\nCPU revision\t: " + revision + "\n";
    }

    @Test
    public void clustersCollapseAndSortByPartDescending() throws Exception {
        // Repeated clusters collapse to one entry each. Parts sort in descending order and the
        // other fields keep that order: variants 1&2, revisions 1&0.
        String little = core("0x2", "0xd05", "0x0"), big = core("0x1", "0xd0d", "0x1");
        assertEquals("64.41.d0d&d05.1&2.1&0.8", socIdOf(little + little + big + big));
    }

    @Test
    public void oneLineWithTwoPartsPutsTheLargerFirst() throws Exception {
        // Variant 0x2 goes with part 0xd0d, so the sorted variants read 2&1. The single revision
        // repeats as 3&3.
        assertEquals("64.41.d0d&d05.2&1.3&3.8", socIdOf(core("0x1 & 0x2", "0xd05 & 0xd0d", "0x3")));
    }

    @Test
    public void unpairableListsFallBackToTheCoreCount() throws Exception {
        // A part with no other fields to pair with leaves only the core count.
        assertEquals("64", socIdOf("CPU part\t: 0xd05\n"));
    }

    @Test
    public void frequencyLabelsSnapToRoundValues() {
        assertEquals("400M", CpuInfo.formatFreq(361000));
        assertEquals("450M", CpuInfo.formatFreq(450000));
        assertEquals("1G", CpuInfo.formatFreq(1039000));
        assertEquals("1.80G", CpuInfo.formatFreq(1804800));
        // A German default locale would write a decimal comma, but the label keeps a dot. 2995200
        // gives 2.99, not 3.00. The finally block restores the locale for later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("2.99G", CpuInfo.formatFreq(2995200));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
