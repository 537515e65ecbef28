/*
 * Gates a routed API call on pre-online parameter limits read from LocalCache. checkApilimit
 * returns null to let the call through or a message string to reject it. It first lets validated
 * in-apps in pre-online or apply-online state pass. It then looks up the limits for the API code
 * and route direction and runs checkParam when a parameter-type limit exists. checkParam walks the
 * parameter-control, verify-rule and allot caches in order and stops at the first rule the request
 * fails.
 */
package com.talvibex.laser.service.route.rule.util;

import com.talvibex.laser.service.esb.core.auth.Apilimit;
import com.talvibex.laser.service.esb.core.auth.ApiparamAllot;
import com.talvibex.laser.service.esb.core.auth.ApiparamCon;
import com.talvibex.laser.service.esb.core.auth.ParamVerify;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.log.OpenLogUtil;
import com.talvibex.laser.service.esb.core.router.LocalCache;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.suppercore.router.AppProperty;
import com.talvibex.laser.service.suppercore.router.AppState;
import com.talvibex.laser.service.tool.util.StringUtils;
import com.talvibex.laser.service.tool.util.TokenUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.springframework.util.CollectionUtils;

public class ApilimitUtil {
    public static final OpenLogUtil logger = new OpenLogUtil(ApilimitUtil.class);


    /**
     * Used as the tag on every log call in this class.
     */
    public static final String SYS_CODE = "ApilimitUtil";
    /**
     * This is the apilimit type value that triggers the parameter check.
     */
    public static final String LIMIT_TYPE_PARAM = "0" ;

    public static final String CON_TYPE_VALIDATING = "validate";

    /**
     * When the API app is validating, this replaces both the user code and the app code in the
     * allot lookup key.
     */
    public static final String BUSINESS = "business";

    //预上线，申请上线
    public static final int[] states =  {AppState.PRE_ONLINE.getCode(),AppState.APPLY_ONLINE.getCode()};


    /**
     * 预上线 本地缓存
     * @param context
     * @return
     */
    public static String checkApilimit(InvokeContext context){
        //1.上游app开启验证时，处于预上线或申请上线状态的应用直接放行
        if(context.getApiAppProperty().isValidating()){
            // This bypass applies only when the API app is validating. A null in-app property
            // falls through to the normal checks.
            AppProperty property = context.getInAppProperty();
            if(property!=null && ArrayUtils.contains(states,property.getDataState())){
                logger.info(SYS_CODE,"property state="+ property.getDataState());
                return null;
            }
        }

        //2.判断 预上线 是否维护 预上线
        Map<String, List<Apilimit>> apilimitMap = LocalCache.getApilimitMap();
        // When there is no limit cache or no limits for this key, the call is allowed.
        if(apilimitMap == null){
            logger.info(SYS_CODE,"apilimitMap = null");
            return null;
        }else{
            //键值   服务编号 + 路由方向
            String apilimitKey = TokenUtil.genToken(context.getApiProperty().getAppapiCode(),context.getApiRouterProperty().getRouterDire());
            List<Apilimit> apilimitList = apilimitMap.get(apilimitKey);
            if(CollectionUtils.isEmpty(apilimitList)){
                logger.info(SYS_CODE,"apilimitList = null, apirouterkey="+apilimitKey);
                return null;
            }else{
                // checkParam takes nothing from the apilimit entry, so all that matters is whether
                // some entry has type "0". The first non-blank message is returned.
                for(Apilimit apilimit : apilimitList){
                    //3. 参数验证
                    if(LIMIT_TYPE_PARAM.equals(apilimit.getApilimitType())){
                        String checkMsg = checkParam(context);
                        if(StringUtils.isNotBlank( checkMsg)){
                            return checkMsg;
                        }
                    }
                }
            }

        }
        return null;
    }

    //4.参数验证
    private static String checkParam(InvokeContext context){
        String apilimitKey = TokenUtil.genToken(context.getApiProperty().getAppapiCode(),context.getApiRouterProperty().getRouterDire());
        // A strict rule rejects when the paramCon list, paramCon map or verify cache is missing,
        // and a non-strict rule lets the call pass. A missing allot cache rejects in either case.
        boolean strict =context.getRouteRule().isStrict();
        int dire = context.getInMessage().getRouterDire();
        String apiAppIcode = context.getApiProperty().getAppmanageIcode();
        InMessage inMessage = context.getInMessage();
        //5.判断 预上线参数配置缓存
        Map<String, List<ApiparamCon>> paramConMap = LocalCache.getApiparamConMap();
        if(CollectionUtils.isEmpty(paramConMap)){
            logger.info(SYS_CODE,"paramConMap cache not exist");
            return strict ? "paramConMap cache not exist" : null;
        }else{
            List<ApiparamCon> paramConList = paramConMap.get(apiAppIcode + "-" + apilimitKey);
            if(CollectionUtils.isEmpty(paramConList)){
                //按服务编号为0的配置再查一次
                logger.info(SYS_CODE,"apiAppIcode="+apiAppIcode+",apilimitKey="+apilimitKey);
                // The fallback key is built by hand as the icode, "-", "0-" and then the
                // direction. For example, icode A1 and direction 2 give "A1-0-2".
                paramConList = paramConMap.get(apiAppIcode + "-" + "0-" + dire);
                if(CollectionUtils.isEmpty(paramConList)){
                    logger.info(SYS_CODE,"paramConList cache not exist");
                    return strict ? "paramConList cache not exist" : null;
                }else{
                    logger.info(SYS_CODE,"paramConList ="+paramConList);
                }
            }

            //6.判断 预上线验证参数缓存
            Map<String, ParamVerify> paramVerifyMap = LocalCache.getParamVerifyMap();
            if (CollectionUtils.isEmpty(paramVerifyMap)) {
                logger.info(SYS_CODE, "paramVerifyMap = null");
                return strict ? "paramVerifyMap cache not exist" : null;
            } else {

                //7.判断 预上线请求参数值绑定缓存
                Map<String, List<ApiparamAllot>> paramAllotMap = LocalCache.getApiparamAllotMap();
                if (CollectionUtils.isEmpty(paramAllotMap)) {
                    logger.info(SYS_CODE, "paramAllotMap = null");
                    return "\u672a\u7ed1\u5b9a\u9884\u4e0a\u7ebf\u63a7\u5236\u53c2\u6570";
                }
                AppProperty inApp = context.getInAppProperty();

                // Without an in-app property both codes are null and go into the allot key as is.
                String userCode =  null == inApp ? null : inApp.getUserCode();
                String appIcode = null == inApp ? null : inApp.getAppmanageIcode();
                if(context.getApiAppProperty().isValidating()){
                    userCode = BUSINESS;
                    appIcode = BUSINESS;
                }

                //验证参数校验
                for (ApiparamCon apiparamCon : paramConList) {
                    String conType = apiparamCon.getConType();
                    String paramVerifyCode  = apiparamCon.getParamVerifyCode();
                    ParamVerify paramVerify = paramVerifyMap.get(TokenUtil.genToken(conType,paramVerifyCode));
                    logger.info(SYS_CODE, "conType = "+conType+",paramVerifyCode="+paramVerifyCode);
                    // A control entry with no matching verify rule rejects the call whether or not
                    // the rule is strict.
                    if(null == paramVerify){
                        return "\u9a8c\u8bc1\u53c2\u6570\u4e3a\u7a7a";
                    }

                    String paramVerifyRule = paramVerify.getParamVerifyRule();
                    logger.info(SYS_CODE, "paramVerifyRule = "+paramVerifyRule);
                    // A blank rule rejects the call (see the else branch) before the type filter
                    // below is reached, even for types that would otherwise be skipped.
                    if(StringUtils.isNotBlank(paramVerifyRule)){
                        // ① 验证时只校验validate类型   ② 非验证时跳过validate与risk类型
                        if((context.getApiAppProperty().isValidating() && !CON_TYPE_VALIDATING.equals(apiparamCon.getConType()))  ||
                                (!context.getApiAppProperty().isValidating() && noValidatingType(conType)) ){
                            continue;
                        }

                        //上游 用户编号+ 上游的应用编码 + 控制参数类型+ 验证参数编码 + 路由方向
                        List<ApiparamAllot> allotList = paramAllotMap.get(TokenUtil.genToken(
                                userCode,appIcode
                                ,apiparamCon.getConType(),paramVerifyCode,dire));
                        if(CollectionUtils.isEmpty(allotList)){
                            return "\u9884\u4e0a\u7ebf\u63a7\u5236\u53c2\u6570\u672a\u8bbe\u7f6e";
                        }

                        String conValue = inMessage.getParam(apiparamCon.getParamName());
                        logger.info(SYS_CODE, "ParamName = "+apiparamCon.getParamName()+", value="+conValue);
                        if(StringUtils.isBlank(conValue)){
                            return "\u4f20\u5165\u9884\u4e0a\u7ebf\u63a7\u5236\u53c2\u6570\u4e3a\u7a7a";
                        }

                        boolean haveallot = false;
                        try {
                            // One matching allot value is enough to pass. A NumberFormatException
                            // during matching rejects the call with a fixed message, and any other
                            // exception propagates to the caller.
                            for (ApiparamAllot apiparamAllot : allotList){
                                haveallot = AllotUtil.checkParamAllot(apiparamAllot.getAllotValue(), paramVerifyRule, conValue);
                                if (haveallot){
                                    break;
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return "\u9a8c\u8bc1\u53c2\u6570\u6821\u9a8c\u5f02\u5e38";
                        }
                        if (!haveallot) {
                            return "\u9884\u4e0a\u7ebf\u63a7\u5236\u53c2\u6570\u4e0d\u5728\u7ed1\u5b9a\u8303\u56f4\u5185";
                        }
                    }else {
                        return "\u9a8c\u8bc1\u89c4\u5219\u4e3a\u7a7a";
                    }

                }
            }
        }
        // This is reached only when every control entry has passed or been skipped.
        return null;
    }

    /**
     * 非验证
     * @param conType
     * @return
     */
    private static boolean noValidatingType(String conType){
        // A null conType returns false, so it is checked in non-validating mode.
        if(CON_TYPE_VALIDATING.equals(conType) ||
                "risk".equals(conType) ) {
            return true;
        }
        return false;

    }


}
