/*
 * Carries one library video, mostly as display-ready strings, with the file path and mime type set
 * after construction through setters. toJSONObject writes every field under the library's column
 * names. equals and hashCode compare only the row id and the path, so copies built from separate
 * reads of the same row compare equal.
 */
package com.fenneria.videoplayer.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Objects;

/**
 * One video of the device's library, with its fields as the rows and the details dialog show them.
 * Serializable, since the tabs hand the list to the player in a Bundle.
 */
public class Video implements Serializable {
    private long _ID;
    private String name;
    private String title;
    private String dateAdded;
    private String duration;
    private String resolution;
    /**
     * Raw byte count; sizeReadable holds the same size formatted for display.
     */
    private long size;
    private String sizeReadable;
    private String data;
    private String mime;

    /**
     * data and mime stay null until set, and equals then compares null paths.
     */
    public Video(long _ID, String name, String title, String dateAdded, String duration, String resolution,
                 long size, String sizeReadable) {
        this._ID = _ID;
        this.name = name;
        this.title = title;
        this.dateAdded = dateAdded;
        this.duration = duration;
        this.resolution = resolution;
        this.size = size;
        this.sizeReadable = sizeReadable;
    }

    // The keys are the ones HistoryUtility.getHistory reads back.
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_id", _ID);
            jsonObject.put("_display_name", name);
            jsonObject.put("title", title);
            jsonObject.put("date_added", dateAdded);
            jsonObject.put("duration", duration);
            jsonObject.put("resolution", resolution);
            jsonObject.put("_size", size);
            jsonObject.put("size_readable", sizeReadable);
            // org.json drops a key put with a null value, so a video without a path or mime has no
            // "_data" or "mime_type" entry.
            jsonObject.put("_data", data);
            jsonObject.put("mime_type", mime);
        } catch (JSONException e) {
            // A failed put leaves the object with the keys put before it.
            e.printStackTrace();
        }
        return jsonObject;
    }

    // The same video: the same library id and the same file.
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Video)) {
            return false;
        }
        Video video = (Video) o;
        // Objects.equals treats two null paths as equal.
        return _ID == video._ID && Objects.equals(data, video.data);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, as hash-based collections require.
        return Objects.hash(_ID, data);
    }

    public long get_ID() {
        return _ID;
    }

    public void set_ID(long _ID) {
        this._ID = _ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSizeReadable() {
        return sizeReadable;
    }

    public void setSizeReadable(String sizeReadable) {
        this.sizeReadable = sizeReadable;
    }

    /**
     * The file path, which the player passes to setDataSource.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }
}
