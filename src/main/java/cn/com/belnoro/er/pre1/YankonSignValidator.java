/*
 * Checks an MD5 request signature in the invoke handler chain. execute reads sign_type and sign
 * from the incoming message and compares sign with the digest that changeMd5Data builds from all
 * request params and the secret key of the API's app, read through getApiAppProperty. A failed
 * check returns an InvokeResult with an error code, and any exception is wrapped in an
 * ApiException. changeMd5Data removes sign and resStream from the map it is given before hashing,
 * so the caller's param map loses those two keys.
 */
package cn.com.belnoro.er.pre1;

import com.talvibex.laser.service.esb.core.ApiException;
import com.talvibex.laser.service.esb.core.handler.InvokeContext;
import com.talvibex.laser.service.esb.core.handler.InvokeHandlerUnit;
import com.talvibex.laser.service.esb.core.handler.InvokeResult;
import com.talvibex.laser.service.esb.core.log.OpenLogUtil;
import com.talvibex.laser.service.suppercore.core.InMessage;
import com.talvibex.laser.service.tool.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("yankonSignValidator")
public class YankonSignValidator implements InvokeHandlerUnit {

    private static final OpenLogUtil logger = new OpenLogUtil(YankonSignValidator.class);

    @Override
    public InvokeResult execute(InvokeContext context) throws ApiException {

        InvokeResult vr = new InvokeResult();
        try {
            InMessage inMessage = context.getInMessage();
            //检查签名字段是否存在
            String sign_type = inMessage.getParam("sign_type");
            if (StringUtils.isBlank(sign_type)) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "sign_type is null!");
            }
            //测试签名类型跳过校验，直接返回 vr;
              if ("TEST".equals(sign_type) && context.isTestFlag()) {
              return vr;
              }

            String sign = inMessage.getParam("sign");
            logger.info("service_validating", "原签名的数据：" + sign);
            if (StringUtils.isBlank(sign)) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "strict validate fail,sign is null!");
            }
            Map<String, String> allParamMap = inMessage.getAllParamMap();

            //目前仅有MD5 签名公用方法
            if (!"MD5".equals(sign_type)) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "sign_type not supported!");
            }
            // The comparison is case sensitive, so a sign must be exactly the 32 lowercase hex
            // characters that changeMd5Data yields.
            if (!sign.equals(changeMd5Data(allParamMap, context.getApiAppProperty().getAppmanageSecretkey()))) {
                return new InvokeResult("rorl.ROUTE.RULE.rule.check", "签名校验失败！");
            }

            return vr;
        } catch (Exception e) {
            throw new ApiException("rorl.ROUTE.RULE.rule.check", "签名校验异常！", e);
        }
    }

    /**
     * 传入请求参数的MAP及签名秘钥，返回MD5加密的字符串
     * 按照请求参数的名字字母顺序，加上秘钥进行拼接，注意默认加一个&,
     */
    public static String changeMd5Data(Map<String, String> params, String secret) {

        // A null map gives null, which never equals a non-blank sign in execute.
        if (params == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        try {
            //移除不作为签名参与计算的字段
            params.remove("sign");
            params.remove("resStream");
            //请求参数MAP的key放入list，按名字字母从a到z排序
            List<String> keys = new ArrayList<String>(params.keySet());
            // Keys sort by String natural order, so uppercase names come before lowercase ones.
            // For params {b=2, a=1} and secret S the text is S&a=1&b=2&S. A null value appends as
            // null, and an empty map gives &S.
            Collections.sort(keys);
            for (int i = 0; i < keys.size(); i++) {
                String  key = keys.get(i);
                String value = params.get(key);
                //加上秘钥，仅首次需要加，格式为秘钥+& ，后面无需重复加
                stringBuffer.append((i == 0 ? secret + "&" : "&") + key + "=" + value);
            }
            stringBuffer.append("&" + secret);
            //日志中隐藏秘钥
            String logData = stringBuffer.toString();
            if (secret != null && !secret.isEmpty()) {
                // Masking replaces every occurrence of the secret, including any that appears
                // inside a parameter value.
                logData = logData.replace(secret, "******");
            }
            logger.info("service_validating", "待签名的数据：" + logData);
        } catch (Exception e) {
            new Exception("数据排序异常" + e);
        }

        // The bytes are taken before the buffer is emptied, so the same StringBuffer can then
        // collect the hex digest.
        byte[] buffByt = stringBuffer.toString().getBytes(StandardCharsets.UTF_8);
        //释放缓冲区字符串
        stringBuffer.setLength(0);
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(buffByt);
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; i++) {
                // Each digest byte becomes two hex digits. A byte of 0x0a gives val 10, which is
                // padded to 0a, so a 16-byte MD5 digest gives 32 characters.
                int val = digest[i] & 0xff;//转为无符号正数
                if (val <= 0xf) {//长度为一位，自动填充成两位
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(val));
            }
        } catch (Exception e) {
            new Exception("数据加密异常" + e);
        }
        logger.info("service_validating", "签名后的数据：" + stringBuffer.toString());
        return stringBuffer.toString();
    }

}
