// Stand-in for the gateway platform (not the real one): JSON binding over Jackson.
package com.talvibex.laser.service.tool.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonUtil {

    private static final JsonUtil NORMAL = new JsonUtil(new ObjectMapper());

    protected final ObjectMapper mapper;

    protected JsonUtil(ObjectMapper mapper) {
        this.mapper = mapper;
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    public static JsonUtil buildNormalBinder() {
        return NORMAL;
    }

    public String toJson(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** JSON对象文本转Map；不是JSON对象时返回null */
    public <K, V> Map<K, V> getJsonToMap(String json, Class<K> keyType, Class<V> valueType) {
        try {
            return mapper.readValue(json, mapper.getTypeFactory().constructMapType(LinkedHashMap.class, keyType, valueType));
        } catch (JsonProcessingException e) {
            return null;
        }
    }

    /** JSON对象文本（也可去掉了外层大括号）转 Map<String,String>，非文本的值取其JSON；不是JSON对象时返回null */
    public static Map<String, String> getJsonToMap(String text) {
        String json = text.trim().startsWith("{") ? text : "{" + text + "}";
        try {
            JsonNode node = NORMAL.mapper.readTree(json);
            if (!node.isObject()) {
                return null;
            }
            Map<String, String> map = new LinkedHashMap<String, String>();
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
                Map.Entry<String, JsonNode> e = it.next();
                map.put(e.getKey(), e.getValue().isValueNode() ? e.getValue().asText() : e.getValue().toString());
            }
            return map;
        } catch (JsonProcessingException e) {
            return null;
        }
    }

    /** JsonReBean形式应答中的dataObj */
    public static Object getResultObject(String text) {
        try {
            return NORMAL.mapper.readValue(text, Map.class).get("dataObj");
        } catch (JsonProcessingException e) {
            return null;
        }
    }
}
