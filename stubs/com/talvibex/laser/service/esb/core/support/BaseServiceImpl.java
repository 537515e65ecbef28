// Stand-in for the gateway platform (not the real one): the base of services that call other APIs through the internal router.
package com.talvibex.laser.service.esb.core.support;

import com.talvibex.laser.service.esb.core.log.OpenLogUtil;
import com.talvibex.laser.service.esb.core.router.InternalRouter;

import java.util.Map;

public abstract class BaseServiceImpl {

    protected final OpenLogUtil logger = new OpenLogUtil(getClass());

    private InternalRouter internalRouter;

    public void setInternalRouter(InternalRouter internalRouter) {
        this.internalRouter = internalRouter;
    }

    protected void inAsyncInvoke(String api, Map<String, Object> params) {
        internalRouter.inAsyncInvoke(api, "1.0", "0", params);
    }
}
