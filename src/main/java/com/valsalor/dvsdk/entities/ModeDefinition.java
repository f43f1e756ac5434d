package com.valsalor.dvsdk.entities;

/**
 * The measurement mode the bootstrap names under "mod", kept as the server wrote it.
 */
public class ModeDefinition {

    private final String name;

    private ModeDefinition(String name) {
        this.name = name;
    }

    public static ModeDefinition fromString(String name) {
        // No checking: any string, null included, is kept and returned by toString.
        return new ModeDefinition(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
