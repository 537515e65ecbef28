package com.talvibex.laser.service.route.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.suppercore.point.ServletMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.DigestUtils;

/** Runs the shipped example scenario through the start, as the gateway would, with the changes a test makes. */
public abstract class GatewayTestSupport {

    protected static final ObjectMapper MAPPER = new ObjectMapper();

    protected static final ClassPathXmlApplicationContext SPRING = new ClassPathXmlApplicationContext("gateway.xml");

    protected ObjectNode scenario;

    protected InvokeContext context;

    @BeforeEach
    void loadExample() throws Exception {
        scenario = (ObjectNode) MAPPER.readTree(new File("stubs/example-scenario.json"));
        // the tests call far more often than the example's ten calls a second
        node("/cache/routers/rorl.pay.order-1.0-0").put("routerLimiter", 0);
    }

    protected ObjectNode node(String path) {
        return (ObjectNode) scenario.at(path);
    }

    protected ObjectNode params() {
        return node("/request/allParamMap");
    }

    /** Runs the pre chain up to and with the bean (added at its end when the chain lacks it); the refusal or null. */
    protected InvokeResult pre(String bean) throws Exception {
        context = ServletMain.load(SPRING, scenario);
        return ServletMain.run(SPRING, chain("pre", bean), context);
    }

    /** Runs the whole pre chain, then the ret chain up to and with the bean; returns what was printed meanwhile. */
    protected String ret(String bean, String awaited) throws Exception {
        assertNull(pre(null));
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            context.setOutMessage(ServletMain.reply(scenario, context));
            assertNull(ServletMain.run(SPRING, chain("ret", bean), context));
            for (int i = 0; i < 100 && !printed.toString("UTF-8").contains(awaited); i++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(stdout);
        }
        return printed.toString("UTF-8");
    }

    private ArrayNode chain(String stage, String bean) {
        ArrayNode chain = MAPPER.createArrayNode();
        for (JsonNode name : scenario.get(stage)) {
            chain.add(name);
            if (name.asText().equals(bean)) {
                return chain;
            }
        }
        return bean == null ? chain : chain.add(bean);
    }

    protected static void refused(InvokeResult result, String code, String msg) {
        assertEquals(code + " " + msg, result == null ? "pass" : result.getCode() + " " + result.getMsg());
    }

    protected static String md5(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
