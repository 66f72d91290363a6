/*
 * One server environment: a display name and the web, API, user-centre and alone-hss base
 * addresses. agoraUrl and ossEndpoint are optional; when set they replace the Agora REST base and
 * the OSS endpoint for this environment.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.test;

public class InternetModeEntity {

    private String name;
    private String webUrl;
    private String apiUrl;
    private String ucUrl;
    private String aloneHssUrl;
    private String agoraUrl;
    private String ossEndpoint;

    public InternetModeEntity(String name, String webUrl, String apiUrl, String ucUrl, String aloneHssUrl) {
        this.name = name;
        this.webUrl = webUrl;
        this.apiUrl = apiUrl;
        this.ucUrl = ucUrl;
        this.aloneHssUrl = aloneHssUrl;
    }

    public String getName() {
        return name;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getUcUrl() {
        return ucUrl;
    }

    public String getAloneHssUrl() {
        return aloneHssUrl;
    }

    public String getAgoraUrl() {
        return agoraUrl;
    }

    public void setAgoraUrl(String agoraUrl) {
        this.agoraUrl = agoraUrl;
    }

    public String getOssEndpoint() {
        return ossEndpoint;
    }

    public void setOssEndpoint(String ossEndpoint) {
        this.ossEndpoint = ossEndpoint;
    }
}
