/*
 * Holds one securities entry (id, detail, logo, name, summary and open URL) with getters and
 * setters. It also holds a showDetails flag that starts false and changes only through
 * setShowDetails.
 */
package com.talvalio.entity;

public class MallSecuriti {
    /**
     * Boxed Integer, so it is null when no id was set.
     */
    private Integer id;
    private String securitie_detail;
    private String securitie_logo;
    private String securitie_name;
    private String securitie_summary;
    private String open_url;
    /**
     * The field is named isShowDetails, but it is exposed through isShowDetails and
     * setShowDetails, so bean-style tools see a boolean property called showDetails.
     */
    private boolean isShowDetails=false;

    public boolean isShowDetails() {
        return isShowDetails;
    }

    public void setShowDetails(boolean showDetails) {
        isShowDetails = showDetails;
    }

    public String getSecuritie_detail() {
        return securitie_detail;
    }

    public void setSecuritie_detail(String securitie_detail) {
        this.securitie_detail = securitie_detail;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSecuritie_logo() {
        return securitie_logo;
    }

    public void setSecuritie_logo(String securitie_logo) {
        this.securitie_logo = securitie_logo;
    }

    public String getSecuritie_name() {
        return securitie_name;
    }

    public void setSecuritie_name(String securitie_name) {
        this.securitie_name = securitie_name;
    }

    public String getSecuritie_summary() {
        return securitie_summary;
    }

    public void setSecuritie_summary(String securitie_summary) {
        this.securitie_summary = securitie_summary;
    }

    public String getOpen_url() {
        return open_url;
    }

    /**
     * Stored as given; nothing here checks that it is a well-formed URL.
     */
    public void setOpen_url(String open_url) {
        this.open_url = open_url;
    }
}
