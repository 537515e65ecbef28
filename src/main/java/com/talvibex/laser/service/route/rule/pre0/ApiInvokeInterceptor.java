/*
 * Rejects a call when monitor reject rules match it. execute builds an IvkRejectFact with newFact
 * and asks MEventUtil.getHitIvkReject for the ids of the rules that fact hits. Calls without an
 * invoke id, or whose top stack entry does not carry the request's msg rid, pass without being
 * checked.
 */
package com.talvibex.laser.service.route.rule.pre0;

import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.esb.core.monitor.IvkRejectFact;
import com.talvibex.laser.service.esb.core.monitor.MEventUtil;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.suppercore.core.InvokeId;
import com.talvibex.laser.service.suppercore.core.InvokeSupport;
import com.talvibex.laser.service.suppercore.router.AppProperty;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * API调用拒绝规则拦截
 *
 */
@Service("apiInvokeInterceptor")
public class ApiInvokeInterceptor implements InvokeHandlerUnit {

    private final static Logger logger = LoggerFactory.getLogger(ApiInvokeInterceptor.class);

    @Override
    public InvokeResult execute(InvokeContext context) throws Exception {

        InMessage in = context.getInMessage();
        InvokeId id = in.getInvokeId();

        // A missing invoke id or an empty top entry leaves nothing to match, so the call passes.
        if (null == id || null == id.peek()) {
            return new InvokeResult();
        }
        InvokeSupport spt = id.peek();
        // Rules are applied only when the msg id of the top InvokeSupport equals the id's msg rid.
        // StringUtils.equals treats two nulls as equal, so that case is checked too.
        if(!StringUtils.equals(spt.getMsgId(),id.getMsgRid())){
        	return new InvokeResult();
        }
        List<Integer> list = MEventUtil.getHitIvkReject(newFact(context));
        if (CollectionUtils.isNotEmpty(list)) {
            logger.info("[ApiInvokeInterceptor]api intercept,api:" + in.getParam("method"));
            // The failure message lists every hit rule id, for example [3, 7].
            return new InvokeResult("rorl.ROUTE.RULE.rule.ctrl", "API拒绝规则的id列表:" + list);
        }
        return new InvokeResult();
    }

    /**
     * Fields come from the context as filled earlier in the chain. The in-app and API-app keys
     * stay unset when those properties are null, and String.valueOf turns a null router direction
     * into the text null.
     */
    public IvkRejectFact newFact(InvokeContext context) {
        IvkRejectFact fact = new IvkRejectFact();
        fact.setRouterDire(String.valueOf(context.getInMessage().getRouterDire()));
        fact.setApiKey(context.getApiKey());
        AppProperty inApp = context.getInAppProperty();
        if (inApp != null) {
            fact.setInAppKey(inApp.getAppmanageIcode());
            fact.setUserCode(inApp.getUserCode());
        }
        if (context.getApiAppProperty() != null) {
            fact.setApiAppKey(context.getApiAppProperty().getAppmanageIcode());
        }
        return fact;
    }

}
