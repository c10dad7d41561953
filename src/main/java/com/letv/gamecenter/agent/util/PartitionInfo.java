/*
 * Mutable holder for one /proc/partitions row, filled by DeviceUtil.readPartitions. Its boxed
 * fields start null, and while a row is parsed a null field marks the next column to fill, in the
 * order major, minor, blocks, name.
 */
package com.letv.gamecenter.agent.util;

public final class PartitionInfo {
    private Long blocks;
    private Integer major;
    private Integer minor;
    private String name;

    public final Integer getMajor() {
        return this.major;
    }

    public final void setMajor(Integer major) {
        this.major = major;
    }

    public final void setBlocks(Long blocks) {
        this.blocks = blocks;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final Integer getMinor() {
        return this.minor;
    }

    public final void setMinor(Integer minor) {
        this.minor = minor;
    }

    public final Long getBlocks() {
        return this.blocks;
    }

    public final String getName() {
        return this.name;
    }
}
