// Stand-in for the gateway platform (not the real one): a marketing rule linked to API codes (comma list) of a tenant.
package com.talvibex.laser.service.esb.core.router;

public class MarketApiLink {

    private String appapiCode;
    private String tenantCode;
    private String ruleNo;
    private String apilistNo;

    public String getAppapiCode() {
        return appapiCode;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public String getRuleNo() {
        return ruleNo;
    }

    public String getApilistNo() {
        return apilistNo;
    }
}
