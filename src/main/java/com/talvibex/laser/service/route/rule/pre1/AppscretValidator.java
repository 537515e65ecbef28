/*
 * Checks a shared secret for requests whose "sign_type" parameter is exactly "SECRETKEY"
 * (case-sensitive). The "secretkey" parameter must be present and equal the calling app's
 * configured secret key. A blank sign_type is rejected, while any other non-blank sign_type passes
 * untouched, so RSA-signed requests skip this check.
 */
package com.talvibex.laser.service.route.rule.pre1;

import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.tool.util.StringUtils;

import org.springframework.stereotype.Service;

/**
 * APP-SECRETKEY校验
 */

@Service("appscretValidator")
public class AppscretValidator implements InvokeHandlerUnit {

    @Override
    public InvokeResult execute(InvokeContext context) throws ApiException {
        try {
            InMessage inMessage = context.getInMessage();
            String sign_type = inMessage.getParam("sign_type");

            if (StringUtils.isBlank(sign_type)) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "sign_type is null!");
            }
            // 只验证sign_type 为SECRETKEY 的接口
            if (!sign_type.equals("SECRETKEY")) {
                return new InvokeResult();
            }
            String secretkey = inMessage.getParam("secretkey");
            if (StringUtils.isBlank(secretkey)) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "secretkey is null!");
            }

            // secretkey is non-blank here, so a null configured key simply fails the comparison. A
            // missing app property throws inside the try and surfaces as the ApiException below.
            if (!secretkey.equals(context.getInAppProperty().getAppmanageSecretkey())) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "secretkey验证失败！");
            }

        } catch (Exception e) {
            throw new ApiException("rorl.ROUTE.RULE.rule.check", "加密校验验证异常！", e);
        }
        return new InvokeResult();
    }

}
