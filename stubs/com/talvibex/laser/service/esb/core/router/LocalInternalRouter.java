// Stand-in for the gateway platform (not the real one): the bean "internalRouter"; the services behind it are other servers,
// so each API answers what the start was given for it, and every call is printed.
package com.talvibex.laser.service.esb.core.router;

import java.util.HashMap;
import java.util.Map;

public class LocalInternalRouter implements InternalRouter {

    /** API代码 -> 应答（JSON文本） */
    private Map<String, String> answers = new HashMap<String, String>();

    public void setAnswers(Map<String, String> answers) {
        this.answers = answers;
    }

    @Override
    public Object inInvoke(String api, String version, String dire, Map<String, Object> params) {
        System.out.println("inInvoke " + api + " " + params);
        return answers.get(api);
    }

    @Override
    public void inAsyncInvoke(String api, String version, String dire, Map<String, Object> params) {
        System.out.println("inAsyncInvoke " + api + " " + params);
    }
}
