/*
 * Reply of room/create; a status of "CLOSED" means the room has ended.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.response;

public class RoomCreateResult {

    private String status;

    public String getStatus() {
        return status;
    }
}
