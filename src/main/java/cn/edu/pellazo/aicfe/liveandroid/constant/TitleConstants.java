/*
 * Eight consecutive int codes, 1 through 8, one value per name.
 */
package cn.edu.pellazo.aicfe.liveandroid.constant;

public interface TitleConstants {

    int TJXZ = 1;

    int TJJS = 2;

    int SJXKDTR = 3;

    int SJGGJS = 4;

    int SJGGBZR = 5;

    int QJXKDTR = 6;

    int QJGGJS = 7;

    int QJGGBZR = 8;
    
}
