// Stand-in for the gateway platform (not the real one): calls another API of the gateway from inside it.
package com.talvibex.laser.service.esb.core.router;

import java.util.Map;

public interface InternalRouter {

    Object inInvoke(String api, String version, String dire, Map<String, Object> params);

    void inAsyncInvoke(String api, String version, String dire, Map<String, Object> params);
}
