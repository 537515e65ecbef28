/*
 * Formats the response by handing the in and out messages to FormatUtil.formatRe and storing
 * whatever message it returns back into the context.
 */
package com.talvibex.laser.service.route.rule.ret;

import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.route.rule.util.FormatUtil;

import org.springframework.stereotype.Service;

@Service("messageSignFomator")
public class MessageSignFomator implements InvokeHandlerUnit {
	@Override
	public InvokeResult execute(InvokeContext context) throws Exception {
		context.setOutMessage(FormatUtil.formatRe(context.getInMessage(), context.getOutMessage()));
		// The result goes out through the context, not through the return value.
		return null;
	}


}
