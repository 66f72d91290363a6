/*
 * A single int code, ZGJ, fixed at the value 1.
 */
package cn.edu.pellazo.aicfe.liveandroid.constant;

/**
 * 级别常量等级
 */
public interface TitleLevelConstants {

    int ZGJ = 1;
    
}
