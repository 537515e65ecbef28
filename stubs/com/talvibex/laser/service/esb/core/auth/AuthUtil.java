// Stand-in for the gateway platform (not the real one): the sign content of a request and the sign of a reply.
package com.talvibex.laser.service.esb.core.auth;

import com.talvibex.laser.service.esb.core.router.LocalCache;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.suppercore.core.JsonReBean;
import com.talvibex.laser.service.suppercore.router.AppProperty;
import com.talvibex.laser.service.tool.util.JsonUtil;
import com.talvibex.laser.service.tool.util.MapUtil;
import com.talvibex.laser.service.tool.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.util.DigestUtils;

public class AuthUtil {

    /** 按参数名排序，去掉sign、sign_type、encrypt及空值，拼成 k=v&k=v */
    public static String getSignCheckContentV1(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            String key = e.getKey();
            if ("sign".equals(key) || "sign_type".equals(key) || "encrypt".equals(key) || StringUtils.isBlank(e.getValue())) {
                continue;
            }
            content.append(content.length() == 0 ? "" : "&").append(key).append('=').append(e.getValue());
        }
        return content.toString();
    }

    /** 应答签名：应答JSON + 调用方APP秘钥 的MD5；无秘钥时为null */
    @SuppressWarnings("unchecked")
    public static String outAuth(InMessage in, JsonReBean bean) {
        List<AppProperty> apps = (List<AppProperty>) MapUtil.get(LocalCache.getAppManagerMap(), in.getSendAppmanageIcode());
        if (apps == null || apps.isEmpty() || StringUtils.isBlank(apps.get(0).getAppmanageSecretkey())) {
            return null;
        }
        String content = JsonUtil.buildNormalBinder().toJson(bean) + apps.get(0).getAppmanageSecretkey();
        return DigestUtils.md5DigestAsHex(content.getBytes(StandardCharsets.UTF_8));
    }
}
