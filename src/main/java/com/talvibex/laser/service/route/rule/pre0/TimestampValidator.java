/*
 * Rejects requests whose "timestamp" parameter is blank or lies outside a window of
 * DateUtils.MINUTES_TEN on either side of the current time. The timestamp must use the "yyyy-MM-dd
 * HH:mm:ss" pattern; one that cannot be parsed raises ApiException instead of returning a
 * rejection.
 */
package com.talvibex.laser.service.route.rule.pre0;

import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.tool.util.DateUtils;
import com.talvibex.laser.service.tool.util.StringUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.springframework.stereotype.Service;

/**
 * 时间校验
 */

@Service("timestampValidator")
public class TimestampValidator implements InvokeHandlerUnit {

	private static final TimeZone defaultTimeZone = TimeZone.getTimeZone("GMT+8");


	@Override
	public InvokeResult execute(InvokeContext context) throws ApiException {
		// 时间校验
		InvokeResult vr = new InvokeResult();
		InMessage inMessage = context.getInMessage();
		// 获取时间戳
		String timestamp = inMessage.getParam("timestamp");
		if (StringUtils.isBlank(timestamp)) {
			return new InvokeResult("rorl.ROUTE.RULE.rule.check", "时间戳为空！");
		}
		Date inDate = null;
		try {
			inDate = DateUtils.parseDate(timestamp, "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			throw new ApiException("rorl.ROUTE.RULE.rule.check", "时间解析异常！", e);
		}
		// getTime returns epoch milliseconds, which do not depend on the calendar's zone. The
		// comparison below therefore works on millisecond differences, and both bounds are
		// inclusive. A timestamp in the future passes as long as it is within the same bound.
		Calendar calendar = Calendar.getInstance(defaultTimeZone);
		// 当前时间
		Date nowDate = calendar.getTime();
		// 时间差不能超过十分钟
		if (nowDate.getTime() - inDate.getTime() <= DateUtils.MINUTES_TEN
				&& nowDate.getTime() - inDate.getTime() >= -DateUtils.MINUTES_TEN) {
			return vr;
		} else {
			return new InvokeResult("rorl.ROUTE.RULE.rule.check", "时间不合法");
		}

	}

}
