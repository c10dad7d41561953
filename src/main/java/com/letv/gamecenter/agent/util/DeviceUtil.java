/*
 * Finds the mount points of vold-managed block devices by cross-checking two kernel proc files.
 * readPartitions parses /proc/partitions into PartitionInfo records, dropping rows with no name
 * and mtd partitions. getMountedVolumePaths then keeps the /proc/mounts lines whose device starts
 * with /dev/block/vold/ and ends in a known major:minor pair, and returns their mount-point
 * column. A missing or unreadable file, or an IOException, gives an empty or partial list rather
 * than a thrown exception.
 */
package com.letv.gamecenter.agent.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DeviceUtil {
    /** Returns the mount points of vold block devices that belong to a known partition. */
    public static List<String> getMountedVolumePaths() {
        List<PartitionInfo> partitions = readPartitions();
        List<String> paths = new ArrayList<>();
        // With no known partitions no mount line can match, so the empty list is returned without
        // opening /proc/mounts.
        if (partitions == null || partitions.size() <= 0) {
            return paths;
        }
        File file = new File("/proc/mounts");
        if (!(file.exists() && file.isFile() && file.canRead())) {
            return paths;
        }
        BufferedReader bufferedReader = null;
        List<String> lines;
        try {
            String readLine;
            bufferedReader = new BufferedReader(new FileReader(file));
            lines = new ArrayList<>();
            while (true) {
                readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                } else if (readLine.startsWith("/dev/block/vold/")) {
                    lines.add(readLine);
                }
            }
            for (String line : lines) {
                // /proc/mounts fields are separated by spaces: device, mount point, filesystem
                // type and so on, so a line needs at least three fields. For example
                // '/dev/block/vold/179:33 /mnt/sdcard vfat ...' adds /mnt/sdcard when 179:33 is a
                // listed partition.
                String[] split = line.split(" ");
                if (!(split == null || split.length <= 2 || !matchesPartition(partitions, split[0]))) {
                    paths.add(split[1]);
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                }
            }
        }
        return paths;
    }

    private static boolean matchesPartition(List<PartitionInfo> partitions, String device) {
        if (partitions == null || device == null) {
            return false;
        }
        for (PartitionInfo partitionInfo : partitions) {
            // Matches on a suffix, so device /dev/block/vold/179:33 matches a partition with major
            // 179 and minor 33.
            if (device.endsWith(partitionInfo.getMajor() + ":" + partitionInfo.getMinor())) {
                return true;
            }
        }
        return false;
    }

    private static List<PartitionInfo> readPartitions() {
        File file = new File("/proc/partitions");
        List<PartitionInfo> partitions = new ArrayList<>();
        if (file.exists() && file.isFile()) {
            List<String> lines = new ArrayList<>();
            BufferedReader bufferedReader = null;
            try {
                String readLine;
                bufferedReader = new BufferedReader(new FileReader(file));
                // At end of file the reader is closed and continue jumps to the loop condition,
                // which is false because readLine is null, so the loop ends.
                do {
                    readLine = bufferedReader.readLine();
                    if (readLine != null) {
                        lines.add(readLine);
                    } else {
                        bufferedReader.close();
                        continue;
                    }
                } while (readLine != null);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            for (String line : lines) {
                // Columns: major, minor, #blocks, name
                String[] split = line.trim().split(" ");
                PartitionInfo partitionInfo = new PartitionInfo();
                // Non-empty tokens fill the fields in column order; the empty strings that runs of
                // spaces leave after split are skipped. Row '  179   33   3896 mmcblk0p1' gives
                // major 179, minor 33, blocks 3896 and name mmcblk0p1. Non-numeric tokens throw in
                // valueOf and are swallowed, so the header row never sets a name.
                for (int i = 0; i < split.length; i++) {
                    if (!"".equals(split[i])) {
                        try {
                            if (partitionInfo.getMajor() == null) {
                                partitionInfo.setMajor(Integer.valueOf(split[i]));
                            } else if (partitionInfo.getMinor() == null) {
                                partitionInfo.setMinor(Integer.valueOf(split[i]));
                            } else if (partitionInfo.getBlocks() == null) {
                                partitionInfo.setBlocks(Long.valueOf(split[i]));
                            } else if (partitionInfo.getName() == null) {
                                partitionInfo.setName(split[i]);
                            }
                        } catch (Exception e3) {
                        }
                    }
                }
                // A row whose parse stopped before the fourth column has no name and is dropped,
                // even if its major and minor were read.
                if (!(partitionInfo.getName() == null || partitionInfo.getName().trim().equals("") || partitionInfo.getName().startsWith("mtd"))) {
                    partitions.add(partitionInfo);
                }
            }
        }
        return partitions;
    }
}
