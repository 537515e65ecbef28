/*
 * After a successful transaction reply, builds a flow event from the reply's acceptor, terminal
 * and transaction number fields and pushes it through the internal router on a new background
 * thread. execute returns an empty result on every path, so the push never blocks or alters the
 * response. The router must be injected through setInternalRouter before the first send.
 */
package com.talvibex.laser.service.route.rule.ret;

import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.esb.core.router.InternalRouter;
import com.talvibex.laser.service.suppercore.core.OutMessage;
import com.talvibex.laser.service.tool.util.JsonUtil;
import com.talvibex.laser.service.tool.util.MapUtil;
import com.talvibex.laser.service.tool.util.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

@Service("flowSendFilter")
public class FlowSendFilter implements InvokeHandlerUnit {
	private static final String TRADE_TYPE_TRANS = "01";//转账
	private static final String TRADE_TYPE_AUTH = "";//预授权
	private static final String TRADE_TYPE_STAG = "";//支账

    /**
     * Set through the setter; SendThread reads it from the enclosing instance when it runs.
     */
    private InternalRouter internalRouter;
	public void setInternalRouter(InternalRouter internalRouter) {
		this.internalRouter = internalRouter;
	}

	public InternalRouter getInternalRouter(){
		return this.internalRouter;
	}
	
	@Override
	public InvokeResult execute(InvokeContext context) throws Exception {

		OutMessage outMessage = context.getOutMessage();

		InvokeResult vr = new InvokeResult();

		// Replies carrying any error code or sub code send nothing.
		if(StringUtils.isNotBlank(outMessage.getErrorCode())||StringUtils.isNotBlank(outMessage.getSubCode())){
			return vr;
		}
		
		// The reply object must be a flat JSON object whose values bind to strings.
		Map<String, String> txnMsg = JsonUtil.buildNormalBinder().getJsonToMap(outMessage.getReObj().toString(), String.class, String.class);
		
		String respCode = txnMsg.get("respCode");
		// Only respCode "00" produces an event.
		if(!"00".equals(respCode)) {
			return vr;
		}

		Map<String, Object> paramMap = new ConcurrentHashMap<String, Object>();

		/* 设置流量发送时的参数 */
		Map<String, String> flowEventMap = new ConcurrentHashMap<String, String>();
		flowEventMap.put("payee", txnMsg.get("cardAccptrId"));//收款方
		flowEventMap.put("terminalNO",txnMsg.get("cardAccptrTermnlId"));//终端号
		
		// Characters 1 and 2 of txnNum pick the trade type, so txnNum must be non-null and at
		// least three characters long or substring throws; e.g. "2010" gives "01".
		String transCategory = txnMsg.get("txnNum").substring(1, 3);
		if ("01".equals(transCategory)) {
			flowEventMap.put("tradeType", TRADE_TYPE_STAG);
		} else if ("11".equals(transCategory)) {
			flowEventMap.put("tradeType", TRADE_TYPE_AUTH);
		} else {
			flowEventMap.put("tradeType", TRADE_TYPE_TRANS);
		}
		
		// The first character sets the direction: "2010" starts with "2", which gives "N".
		String txnNumType = txnMsg.get("txnNum").substring(0, 1);
		if ("1".equals(txnNumType)) {
			flowEventMap.put("countDirection", "P");//收入
		} else if ("2".equals(txnNumType) || "3".equals(txnNumType) || "4".equals(txnNumType)) {
			flowEventMap.put("countDirection", "N");//支出
		} else {
			flowEventMap.put("countDirection", "U");//自动判断
		}
		
		paramMap.put("flowEvent", JsonUtil.buildNormalBinder().toJson(flowEventMap));	

		// One new thread per qualifying reply; nothing joins or limits these threads.
		Thread thread = new Thread(new SendThread(paramMap));
		thread.start();
		
		return vr;
	}

	/*异步推送流量事件*/
	class SendThread implements Runnable {
		private Map<String, Object> paramMap = new ConcurrentHashMap<String, Object>();

		public SendThread(Map<String, Object> paramMap) {
			this.paramMap = paramMap;							
		}

		@Override
		public void run() {
			// Calls the push API version 1.0 with a map whose only entry is flowEvent.
			Object object = internalRouter.inInvoke("rorl.integration.flow.push", "1.0", "0", paramMap);
			if (object != null) {
				Map<String, Object> rspMap = JsonUtil.buildNormalBinder().getJsonToMap(object.toString(), String.class, Object.class);
				if (MapUtil.isNotEmpty(rspMap)) {
					boolean success = (Boolean) rspMap.get("success");
				}
			}
		}
	}
}
