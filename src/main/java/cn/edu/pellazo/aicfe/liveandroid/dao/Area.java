/*
 * An area (county) of the base data: its numeric code and its name. Parsed from the
 * getprops/detail reply and kept in the local database.
 */
package cn.edu.pellazo.aicfe.liveandroid.dao;

public class Area {

    private long id;
    private String name;

    public Area() {
    }

    public Area(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
