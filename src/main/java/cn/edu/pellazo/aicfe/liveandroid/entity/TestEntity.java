/*
 * One row of the device check: a network target (address, name, speed, result) or a permission
 * (name, permission, result), and whether its check has finished.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity;

public class TestEntity {

    private String ip;
    private String name;
    private String speed;
    private String result;
    private String permission;
    private boolean completed;

    public TestEntity(String ip, String name, String result) {
        this.ip = ip;
        this.name = name;
        this.result = result;
    }

    public TestEntity(String name, String permission) {
        this.name = name;
        this.permission = permission;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
