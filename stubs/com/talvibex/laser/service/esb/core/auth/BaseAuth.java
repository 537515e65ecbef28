// Stand-in for the gateway platform (not the real one): the base of the auth beans; it holds nothing of its own here.
package com.talvibex.laser.service.esb.core.auth;

public abstract class BaseAuth {
}
