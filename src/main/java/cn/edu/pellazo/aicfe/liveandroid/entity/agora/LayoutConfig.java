/*
 * One region of a custom recording layout: the user's uid, position and size as ratios of the
 * canvas, transparency and render mode.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

public class LayoutConfig {

    private String uid;
    private float x_axis;
    private float y_axis;
    private float width;
    private float height;
    private float alpha;
    private int render_mode;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setX_axis(float x_axis) {
        this.x_axis = x_axis;
    }

    public void setY_axis(float y_axis) {
        this.y_axis = y_axis;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setRender_mode(int render_mode) {
        this.render_mode = render_mode;
    }
}
