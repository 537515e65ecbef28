/*
 * Wraps a Guava RateLimiter so a caller can ask, without waiting, whether one more call fits the
 * per-second permit rate.
 */
package com.talvibex.laser.service.route.rule.service;

import com.google.common.util.concurrent.RateLimiter;

/**
 * API限流：按每秒许可数发放令牌，取不到时不等待
 */
public class AccessLimitService {

    private final RateLimiter rateLimiter;

    public AccessLimitService(double permitsPerSecond) {
        this.rateLimiter = RateLimiter.create(permitsPerSecond);
    }

    public boolean tryAcquire() {
        return rateLimiter.tryAcquire();
    }
}
