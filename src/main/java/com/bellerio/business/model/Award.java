/*
 * Holds one award read from a list reply; the id takes its value from id or from one of three
 * other id keys, so the same class reads org gallery awards, user gallery awards and org honors.
 * The other fields come from one key each, and every field but id can be changed through a setter.
 */
package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

import java.io.Serializable;

/**
 * An award of a production or an org honor. The id comes from whichever id key the list sends.
 */
public class Award implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn(value = "id", alias = {"orgGalleryAwardId", "userGalleryAwardId", "orgHonorId"})
    private int id;

    @JsonColumn("name")
    private String name;

    @JsonColumn("institution")
    private String institution;

    /**
     * A long, while UpdateAwardForm sends the time as a string.
     */
    @JsonColumn("time")
    private long time;

    @JsonColumn("description")
    private String description;

    public Award() {
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getInstitution() {
        return institution;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
