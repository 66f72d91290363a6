/*
 * Holds a single serializable boolean, hasRole, which reads false until setHasRole stores a value.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.response;

import java.io.Serializable;

public class UserLoginAuthorityResult implements Serializable {

    private boolean hasRole;

    public boolean isHasRole() {
        return hasRole;
    }

    public void setHasRole(boolean hasRole) {
        this.hasRole = hasRole;
    }
}
