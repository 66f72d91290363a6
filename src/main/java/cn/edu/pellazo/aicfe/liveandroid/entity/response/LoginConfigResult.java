/*
 * One portal of terminal/portal; the id "ptr" marks the PTR deployment.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.response;

public class LoginConfigResult {

    private String id;

    public String getId() {
        return id;
    }
}
