/*
 * Callback that hands over a list of members, each given as a string.
 */
package cn.edu.pellazo.aicfe.liveandroid.listener.callback;

import java.util.List;

public interface MembersCallback {
    void onMembers(List<String> members);
}
