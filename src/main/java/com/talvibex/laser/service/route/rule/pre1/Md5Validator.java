/*
 * Builds an MD5 signature over request parameters. It drops "sign", sorts the remaining keys in
 * natural String order, joins them as key=value pairs with "&", and hashes the UTF-8 bytes to a
 * lowercase hexadecimal string. changeMd5Data is a static helper that needs no instance.
 */
package com.talvibex.laser.service.route.rule.pre1;

import com.talvibex.laser.service.esb.core.auth.BaseAuth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;

/**
 * MD5验签
 */

@Service("md5Validator")
public class Md5Validator extends BaseAuth {

    /**
     * 将所有请求参数转为MD5加密字符串
     * 1.排序
     * 2.加密
     *
     * @param params
     * @return
     */
    public static String changeMd5Data(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        try {
            //移除掉sign字段
            params.remove("sign");
            //生成key的集合
            Set<String> keys = params.keySet();
            //生成排序后的数组
            List<String> keyList = new ArrayList<String>(keys);
            Collections.sort(keyList);
            //初始化签名字符串
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                String value = params.get(key);
                stringBuffer.append((i == 0 ? "" : "&") + key + "=" + value);
            }
        } catch (Exception e) {
            new Exception("数据排序异常" + e);
        }
        byte[] buffByt = stringBuffer.toString().getBytes(StandardCharsets.UTF_8);
        // MD5十六进制结果
        StringBuffer md5Buffer = new StringBuffer();
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(buffByt);
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; i++) {
                int val = digest[i] & 0xff;
                // Pads bytes below 0x10 to two digits: 0x0a becomes "0a", and -1 masked to 255
                // becomes "ff". The 16 digest bytes therefore give 32 characters.
                if (val <= 0xf) {
                    md5Buffer.append("0");
                }
                md5Buffer.append(Integer.toHexString(val));
            }
        } catch (Exception e) {
            new Exception("数据加密异常" + e);
        }
        return md5Buffer.toString();
    }

    /**
     * Prints the hash of four numeric keys plus a "sign" entry. The "sign" entry is dropped, so
     * only "111=111&222=222&333=333&444=444" is hashed.
     */
    public static void main(String[] args) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "001");
        params.put("111", "111");
        params.put("444", "444");
        params.put("333", "333");
        params.put("222", "222");

        String s = changeMd5Data(params);
        System.out.println("结果" + s);
    }

}
