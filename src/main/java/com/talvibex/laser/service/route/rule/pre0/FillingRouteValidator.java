/*
 * Resolves the apps, API and route that a request refers to, and stores them on the message and
 * the context for later handlers. The caller app comes from app_id, the API from the API key, and
 * its owning app from the API's app icode. Then come the forwarding app, the target app and the
 * route keyed by method, version and direction, plus a callback app for call-type APIs. Each
 * lookup takes the first AppProperty in the cached list, and a missing entry ends the call with an
 * error result. The context is written only at the end, so an early failure leaves it untouched
 * while the message may already carry sender data.
 */
package com.talvibex.laser.service.route.rule.pre0;

import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.esb.core.router.LocalCache;
import com.talvibex.laser.service.esb.core.router.Pre0Validator;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.suppercore.log.SupperLogUtil;
import com.talvibex.laser.service.suppercore.point.ServletMain;
import com.talvibex.laser.service.suppercore.router.ApiProperty;
import com.talvibex.laser.service.suppercore.router.ApiRouterProperty;
import com.talvibex.laser.service.suppercore.router.AppProperty;
import com.talvibex.laser.service.tool.VfinOpenConstants;
import com.talvibex.laser.service.tool.util.ListUtil;
import com.talvibex.laser.service.tool.util.MapUtil;
import com.talvibex.laser.service.tool.util.StringUtils;
import com.talvibex.laser.service.tool.util.TokenUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * <p>Title:FillingRouteValidator</p>
 * <p>Description: 填充的路由验证器 </p>
 */
@Service("fillingRouteValidator")
public class FillingRouteValidator extends Pre0Validator implements InvokeHandlerUnit {

    private static final SupperLogUtil logger = new SupperLogUtil(FillingRouteValidator.class);

    @Override
    public InvokeResult execute(InvokeContext context) throws ApiException {

        String apiKey = context.getApiKey();
        InMessage inMessage = context.getInMessage();
        // The route key is built from method, version and direction, unlike the API key taken from
        // the context.
        String apiRouterkey = TokenUtil.genToken(inMessage.getParam("method"), inMessage.getParam("version"), inMessage.getRouterDire());

        //填入AppProperty
        Map<String, List<AppProperty>> appPropertyMap = LocalCache.getAppManagerMap();
        AppProperty inApp = null;
        //填入调用方
        String appId = inMessage.getParam("app_id");
        List<AppProperty> appPropertyList;
        // Without app_id there is no caller app, and inApp stays null in the context.
        if (StringUtils.isNotBlank(appId)) {
            appPropertyList = (List<AppProperty>) MapUtil.get(appPropertyMap, appId);
            if (CollectionUtils.isEmpty(appPropertyList)) {
                return new InvokeResult("ecore.ESB.CORE.getway.app", appId + "-APP not exist!");
            }
            inApp = appPropertyList.get(0);

            if (null != inApp) {
                // The sender code prefers the app's picode and falls back to its icode.
                inMessage.setSendAppmanageIcode(StringUtils.isBlank(inApp.getAppmanagePicode()) ? inApp.getAppmanageIcode() : inApp.getAppmanagePicode());
                inMessage.getSysParamMap().put("openUserCode", inApp.getUserCode());
                inMessage.getSysParamMap().put("platformIdType",inApp.getAppmanageExtappcode());//平台识别类型
            }
        }



        //API信息
        ApiProperty apiProperty = LocalCache.getApiProperty(apiKey);
        ApiProperty apiPropertyValidating = null;




        if (null == apiProperty
                && null == apiPropertyValidating) {
            return new InvokeResult("ecore.ESB.CORE.getway.api", apiKey + "-API not exist!");
        }
        if (apiProperty == null) {
            apiProperty = apiPropertyValidating;
        }
        // The owning app is found by the API's app icode, so that icode must be set.
        String appICode = apiProperty.getAppmanageIcode();
        if (StringUtils.isBlank(appICode)) {
            return new InvokeResult("ecore.ESB.CORE.getway.appkey", apiKey + "-API对应的appIcode为空!");
        }
        //API对应的APP
        appPropertyList = (List<AppProperty>) MapUtil.get(appPropertyMap, appICode);
        if (CollectionUtils.isEmpty(appPropertyList)) {
            return new InvokeResult("ecore.ESB.CORE.getway.app", apiKey + "-APP为空,appICode:" + appICode);
        }
        AppProperty appProperty = appPropertyList.get(0);

        if (!appProperty.isOnline() && !appProperty.isValidating()
                && apiProperty == apiPropertyValidating) {
            return new InvokeResult("ecore.ESB.CORE.getway.appkey", apiKey + "-API未发布");
        }

        //填入服务API的APP
        inMessage.setToAppmanageIcode(StringUtils.defaultIfBlank(appProperty.getAppmanagePicode(), appICode));
        inMessage.setToRAppmanageIcode(StringUtils.defaultIfBlank(appProperty.getAppmanageRicode(), appProperty.getAppmanagePicode()));

        AppProperty toRApp = null;
        //填入转发APP
        if (StringUtils.isNotBlank(inMessage.getToRAppmanageIcode())) {
            String toRAppICode = inMessage.getToRAppmanageIcode();
            appPropertyList = (List<AppProperty>) MapUtil.get(appPropertyMap, toRAppICode);
            if (CollectionUtils.isEmpty(appPropertyList)) {
                return new InvokeResult("ecore.ESB.CORE.getway.app", apiKey + "-转发APP为空:" + toRAppICode);
            }
            toRApp = appPropertyList.get(0);
            inMessage.setToRApp(toRApp);
        }

        //填入目标APP
        String toAppICode = inMessage.getToAppmanageIcode();
        // The target app is resolved here, before any callback override, so toApp stays the API's
        // service app.
        appPropertyList = (List<AppProperty>) MapUtil.get(appPropertyMap, toAppICode);
        if (CollectionUtils.isEmpty(appPropertyList)) {
            return new InvokeResult("ecore.ESB.CORE.getway.app", apiKey + "-目标APP为空:" + toAppICode);
        }
        AppProperty toApp = appPropertyList.get(0);
        inMessage.setToApp(toApp);



        //填入路由信息
        ApiRouterProperty router = LocalCache.getApiRouterMap(apiRouterkey);

        if (null == router) {
            logger.info("API路由为空:"+apiRouterkey);
            return new InvokeResult("ecore.ESB.CORE.getway.api", "API路由为空:"+apiRouterkey);
        }

        // When the route has no file flag (null or 0) and the request has a fileBeanList, the
        // uploaded files are dropped by setting that param to null.
        if ((null == router.getRouterFile() || router.getRouterFile() == 0)
                && inMessage.getParam("fileBeanList") != null) {
            //路由未设置上传文件，清除文件参数
            logger.info("API路由未设置上传文件:"+apiRouterkey);
            inMessage.getAllParamMap().put("fileBeanList",null);
        }



        //如果属于回调APP
        //回调APP并更新服务APP信息
        AppProperty retAppProperty = null;
        // For call-type APIs the to_app_id app becomes the target code and the service app in the
        // context, while toApp is still the one passed to instanceInvoke.
        if (VfinOpenConstants.APPAPI_CALLTYPE_CALL.equals(apiProperty.getAppapiCalltype())) {
            String toAppId = inMessage.getParam("to_app_id");
            if (StringUtils.isBlank(toAppId)) {
                return new InvokeResult("ecore.ESB.CORE.getway.api", "回调目标APP_ID为空:" + toAppId);
            }
            List<AppProperty> toAppPropertyList = (List<AppProperty>) MapUtil.get(appPropertyMap, toAppId);
            if (CollectionUtils.isEmpty(toAppPropertyList)) {
                return new InvokeResult("ecore.ESB.CORE.getway.app", toAppId + "-目标APP为空:" + appICode);
            }
            retAppProperty = toAppPropertyList.get(0);
            inMessage.setToAppmanageIcode(retAppProperty.getAppmanageIcode());
        }
        inMessage.setInvoke(instanceInvoke(retAppProperty,router,apiProperty,toApp,context.isTestFlag()));
        //设置当前点名称
        List<AppProperty>	appNowPropList = (List<AppProperty>) MapUtil.get(appPropertyMap, ServletMain.getAppName());
        // A missing entry for the running node's app name throws an exception instead of returning
        // an error result.
        if(ListUtil.isEmpty(appNowPropList)){
            throw new ApiException("ecore.ESB.CORE.getway.api", "API路由(" + ServletMain.getAppName() + ")服务代码为空");
        }
        String nowAppmanagePicode=appNowPropList.get(0).getAppmanagePicode();
        // The node code prefers the app's picode and falls back to the app name.
        if(StringUtils.isBlank(nowAppmanagePicode)) {
            nowAppmanagePicode = ServletMain.getAppName();
        }
        inMessage.setNowAppmanageIcode(nowAppmanagePicode);

        //填入上下文
        context.setApiKey(apiKey);
        context.setInAppProperty(inApp);
        //设定服务的APP
        if(null==retAppProperty) {

            context.setToAppProperty(toApp);
        }else {
            context.setToAppProperty(retAppProperty);
        }
        //设定转发的APP
        context.setToRAppProperty(toRApp);
        //设定API
        context.setApiProperty(appProperty.isValidating() && null != apiPropertyValidating ? apiPropertyValidating : apiProperty);
        context.setApiRouterProperty(router);
        context.setApiRouterKey(apiRouterkey);
        context.setApiAppProperty(appProperty);
        //填入回调的APP
        context.setRetAppProperty(retAppProperty);
        return new InvokeResult();
    }


}
