/*
 * Decides whether a request parameter value meets a bound value under one of three rules, and
 * returns false for any other rule name.
 */
package com.talvibex.laser.service.route.rule.util;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * 预上线控制参数值绑定校验
 */
public class AllotUtil {

    /**
     * 请求参数值是否在绑定值范围内
     * eq：相等；in：逗号分隔的值之一；range：数值在"最小值,最大值"之间（含两端）
     *
     * @param allotValue      绑定值
     * @param paramVerifyRule 验证规则
     * @param conValue        请求参数值
     * @throws NumberFormatException range规则下的值不是数字
     */
    public static boolean checkParamAllot(String allotValue, String paramVerifyRule, String conValue) {
        if ("eq".equals(paramVerifyRule)) {
            return allotValue.equals(conValue);
        }
        if ("in".equals(paramVerifyRule)) {
            // The bound value is split on commas without trimming, so "A" does not match
            // "A1,A2,A3", and a part written as " A2" matches only that exact text.
            return Arrays.asList(allotValue.split(",")).contains(conValue);
        }
        if ("range".equals(paramVerifyRule)) {
            String[] range = allotValue.split(",");
            BigDecimal value = new BigDecimal(conValue.trim());
            // BigDecimal compareTo ignores scale, so "1000.00" equals the upper bound 1000 and
            // passes. Only the first two comma parts are read, and a bound with no comma throws on
            // range[1].
            return value.compareTo(new BigDecimal(range[0].trim())) >= 0 && value.compareTo(new BigDecimal(range[1].trim())) <= 0;
        }
        return false;
    }
}
