/*
 * Applies a per-API request limit. execute reads the limit from the API router property and asks a
 * shared AccessLimitService for a permit, failing the call when none is granted. A missing
 * context, a missing router or a non-positive limit means no limit.
 */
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

	/**
	 * Holds one limiter per API key and limit value, shared by every thread calling this bean. No
	 * entry is removed.
	 */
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
		// computeIfAbsent creates at most one limiter per key. For API k with limit 100 the key is
		// k-100; a change to 50 gives a new limiter under k-50, while the old one stays in the
		// map.
		String apiKey = context.getApiKey();

		// 按API与限流值取限流器，限流值变更后使用新的限流器
		AccessLimitService accessLimitService = accessLimitMap.computeIfAbsent(apiKey + "-" + routerLimiter,
				key -> new AccessLimitService(routerLimiter));

		if (!accessLimitService.tryAcquire()) {
			return new InvokeResult("rorl.ROUTE.RULE.rule.check", "API限流[" + routerLimiter + "]");
		}
		
		return new InvokeResult();
	}

}
