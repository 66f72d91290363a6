/*
 * Base data of system/getprops/detail: the lists of areas, titles and title levels, each entry an
 * id with a name.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

import cn.edu.pellazo.aicfe.liveandroid.dao.Area;
import cn.edu.pellazo.aicfe.liveandroid.dao.Title;
import cn.edu.pellazo.aicfe.liveandroid.dao.TitleLevel;

import java.util.List;

public class BaseCodeNameBean {

    private List<Area> area;
    private List<Title> title;
    private List<TitleLevel> titleLevel;

    public List<Area> getArea() {
        return area;
    }

    public List<Title> getTitle() {
        return title;
    }

    public List<TitleLevel> getTitleLevel() {
        return titleLevel;
    }
}
