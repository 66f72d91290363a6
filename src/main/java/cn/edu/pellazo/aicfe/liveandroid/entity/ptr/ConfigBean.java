/*
 * Groups six lists of String codes into one serializable record, with a getter and setter for
 * each. The lists are neither created nor copied here. Each one starts null, the setter keeps the
 * caller's list, and the getter returns that same object, so a change made through either
 * reference shows in the bean.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this bean also serializes every stored list. The list objects passed to the setters
 * must therefore be serializable themselves, or writing fails with NotSerializableException.
 */
public class ConfigBean implements Serializable {

    private List<String> allowAreaCode;
    private List<String> allowPeriodCode;
    private List<String> allowTitleLevelCode;
    private List<String> allowTitleCode;

    private List<String> allowGuideTeacherAreaCode;
    private List<String> allowStudentPeriodCode;

    public List<String> getAllowAreaCode() {
        return allowAreaCode;
    }

    public void setAllowAreaCode(List<String> allowAreaCode) {
        this.allowAreaCode = allowAreaCode;
    }

    public List<String> getAllowPeriodCode() {
        return allowPeriodCode;
    }

    public void setAllowPeriodCode(List<String> allowPeriodCode) {
        this.allowPeriodCode = allowPeriodCode;
    }

    public List<String> getAllowTitleLevelCode() {
        return allowTitleLevelCode;
    }

    public void setAllowTitleLevelCode(List<String> allowTitleLevelCode) {
        this.allowTitleLevelCode = allowTitleLevelCode;
    }

    public List<String> getAllowTitleCode() {
        return allowTitleCode;
    }

    public void setAllowTitleCode(List<String> allowTitleCode) {
        this.allowTitleCode = allowTitleCode;
    }

    public List<String> getAllowGuideTeacherAreaCode() {
        return allowGuideTeacherAreaCode;
    }

    public void setAllowGuideTeacherAreaCode(List<String> allowGuideTeacherAreaCode) {
        this.allowGuideTeacherAreaCode = allowGuideTeacherAreaCode;
    }

    public List<String> getAllowStudentPeriodCode() {
        return allowStudentPeriodCode;
    }

    public void setAllowStudentPeriodCode(List<String> allowStudentPeriodCode) {
        this.allowStudentPeriodCode = allowStudentPeriodCode;
    }

}
