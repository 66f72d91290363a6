/*
 * Holds four values as a serializable record: Audit and System as Strings, Notice and Verification
 * as ints.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

import java.io.Serializable;

public class NoticeCountEntity implements Serializable {

    private String Audit;
    /**
     * Inside this class the field name System hides java.lang.System, so code added here must
     * write java.lang.System to reach the standard class.
     */
    private String System;
    private int Notice;
    private int Verification;

    public String getAudit() {
        return Audit;
    }

    /**
     * The lowercase parameter differs from the capitalized field, so this plain assignment reaches
     * the field without needing this.
     */
    public void setAudit(String audit) {
        Audit = audit;
    }

    public String getSystem() {
        return System;
    }

    public void setSystem(String system) {
        System = system;
    }

    public int getNotice() {
        return Notice;
    }

    public void setNotice(int notice) {
        Notice = notice;
    }

    public int getVerification() {
        return Verification;
    }

    public void setVerification(int verification) {
        Verification = verification;
    }
}
