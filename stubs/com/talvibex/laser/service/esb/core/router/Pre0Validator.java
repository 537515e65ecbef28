// Stand-in for the gateway platform (not the real one): the base of the pre0 validators.
package com.talvibex.laser.service.esb.core.router;

import com.talvibex.laser.service.suppercore.core.InvokeSupport;
import com.talvibex.laser.service.suppercore.router.ApiProperty;
import com.talvibex.laser.service.suppercore.router.ApiRouterProperty;
import com.talvibex.laser.service.suppercore.router.AppProperty;

import java.util.UUID;

public abstract class Pre0Validator {

    protected InvokeSupport instanceInvoke(AppProperty retApp, ApiRouterProperty router, ApiProperty api,
            AppProperty toApp, boolean testFlag) {
        return new InvokeSupport(UUID.randomUUID().toString(), api, router, retApp == null ? toApp : retApp, testFlag);
    }
}
