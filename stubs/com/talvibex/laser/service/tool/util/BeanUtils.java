// Stand-in for the gateway platform (not the real one): finds a property anywhere in a JSON text.
package com.talvibex.laser.service.tool.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class BeanUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** 在JSON中（含值为JSON文本的字符串内）查找属性值；没有时返回null */
    public static Object newForceGetProperty(String json, String name) {
        try {
            JsonNode found = find(MAPPER.readTree(json), name);
            return found == null ? null : found.isValueNode() ? found.asText() : found.toString();
        } catch (IOException e) {
            return null;
        }
    }

    private static JsonNode find(JsonNode node, String name) {
        if (node.isTextual()) {
            try {
                return find(MAPPER.readTree(node.asText()), name);
            } catch (IOException e) {
                return null;
            }
        }
        if (node.has(name)) {
            return node.get(name);
        }
        for (JsonNode child : node) {
            JsonNode found = find(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
