/*
 * Rejects calls from blacklisted addresses. The message's remote host IP is looked up in the
 * cached blacklist map, and a hit fails the call with the entry's remark as the reason. A null map
 * lets every call through.
 */
package com.talvibex.laser.service.route.rule.pre0;

import com.talvibex.laser.service.esb.core.auth.Blackip;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.esb.core.router.LocalCache;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * ip黑名单
 *
 */
@Service("ipBlacklistValidator")
public class IpBlacklistValidator implements InvokeHandlerUnit {

    @Override
    public InvokeResult execute(InvokeContext context) throws Exception {

        Map<String, Blackip> blackipMap = LocalCache.getBlackipMap();
         if (blackipMap!=null){
             // Matching is by exact string key, so ranges and prefixes are not checked.
             String ip=context.getInMessage().getSysMessage().getRemoteHostIp();
             Blackip blackip=blackipMap.get(ip);
             if (blackip!=null){
                 return new InvokeResult("rorl.ROUTE.RULE.rule.check", "IP被限制调用,原因："+blackip.getBlackipRemark());
             }
         }
        return new InvokeResult();
    }

}
