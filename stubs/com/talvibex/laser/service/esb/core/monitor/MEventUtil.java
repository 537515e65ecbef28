// Stand-in for the gateway platform (not the real one): the reject rules the gateway sets, matched against a call.
package com.talvibex.laser.service.esb.core.monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MEventUtil {

    /** 拒绝规则：规则id -> 规则（空字段匹配任意值） */
    private static Map<Integer, IvkRejectFact> rules = Collections.emptyMap();

    public static void setRules(Map<Integer, IvkRejectFact> rules) {
        MEventUtil.rules = rules == null ? Collections.<Integer, IvkRejectFact>emptyMap() : rules;
    }

    public static List<Integer> getHitIvkReject(IvkRejectFact fact) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Map.Entry<Integer, IvkRejectFact> e : rules.entrySet()) {
            IvkRejectFact r = e.getValue();
            if (hit(r.getRouterDire(), fact.getRouterDire()) && hit(r.getApiKey(), fact.getApiKey())
                    && hit(r.getInAppKey(), fact.getInAppKey()) && hit(r.getUserCode(), fact.getUserCode())
                    && hit(r.getApiAppKey(), fact.getApiAppKey())) {
                ids.add(e.getKey());
            }
        }
        Collections.sort(ids);
        return ids;
    }

    private static boolean hit(String rule, String value) {
        return StringUtils.isBlank(rule) || rule.equals(value);
    }
}
