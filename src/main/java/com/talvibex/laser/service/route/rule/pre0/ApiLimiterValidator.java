package com.talvibex.laser.service.route.rule.pre0;

import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.route.rule.service.AccessLimitService;
import com.talvibex.laser.service.suppercore.router.ApiRouterProperty;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * API限流
 *
 */
@Service("apiLimiterValidator")
public class ApiLimiterValidator implements InvokeHandlerUnit {

	private Map<String, AccessLimitService> accessLimitMap = new ConcurrentHashMap<>();

	@Override
	public InvokeResult execute(InvokeContext context) throws Exception {
		
		if(null == context) {
			return new InvokeResult();
		}
		
		ApiRouterProperty apiRouterProperty = context.getApiRouterProperty();
		if(null == apiRouterProperty) {
			return new InvokeResult();
		}

		Integer routerLimiter = apiRouterProperty.getRouterLimiter();
		if(null == routerLimiter || routerLimiter <= 0) {
			return new InvokeResult();
		}
		String apiKey = context.getApiKey();

		AccessLimitService accessLimitService = accessLimitMap.get(apiKey);

		if(null == accessLimitService) {
			accessLimitService = new AccessLimitService(Double.valueOf(String.valueOf(routerLimiter)));
			accessLimitMap.put(apiKey, accessLimitService);
		}

		if (!accessLimitService.tryAcquire()) {
			return new InvokeResult("rorl.ROUTE.RULE.rule.check", "API限流[" + routerLimiter + "]");
		}
		
		return new InvokeResult();
	}

}
