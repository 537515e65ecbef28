/*
 * Checks the helpers behind the validators directly. These are AuthHelper's credential and
 * permission rules, AllotUtil's bound-value rules, apiLimitValidator's paths for missing or
 * unbound configuration and for validating mode, and the md5 digests of sorted parameters. Cases
 * that need a context first run fillingRouteValidator, so the caller app is resolved from the
 * example cache.
 */
package com.talvibex.laser.service.route.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.belnoro.er.pre1.YankonSignValidator;

import com.talvibex.laser.service.esb.core.auth.Auth;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.esb.core.router.LocalCache;
import com.talvibex.laser.service.route.rule.pre1.Md5Validator;
import com.talvibex.laser.service.route.rule.util.AllotUtil;
import com.talvibex.laser.service.route.rule.util.AuthHelper;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.suppercore.router.AppProperty;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RulesTest extends GatewayTestSupport {

    private static final String CHECK_API = "rorl.ROUTE.RULE.rule.checkApi";

    /**
     * Builds a request credential of the given type with its key and value.
     */
    private static Auth auth(String type, String key, String value) {
        Auth auth = new Auth();
        auth.setType(type);
        auth.setKey(key);
        auth.setValue(value);
        return auth;
    }

    @Test
    void authHelperChecksEachTypeAndPassesUnconfiguredOnlyWhenNotStrict() throws Exception {
        pre("fillingRouteValidator");
        InMessage in = context.getInMessage();
        AppProperty caller = context.getInAppProperty();
        // Password compares user and password, encrypt digests the key with CALLER's secret
        // encsecret, and IP compares only the key.
        assertTrue(AuthHelper.checkAuth(in, auth("1", "alice", "pw123"), caller, true, null));
        assertFalse(AuthHelper.checkAuth(in, auth("1", "bob", "pw123"), caller, true, null));
        assertTrue(AuthHelper.checkAuth(in, auth("2", "a=1", md5("a=1encsecret")), caller, true, null));
        assertFalse(AuthHelper.checkAuth(in, auth("2", "a=2", md5("a=1encsecret")), caller, true, null));
        assertTrue(AuthHelper.checkAuth(in, auth("3", "127.0.0.1", "127.0.0.1"), caller, true, null));
        assertFalse(AuthHelper.checkAuth(in, auth("3", "127.0.0.9", "127.0.0.9"), caller, true, null));
        // The example gives CALLER no RSA key, so any RSA sign is refused only when strict.
        assertFalse(AuthHelper.checkAuth(in, auth("0", "a=1", "c2lnbg=="), caller, true, null));
        assertTrue(AuthHelper.checkAuth(in, auth("0", "a=1", "c2lnbg=="), caller, false, null));
        // A missing caller app follows strict in the same way for both checks.
        assertFalse(AuthHelper.checkAuth(in, auth("1", "alice", "pw123"), null, true, null));
        assertTrue(AuthHelper.checkAuth(in, auth("1", "alice", "pw123"), null, false, null));
        assertTrue(AuthHelper.checkPermis(in, caller, true));
        assertFalse(AuthHelper.checkPermis(in, null, true));
        assertTrue(AuthHelper.checkPermis(in, null, false));
    }

    @Test
    void authHelperTriesEachRsaKeyOfTheCallerWhateverItsSize() throws Exception {
        // Only the 1024-bit and first 2048-bit keys are configured. The 1024-bit key throws on the
        // 2048-bit sign length and is skipped, the second key verifies, and a sign by the
        // unconfigured third key matches neither.
        KeyPair[] keys = {rsaKeys(1024), rsaKeys(2048), rsaKeys(2048)};
        for (int i = 0; i < 2; i++) {
            node("/cache/auths").withArray("CALLER").addObject().put("type", "0")
                    .put("value", Base64.getEncoder().encodeToString(keys[i].getPublic().getEncoded()));
        }
        pre("fillingRouteValidator");
        AppProperty caller = context.getInAppProperty();
        assertTrue(AuthHelper.checkAuth(context.getInMessage(), auth("0", "a=1", rsaSign(keys[1], "a=1")), caller, true, null));
        assertFalse(AuthHelper.checkAuth(context.getInMessage(), auth("0", "a=1", rsaSign(keys[2], "a=1")), caller, true, null));
    }

    /**
     * RSA key pair with the given modulus size.
     */
    private static KeyPair rsaKeys(int size) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(size);
        return generator.generateKeyPair();
    }

    /**
     * SHA1withRSA signature of the UTF-8 content, Base64 encoded, in the form AuthHelper verifies.
     */
    private static String rsaSign(KeyPair keys, String content) throws Exception {
        Signature rsa = Signature.getInstance("SHA1withRSA");
        rsa.initSign(keys.getPrivate());
        rsa.update(content.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(rsa.sign());
    }

    @Test
    void allotUtilMatchesEachRule() {
        assertTrue(AllotUtil.checkParamAllot("A1", "eq", "A1"));
        assertFalse(AllotUtil.checkParamAllot("A1", "eq", "A2"));
        assertTrue(AllotUtil.checkParamAllot("A1,A2,A3", "in", "A2"));
        assertFalse(AllotUtil.checkParamAllot("A1,A2,A3", "in", "A"));
        // Range bounds are inclusive and compared as numbers, so 1000.00 passes and 0.99 does not.
        // An unknown rule such as like gives false, and a non-number value throws.
        assertTrue(AllotUtil.checkParamAllot("1,1000", "range", "1"));
        assertTrue(AllotUtil.checkParamAllot("1,1000", "range", "1000.00"));
        assertFalse(AllotUtil.checkParamAllot("1,1000", "range", "0.99"));
        assertFalse(AllotUtil.checkParamAllot("A1", "like", "A1"));
        assertThrows(NumberFormatException.class, () -> AllotUtil.checkParamAllot("1,1000", "range", "ten"));
    }

    @Test
    void apilimitUtilRefusesANonNumberAndUnboundOrMissingConfiguration() throws Exception {
        // Each refusal comes from one change to the example: a non-number amount, a missing
        // amount, an empty bound list, then missing parameter constraints.
        params().put("amount", "ten");
        refused(pre("apiLimitValidator"), CHECK_API, "\u9a8c\u8bc1\u53c2\u6570\u6821\u9a8c\u5f02\u5e38");
        loadExample();
        params().remove("amount");
        refused(pre("apiLimitValidator"), CHECK_API, "\u4f20\u5165\u9884\u4e0a\u7ebf\u63a7\u5236\u53c2\u6570\u4e3a\u7a7a");
        loadExample();
        // An empty allot list under this key leaves the amount with no bound value.
        node("/cache").putObject("apiparamAllots").putArray("U002-CALLER-business-amt-0");
        refused(pre("apiLimitValidator"), CHECK_API, "\u9884\u4e0a\u7ebf\u63a7\u5236\u53c2\u6570\u672a\u8bbe\u7f6e");
        loadExample();
        node("/cache").remove("apiparamCons");
        refused(pre("apiLimitValidator"), CHECK_API, "paramConMap cache not exist");
        // Missing parameter constraints refuse only under a strict route rule.
        node("/routeRule").put("strict", false);
        assertNull(pre("apiLimitValidator"));
        // With apilimits removed, the call passes even when strict again.
        node("/cache").remove("apilimits");
        node("/routeRule").put("strict", true);
        assertNull(pre("apiLimitValidator"));
    }

    @Test
    void apilimitUtilInValidatingModeChecksOnlyValidateConstraintsAgainstBusinessValues() throws Exception {
        // In validating mode, only constraints of type validate are checked, against values bound
        // under business keys.
        node("/cache/apps/SVC").put("validating", true);
        // The in rule with bound value "5,100" matches listed text, not a numeric span.
        node("/cache/paramVerifies").putObject("validate-amt").put("paramVerifyRule", "in");
        scenario.withArray("/cache/apiparamCons/SVC-rorl.pay.order-0").addObject()
                .put("conType", "validate").put("paramVerifyCode", "amt").put("paramName", "amount");
        node("/cache/apiparamAllots").putArray("business-business-validate-amt-0").addObject().put("allotValue", "5,100");
        // The example's amount 100 is one of the listed values, so it passes.
        assertNull(validatingLimit());
        params().put("amount", "50");
        // 50 lies numerically between 5 and 100 but is not listed, so it is refused.
        refused(validatingLimit(), CHECK_API, "\u9884\u4e0a\u7ebf\u63a7\u5236\u53c2\u6570\u4e0d\u5728\u7ed1\u5b9a\u8303\u56f4\u5185");
        node("/cache/apps/app001").put("dataState", 2);
        // With the caller's dataState at 2, the same amount 50 passes.
        assertNull(validatingLimit());
    }

    /** In validating mode fillingRouteValidator leaves the API property empty; the limit is checked with it set. */
    private InvokeResult validatingLimit() throws Exception {
        pre("fillingRouteValidator");
        context.setApiProperty(LocalCache.getApiProperty(context.getApiKey()));
        InvokeResult result = SPRING.getBean("apiLimitValidator", InvokeHandlerUnit.class).execute(context);
        // Turns a passing result with an empty code into null, so refused and assertNull read it
        // as they read a chain run.
        return result.getCode() == null ? null : result;
    }

    @Test
    void md5AndYankonDigestsAreTheMd5OfTheSortedParameters() {
        // Md5Validator drops sign and digests a=1&b=2 in name order. YankonSignValidator also
        // drops resStream and puts the key at both ends, joined with &.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "001");
        params.put("b", "2");
        params.put("a", "1");
        assertEquals(md5("a=1&b=2"), Md5Validator.changeMd5Data(params));
        params.put("sign", "001");
        params.put("resStream", "x");
        assertEquals(md5("key&a=1&b=2&key"), YankonSignValidator.changeMd5Data(params, "key"));
    }
}
