package com.garvorio.base.audioplayer;

import java.io.Serializable;

/**
 * One playable audio. Gson keeps it inside the saved play task, so it has plain fields and a
 * no-arg constructor.
 */
public class Audio implements Serializable {

    /** Blog id as a string for the story queue, the Qiniu key for comment clips, null for blog clips. */
    public String id;
    public String name;
    public String cover;
    /** Full URL; may be null, and then the player reports a load error. */
    public String audioUrl;
    public String description;
    /** Length in milliseconds. */
    public int duration;
    public String extra;

    public Audio() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
