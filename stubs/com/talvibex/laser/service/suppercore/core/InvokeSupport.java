// Stand-in for the gateway platform (not the real one): one invoke: its message id, API, router, the app served and the test flag.
package com.talvibex.laser.service.suppercore.core;

import com.talvibex.laser.service.suppercore.router.ApiProperty;
import com.talvibex.laser.service.suppercore.router.ApiRouterProperty;
import com.talvibex.laser.service.suppercore.router.AppProperty;

public class InvokeSupport {

    private final String msgId;
    private final ApiProperty apiProperty;
    private final ApiRouterProperty apiRouterProperty;
    private final AppProperty appProperty;
    private final boolean testFlag;

    public InvokeSupport(String msgId, ApiProperty apiProperty, ApiRouterProperty apiRouterProperty,
            AppProperty appProperty, boolean testFlag) {
        this.msgId = msgId;
        this.apiProperty = apiProperty;
        this.apiRouterProperty = apiRouterProperty;
        this.appProperty = appProperty;
        this.testFlag = testFlag;
    }

    public String getMsgId() {
        return msgId;
    }

    public ApiProperty getApiProperty() {
        return apiProperty;
    }

    public ApiRouterProperty getApiRouterProperty() {
        return apiRouterProperty;
    }
}
