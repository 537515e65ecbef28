/*
 * Checks the request's userName and passWord parameters as a password credential before routing
 * continues. A mismatch returns an error result, and any failure during the check is wrapped in an
 * ApiException.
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
 * 用户密码验证，自带用户密码验证规则
 */
@Service("userPasswdValidator")
public class UserPasswdValidator implements InvokeHandlerUnit {

    @Override
    public InvokeResult execute(InvokeContext context) throws ApiException {
        // Empty result, returned when the check passes, lets the handler chain go on.
        InvokeResult vr = new InvokeResult();
        try {

            InMessage inMessage = context.getInMessage();

            String userName = inMessage.getParam("userName");
            String passWord = inMessage.getParam("passWord");
            Auth auth = new Auth();
            auth.setKey(userName);
            auth.setValue(passWord);
            // The type tells AuthHelper to treat key and value as a username and password pair.
            auth.setType(AuthHelper.AUTH_TYPE_PASSWD);
            // Strictness comes from the route rule, and the properties of both the calling app and
            // the API's app are passed for the lookup.
            if (!AuthHelper.checkAuth(inMessage, auth, context.getInAppProperty(), context.getRouteRule().isStrict(), context.getApiAppProperty())) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "用户密码验证失败！");
            }

        } catch (Exception e) {
            // Errors raised while reading parameters or checking credentials all get the same code
            // as a failed check.
            throw new ApiException("rorl.ROUTE.RULE.rule.check", "用户密码验证异常！", e);
        }
        return vr;
    }

}
