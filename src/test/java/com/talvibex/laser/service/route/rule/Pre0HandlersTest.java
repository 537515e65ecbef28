/*
 * Drives the first-stage pre handlers through the gateway's pre chain on the example scenario,
 * changing one cached or request value per case to show what a handler sets or refuses. Each pre
 * call reloads the context from the scenario, so edits made before it take effect, and loadExample
 * restores the example between independent cases. refused compares code and message together, and
 * a null result means the chain let the call through.
 */
package com.talvibex.laser.service.route.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

class Pre0HandlersTest extends GatewayTestSupport {

    @Test
    void testRouteValidatorSetsTheTestFlagByParameterOrDirection() throws Exception {
        assertNull(pre("testRouteValidator"));
        // With no flag parameter and the example's direction, the context stays out of test mode.
        assertFalse(context.isTestFlag());
        params().put("test_router_flag", "1");
        pre("testRouteValidator");
        assertTrue(context.isTestFlag());
        params().remove("test_router_flag");
        // Direction 6 alone also turns test mode on, and the handler writes the flag back into the
        // system parameters as "1".
        node("/request").put("routerDire", 6);
        pre("testRouteValidator");
        assertTrue(context.isTestFlag());
        assertEquals("1", context.getInMessage().getSysParamMap().get("test_router_flag"));
    }

    @Test
    void fillingRouteValidatorFillsTheContext() throws Exception {
        assertNull(pre("fillingRouteValidator"));
        // The example's app_id app001 resolves to the caller app CALLER. The API resolves to its
        // service app SVC, which is also the target, and the gateway itself is GW.
        assertEquals("CALLER", context.getInAppProperty().getAppmanageIcode());
        assertEquals("SVC", context.getApiAppProperty().getAppmanageIcode());
        assertEquals("SVC", context.getToAppProperty().getAppmanageIcode());
        assertEquals("rorl.pay.order", context.getApiProperty().getAppapiCode());
        assertEquals("json", context.getInMessage().getInvoke().getApiRouterProperty().getRouterOutformat());
        assertEquals("CALLER", context.getInMessage().getSendAppmanageIcode());
        assertEquals("GW", context.getInMessage().getNowAppmanageIcode());
        assertEquals("U001", context.getInMessage().getSysParamMap().get("openUserCode"));
        // Marking SVC as validating still resolves the same API.
        node("/cache/apps/SVC").put("validating", true);
        assertNull(pre("fillingRouteValidator"));
        assertEquals("rorl.pay.order", context.getApiProperty().getAppapiCode());
    }

    @Test
    void fillingRouteValidatorRefusesWhatTheCacheLacks() throws Exception {
        params().put("app_id", "nobody");
        refused(pre("fillingRouteValidator"), "ecore.ESB.CORE.getway.app", "nobody-APP not exist!");
        loadExample();
        // API keys join method and version, so version 2.0 finds no API rorl.pay.order-2.0.
        params().put("version", "2.0");
        refused(pre("fillingRouteValidator"), "ecore.ESB.CORE.getway.api", "rorl.pay.order-2.0-API not exist!");
        loadExample();
        // Router keys add the direction, and no router is cached for direction 5.
        node("/request").put("routerDire", 5);
        refused(pre("fillingRouteValidator"), "ecore.ESB.CORE.getway.api", "API路由为空:rorl.pay.order-1.0-5");
        loadExample();
        // Call type 1 needs a to_app_id naming the app to call back. Without one the message shows
        // null, and an unknown one is refused with a message naming the service app.
        node("/cache/apis/rorl.pay.order-1.0").put("appapiCalltype", "1");
        refused(pre("fillingRouteValidator"), "ecore.ESB.CORE.getway.api", "回调目标APP_ID为空:null");
        params().put("to_app_id", "nobody");
        refused(pre("fillingRouteValidator"), "ecore.ESB.CORE.getway.app", "nobody-目标APP为空:SVC");
        // app001 resolves to CALLER, which becomes the return app.
        params().put("to_app_id", "app001");
        assertNull(pre("fillingRouteValidator"));
        assertEquals("CALLER", context.getRetAppProperty().getAppmanageIcode());
    }

    @Test
    void apiInvokeInterceptorRefusesACallThatHitsARejectRule() throws Exception {
        // A reject rule matching caller CALLER and direction 0 refuses the call, and the message
        // lists the ids of the matching rules.
        node("/rejectRules").putObject("2").put("inAppKey", "CALLER").put("routerDire", "0");
        refused(pre("apiInvokeInterceptor"), "rorl.ROUTE.RULE.rule.ctrl", "API拒绝规则的id列表:[2]");
    }

    @Test
    void ipBlacklistValidatorRefusesABlacklistedIp() throws Exception {
        // The example's blacklist holds this address along with the reason shown in the message.
        node("/request/sysMessage").put("remoteHostIp", "192.0.2.66");
        refused(pre("ipBlacklistValidator"), "rorl.ROUTE.RULE.rule.check", "IP被限制调用,原因：恶意刷单");
    }

    @Test
    void statusValidatorRefusesEachInactivePart() throws Exception {
        // Each case sets one part to dataState 0 and expects the message that names that part.
        String[][] cases = {
            {"/cache/apps/app001", "CALLER-APP state inactive"},
            {"/cache/apis/rorl.pay.order-1.0", "rorl.pay.order-API state inactive"},
            {"/cache/apps/SVC", "SVC-API对应APP状态未激活"},
            {"/cache/routers/rorl.pay.order-1.0-0", "rorl.pay.order-API ROUTER state inactive"},
        };
        for (String[] inactive : cases) {
            loadExample();
            node(inactive[0]).put("dataState", 0);
            refused(pre("statusValidator"), "ecore.ESB.CORE.getway.status", inactive[1]);
        }
        loadExample();
        // The caller's dataState 2 is accepted, unlike 0.
        node("/cache/apps/app001").put("dataState", 2);
        assertNull(pre("statusValidator"));
        // the target app is the service app's parent: its own state counts, whatever the service app's validating
        node("/cache/apps/SVC").put("validating", true).put("appmanagePicode", "PARENT").put("appmanageRicode", "GW");
        // The parent app is inactive, so the call is refused with PARENT named as the target.
        node("/cache/apps").putObject("PARENT").put("appmanageIcode", "PARENT").put("dataState", 0);
        refused(pre("statusValidator"), "ecore.ESB.CORE.getway.status", "PARENT-目标APP状态未激活");
        // Once PARENT is validating, its inactive state no longer refuses.
        node("/cache/apps/PARENT").put("validating", true);
        assertNull(pre("statusValidator"));
    }

    @Test
    void apiLimiterValidatorRefusesPastTheRouterLimit() throws Exception {
        // Sets the router limit to 10 per second for this test only, replacing the 0 that
        // loadExample sets.
        node("/cache/routers/rorl.pay.order-1.0-0").put("routerLimiter", 10);
        assertNull(pre("apiLimiterValidator"));
        InvokeHandlerUnit limiter = SPRING.getBean("apiLimiterValidator", InvokeHandlerUnit.class);
        InvokeResult result = new InvokeResult();
        // Calls the limiter bean directly, up to 50 times, and stops at the first refusal; a fresh
        // InvokeResult has a null code, so the loop starts.
        for (int i = 0; i < 50 && result.getCode() == null; i++) {
            result = limiter.execute(context);
        }
        // The refusal message carries the configured limit.
        refused(result, "rorl.ROUTE.RULE.rule.check", "API限流[10]");
    }

    @Test
    void terminalStatusValidatorAsksTheMerchantAndTerminalServices() throws Exception {
        // In the example, the merchant and terminal services answer as normal.
        assertNull(pre("terminalStatusValidator"));
        // When both services report abnormal, the example's API is refused with code 97.
        node("/services").putObject("rorl.term.isTermValid").put("dataObj", false);
        node("/services").putObject("rorl.inte.ma.isNormalPosMemberByMemberId").put("normal", "false");
        refused(pre("terminalStatusValidator"), "97", "终端状态不正常");
        // Switching the API key on the same context to rorl.term.post.pay-1.0 gives code 03
        // instead, so the refusal depends on the API.
        context.setApiKey("rorl.term.post.pay-1.0");
        refused(SPRING.getBean("terminalStatusValidator", InvokeHandlerUnit.class).execute(context), "03", "无效商户");
    }

    @Test
    void timestampValidatorAllowsTenMinutesEitherSide() throws Exception {
        long minute = 60_000L;
        // The test probes 9 and 11 minutes either side: the first pair passes and the second is
        // refused.
        long[] offsets = {-9, 9, -11, 11};
        // With an empty pre list, chain appends the timestamp validator, so it runs alone.
        scenario.putArray("pre");
        for (long offset : offsets) {
            // Local time shifted by the offset, formatted as yyyy-MM-dd HH:mm:ss.
            params().put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offset * minute)));
            InvokeResult result = pre("timestampValidator");
            if (Math.abs(offset) < 10) {
                assertNull(result);
            } else {
                refused(result, "rorl.ROUTE.RULE.rule.check", "时间不合法");
            }
        }
    }
}
