/*
 * Checks the second-stage pre validators. Each runs through the pre chain on the example scenario
 * after one change that should make it refuse. The secret key, RSA and risk cases also show a
 * passing call.
 */
package com.talvibex.laser.service.route.rule;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class Pre1HandlersTest extends GatewayTestSupport {

    /**
     * Refusal code shared by most validators in this stage.
     */
    private static final String CHECK = "rorl.ROUTE.RULE.rule.check";

    @Test
    void apiPermValidatorRefusesAnApiTheAppMayNotCall() throws Exception {
        // putArray replaces CALLER's API list with rorl.pay.refund alone, which leaves
        // rorl.pay.order unpermitted.
        node("/cache/apiPerms").putArray("CALLER").add("rorl.pay.refund");
        refused(pre("apiPermValidator"), CHECK, "没有API权限！");
    }

    @Test
    void apiLimitValidatorRefusesAValueOutsideTheBoundRange() throws Exception {
        // An amount of 1001 falls outside what the example binds for amount.
        params().put("amount", "1001");
        refused(pre("apiLimitValidator"), "rorl.ROUTE.RULE.rule.checkApi",
                "\u9884\u4e0a\u7ebf\u63a7\u5236\u53c2\u6570\u4e0d\u5728\u7ed1\u5b9a\u8303\u56f4\u5185");
    }

    @Test
    void ipWhiteListValidatorRefusesAnIpNotListed() throws Exception {
        node("/request/sysMessage").put("remoteHostIp", "127.0.0.2");
        refused(pre("ipWhiteListValidator"), CHECK, "IP白名单验证失败！");
    }

    @Test
    void userPasswdValidatorRefusesAWrongPassword() throws Exception {
        // The example's password is pw123, as in the signed content below, so pw124 fails.
        params().put("passWord", "pw124");
        refused(pre("userPasswdValidator"), CHECK, "用户密码验证失败！");
    }

    @Test
    void appscretValidatorChecksTheSecretKeyOfTheCallingApp() throws Exception {
        // Sign type SECRETKEY compares the secretkey parameter with the calling app's secret, so
        // the service app's secret svcsecret is refused.
        params().put("sign_type", "SECRETKEY").put("secretkey", "callersecret");
        assertNull(pre("appscretValidator"));
        params().put("secretkey", "svcsecret");
        refused(pre("appscretValidator"), CHECK, "secretkey验证失败！");
    }

    @Test
    void encryptValidatorRefusesAWrongEncrypt() throws Exception {
        // Changing the amount alone makes the example's encrypt value mismatch.
        params().put("amount", "101");
        refused(pre("encryptValidator"), CHECK, "加密校验验证失败！");
    }

    @Test
    void signValidatorVerifiesAnRsaSignWithTheConfiguredPublicKey() throws Exception {
        // Adds a fresh RSA public key to CALLER's credentials. The signed content is the
        // parameters as name=value pairs in name order, joined with &, without sign and sign_type.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        node("/cache/auths").withArray("CALLER").addObject().put("type", "0")
                .put("value", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        Signature rsa = Signature.getInstance("SHA1withRSA");
        rsa.initSign(keys.getPrivate());
        rsa.update(("amount=100&app_id=app001&map=" + params().get("map").asText()
                + "&method=rorl.pay.order&passWord=pw123&timestamp=2026-12-17 16:00:00&userName=alice&version=1.0")
                .getBytes(StandardCharsets.UTF_8));
        params().put("sign_type", "RSA").put("sign", Base64.getEncoder().encodeToString(rsa.sign()));
        assertNull(pre("signValidator"));
        // After sign(), the Signature object starts over, so this sign covers "forged" alone and
        // does not match the parameters.
        rsa.update("forged".getBytes(StandardCharsets.UTF_8));
        params().put("sign", Base64.getEncoder().encodeToString(rsa.sign()));
        refused(pre("signValidator"), CHECK, "签名校验失败！");
    }

    @Test
    void riskValidatorRefusesWhatTheRiskServiceRefuses() throws Exception {
        ObjectNode services = node("/services");
        // A refusing answer's msg becomes the message under code RiskValidator.
        services.putObject("rorl.risk.checkRisk").put("success", false).put("msg", "高风险交易");
        refused(pre("riskValidator"), "RiskValidator", "高风险交易");
        // Without the stub there is no answer: it is refused while the route rule is strict and
        // let through once it is not.
        services.remove("rorl.risk.checkRisk");
        refused(pre("riskValidator"), "RiskValidator", "风控服务无应答");
        node("/routeRule").put("strict", false);
        assertNull(pre("riskValidator"));
    }

    @Test
    void yankonSignValidatorRefusesAWrongMd5Sign() throws Exception {
        // An md5 over other text fails, and sign_type SHA256 gets its own refusal.
        params().put("sign", md5("forged"));
        refused(pre("yankonSignValidator"), CHECK, "签名校验失败！");
        params().put("sign_type", "SHA256");
        refused(pre("yankonSignValidator"), CHECK, "sign_type not supported!");
    }
}
