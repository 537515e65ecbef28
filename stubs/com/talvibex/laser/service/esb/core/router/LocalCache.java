// Stand-in for the gateway platform (not the real one): the gateway's cache, loaded from its database there;
// here the start loads it from the scenario's "cache".
package com.talvibex.laser.service.esb.core.router;

import com.talvibex.laser.service.esb.core.auth.Apilimit;
import com.talvibex.laser.service.esb.core.auth.ApiparamAllot;
import com.talvibex.laser.service.esb.core.auth.ApiparamCon;
import com.talvibex.laser.service.esb.core.auth.Auth;
import com.talvibex.laser.service.esb.core.auth.Blackip;
import com.talvibex.laser.service.esb.core.auth.ParamVerify;
import com.talvibex.laser.service.suppercore.router.ApiProperty;
import com.talvibex.laser.service.suppercore.router.ApiRouterProperty;
import com.talvibex.laser.service.suppercore.router.AppProperty;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalCache {

    private static LocalCache cache = new LocalCache();

    /** appKey -> APP；载入时也按APP内部代码登记 */
    private Map<String, AppProperty> apps = new HashMap<String, AppProperty>();
    private final Map<String, List<AppProperty>> appManagerMap = new HashMap<String, List<AppProperty>>();
    /** method-version -> API */
    private Map<String, ApiProperty> apis = new HashMap<String, ApiProperty>();
    /** method-version-routerDire -> 路由 */
    private Map<String, ApiRouterProperty> routers = new HashMap<String, ApiRouterProperty>();
    private Map<String, Blackip> blackips;
    private Map<String, List<MarketApiLink>> marketApiLinks;
    private Map<String, List<Apilimit>> apilimits;
    private Map<String, List<ApiparamCon>> apiparamCons;
    private Map<String, ParamVerify> paramVerifies;
    private Map<String, List<ApiparamAllot>> apiparamAllots;
    /** APP内部代码 -> 认证信息 */
    private Map<String, List<Auth>> auths = new HashMap<String, List<Auth>>();
    /** APP内部代码 -> 可调用的API代码 */
    private Map<String, List<String>> apiPerms = new HashMap<String, List<String>>();

    public static void load(LocalCache loaded) {
        for (Map.Entry<String, AppProperty> e : loaded.apps.entrySet()) {
            List<AppProperty> one = Collections.singletonList(e.getValue());
            loaded.appManagerMap.put(e.getKey(), one);
            loaded.appManagerMap.put(e.getValue().getAppmanageIcode(), one);
        }
        cache = loaded;
    }

    public static Map<String, List<AppProperty>> getAppManagerMap() {
        return cache.appManagerMap;
    }

    public static ApiProperty getApiProperty(String apiKey) {
        return cache.apis.get(apiKey);
    }

    public static ApiRouterProperty getApiRouterMap(String routerKey) {
        return cache.routers.get(routerKey);
    }

    public static Map<String, Blackip> getBlackipMap() {
        return cache.blackips;
    }

    public static Map<String, List<MarketApiLink>> getMarketApiLinkMap() {
        return cache.marketApiLinks;
    }

    public static Map<String, List<Apilimit>> getApilimitMap() {
        return cache.apilimits;
    }

    public static Map<String, List<ApiparamCon>> getApiparamConMap() {
        return cache.apiparamCons;
    }

    public static Map<String, ParamVerify> getParamVerifyMap() {
        return cache.paramVerifies;
    }

    public static Map<String, List<ApiparamAllot>> getApiparamAllotMap() {
        return cache.apiparamAllots;
    }

    public static Map<String, List<Auth>> getAuthMap() {
        return cache.auths;
    }

    public static Map<String, List<String>> getApiPermMap() {
        return cache.apiPerms;
    }
}
