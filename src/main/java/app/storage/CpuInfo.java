/*
 * Derives a chip signature string, a hardware id, the core count and a maximum-frequency label
 * from /proc/cpuinfo, per-core sysfs entries and system properties. Loading the class builds the
 * signature once through the static block and keeps it in socId. That build calls the hardware-id
 * and frequency helpers for the device check. Frequencies flow from withCpuFreqs through the fold
 * in maxFreqOf into formatFreq, and the cached x86 answer decides which paths getSocId and
 * buildHardwareId take.
 */
package app.storage;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CpuInfo {
    /**
     * Appended to each cpuN directory's absolute path to reach that core's maximum frequency file,
     * in kHz.
     */
    public static String maxFreqSuffix = "/cpufreq/cpuinfo_max_freq";
    public static String cpuInfoPath = "/proc/cpuinfo";
    /**
     * Cached signature; getSocId rebuilds it only while it is null or empty.
     */
    public static String socId = null;

    static {
        // Runs during class loading, so the first use of any member already reads the CPU files
        // and system properties.
        getSocId();
    }

    public static String getHardwareId() {
        return buildHardwareId();
    }

    /**
     * When the brand matches the one in the check (ignoring case) and Hardware is empty,
     * ro.chipname is used if it is set. When Hardware starts with "mt" or "MT", ro.hardware is
     * returned even if empty. Every other case, and an empty ro.chipname, falls back to
     * ro.board.platform.
     */
    public static String getPlatformId() {
        String hardware = getHardwareField("Hardware");
        String platform = "";

        if ("samsung".equalsIgnoreCase(Build.BRAND) && TextUtils.isEmpty(hardware)) {
            platform = SystemProperties.getOrDefault("ro.chipname", "");
            if (!TextUtils.isEmpty(platform)) {
                return platform;
            }
        } else {
            boolean hardwareIsMediaTek = false;
            if (!TextUtils.isEmpty(hardware)) {
                if (hardware.startsWith("mt") || hardware.startsWith("MT")) {
                    hardwareIsMediaTek = true;
                }
            }
            if (hardwareIsMediaTek) {
                return SystemProperties.getOrDefault("ro.hardware", "");
            }
        }

        platform = SystemProperties.getOrDefault("ro.board.platform", "");
        return platform;
    }

    /**
     * Joins the Hardware field and the platform id with no separator, e.g. "abc" and "xyz" give
     * "abcxyz"; on x86 the result is always empty.
     */
    public static String buildHardwareId() {
        StringBuilder sb = new StringBuilder();

        if (!isX86Arch()) {
            String hardware = getHardwareField("Hardware");
            String platform = getPlatformId();
            sb.append(hardware);
            sb.append(platform == null ? "" : platform);
        }

        return sb.toString();
    }

    public static int countProcessors() {
        int processorCount = 0;
        String cpuInfoText = FileUtils.readFileText(cpuInfoPath);

        if (!TextUtils.isEmpty(cpuInfoText)) {
            // Counts lines that contain "processor" and end in a digit, so "processor : 7" counts
            // once; a missing or empty file gives 0.
            Matcher matcher = Pattern.compile("^.*processor.*\\d$", Pattern.MULTILINE).matcher(cpuInfoText);

            while (matcher.find()) {
                processorCount++;
            }
        }

        return processorCount;
    }

    // 由核心数及 /proc/cpuinfo 中的 CPU 字段拼接出芯片标识，结果会被缓存
    public static String getSocId() {
        if (!TextUtils.isEmpty(socId)) return socId;
        // Takes the larger of the two counts, so a cpuinfo file without processor lines still gets
        // the sysfs count.
        int processorCount = Math.max(countProcessors(), countCpuDirs());

        // On x86 the signature is only the core count, e.g. "8".
        if (isX86Arch()) {
            socId = "" + processorCount;
            return socId;
        } else {
            try {
                String implementerPrefix = "CPU implementer";
                String architecturePrefix = "CPU architecture";
                String variantPrefix = "CPU variant";
                String partPrefix = "CPU part";
                String revisionPrefix = "CPU revision";

                // Each field's lines are collected separately in file order, so the five lists
                // line up only by position.
                List<List<String>> allLines = Arrays.asList(
                        FileUtils.readLinesWithPrefix(cpuInfoPath, implementerPrefix),
                        FileUtils.readLinesWithPrefix(cpuInfoPath, architecturePrefix),
                        FileUtils.readLinesWithPrefix(cpuInfoPath, variantPrefix),
                        FileUtils.readLinesWithPrefix(cpuInfoPath, partPrefix),
                        FileUtils.readLinesWithPrefix(cpuInfoPath, revisionPrefix)
                );

                List<List<String>> extractedValues = new ArrayList<>();
                for (List<String> lines : allLines) {
                    List<String> values = new ArrayList<>();
                    for (String line : lines) {
                        if (!TextUtils.isEmpty(line)) {
                            String[] split = line.split(":");
                            // Keeps the normalized text after the first colon, e.g. "CPU part :
                            // 0xd05" gives "d05". A line without a value still adds an entry, so
                            // the list sizes stay comparable.
                            if (split.length > 1) values.add(normalizeHex(split[1]));
                            else values.add("");
                        } else values.add("");
                    }
                    extractedValues.add(values);
                }

                // The per-core form below is used only when all five lists have the same length.
                boolean allValid = true;
                for (int i = 1; i < extractedValues.size(); i++) {
                    if (extractedValues.get(i).size() != extractedValues.get(i - 1).size()) {
                        allValid = false;
                        break;
                    }
                }

                List<String> implementerList = extractedValues.get(0);
                List<String> architectureList = extractedValues.get(1);
                List<String> variantList = extractedValues.get(2);
                List<String> partList = extractedValues.get(3);
                List<String> revisionList = extractedValues.get(4);

                // With mismatched lengths or a single implementer line, only the first line of
                // each field is used. An empty implementer list makes get(0) throw, and the catch
                // below turns that into the core-count signature.
                if (!allValid || implementerList.size() == 1) {
                    String implementer = implementerList.get(0);
                    String architecture = architectureList.get(0);
                    String part = partList.get(0);

                    // A part holding two values joined by "&" describes two clusters in one line.
                    // The first half was already normalized as part of the whole value, so only
                    // the second half goes through normalizeHex here.
                    if (part.contains("&")) {
                        String[] partSplit = part.split("&");
                        String part0 = partSplit[0].trim();
                        String part1 = normalizeHex(partSplit[1]);
                        String[] variantSplit = variantList.get(0).split("&");
                        String variant0 = "", variant1 = "";
                        // When variant or revision holds a single value, that value serves both
                        // halves.
                        if (variantSplit.length > 1) {
                            variant0 = variantSplit[0].trim();
                            variant1 = normalizeHex(variantSplit[1]);
                        } else {
                            variant0 = variantSplit[0].trim();
                            variant1 = variant0;
                        }
                        String[] revisionSplit = revisionList.get(0).split("&");
                        String revision0 = "", revision1 = "";
                        if (revisionSplit.length > 1) {
                            revision0 = revisionSplit[0].trim();
                            revision1 = normalizeHex(revisionSplit[1]);
                        } else {
                            revision0 = revisionSplit[0].trim();
                            revision1 = revision0;
                        }

                        String result;
                        // Puts the larger part first by string order. E.g. for parts "d05" and
                        // "d0d", "d05" compares lower, so the else branch writes "d0d&d05" and
                        // swaps the variant and revision halves to match. With 8 cores,
                        // implementer 41, variants 1, revisions 0 and architecture 8, the result
                        // is "8.41.d0d&d05.1&1.0&0.8".
                        if (part0.compareTo(part1) > 0) {
                            result = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s",
                                    processorCount, implementer, part0, part1, variant0, variant1, revision0, revision1, architecture);
                        } else {
                            result = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s",
                                    processorCount, implementer, part1, part0, variant1, variant0, revision1, revision0, architecture);
                        }
                        socId = result;
                    } else {
                        String result = String.format("%d.%s.%s.%s.%s.%s",
                                processorCount, implementer,
                                part.trim(),
                                variantList.get(0).trim(),
                                revisionList.get(0).trim(),
                                architecture);
                        socId = result;
                    }
                } else {
                    // 多个核心簇：去重后按 part 降序，各字段以 & 连接
                    List<CpuSignature> signatures = new ArrayList<>();
                    for (int i = 0; i < partList.size(); i++) {
                        CpuSignature signature = new CpuSignature();
                        signature.setArchitecture(architectureList.get(i));
                        signature.setImplementer(implementerList.get(i));
                        signature.setPart(partList.get(i));
                        signature.setVariant(variantList.get(i));
                        signature.setRevision(revisionList.get(i));
                        signatures.add(signature);
                    }

                    // Identical cores collapse into one signature through equals and hashCode over
                    // all five fields.
                    HashSet<CpuSignature> uniqueSignatures = new HashSet<>(signatures);
                    List<CpuSignature> sorted = new ArrayList<>(uniqueSignatures);

                    // Sorts by part text in descending order; the first entry also supplies the
                    // architecture and implementer.
                    Collections.sort(sorted, new Comparator<CpuSignature>() {
                        @Override
                        public int compare(CpuSignature o1, CpuSignature o2) {
                            return o2.getPart().compareTo(o1.getPart());
                        }
                    });

                    String variants = "", parts = "", revisions = "";
                    // Joins each field across clusters with "&" in sorted order, e.g. parts "d0d"
                    // and "d05" give "d0d&d05".
                    for (int i = 0; i < sorted.size(); i++) {
                        if (i == 0) {
                            variants = sorted.get(i).getVariant();
                            parts = sorted.get(i).getPart();
                            revisions = sorted.get(i).getRevision();
                        } else {
                            variants += "&" + sorted.get(i).getVariant();
                            parts += "&" + sorted.get(i).getPart();
                            revisions += "&" + sorted.get(i).getRevision();
                        }
                    }

                    // An empty list makes get(0) throw here, and the catch falls back to the core
                    // count.
                    String architecture = sorted.get(0).getArchitecture();
                    String implementer = sorted.get(0).getImplementer();

                    String result = String.format("%d.%s.%s.%s.%s.%s",
                            processorCount, implementer, parts, variants, revisions, architecture);
                    socId = result;
                }

                // A matching device gets "#1.1" appended to whichever form was built.
                if (new SpecialDeviceCheck().matchesDevice()) {
                    socId = socId + "#1.1";
                }
            } catch (Throwable tr) {
                socId = "" + processorCount;
            }

            return socId;
        }
    }

    // 判断是否为指定机型或芯片，且最高频率标签为指定值
    public static class SpecialDeviceCheck {
        /**
         * Compared exactly with the lowercased brand and model joined without a separator.
         */
        public static String[] deviceStrings = new String[]{"asusasus_i005db", "asusasus_i005da"};
        public static String chipModel = "SM8350";
        public static String targetFreq = "2.99G";

        public static Boolean isSameString(String str1, String str2) {
            return TextUtils.equals(str2, str1);
        }

        /**
         * Needs both an identity match and the frequency label. Identity means the lowercased
         * brand plus model equals a listed string, or the lowercased hardware id contains the
         * lowercased chip model. Only then must getMaxCpuFreqLabel equal targetFreq exactly.
         */
        public boolean matchesDevice() {
            String freqLabel = CpuInfo.getMaxCpuFreqLabel();

            String deviceStr = Build.BRAND + Build.MODEL;
            String deviceStrL = deviceStr.toLowerCase();
            String hardwareId = CpuInfo.getHardwareId().toLowerCase();

            boolean matchesDeviceString = CollectionUtils.anyMatch(Arrays.asList(deviceStrings), new UnaryFunction<String, Boolean>() {
                @Override
                public Boolean apply(String input) {
                    return isSameString(deviceStrL, input);
                }
            });

            boolean containsId = hardwareId.contains(chipModel.toLowerCase());
            if (matchesDeviceString || containsId) {
                return TextUtils.equals(targetFreq, freqLabel);
            }

            return false;
        }
    }

    /**
     * Counts entries under /sys/devices/system/cpu whose names are cpu followed by digits. When
     * listFiles returns null, reading length throws and the catch returns 1.
     */
    public static int countCpuDirs() {
        try {
            File cpuDir = new File("/sys/devices/system/cpu/");
            File[] files = cpuDir.listFiles(new CpuDirFilter());
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Takes the first cpuinfo line starting with key and returns the trimmed text between the
     * first colon and any second colon, e.g. "Hardware : abc" gives "abc". With no such line the
     * result is empty.
     */
    public static String getHardwareField(String key) {
        String hardwareLine = FileUtils.readPrefixedLine(cpuInfoPath, key);
        String result = "";

        if (!TextUtils.isEmpty(hardwareLine)) {
            result = hardwareLine.split(":")[1].trim();
        }

        return result;
    }

    /**
     * Returns the largest per-core maximum frequency in kHz, or 0 when none can be read.
     */
    public static int getMaxCpuFreq() {
        return (int) withCpuFreqs(new UnaryFunction<List<Pair<String, Integer>>, Integer>() {
            @Override
            public Integer apply(List<Pair<String, Integer>> pairs) {
                return CpuInfo.maxFreqOf(pairs);
            }
        });
    }

    /**
     * Any exception leaves the label empty. With no readable frequency files the maximum is 0 and
     * the label is "0M".
     */
    public static String getMaxCpuFreqLabel() {
        String freqLabel = "";

        try {
            int maxFreq = CpuInfo.getMaxCpuFreq();
            freqLabel = CpuInfo.formatFreq(maxFreq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return freqLabel.trim();
    }

    /**
     * Reads the ABI once and caches the answer; any error while reading or testing it counts as
     * not x86.
     */
    public static boolean isX86Arch() {
        if (isX86Cache == null) {
            try {
                String abi = SystemProperties.get("ro.product.cpu.abi");
                isX86Cache = abi.contains("x86") || abi.contains("x32");
            } catch (Throwable t) {
                isX86Cache = false;
            }
        }
        return isX86Cache;
    }

    /**
     * Declared without an initializer, so the value cached while the static block runs is not
     * reset when class initialization reaches this field.
     */
    public static Boolean isX86Cache;

    /**
     * Folds the pairs starting from 0 and keeps the larger kHz value. Null gives 0, and so does an
     * empty list, because fold then returns its initial value.
     */
    public static Integer maxFreqOf(List<Pair<String, Integer>> pairs) {
        int maxFreq = 0;
        if (pairs == null) {
            return maxFreq;
        }

        return (Integer) CollectionUtils.fold(pairs, maxFreq, new BinaryFunction<Pair<String, Integer>, Integer, Integer>() {
            @Override
            public Integer apply(Pair<String, Integer> pair, Integer currentMax) {
                return Math.max(pair.second, currentMax);
            }
        });
    }

    /**
     * Trims, lowercases and drops one leading "0x", e.g. " 0xD05 " becomes "d05"; null and empty
     * values come back unchanged.
     */
    public static String normalizeHex(String value) {
        if (!TextUtils.isEmpty(value)) {
            value = value.trim().toLowerCase();
            if (value.startsWith("0x")) value = value.substring(2);
        }
        return value;
    }

    // 将 kHz 频率转换为近似的 M/G 标签
    public static String formatFreq(int freq) {
        int mhz = freq / 1000;

        // Speeds within 40 MHz of each hundred from 400 to 1000 snap to round labels. The bounds
        // are exclusive, so 950 MHz falls through to "950M", while 1000 to 1039 MHz give "1G".
        if (mhz > 360 && mhz < 440) return "400M";
        if (mhz > 460 && mhz < 540) return "500M";
        if (mhz > 560 && mhz < 640) return "600M";
        if (mhz > 660 && mhz < 740) return "700M";
        if (mhz > 760 && mhz < 840) return "800M";
        if (mhz > 860 && mhz < 940) return "900M";
        if (mhz > 960 && mhz < 1040) return "1G";
        // E.g. 1804800 kHz is 1804 MHz and gives "1.80G". The label is the same in every
        // locale, so it can be compared with targetFreq.
        if (mhz < 1000) return String.format(Locale.ROOT, "%dM", mhz);
        else return String.format(Locale.ROOT, "%.2fG", (float) mhz / 1000);
    }

    /**
     * Calls action once in every case. It passes null when the cpu directory is missing or holds
     * no cpuN entries, and otherwise a list of (path, kHz) pairs that may be empty.
     */
    public static Object withCpuFreqs(UnaryFunction<List<Pair<String, Integer>>, ?> action) {
        List<Pair<String, Integer>> freqPairs = null;
        File cpuDir = new File("/sys/devices/system/cpu");

        if (!cpuDir.exists()) {
            return action.apply(freqPairs);
        }

        File[] cpuDirs = cpuDir.listFiles(new CpuDirFilter());
        if (cpuDirs != null && cpuDirs.length >= 1) {
            freqPairs = new ArrayList<>();
            for (File file : cpuDirs) {
                String path = file.getAbsolutePath();
                try {
                    String line = FileUtils.readFirstLine(path + maxFreqSuffix);
                    // readFirstLine returns an empty string on failure, so parseInt throws and
                    // that core is skipped without ending the scan.
                    int freq = Integer.parseInt(line);
                    freqPairs.add(new Pair<>(path, freq));
                } catch (Throwable t) {
                }
            }
            return action.apply(freqPairs);
        }

        return action.apply(freqPairs);
    }

    public interface UnaryFunction<Param, ReturnValue> {
        ReturnValue apply(Param input);
    }

    public interface BinaryFunction<Param1, Param2, ReturnValue> {
        ReturnValue apply(Param1 input1, Param2 input2);
    }

    /**
     * Accepts names that are exactly cpu plus digits, such as cpu0 or cpu12, and rejects entries
     * like cpufreq or cpuidle.
     */
    public static class CpuDirFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            return Pattern.matches("cpu[0-9]+", pathname.getName());
        }
    }

    /**
     * Holds one core's field values and serves as a set key when identical clusters are collapsed.
     */
    private static class CpuSignature {
        private String implementer;
        private String architecture;
        private String variant;
        private String part;
        private String revision;

        private void setArchitecture(String architecture) {
            this.architecture = architecture;
        }

        private void setImplementer(String implementer) {
            this.implementer = implementer;
        }

        private void setPart(String part) {
            this.part = part;
        }

        private String getVariant() {
            return variant;
        }

        private void setVariant(String variant) {
            this.variant = variant;
        }

        private String getRevision() {
            return revision;
        }

        private void setRevision(String revision) {
            this.revision = revision;
        }

        private String getPart() {
            return this.part;
        }

        private String getArchitecture() {
            return architecture;
        }

        private String getImplementer() {
            return implementer;
        }

        @Override
        public boolean equals(Object obj) {
            CpuSignature other = (CpuSignature) obj;
            return TextUtils.equals(this.implementer, other.implementer)
                    && TextUtils.equals(this.architecture, other.architecture)
                    && TextUtils.equals(this.variant, other.variant)
                    && TextUtils.equals(this.part, other.part)
                    && TextUtils.equals(this.revision, other.revision);
        }

        @Override
        public int hashCode() {
            // Built from the same five fields that equals compares, so equal signatures hash
            // alike.
            return (this.implementer + this.architecture + this.variant + this.part + this.revision).hashCode();
        }
    }
}
