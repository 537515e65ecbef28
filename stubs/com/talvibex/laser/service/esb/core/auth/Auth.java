// Stand-in for the gateway platform (not the real one): a credential: type ("0" RSA, "1" user and password, "2" encrypt, "3" IP), key and value.
package com.talvibex.laser.service.esb.core.auth;

public class Auth {

    private String key;
    private String value;
    private String type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
