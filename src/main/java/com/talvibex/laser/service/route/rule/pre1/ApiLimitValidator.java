/*
 * Applies API call limits to a request through ApilimitUtil.checkApilimit. A non-blank message
 * from that helper becomes a "checkApi" rejection carrying the message, and an empty result lets
 * the request through. A missing route rule is a SysException thrown outside the try, so it is not
 * rewrapped. Any exception from the helper becomes an ApiException.
 */
package com.talvibex.laser.service.route.rule.pre1;

import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.SysException;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.route.rule.util.ApilimitUtil;
import com.talvibex.laser.service.tool.util.StringUtils;

import org.springframework.stereotype.Service;

/**
 * @desc API调用限制验证
 */
@Service("apiLimitValidator")
public class ApiLimitValidator implements InvokeHandlerUnit {

    @Override
    public InvokeResult execute(InvokeContext context) throws ApiException {
        //context参数校验
        if (context.getRouteRule() == null) {
            throw new SysException("rorl.ROUTE.RULE.rule.sys.error", "routeRule not exist！");
        }
        try {
            String msg = ApilimitUtil.checkApilimit(context);
            if (StringUtils.isNotBlank(msg)) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.checkApi", msg);
            }
        } catch (Exception e) {
            throw new ApiException("rorl.ROUTE.RULE.rule.checkApi", "API调用限制验证异常！", e);
        }

        return new InvokeResult();
    }

}
