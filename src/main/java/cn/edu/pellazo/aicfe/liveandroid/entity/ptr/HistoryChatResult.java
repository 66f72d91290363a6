/*
 * One chat message of a course's history: its creator, the text and the ask marker ("now-quiz"
 * for a question).
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.ptr;

public class HistoryChatResult {

    private CreatorBean creator;
    private String content;
    private String ask;

    public CreatorBean getCreator() {
        return creator;
    }

    public String getContent() {
        return content;
    }

    public String getAsk() {
        return ask;
    }

    public static class CreatorBean {
        private String id;
        private String realname;

        public String getId() {
            return id;
        }

        public String getRealname() {
            return realname;
        }
    }
}
