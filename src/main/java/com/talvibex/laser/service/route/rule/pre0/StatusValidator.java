/*
 * Checks the data state of each property that an earlier handler placed on the context, and fails
 * on the first inactive one. The order is caller app, API, the API's app, route, forwarding app,
 * target app and callback app. A null property is skipped, so a context with nothing set passes.
 * Each failure logs the API key and returns a status error naming the code of the inactive item.
 */
package com.talvibex.laser.service.route.rule.pre0;

import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.suppercore.router.ApiProperty;
import com.talvibex.laser.service.suppercore.router.ApiRouterProperty;
import com.talvibex.laser.service.suppercore.router.ApiState;
import com.talvibex.laser.service.suppercore.router.AppProperty;
import com.talvibex.laser.service.suppercore.router.AppState;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 数据校验的校验器状态校验器，对于application的状态进行校验
 *
 */
@Service("statusValidator")
public class StatusValidator implements InvokeHandlerUnit {

    private static final Logger logger = Logger.getLogger(StatusValidator.class);

    @Override
    public InvokeResult execute(InvokeContext context) throws ApiException {

        String apiKey = context.getApiKey();

        // 传入app校验
        AppProperty inApp = context.getInAppProperty();
        if (inApp != null) {
            if (!AppState.isActiveState(inApp.getDataState())) {
                logger.info(apiKey + "-传入APP状态未激活!appICode:" + inApp.getAppmanageIcode());
                return new InvokeResult("ecore.ESB.CORE.getway.status", inApp.getAppmanageIcode() + "-APP state inactive");
            }
        }
        // API信息校验
        ApiProperty api = context.getApiProperty();
        if (api != null) {
            if (!ApiState.isActiveState(api.getDataState())) {
                logger.info(apiKey + "-API记录状态未激活!");
                return new InvokeResult("ecore.ESB.CORE.getway.status", api.getAppapiCode() + "-API state inactive");
            }
        }

        // 服务对应APP信息校验
        AppProperty appProp = context.getApiAppProperty();
        if (appProp != null) {
            // The API's app also passes while it is validating, even when its state is not active.
            if (!AppState.isActiveState(appProp.getDataState()) && !appProp.isValidating()) {
                logger.info(apiKey + "-API对应APP状态未激活!appICode:" + appProp.getAppmanageIcode());
                return new InvokeResult("ecore.ESB.CORE.getway.status", appProp.getAppmanageIcode() + "-API对应APP状态未激活");
            }
        }

        // 路由信息校验
        ApiRouterProperty apiRouter = context.getApiRouterProperty();
        if (apiRouter != null) {
            if (!ApiState.isActiveState(apiRouter.getDataState())) {
                logger.info(apiKey + "-API ROUTER 记录状态未激活!");
                // The router message falls back to the API key when no API property is set.
                return new InvokeResult("ecore.ESB.CORE.getway.status", (null == api ? apiKey : api.getAppapiCode()) + "-API ROUTER state inactive");
            }
        }

        // 转发APP校验
        AppProperty toRApp = context.getToRAppProperty();
        if (toRApp != null) {
            if (!AppState.isActiveState(toRApp.getDataState())) {
                logger.info(apiKey + "-转发APP状态未激活!toRAppICode:" + toRApp.getAppmanageIcode());
                return new InvokeResult("ecore.ESB.CORE.getway.status", toRApp.getAppmanageIcode() + "-转发APP状态未激活");
            }
        }

        // 目标APP信息校验
        AppProperty toAppProp = context.getToAppProperty();
        if (toAppProp != null) {
            // As with the API's app, a validating target app passes. The caller, forwarding and
            // callback apps have no such exemption.
            if (!AppState.isActiveState(toAppProp.getDataState()) && !toAppProp.isValidating()) {
                logger.info(apiKey + "-目标APP状态未激活!toAppICode:" + toAppProp.getAppmanageIcode());
                return new InvokeResult("ecore.ESB.CORE.getway.status", toAppProp.getAppmanageIcode() + "-目标APP状态未激活");
            }
        }

        // 回调APP
        AppProperty retProperty = context.getRetAppProperty();
        if (retProperty != null) {
            if (!AppState.isActiveState(retProperty.getDataState())) {
                logger.info(apiKey + "-回调APP状态未激活!toAppId:" + retProperty.getAppmanageIcode());
                return new InvokeResult("ecore.ESB.CORE.getway.status", retProperty.getAppmanageIcode() + "-回调APP状态未激活");
            }
        }

        return new InvokeResult();
    }

}
