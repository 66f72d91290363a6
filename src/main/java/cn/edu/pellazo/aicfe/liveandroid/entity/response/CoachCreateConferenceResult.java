/*
 * Reply of conference/create: the room id of the new coaching call.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.response;

public class CoachCreateConferenceResult {

    private String roomId;

    public String getRoomId() {
        return roomId;
    }
}
