/*
 * Five int codes between 2809 and 3065, compared by exact value.
 */
package cn.edu.pellazo.aicfe.liveandroid.constant;

/**
 * 地域常量
 */
public interface CountyConstants {
    int TZ = 2809;

    int HR = 2814;

    int MY = 2816;
    
    int PG = 2953;

    int YQ = 3065;
}
