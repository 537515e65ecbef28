/*
 * Verifies RSA signatures for requests whose "sign_type" parameter is exactly "RSA". Other
 * non-blank types pass, so secret-key requests skip this check, and a blank type is rejected. The
 * signed content comes from all request parameters via AuthUtil.getSignCheckContentV1. It is
 * paired with the "sign" parameter and checked by AuthHelper.checkAuth as the RSA type, using the
 * route rule's strict flag.
 */
package com.talvibex.laser.service.route.rule.pre1;

import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.auth.Auth;
import com.talvibex.laser.service.esb.core.auth.AuthUtil;
import com.talvibex.laser.service.esb.core.auth.RouteRule;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.route.rule.util.AuthHelper;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.tool.util.StringUtils;

import org.springframework.stereotype.Service;

/**
 * 签名校验
 */

@Service("signValidator")
public class SignValidator implements InvokeHandlerUnit {


    @Override
    public InvokeResult execute(InvokeContext context) throws ApiException {
        InvokeResult vr = new InvokeResult();
        try {
            InMessage inMessage = context.getInMessage();
            String sign_type = inMessage.getParam("sign_type");

            if (StringUtils.isBlank(sign_type)) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "sign_type is null!");
            }
            // 只验证sign_type 为RSA 的接口
            if (!sign_type.equals("RSA")) {
                return new InvokeResult();
            }

            // The rule is read without a null check. A missing rule throws inside the try on
            // rule.isStrict() and is reported as the ApiException below.
            RouteRule rule = context.getRouteRule();
            // 获取签名
            String sign = inMessage.getParam("sign");
            // A blank "sign" is rejected regardless of the strict flag.
            if (StringUtils.isBlank(sign)) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "strict validate fail,sign is null!");
            }
            Auth auth = new Auth();
            auth.setKey(AuthUtil.getSignCheckContentV1(inMessage.getAllParamMap()));
            auth.setValue(sign);
            // RSA类型的认证
            auth.setType(AuthHelper.AUTH_TYPE_RSA);
            if (AuthHelper.checkAuth(inMessage, auth, context.getInAppProperty(), rule.isStrict(), context.getApiAppProperty())) {
                return vr;
            }
            return new InvokeResult("rorl.ROUTE.RULE.rule.check", "签名校验失败！");
        } catch (Exception e) {
            throw new ApiException("rorl.ROUTE.RULE.rule.check", "签名校验异常！", e);
        }

    }

}
