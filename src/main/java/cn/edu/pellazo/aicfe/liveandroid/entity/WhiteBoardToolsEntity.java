/*
 * Describes one whiteboard toolbar button: a ToolType number, a normal icon resource, optional
 * selected and disabled icon resources, a display name, and enabled and selected state. The three
 * constructors differ only in how many icons they take. Any icon not passed stays 0. ToolType
 * gives the numbers and ToolName the matching labels.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity;

import java.io.Serializable;

/**
 * 白板工具栏实体
 */
public class WhiteBoardToolsEntity implements Serializable {

    private int type;
    private int imgRes;
    private int imgResSelected;
    /**
     * Holds the icon for the disabled state under this name. It is 0 unless the five-argument
     * constructor or setImgResDisable sets it.
     */
    private int imgResDisable;
    private String name;
    /**
     * Buttons start enabled. selected starts false, so a new button is neither disabled nor
     * highlighted.
     */
    private boolean enabled = true;//是否可用
    private boolean selected;//是否选中

    public WhiteBoardToolsEntity(int type, int imgRes, int imgResSelected, int imgResDisable, String name) {
        this.type = type;
        this.imgRes = imgRes;
        this.imgResSelected = imgResSelected;
        this.imgResDisable = imgResDisable;
        this.name = name;
    }

    /**
     * Leaves imgResDisable at 0, so this button has no disabled icon.
     */
    public WhiteBoardToolsEntity(int type, int imgRes, int imgResSelected, String name) {
        this.type = type;
        this.imgRes = imgRes;
        this.imgResSelected = imgResSelected;
        this.name = name;
    }

    /**
     * Leaves both imgResSelected and imgResDisable at 0, for a button with a single icon.
     */
    public WhiteBoardToolsEntity(int type, int imgRes, String name) {
        this.type = type;
        this.imgRes = imgRes;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getImgResSelected() {
        return imgResSelected;
    }

    public void setImgResSelected(int imgResSelected) {
        this.imgResSelected = imgResSelected;
    }

    public int getImgResDisable() {
        return imgResDisable;
    }

    public void setImgResDisable(int imgResDisable) {
        this.imgResDisable = imgResDisable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The numbers run from 1 to 9 with no gaps or repeats. Each one has a ToolName entry with the
     * same field name.
     */
    public interface ToolType {
        int TYPE_OPEN = 1;//展开工具栏
        int TYPE_PEN = 2;//画笔
        int TYPE_TEXT = 3;//插入文本
        int TYPE_PIC = 4;//插入图片
        int TYPE_UNDO = 5;//撤销
        int TYPE_RUBBER = 6;//橡皮擦
        int TYPE_CLEAR = 7;//清屏
        int TYPE_CLOSED = 8;//收起工具栏
        int TYPE_SELECT = 9;//选择
    }

    /**
     * Uses the same field names as ToolType, so ToolType.TYPE_PEN (2) pairs with
     * ToolName.TYPE_PEN. A tool added to one should also be added to the other.
     */
    public interface ToolName {
        String TYPE_OPEN = "展开工具栏";
        String TYPE_PEN = "画笔";
        String TYPE_TEXT = "插入文本";
        String TYPE_PIC = "插入图片";
        String TYPE_UNDO = "撤销";
        String TYPE_RUBBER = "橡皮擦";
        String TYPE_CLEAR = "清屏";
        String TYPE_CLOSED = "收起工具栏";
        String TYPE_SELECT = "选择";
    }
}
