/*
 * A title level of the base data: its numeric code and its name. Parsed from the
 * getprops/detail reply and kept in the local database.
 */
package cn.edu.pellazo.aicfe.liveandroid.dao;

public class TitleLevel {

    private long id;
    private String name;

    public TitleLevel() {
    }

    public TitleLevel(long id, String name) {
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
