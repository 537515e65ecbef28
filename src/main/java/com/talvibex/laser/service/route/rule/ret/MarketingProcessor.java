/*
 * Starts a marketing order after a successful call when the receiving app and the called method
 * match a cached marketing link for the request's tenant. It checks the reply, resolves the
 * receiving app and flattens the system parameters, request parameters and reply into one string
 * map. It then scans the cached links and, on the first match, sends that map with the link's rule
 * and list numbers to the order API asynchronously. Every path returns an empty result, so the
 * response is never changed.
 */
package com.talvibex.laser.service.route.rule.ret;

import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.esb.core.log.OpenLogUtil;
import com.talvibex.laser.service.esb.core.router.InternalRouter;
import com.talvibex.laser.service.esb.core.router.LocalCache;
import com.talvibex.laser.service.esb.core.router.MarketApiLink;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.suppercore.core.OutMessage;
import com.talvibex.laser.service.suppercore.point.ServletMain;
import com.talvibex.laser.service.suppercore.router.ApiProperty;
import com.talvibex.laser.service.suppercore.router.AppProperty;
import com.talvibex.laser.service.tool.util.JsonUtil;
import com.talvibex.laser.service.tool.util.ListUtil;
import com.talvibex.laser.service.tool.util.MapUtil;
import com.talvibex.laser.service.tool.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * 处理营销流程单元
 * 
 */
@Service(value = "marketingProcessor")
public class MarketingProcessor implements InvokeHandlerUnit {
    // 日志
    private static final OpenLogUtil logger = new OpenLogUtil(MarketingProcessor.class);

    /** 所属系统 */
    private static final String SYS_CODE = "MarketingProcessor";

    /** 分隔符 */
    private static final String SPLIT = ",";

    /** 内部路由对象 */
    private InternalRouter internalRouter;

    /**
     * 设置内部路由对象
     * 
     * @param internalRouter
     *            内部路由对象
     * @see InternalRouter
     */
    public void setInternalRouter(InternalRouter internalRouter) {
        // Must be set before execute finds a match, because the async order call goes through it.
        this.internalRouter = internalRouter;
    }

    @Override
    public InvokeResult execute(InvokeContext context) throws Exception {
        InMessage inMessage = context.getInMessage();
        OutMessage outMessage = context.getOutMessage();
        logger.debug(SYS_CODE, "execute start");
        // Both the transport flag and the operation flag must show success.
        if (!outMessage.isSuccess() || !outMessage.isOpSuccess()) {
            return new InvokeResult();
        }
        // 接收方应用
        String appmanageAppkey = inMessage.getParam("app_id");
        logger.debug(SYS_CODE, "appmanageAppkey = " + appmanageAppkey);
        // Without app_id, the current app's code is used and written back into the request, so
        // later units see it too.
        if (StringUtils.isBlank(appmanageAppkey)) {
            appmanageAppkey = inMessage.getNowAppmanageIcode();
            inMessage.getAllParamMap().put("app_id", appmanageAppkey);
        }
        String nowAppicode = ServletMain.getAppName();

        // Returning here skips marketing when the API's owning app is not cached.
        AppProperty appProperty = getPAppProperty(context);
        if (appProperty == null) {
            logger.debug(SYS_CODE, "appProperty is null");
            return new InvokeResult();
        }
        String apiAppPcode = appProperty.getAppmanagePicode();
        logger.debug(SYS_CODE, "nowAppicode = " + nowAppicode + "&apiAppPcode = " + apiAppPcode);
        
        if (!nowAppicode.equals(apiAppPcode)) {
        }

        // 准备好的营销
        Map<String, List<MarketApiLink>> marketApiLinkMap = LocalCache.getMarketApiLinkMap();
        if (MapUtil.isEmpty(marketApiLinkMap)) {
            logger.debug(SYS_CODE, "marketApiLinkMap is null");
            return new InvokeResult();
        }
        List<MarketApiLink> marketApiLinkList = marketApiLinkMap.get(appmanageAppkey);
        if (ListUtil.isEmpty(marketApiLinkList)) {
            return new InvokeResult();
        }
        String nowAppapiCode = inMessage.getParam("method");
        logger.debug(SYS_CODE, "nowAppapiCode = " + nowAppapiCode);
        Map<String, Object> paramMap = new ConcurrentHashMap<String, Object>();
        Map<String, String> allParamMap = new HashMap<String, String>();
        allParamMap.putAll(inMessage.getSysParamMap());
        // System parameters go in first, and request parameters then overwrite the same keys.
        // Values that are JSON objects are merged key by key instead of being kept whole:
        // bizData={"a":"1"} adds a=1 and no bizData entry.
        for (final String key : inMessage.getAllParamMap().keySet()) {
            Object o = inMessage.getAllParamMap().get(key);
            String obj = "";
            if (o instanceof String) {
                obj = (String) o;
            } else {
                obj = o.toString();
            }
            if (StringUtils.isMapJson(obj)) {
                allParamMap.putAll(JsonUtil.getJsonToMap(obj));
            } else {
                allParamMap.put(key, obj);
            }
        }
        // The reply text goes in under reObj and replaces any request key of that name.
        if (outMessage.getReObj() != null) {
            allParamMap.put("reObj", outMessage.getReObj().toString());
        }
        boolean flag = false;
        String ruleNo = "", apilistNo = "";
        // Picks the first link that has a non-blank API list, a tenant equal to the flattened
        // tenantCode, and the called method among its comma-separated codes; e.g. "a.pay,a.refund"
        // matches method "a.refund". The link's tenant must be non-null for this comparison.
        for (MarketApiLink marketApiLink : marketApiLinkList) {
            String appapiCode = marketApiLink.getAppapiCode();
            if (StringUtils.isBlank(appapiCode)) {
                continue;
            }
            if(!marketApiLink.getTenantCode().equals(allParamMap.get("tenantCode"))){
            	continue;
            }
            String[] appapiCodes = appapiCode.split(SPLIT);
            for (String api : appapiCodes) {
                if (nowAppapiCode.equals(api)) {
                    ruleNo = marketApiLink.getRuleNo();
                    apilistNo = marketApiLink.getApilistNo();
                    flag = true;
                    break;
                }
            }
            // Stops the outer scan once the inner loop has found a match.
            if (flag) {
                break;
            }
        }
        logger.debug(SYS_CODE, "match flag = " + flag);
        if(flag){
            logger.debug(SYS_CODE, "execute mk.marketing.executeGenOrder");
            allParamMap.put("ruleNo", ruleNo);
            allParamMap.put("apilistNo", apilistNo);
            // The order API receives the whole flattened map as one JSON string under the key map.
            paramMap.put("map", JsonUtil.buildNormalBinder().toJson(allParamMap));
            logger.debug(SYS_CODE, "allParamMap = " + allParamMap);
            // Version 1.0 async call; its outcome is not checked here.
            internalRouter.inAsyncInvoke("mk.marketing.executeGenOrder", "1.0", "0", paramMap);
        }
        return new InvokeResult();
    }

    /**
     * Finds the app that owns the called API. It reads the API property for the context's key from
     * the local cache, then returns the first entry of that app code's cached property list, or
     * null when that list is empty.
     */
    @SuppressWarnings("unchecked")
    private AppProperty getPAppProperty(InvokeContext context) {
        ApiProperty apiProperty = LocalCache.getApiProperty(context.getApiKey());// 本地api属性
        String apiAppicode = apiProperty.getAppmanageIcode();

        List<AppProperty> appPropList = (List<AppProperty>) MapUtil.get(LocalCache.getAppManagerMap(), apiAppicode);
        if (ListUtil.isEmpty(appPropList)) {
            return null;
        }
        return appPropList.get(0);// 获得第一个APP
    }

    /**
     * Judges a response as success. Null input and text that is not a JSON object give false, and
     * non-string input is serialized first. With is_success present the value must be "T";
     * otherwise, with responseCode present, it must be "0"; with neither key the result is false.
     * E.g. {"responseCode":"0"} gives true.
     */
    @SuppressWarnings("unchecked")
    private boolean checkRsp(Object res) {
        logger.debug(SYS_CODE, "res =" + res);
        if (res == null) {
            return false;
        }
        boolean flag = true;
        String responseStr = null;
        if (res instanceof String) {
            responseStr = res.toString();
        } else {
            responseStr = JsonUtil.buildNormalBinder().toJson(res);
        }
        if (!StringUtils.isMapJson(responseStr)) {
            return false;
        }
        Map<String, Object> response = JsonUtil.buildNormalBinder().getJsonToMap(responseStr, String.class, Object.class);
        if (response == null) {
            return false;
        }
        if (response.containsKey("is_success")) {
            String is_success = (String) response.get("is_success");
            if (!"T".equals(is_success)) {
                flag = false;
            }
        } else if (response.containsKey("responseCode")) {
            String is_success = (String) response.get("responseCode");
            if (!"0".equals(is_success)) {
                flag = false;
            }
        } else {
            flag = false;
        }
        logger.debug(SYS_CODE + ".check", "flag=" + flag);
        logger.debug(SYS_CODE + ".res", "res=" + res);
        return flag;
    }
}
