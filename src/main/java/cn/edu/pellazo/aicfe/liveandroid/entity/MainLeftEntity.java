/*
 * Describes one entry in the main screen's left menu: a MenuId number, an icon resource, a label,
 * unread-notice state and whether the entry opens a further level.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity;

import java.io.Serializable;

/**
 * 主页面左侧菜单entity
 */
public class MainLeftEntity implements Serializable {

    /**
     * Defaults to 0, which is not any MenuId value. The constructor always replaces it.
     */
    private int id = 0;
    private int iconRes = 0;
    private String menu = "";
    private boolean isUnread = false;//是否有未读通知
    /**
     * This count is stored apart from isUnread. Neither setter updates the other, so callers must
     * keep the two consistent.
     */
    private int unreadCount;//未读个数
    /**
     * Defaults to true, and the constructor does not change it. Only setMore turns it off.
     */
    private boolean isMore = true;//是否有下一层

    public MainLeftEntity(int id, int iconRes, String menu) {
        this.id = id;
        this.iconRes = iconRes;
        this.menu = menu;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public boolean isUnread() {
        return isUnread;
    }

    public void setUnread(boolean unread) {
        isUnread = unread;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * The menu ids 1 to 4 must stay distinct, because an entry is told apart by its id.
     */
    public interface MenuId {
        int MENU_TEST = 1;//测试页面
        int MENU_UPDATE = 2;//版本更新
        int MENU_CUSTOMER = 3;//个人中心
        int MENU_NOTICE = 4;//系统通知
    }
}
