/*
 * Checks a terminal request before routing. It reads the JSON string in the "map" parameter and
 * requires both a merchant id (cardAccptrId) and a terminal id (cardAccptrTermnlId). It then asks
 * two internal routes, in turn, whether the merchant is a normal POS member and whether the
 * terminal is valid. The merchant check runs first, and only for API keys starting with
 * "rorl.term.post", so a rejected merchant gets "03" without the terminal route being called. A
 * failed terminal check gets "97".
 */
package com.talvibex.laser.service.route.rule.pre0;

import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.esb.core.router.InternalRouter;
import com.talvibex.laser.service.tool.util.JsonUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * 校验商户状态
 *
 */

@Service("terminalStatusValidator")
public class TerminalStatusValidator implements InvokeHandlerUnit {

	/**
	 * Both remote checks use this router. If it was never set, the call inside each try block
	 * fails and is rethrown as that check's ApiException.
	 */
	private InternalRouter internalRouter;
	
	public void setInternalRouter(InternalRouter internalRouter) {
		this.internalRouter = internalRouter;
	}

	public InternalRouter getInternalRouter() {
		return internalRouter;
	}

	/**
	 * 终端错误码
	 */
	private final static String RSP_CODE_97 = "97";

	private final static String RSP_CODE_03 = "03";



	public InvokeResult execute(InvokeContext context) throws Exception {
		InvokeResult vr = new InvokeResult();
		// 0.初始化检查
		if (!check(context)) {
			return new InvokeResult("rorl.ROUTE.RULE.rule.check", "数据异常");
		}

		String map = context.getInMessage().getAllParamMap().get("map");
		// A missing "map" parameter leaves msgs null, and the next check rejects it with the same
		// message as a failed context check.
		Map<String, String> msgs = null == map ? null : JsonUtil.getJsonToMap(map);
		if (msgs == null || null == msgs.get("cardAccptrTermnlId") || null == msgs.get("cardAccptrId")) {
			return new InvokeResult("rorl.ROUTE.RULE.rule.check", "数据异常");
		}
		if(!termPost(context.getApiKey(),msgs.get("cardAccptrId"))){
			return new InvokeResult(RSP_CODE_03, "无效商户");
		}
		if (!termStatus(msgs.get("cardAccptrTermnlId"), msgs.get("cardAccptrId"))) {
			return new InvokeResult(RSP_CODE_97, "终端状态不正常");
		}
		return vr;
	}

	/**
	 * Returns true, skipping the check, when the API key is null or lacks the prefix. Otherwise it
	 * returns true only when the reply parses to a map whose "normal" entry reads "true" (any
	 * case). A null reply, an unparsable map or a missing entry all count as not normal.
	 */
	private boolean termPost(String api,String memberId){
		if(null == api){
			return true;
		}
		if(!api.startsWith("rorl.term.post")){
			return true;
		}
		Map<String, Object> mapParam = new ConcurrentHashMap<>();
		String reqJsonStr = "{\"memberIdentity\":\""+memberId+"\",\"platformType\":5}";
		mapParam.put("normalPosMemberQueryRequest", reqJsonStr);
		Object objectTerm = null;
		try {
			objectTerm = internalRouter.inInvoke("rorl.inte.ma.isNormalPosMemberByMemberId", "1.0","2", mapParam);
		} catch (Exception e) {
			throw new ApiException("rorl.ROUTE.RULE.rule.check", "商户状态校验异常！", e);
		}
		if (objectTerm == null) {
			return false;
		}
		Map<String, String> remap = JsonUtil.buildNormalBinder().getJsonToMap(objectTerm.toString(),String.class,String.class);
		if (remap == null) {
			return false;
		}
		return Boolean.parseBoolean(remap.get("normal"));
	}
	
	/**
	 * ConcurrentHashMap rejects null values, so execute checks both ids before calling here. A
	 * null reply counts as invalid. A reply that is not a String fails the cast and is rethrown as
	 * ApiException.
	 */
	private boolean termStatus(final String termId, final String cardAccptrId){
		Map<String, Object> mapParam = new ConcurrentHashMap<>();
		mapParam.put("merchantId", cardAccptrId);
		mapParam.put("termId", termId);
		boolean isValid = false;
		try {
			Object objectTerm = internalRouter.inInvoke("rorl.term.isTermValid", "1.0", "0", mapParam);
			if (objectTerm == null) {
				return isValid;
			}
			isValid = Boolean.parseBoolean(JsonUtil.getResultObject((String) objectTerm).toString());
		} catch (Exception e) {
			throw new ApiException("rorl.ROUTE.RULE.rule.check", "终端状态校验异常！", e);
		}
		return isValid;
	}

	private boolean check(InvokeContext context) {
		if (null == context) {
			return false;
		}
		if (null == context.getInMessage()) {
			return false;
		}
		if (null == context.getInMessage().getAllParamMap()) {
			return false;
		}
		return true;
	}

}
