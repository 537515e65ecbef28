// Stand-in for the gateway platform (not the real one): the signed reply bean of direction 1.
package com.talvibex.laser.service.suppercore.core;

public class JsonSignBean extends JsonReBean {
}
