/*
 * A mutable holder with public fields and no checks. Each field keeps its Java default, null or 0,
 * until a caller sets it; customSoVersionCode is the exception.
 */
package com.cyledor.cocosruntime.sdk;

/**
 * The game described by its config.json, as parsed by RuntimeShell.parseGameConfig.
 */
public class GameInfo {
    public String packageName;
    public String gameName;
    public String versionName;
    public int versionCode;
    public String runtimeVersion;
    public String orientation;
    /**
     * -1 when the game uses the plain runtime .so, otherwise the version of its patched .so.
     */
    public int customSoVersionCode = -1;
}
