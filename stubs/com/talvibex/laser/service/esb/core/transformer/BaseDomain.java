// Stand-in for the gateway platform (not the real one): the base of the domain records.
package com.talvibex.laser.service.esb.core.transformer;

import java.io.Serializable;

public abstract class BaseDomain implements Serializable {

    private static final long serialVersionUID = 1L;
}
