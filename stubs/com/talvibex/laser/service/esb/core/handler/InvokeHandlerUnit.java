// Stand-in for the gateway platform (not the real one): one handler of a route stage, run by its bean name.
package com.talvibex.laser.service.esb.core.handler;

public interface InvokeHandlerUnit {

    InvokeResult execute(InvokeContext context) throws Exception;
}
