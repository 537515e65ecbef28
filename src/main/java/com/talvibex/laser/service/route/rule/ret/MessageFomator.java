/*
 * Builds the response body for a routed call from the OutMessage in the context. It picks an
 * output format, copies the failure flag, error code, message and result object into a JsonReBean,
 * and gets a signature for it from AuthUtil. It then copies all of this into a bean chosen by
 * route direction and either serialises that bean or writes the raw result into the out message's
 * body.
 */
package com.talvibex.laser.service.route.rule.ret;

import com.talvibex.laser.service.esb.core.auth.AuthUtil;
import com.talvibex.laser.service.esb.core.core.EsbReBean;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.suppercore.core.JsonReBean;
import com.talvibex.laser.service.suppercore.core.JsonSignBean;
import com.talvibex.laser.service.suppercore.core.OutMessage;
import com.talvibex.laser.service.tool.util.JsonUtil;
import com.talvibex.laser.service.tool.util.StringUtils;
import com.talvibex.laser.service.tool.util.XmlUtil;

import org.springframework.stereotype.Service;

@Service("messageFomator")
public class MessageFomator implements InvokeHandlerUnit {
	@Override
	public InvokeResult execute(InvokeContext context) throws Exception {
		String format = null;
		InMessage inMessage = context.getInMessage();
		OutMessage outMessage = context.getOutMessage();

		if (null == outMessage) {
            return null;
        }
		if (null == inMessage) {
            return null;
        }
		// The router's configured out format wins, and the request's "format" parameter is read
		// only when the invoke or its router property is missing. A null or unrecognised value
		// falls through to JSON.
		if (inMessage.getInvoke() != null && null != inMessage.getInvoke().getApiRouterProperty()) {
			format = inMessage.getInvoke().getApiRouterProperty().getRouterOutformat();
        } else {
			format = inMessage.getAllParamMap().get("format");
        }
		
		JsonReBean jrb = new JsonReBean();
		if(null!=outMessage && outMessage.isFail())
			jrb.setSysRecode("error");
		jrb.setDataObj(outMessage.getReObj());
		if (StringUtils.isNotBlank(outMessage.getErrorCode())) {
			jrb.setErrorCode(outMessage.getErrorCode());// 端口侧错误码
			jrb.setMsg(outMessage.getMsg());
		}
		// This runs after the port-side code, so when both are set the pass-through code and
		// message win. For example, errorCode "E1" with opErrorCode "X9" yields "X9".
		if (StringUtils.isNotBlank(outMessage.getOpErrorCode())) {
			jrb.setErrorCode(outMessage.getOpErrorCode()); // 透传错误码
			jrb.setMsg(outMessage.getOpErrorMsg());
		}
		
		// The signature is taken once from the finished jrb and copied into whichever bean is
		// built below, so every field must be set on jrb before this call.
		String sign = AuthUtil.outAuth(inMessage, jrb);

		Object obj = null;
		// Direction 1 gets a JsonSignBean. Any other value, such as 0 or 2, gets an EsbReBean that
		// also carries the out message's invokeId.
		if("1".equals( String.valueOf(inMessage.getRouterDire()))){
			JsonSignBean jsonSignBean = new JsonSignBean();
			jsonSignBean.setDataObj(jrb.getDataObj());
			jsonSignBean.setErrorCode(jrb.getErrorCode());
			jsonSignBean.setMsg(jrb.getMsg());
			jsonSignBean.setSysRecode(jrb.getSysRecode());
			jsonSignBean.setSign(sign);
			obj =  jsonSignBean;
		}else{
			EsbReBean erb = new EsbReBean();
			erb.setDataObj(jrb.getDataObj());
			erb.setErrorCode(jrb.getErrorCode());
			erb.setMsg(jrb.getMsg());
			erb.setSysRecode(jrb.getSysRecode());
			erb.setSign(sign);
			erb.setInvokeId(outMessage.getInvokeId());
			obj =  erb;
		}
		if ("xml".equals(format)) {
			outMessage.setBody(XmlUtil.buildNormalBinder().toJson(obj));
		} else if ("html".equals(format)) {
			// For html, and for pass below, the body is the raw result object cast to String, so
			// reObj must be a String or null. The signed bean is not used.
			outMessage.setBody((String) outMessage.getReObj());
		} else if ("pass".equals(format)) {// 透传
			outMessage.setBody((String) outMessage.getReObj());
		} else {
			outMessage.setBody(
					JsonUtil.buildNormalBinder().toJson(obj));
		}
		context.setOutMessage(outMessage);
		return null;
	}




}
