/*
 * Formats a reply outside the handler chain. It wraps the in and out messages in a fresh
 * InvokeContext, runs one shared MessageFomator on it, and returns whatever out message the
 * context holds afterwards.
 */
package com.talvibex.laser.service.route.rule.util;

import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.route.rule.ret.MessageFomator;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.suppercore.core.OutMessage;

/**
 * 应答格式化，与MessageFomator同一逻辑
 */
public class FormatUtil {

    private static final MessageFomator FOMATOR = new MessageFomator();

    public static OutMessage formatRe(InMessage inMessage, OutMessage outMessage) throws Exception {
        // Only the two messages are set, so every other context field reaches the formatter at its
        // default.
        InvokeContext context = new InvokeContext();
        context.setInMessage(inMessage);
        context.setOutMessage(outMessage);
        FOMATOR.execute(context);
        return context.getOutMessage();
    }
}
