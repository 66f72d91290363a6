/*
 * A professional title of the base data: its numeric code and its name. Parsed from the
 * getprops/detail reply and kept in the local database.
 */
package cn.edu.pellazo.aicfe.liveandroid.dao;

public class Title {

    private long id;
    private String name;

    public Title() {
    }

    public Title(long id, String name) {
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
