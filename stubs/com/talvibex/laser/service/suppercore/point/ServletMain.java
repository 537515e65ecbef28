// Stand-in for the gateway platform (not the real one): the gateway's entry point. Its main is the start: it does
// the gateway's part for one call read from a scenario file (see README) and runs the handlers by bean name.
package com.talvibex.laser.service.suppercore.point;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.auth.RouteRule;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.esb.core.monitor.IvkRejectFact;
import com.talvibex.laser.service.esb.core.monitor.MEventUtil;
import com.talvibex.laser.service.esb.core.router.LocalCache;
import com.talvibex.laser.service.esb.core.router.LocalInternalRouter;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.suppercore.core.InvokeId;
import com.talvibex.laser.service.suppercore.core.InvokeSupport;
import com.talvibex.laser.service.suppercore.core.OutMessage;
import com.talvibex.laser.service.tool.util.TokenUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ServletMain {

    private static final ObjectMapper MAPPER = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, Visibility.ANY);

    private static String appName;

    public static String getAppName() {
        return appName;
    }

    /** 用法：ServletMain 场景文件.json */
    public static void main(String[] args) throws Exception {
        JsonNode scenario = MAPPER.readTree(new File(args[0]));
        try (ClassPathXmlApplicationContext spring = new ClassPathXmlApplicationContext("gateway.xml")) {
            InvokeContext context = load(spring, scenario);
            if (run(spring, scenario.get("pre"), context) == null) {
                context.setOutMessage(reply(scenario, context));
                if (run(spring, scenario.get("ret"), context) == null) {
                    System.out.println(context.getOutMessage().getBody());
                }
            }
        }
    }

    /** 载入网关的缓存、拒绝规则、内部服务应答，返回这次调用进入pre0前的上下文 */
    public static InvokeContext load(ApplicationContext spring, JsonNode scenario) throws IOException {
        appName = scenario.get("appName").asText();
        LocalCache.load(MAPPER.treeToValue(scenario.get("cache"), LocalCache.class));
        MEventUtil.setRules(MAPPER.convertValue(scenario.get("rejectRules"), new TypeReference<Map<Integer, IvkRejectFact>>() { }));
        Map<String, String> answers = new HashMap<String, String>();
        for (Iterator<Map.Entry<String, JsonNode>> it = scenario.get("services").fields(); it.hasNext();) {
            Map.Entry<String, JsonNode> e = it.next();
            answers.put(e.getKey(), e.getValue().isTextual() ? e.getValue().asText() : e.getValue().toString());
        }
        spring.getBean("internalRouter", LocalInternalRouter.class).setAnswers(answers);

        InMessage in = MAPPER.treeToValue(scenario.get("request"), InMessage.class);
        String msgRid = UUID.randomUUID().toString();
        in.setInvokeId(new InvokeId(msgRid, new InvokeSupport(msgRid, null, null, null, false)));
        InvokeContext context = new InvokeContext();
        context.setInMessage(in);
        context.setApiKey(TokenUtil.genToken(in.getParam("method"), in.getParam("version")));
        context.setRouteRule(MAPPER.treeToValue(scenario.get("routeRule"), RouteRule.class));
        return context;
    }

    /** 被调API的应答 */
    public static OutMessage reply(JsonNode scenario, InvokeContext context) throws IOException {
        OutMessage out = MAPPER.treeToValue(scenario.get("reply"), OutMessage.class);
        out.setInvokeId(context.getInMessage().getInvokeId().getMsgRid());
        return out;
    }

    /** 按bean名依次执行并打印结果，返回第一个拒绝（全部通过时为null） */
    public static InvokeResult run(ApplicationContext spring, JsonNode beanNames, InvokeContext context) throws Exception {
        for (JsonNode name : beanNames) {
            InvokeResult result;
            try {
                result = spring.getBean(name.asText(), InvokeHandlerUnit.class).execute(context);
            } catch (ApiException e) {
                result = new InvokeResult(e.getCode(), e.getMessage());
            }
            if (result != null && result.getCode() != null) {
                System.out.println(name.asText() + " " + result.getCode() + " " + result.getMsg());
                return result;
            }
            System.out.println(name.asText() + " pass");
        }
        return null;
    }
}
