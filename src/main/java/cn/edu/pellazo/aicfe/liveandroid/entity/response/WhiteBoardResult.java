/*
 * The whiteboard of a room: the board (room) id and its room token.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.response;

public class WhiteBoardResult {

    private String boardId;
    private String roomToken;

    public String getBoardId() {
        return boardId;
    }

    public String getRoomToken() {
        return roomToken;
    }
}
