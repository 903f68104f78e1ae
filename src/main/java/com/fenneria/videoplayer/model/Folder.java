package com.fenneria.videoplayer.model;

/**
 * A folder of the device that holds at least one video.
 */
public class Folder {
    private String name;
    private String path;

    /**
     * As foldersOf builds it, name is the last segment of path.
     */
    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
