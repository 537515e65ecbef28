/*
 * Asks a risk service, through the internal router, whether a call may proceed. The request
 * carries the method, all parameters and, when known, the caller app's internal code and user
 * code, serialised to JSON. The answer becomes null to let the call through, or a refusal message.
 * When no answer arrives, the call is refused only under a strict route rule.
 */
package com.talvibex.laser.service.route.rule.util;

import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.log.OpenLogUtil;
import com.talvibex.laser.service.esb.core.router.InternalRouter;
import com.talvibex.laser.service.suppercore.router.AppProperty;
import com.talvibex.laser.service.tool.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 风险控制：经内部路由询问风控服务本次调用是否放行
 */
public class RiskUtil {

    private static final OpenLogUtil logger = new OpenLogUtil(RiskUtil.class);

    /** 风控服务的API代码 */
    public static final String RISK_API_CODE = "rorl.risk.checkRisk";

    /**
     * @return 拒绝原因；放行时为null
     */
    public static String checkRisk(InvokeContext context, InternalRouter internalRouter) {
        Map<String, Object> riskRequest = new HashMap<String, Object>();
        riskRequest.put("apiCode", context.getInMessage().getParam("method"));
        AppProperty inApp = context.getInAppProperty();
        if (inApp != null) {
            riskRequest.put("appIcode", inApp.getAppmanageIcode());
            riskRequest.put("userCode", inApp.getUserCode());
        }
        riskRequest.put("params", context.getInMessage().getAllParamMap());
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The whole request travels as a single JSON string under riskRequest.
        paramMap.put("riskRequest", JsonUtil.buildNormalBinder().toJson(riskRequest));

        Object answer = internalRouter.inInvoke(RISK_API_CODE, "1.0", "0", paramMap);
        // A null router answer, or one that parses to null, counts as no answer.
        Map<String, Object> rspMap = answer == null ? null
                : JsonUtil.buildNormalBinder().getJsonToMap(answer.toString(), String.class, Object.class);
        if (rspMap == null) {
            logger.info("RiskUtil.checkRisk", "风控服务无应答");
            return context.getRouteRule().isStrict() ? "风控服务无应答" : null;
        }
        // success must be the JSON boolean true. A string "true" or a missing flag falls through
        // to a refusal, and a missing msg yields the text "null".
        if (Boolean.TRUE.equals(rspMap.get("success"))) {
            return null;
        }
        return String.valueOf(rspMap.get("msg"));
    }
}
