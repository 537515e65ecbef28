package com.talvibex.laser.service.route.rule.pre1;

import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.SysException;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.route.rule.util.AuthHelper;

import org.springframework.stereotype.Service;

/**
 * API白名单校验
 */
@Service("apiPermValidator")
public class ApiPermValidator implements InvokeHandlerUnit {


    /**
     * Rejects the call when AuthHelper.checkPermis reports that the calling app lacks permission
     * for this API. The route rule's strict flag is passed along. The route rule must exist;
     * without it a SysException is thrown before the try, so it is not rewrapped as ApiException.
     */
    @Override
    public InvokeResult execute(InvokeContext context) throws ApiException {
        // context参数校验
        if (context.getRouteRule() == null) {
            throw new SysException("rorl.ROUTE.RULE.rule.sys.error", "routeRule not exist！");
        }
        try {
            if (!AuthHelper.checkPermis(context.getInMessage(), context.getInAppProperty(),
                    context.getRouteRule().isStrict())) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "没有API权限！");
            }
        } catch (Exception e) {
            throw new ApiException("rorl.ROUTE.RULE.rule.check", "api权限校验验证异常！", e);
        }
        return new InvokeResult();
    }

}
