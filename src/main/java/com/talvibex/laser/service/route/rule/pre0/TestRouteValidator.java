/*
 * Marks a request as a test call by setting the context's test flag; it never rejects. The flag is
 * set when "test_router_flag" equals "1" in either the system or the business parameters.
 * Otherwise it is set when the message's router direction is 3, 6 or 7, and "1" is then written
 * back into the system parameters so later steps see the same flag.
 */
package com.talvibex.laser.service.route.rule.pre0;

import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.esb.core.log.OpenLogUtil;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.tool.util.StringUtils;

import org.springframework.stereotype.Service;

@Service("testRouteValidator")
public class TestRouteValidator implements InvokeHandlerUnit {

    private final static OpenLogUtil logger = new OpenLogUtil(TestRouteValidator.class);

    /**
     * The one value of "test_router_flag" that turns test mode on; any other value, or a missing
     * one, falls through to the router-direction check.
     */
    public final static String TEST_ROUTER_FLAG_VALUE = "1";

    public InvokeResult execute(InvokeContext context) throws ApiException {
        InMessage inMessage = context.getInMessage();

        if ((StringUtils.isNotBlank(inMessage.getSysParamMap().get("test_router_flag"))
                && TEST_ROUTER_FLAG_VALUE.equals(inMessage.getSysParamMap().get("test_router_flag")))
                || (StringUtils.isNotBlank(inMessage.getAllParamMap().get("test_router_flag"))
                && TEST_ROUTER_FLAG_VALUE.equals(inMessage.getAllParamMap().get("test_router_flag")))) {
            context.setTestFlag(true);
        } else {
            // 根据routerDire判定是否测试模式
            logger.debug("TestRouteValidator.execute", "routerDire=" + inMessage.getRouterDire());
            // The value is compared through toString, so a null router direction throws
            // NullPointerException on this path. For example, direction 6 sets the flag, while
            // direction 1 leaves it unset.
            Integer routerDire = inMessage.getRouterDire();
            if ("3".equals(routerDire.toString())
                    || "6".equals(routerDire.toString())
                    || "7".equals(routerDire.toString())) {
                context.setTestFlag(true);
                inMessage.getSysParamMap().put("test_router_flag", TEST_ROUTER_FLAG_VALUE);
            }
        }

        return new InvokeResult();
    }

}
