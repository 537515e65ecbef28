/*
 * Records each routed call as a log entry. After the call it copies the API identity, apps,
 * direction, request parameters and reply into a LogRouterlogDomain, resolves a tenant code and
 * sends the entry as JSON to the log-saving API asynchronously. It returns null on every path. It
 * skips calls that have no context, reply, API property or API code, and calls to the log-saving
 * API itself.
 */
package com.talvibex.laser.service.route.rule.ret;

import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.esb.core.support.BaseServiceImpl;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.suppercore.core.OutMessage;
import com.talvibex.laser.service.tool.util.BeanUtils;
import com.talvibex.laser.service.tool.util.JsonUtil;
import com.talvibex.laser.service.tool.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("logRouterProcessor")
public class LogRouterProcessor extends BaseServiceImpl implements InvokeHandlerUnit  {

	/**
	 * Compared with the current API so that the log-saving call, when routed through this unit,
	 * does not log itself again.
	 */
	String api_code = "log.logRouterlog.saveRouterlog";

	@Override
	public InvokeResult execute(InvokeContext context) throws Exception {
		this.logger.debug("LogRouterProcessor", "========");
		
		if(null==context){
			return null;
		}

		InMessage inMessage = context.getInMessage();
		OutMessage outMessage = context.getOutMessage();

		if (null == outMessage) {
			return null;
		}
		if (null == inMessage || null == inMessage.getInvoke() || null == inMessage.getInvoke().getApiProperty()) {
			return null;
		}
		String api = inMessage.getInvoke().getApiProperty().getAppapiCode();

		if (StringUtils.isBlank(api)) {
			return null;
		}
		if (api.equals(api_code)) {
			return null;
		}
		this.logger.debug("LogRouterProcessor.send", api);
		LogRouterlogDomain logRouterlogDomain = new LogRouterlogDomain();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		
		logRouterlogDomain.setAppapiCode(inMessage.getInvoke().getApiProperty().getAppapiCode());
		logRouterlogDomain.setAppapiVersion(inMessage.getInvoke().getApiProperty().getAppapiVersion());
		logRouterlogDomain.setAppmanageIcode(inMessage.getNowAppmanageIcode());
		logRouterlogDomain.setAppmanageTicode(inMessage.getToAppmanageIcode());
		logRouterlogDomain.setAppwarTappkey(inMessage.getToAppmanageIcode());
		// String concatenation turns a null direction into the text "null".
		logRouterlogDomain.setRouteDire(inMessage.getRouterDire()+"");
		logRouterlogDomain.setRouterlogName(inMessage.getInvoke().getApiProperty().getAppapiName());
		String msg =JsonUtil.buildNormalBinder().toJson(inMessage.getAllParamMap());
		logRouterlogDomain.setRouterlogMessage(msg);
		// The same concatenation stores "null" when there is no reply object.
		logRouterlogDomain.setRouterlogReturn(outMessage.getReObj()+"");
		logRouterlogDomain.setRouterlogReturnstate(outMessage.getOpErrorType());
		logRouterlogDomain.setRouterlogReturnstates(outMessage.getOpErrorMsg());
		// The tenant comes from the parameter map first, then from a search of the serialized
		// parameter JSON, then defaults to "00000000".
		String tenantCode="";
		if(null != inMessage.getAllParamMap()){
			tenantCode=inMessage.getAllParamMap().get("tenantCode");
		}
		if(StringUtils.isBlank(tenantCode)&&StringUtils.isNotBlank(msg)){
			// msg is the JSON just stored as the message, so this second lookup reads the same
			// request parameters in string form.
			tenantCode=(String) BeanUtils.newForceGetProperty(msg, "tenantCode");
		}
		if(StringUtils.isBlank(tenantCode)){
			tenantCode="00000000";
		}
		logRouterlogDomain.setTenantCode(tenantCode);
		
		paramMap.put("logRouterlogDomain", JsonUtil.buildNormalBinder().toJson(logRouterlogDomain));

		// Fire-and-forget through the inherited async invoke; the entry travels as one JSON string
		// under logRouterlogDomain.
		inAsyncInvoke(api_code, paramMap);

		this.logger.debug("LogRouterProcessor.end", api);

		return null;
	}
	
	/**
	 * Standalone check of the tenant lookup: tenantCode sits inside a JSON string nested as the
	 * msg value, and the printed result shows whether newForceGetProperty finds it.
	 */
	public static void main(String[] args) {
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("tenantCode", "00011001233333333333333333333333333333333333333333333333333333333333333333333333333333333333333333330001");
		map1.put("tttattd", "3ewrqqq3eeeeeetttttttttttttttttttttttttttttttttttttttttttttttttttttttttttttttttttttteeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee2");
		Map<String, String> map = new HashMap<String, String>();
		map.put("msg", JsonUtil.buildNormalBinder().toJson(map1));
		String msg = JsonUtil.buildNormalBinder().toJson(map);
		
		System.out.println(msg);
		String tenantCode = (String) BeanUtils.newForceGetProperty(msg, "tenantCode");
		System.out.println(tenantCode);
	}

}
