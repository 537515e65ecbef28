/*
 * Checks a caller against configuration that LocalCache holds under the caller app's internal
 * code. checkPermis tests the request's method parameter against the app's API list. checkAuth
 * keeps those of the app's credentials that have the request credential's type, and accepts when
 * any one of them matches. Both return the negation of strict when there is no caller app or
 * nothing is configured, so a lenient route lets such calls through and a strict one refuses them.
 * matches holds the comparison for each type, and an unknown type never matches.
 */
package com.talvibex.laser.service.route.rule.util;

import com.talvibex.laser.service.esb.core.auth.Auth;
import com.talvibex.laser.service.esb.core.log.OpenLogUtil;
import com.talvibex.laser.service.esb.core.router.LocalCache;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.suppercore.router.AppProperty;
import com.talvibex.laser.service.tool.util.ListUtil;
import com.talvibex.laser.service.tool.util.MapUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.springframework.util.DigestUtils;

/**
 * 调用方的API权限与认证校验，配置取自本地缓存（按调用方APP内部代码）
 */
public class AuthHelper {

    private static final OpenLogUtil logger = new OpenLogUtil(AuthHelper.class);

    /** 认证类型：RSA签名 */
    public static final String AUTH_TYPE_RSA = "0";
    /** 认证类型：用户密码 */
    public static final String AUTH_TYPE_PASSWD = "1";
    /** 认证类型：加密串 */
    public static final String AUTH_TYPE_ENCRYPT = "2";
    /** 认证类型：IP白名单 */
    public static final String AUTH_TYPE_IP = "3";

    /**
     * 调用方是否可调用参数method对应的API；无调用方或未配置时，非严格模式放行
     */
    @SuppressWarnings("unchecked")
    public static boolean checkPermis(InMessage in, AppProperty inApp, boolean strict) {
        if (inApp == null) {
            return !strict;
        }
        List<String> apiCodes = (List<String>) MapUtil.get(LocalCache.getApiPermMap(), inApp.getAppmanageIcode());
        if (ListUtil.isEmpty(apiCodes)) {
            logger.info("AuthHelper.checkPermis", inApp.getAppmanageIcode() + "未配置API权限");
            return !strict;
        }
        // The method parameter must equal an API code exactly; in the example, CALLER's list
        // contains rorl.pay.order.
        return apiCodes.contains(in.getParam("method"));
    }

    /**
     * 以调用方配置的同类型认证信息校验请求的认证信息；无调用方或未配置该类型时，非严格模式放行
     */
    @SuppressWarnings("unchecked")
    public static boolean checkAuth(InMessage in, Auth auth, AppProperty inApp, boolean strict, AppProperty apiApp) throws Exception {
        if (inApp == null) {
            return !strict;
        }
        // Only credentials of the request's own type are candidates. A caller with a password
        // configured but no RSA key is therefore treated as unconfigured for RSA requests.
        List<Auth> configured = new ArrayList<Auth>();
        List<Auth> auths = (List<Auth>) MapUtil.get(LocalCache.getAuthMap(), inApp.getAppmanageIcode());
        if (auths != null) {
            for (Auth one : auths) {
                if (auth.getType().equals(one.getType())) {
                    configured.add(one);
                }
            }
        }
        if (configured.isEmpty()) {
            logger.info("AuthHelper.checkAuth", inApp.getAppmanageIcode() + "未配置认证类型" + auth.getType());
            return !strict;
        }
        // One matching credential is enough, so an app may hold several keys of one type side by
        // side, such as a 1024-bit and a 2048-bit RSA key.
        for (Auth one : configured) {
            if (matches(auth, one)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(Auth auth, Auth configured) throws Exception {
        if (AUTH_TYPE_RSA.equals(auth.getType())) {
            // The configured value is a Base64 X.509 public key. The request key is the signed
            // content, and the request value is its Base64 signature.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(configured.getValue())));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            // The content is signed as UTF-8 bytes, so the signer must encode it the same way.
            signature.update(auth.getKey().getBytes(StandardCharsets.UTF_8));
            byte[] sign = Base64.getDecoder().decode(auth.getValue());
            try {
                return signature.verify(sign);
            } catch (SignatureException e) {
                // 签名长度与该公钥不符，视为不匹配，继续校验下一个公钥
                return false;
            }
        }
        if (AUTH_TYPE_PASSWD.equals(auth.getType())) {
            // The configured key and value are compared exactly with the request's user name and
            // password.
            return configured.getKey().equals(auth.getKey()) && configured.getValue().equals(auth.getValue());
        }
        if (AUTH_TYPE_ENCRYPT.equals(auth.getType())) {
            // The digest covers the request key followed by the configured secret. For example,
            // key "a=1" and secret "encsecret" give md5("a=1encsecret"), which must equal the
            // request value as lowercase hex.
            String content = auth.getKey() + configured.getValue();
            return DigestUtils.md5DigestAsHex(content.getBytes(StandardCharsets.UTF_8)).equals(auth.getValue());
        }
        // For the IP type only the key, the caller's address, is compared; the request value is
        // ignored.
        return AUTH_TYPE_IP.equals(auth.getType()) && configured.getKey().equals(auth.getKey());
    }
}
