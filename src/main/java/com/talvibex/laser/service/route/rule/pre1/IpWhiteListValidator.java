/*
 * Checks the caller's remote IP against the app's allowed addresses through AuthHelper.checkAuth,
 * using the IP auth type. A failed check returns a rejection. There is no separate route-rule null
 * check here: a missing rule throws inside the try and comes out as the generic ApiException
 * rather than a SysException.
 */
package com.talvibex.laser.service.route.rule.pre1;

import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.auth.Auth;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.route.rule.util.AuthHelper;
import com.talvibex.laser.service.suppercore.core.InMessage;

import org.springframework.stereotype.Service;

/**
 * IP白名单校验
 */
@Service("ipWhiteListValidator")
public class IpWhiteListValidator implements InvokeHandlerUnit {

    @Override
    public InvokeResult execute(InvokeContext context) throws ApiException {
        try {
            InMessage inMessage = context.getInMessage();
            Auth auth = new Auth();
            auth.setKey(inMessage.getSysMessage().getRemoteHostIp());
            // Both key and value carry the same IP, because there is no separate client-supplied
            // value to compare for this auth type.
            auth.setValue(auth.getKey());
            // IP类型
            auth.setType(AuthHelper.AUTH_TYPE_IP);
            if (!AuthHelper.checkAuth(inMessage, auth, context.getInAppProperty(), context.getRouteRule().isStrict(),
                    context.getApiAppProperty())) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "IP白名单验证失败！");
            }
        } catch (Exception e) {
            throw new ApiException("rorl.ROUTE.RULE.rule.check", "IP白名单验证异常！", e);
        }
        return new InvokeResult();
    }

}
