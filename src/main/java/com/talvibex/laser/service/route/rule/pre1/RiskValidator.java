/*
 * Delegates risk control to RiskUtil.checkRisk, giving it the request context and this class's
 * internal router. A non-blank message from it is returned as a rejection under the code
 * "RiskValidator". Exceptions from the check are wrapped in ApiException, and a missing route rule
 * raises SysException before the check runs.
 */
package com.talvibex.laser.service.route.rule.pre1;

import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.SysException;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.esb.core.router.InternalRouter;
import com.talvibex.laser.service.route.rule.util.RiskUtil;
import com.talvibex.laser.service.tool.util.StringUtils;

import org.springframework.stereotype.Service;

/**
 * 风险控制
 */

@Service("riskValidator")
public class RiskValidator implements InvokeHandlerUnit {

	/**
	 * Used as the code for every outcome of this check: rejection, SysException and ApiException
	 * alike.
	 */
	private static final String SYS_CODE = "RiskValidator";

	/**
	 * Never read directly here; it is only passed to RiskUtil.checkRisk, so it must be set before
	 * execute runs.
	 */
	private InternalRouter internalRouter;
	
	public void setInternalRouter(InternalRouter internalRouter) {
		this.internalRouter = internalRouter;
	}

	@Override
	public InvokeResult execute(InvokeContext context) throws ApiException {
		// context参数校验
		if (context.getRouteRule() == null) {
			throw new SysException(SYS_CODE, "routeRule not exist！");
		}
		try {
			String msg = RiskUtil.checkRisk(context, internalRouter);
			if (StringUtils.isNotBlank(msg)) {
				return new InvokeResult(SYS_CODE, msg);
			}
		} catch (Exception e) {
			throw new ApiException(SYS_CODE, "风险控制异常！", e);
		}

		return new InvokeResult();
	}

}
