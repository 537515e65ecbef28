/*
 * Verifies the "encrypt" parameter of every request; unlike the RSA and secret-key checks, it does
 * not look at sign_type. The expected content is built from all request parameters by
 * AuthUtil.getSignCheckContentV1. It is paired with the supplied value and marked as the encrypt
 * type before AuthHelper.checkAuth decides, using the route rule's strict flag and both app
 * property sets.
 */
package com.talvibex.laser.service.route.rule.pre1;

import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.SysException;
import com.talvibex.laser.service.esb.core.auth.Auth;
import com.talvibex.laser.service.esb.core.auth.AuthUtil;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.route.rule.util.AuthHelper;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.tool.util.StringUtils;

import org.springframework.stereotype.Service;

/**
 * 加密校验
 */

@Service("encryptValidator")
public class EncryptValidator implements InvokeHandlerUnit {

    @Override
    public InvokeResult execute(InvokeContext context) throws ApiException {
        // context参数校验
        if (context.getRouteRule() == null) {
            throw new SysException("rorl.ROUTE.RULE.rule.sys.error", "routeRule not exist！");
        }
        try {
            InMessage inMessage = context.getInMessage();
            String sign = inMessage.getParam("encrypt");
            // A blank "encrypt" value is rejected whatever the strict flag is; the message text
            // does not depend on it.
            if (StringUtils.isBlank(sign)) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "strict validate fail,encrypt is null!");
            }
            Auth auth = new Auth();
            // Key holds the content to check and value holds the client's encrypted form.
            // AuthHelper.AUTH_TYPE_ENCRYPT tells checkAuth how to compare them.
            auth.setKey(AuthUtil.getSignCheckContentV1(inMessage.getAllParamMap()));
            auth.setValue(sign);
            // 加密类型
            auth.setType(AuthHelper.AUTH_TYPE_ENCRYPT);
            if (!AuthHelper.checkAuth(inMessage, auth, context.getInAppProperty(), context.getRouteRule().isStrict(),
                    context.getApiAppProperty())) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "加密校验验证失败！");
            }
        } catch (Exception e) {
            throw new ApiException("rorl.ROUTE.RULE.rule.check", "加密校验验证异常！", e);
        }
        return new InvokeResult();
    }

}
