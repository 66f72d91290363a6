/*
 * One entry of the ptr/users reply. No field of it is read.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.response;

public class ListUserInfoResult {
}
