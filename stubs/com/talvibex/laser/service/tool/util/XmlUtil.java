// Stand-in for the gateway platform (not the real one): XML binding over Jackson; toJson writes XML.
package com.talvibex.laser.service.tool.util;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;

public class XmlUtil extends JsonUtil {

    private static final XmlUtil NORMAL = new XmlUtil();

    private XmlUtil() {
        super(new XmlMapper());
    }

    public static XmlUtil buildNormalBinder() {
        return NORMAL;
    }
}
