/*
 * Runs the whole pre chain, then the ret chain up to one handler, on the example reply. Each test
 * inspects what the handlers printed to standard output or wrote into the out message. Calls to
 * other services show up as printed lines, so a test waits for an awaited text before parsing or
 * searching the output.
 */
package com.talvibex.laser.service.route.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.route.rule.ret.LogRouterProcessor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class RetHandlersTest extends GatewayTestSupport {

    /**
     * The example reply's data object, which must come back verbatim in logs and formatted bodies.
     */
    private static final String RE_OBJ = "{\"respCode\":\"00\",\"cardAccptrId\":\"M001\",\"cardAccptrTermnlId\":\"T001\",\"txnNum\":\"1011\"}";

    @Test
    void flowSendFilterPushesAFlowEventForASuccessfulTransaction() throws Exception {
        // A reply with response code 00 pushes a flow event built from merchant M001 and terminal
        // T001, with an empty trade type.
        String awaited = "inInvoke rorl.integration.flow.push {flowEvent={\"payee\":\"M001\",\"terminalNO\":\"T001\",\"countDirection\":\"P\",\"tradeType\":\"\"}}";
        assertTrue(ret("flowSendFilter", awaited).contains(awaited));
    }

    @Test
    void logRouterProcessorSendsTheRouteLogWithTheNestedTenant() throws Exception {
        String printed = ret("logRouterProcessor", "saveRouterlog");
        // Extracts the JSON that follows logRouterlogDomain= on the saveRouterlog line and ends at
        // that line's closing brace.
        JsonNode log = MAPPER.readTree(printed.replaceAll("(?s).*saveRouterlog \\{logRouterlogDomain=(.*)}\\R.*", "$1"));
        // The tenant T100 comes from inside the nested JSON rather than from a top-level field.
        assertEquals("T100", log.get("tenantCode").asText());
        assertEquals("rorl.pay.order", log.get("appapiCode").asText());
        assertEquals("GW", log.get("appmanageIcode").asText());
        assertEquals(RE_OBJ, log.get("routerlogReturn").asText());
    }

    @Test
    void logRouterProcessorMainFindsTheTenantInsideTheNestedJson() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // main prints a fixed result, and only its final line is asserted.
            LogRouterProcessor.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString("UTF-8").endsWith("\n00011001233333333333333333333333333333333333333333333333333333333333333333333333333333333333333333330001\n"));
    }

    @Test
    void marketingProcessorOrdersTheLinkedRule() throws Exception {
        // The example links app001 to a marketing rule, so an asynchronous order call carries rule
        // R01 and list L01.
        String printed = ret("marketingProcessor", "executeGenOrder");
        assertTrue(printed.contains("inAsyncInvoke mk.marketing.executeGenOrder {map="));
        assertTrue(printed.contains("\"ruleNo\":\"R01\"") && printed.contains("\"apilistNo\":\"L01\""));
        // A link that belongs to tenant T200 produces no order.
        node("/cache/marketApiLinks/app001/0").put("tenantCode", "T200");
        assertFalse(ret("marketingProcessor", "marketingProcessor pass").contains("executeGenOrder"));
        loadExample();
        // With a space after the comma, " rorl.pay.order" no longer matches the called API, so no
        // order is generated.
        node("/cache/marketApiLinks/app001/0").put("appapiCode", "rorl.pay.query, rorl.pay.order");
        assertFalse(ret("marketingProcessor", "marketingProcessor pass").contains("executeGenOrder"));
    }

    @Test
    void messageFomatorWritesTheSignedBodyInEachFormatAndDirection() throws Exception {
        // The JSON sign is the md5 of {"dataObj":...} followed by the caller's secret
        // callersecret.
        String sign = md5(MAPPER.writeValueAsString(Collections.singletonMap("dataObj", RE_OBJ)) + "callersecret");
        ret("messageFomator", "");
        JsonNode body = MAPPER.readTree(context.getOutMessage().getBody());
        assertEquals(RE_OBJ, body.get("dataObj").asText());
        assertEquals(sign, body.get("sign").asText());
        assertEquals(context.getInMessage().getInvokeId().getMsgRid(), body.get("invokeId").asText());

        // xml wraps the data in EsbReBean elements, while html and pass return the data object
        // alone.
        node("/cache/routers/rorl.pay.order-1.0-0").put("routerOutformat", "xml");
        ret("messageFomator", "");
        assertTrue(context.getOutMessage().getBody().startsWith("<EsbReBean><dataObj>{\"respCode\""));
        for (String raw : new String[] {"html", "pass"}) {
            node("/cache/routers/rorl.pay.order-1.0-0").put("routerOutformat", raw);
            ret("messageFomator", "");
            assertEquals(RE_OBJ, context.getOutMessage().getBody());
        }

        loadExample();
        // Direction 1 reuses the direction-0 router with a failing reply. The error body carries
        // sysRecode error and the downstream code, plus a sign but no invokeId.
        scenario.putArray("pre").add("fillingRouteValidator");
        node("/cache/routers").set("rorl.pay.order-1.0-1", node("/cache/routers/rorl.pay.order-1.0-0"));
        node("/request").put("routerDire", 1);
        node("/reply").put("errorCode", "E01").put("msg", "下游失败");
        ret("messageFomator", "");
        body = MAPPER.readTree(context.getOutMessage().getBody());
        assertEquals("error", body.get("sysRecode").asText());
        assertEquals("E01", body.get("errorCode").asText());
        assertTrue(body.get("sign").isTextual() && !body.has("invokeId"));
    }

    @Test
    void messageSignFomatorFormatsAsMessageFomatorDoes() throws Exception {
        // A ret chain holding only messageSignFomator. Clearing the body and rerunning
        // messageFomator on the same context must reproduce the body exactly.
        scenario.putArray("ret").add("messageSignFomator");
        ret("messageSignFomator", "");
        String signed = context.getOutMessage().getBody();
        context.getOutMessage().setBody(null);
        SPRING.getBean("messageFomator", InvokeHandlerUnit.class).execute(context);
        assertEquals(context.getOutMessage().getBody(), signed);
        assertTrue(signed.startsWith("{\"dataObj\":"));
    }
}
