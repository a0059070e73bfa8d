/*
 * Coerces a loosely typed parameter value into the Java representation expected for a
 * DataTypeEnum. The method branches first on the target type and then on the runtime class of the
 * value. A null input returns null before any branch. Target types without a dedicated branch pass
 * the value through unchanged. Any exception raised during conversion is logged and rethrown as
 * AutoDesignException, with a message naming the parameter code, the target type and the value.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.utils;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据转换的工具类
 */
public class DataValueUtils {
    private static final Logger log = LoggerFactory.getLogger(DataValueUtils.class);



    /**
     * 转换数据类型
     * @param paramCode 参数编码
     * @param dateType  数据类型
     * @param dateValue 要转换的值
     * @return 转换后的值
     */

    public static Object transDataType(String paramCode, DataTypeEnum dateType, Object dateValue){
        // This early return means no branch below ever sees a null value.
        if (dateValue==null){
            return null;
        }

        try {
            // String, Integer, Boolean and Long values use toString. Everything else is serialized
            // as JSON; for example, a Map {a=1} becomes {"a":1}.
            if (dateType==DataTypeEnum.STRING || dateType==DataTypeEnum.TXT){
                if (dateValue instanceof String || dateValue instanceof Integer || dateValue instanceof Boolean
                || dateValue instanceof Long){
                    return dateValue.toString();
                }else{
                    return JSON.toJSONString(dateValue);
                }
            }else if (dateType == DataTypeEnum.NUMBER){
                //数字类型
                if (dateValue instanceof Boolean){
                    return ((Boolean) dateValue)?1:0;
                }else if (dateValue instanceof String){
                    // String conversion tries int first. For example, "12" gives Integer 12,
                    // "true" gives 1, "12.5" or "3000000000" gives a BigDecimal, and non-numeric
                    // text such as "abc" gives 0.
                    try {
                        return Integer.parseInt(dateValue.toString());
                    }catch (Exception e){
                        if (dateValue.equals("true")){
                            return  1;
                        }else if (NumberUtils.isParsable(dateValue.toString())){
                            // 小数或超出int范围的整数
                            return new BigDecimal(dateValue.toString());
                        }else{
                            return 0;
                        }
                    }
                }else if (dateValue instanceof BigDecimal) {
                    // BigDecimal, Double, Float, Integer and Long values are already numeric and
                    // are returned unchanged, without being narrowed to a common type.
                    return dateValue;
                } else if (dateValue instanceof Double) {
                    return dateValue;
                }else if (dateValue instanceof Float) {
                    return dateValue;
                }else if (dateValue instanceof Integer || dateValue instanceof Long) {
                    return dateValue;
                }else{
                    // Any other type, such as Short, is parsed from its toString. A non-integer
                    // text at this point throws, and the exception is wrapped by the outer catch.
                    return Integer.parseInt(dateValue.toString());
                }

            } else if(dateType==DataTypeEnum.LIST){
                //List
                return JSON.parseArray(dateValue.toString());
            } else if(dateType==DataTypeEnum.OBJECT){
                // OBJECT values are returned as-is, with no conversion.
                return dateValue;
            } else if(dateType==DataTypeEnum.BOOLEAN){
                //布尔
                Boolean boolValue = true;
                // A blank string gives false, and "true", "1", "是" and "正确" give true.
                if (dateValue instanceof String){
                    if (StringUtils.isBlank(dateValue.toString())){
                        boolValue = false;
                    }else if ("true".equals(dateValue)
                            || "1".equals(dateValue)
                            || "是".equals(dateValue)
                            || "正确".equals(dateValue)
                    ) {
                        boolValue = true;
                    }
                } else if (dateValue instanceof Boolean) {
                    boolValue = (Boolean)dateValue;
                } else if (dateValue instanceof Integer) {
                    // Only positive integers count as true; for example, 5 gives true, while 0 and
                    // -1 give false.
                    int dateInt = (Integer)dateValue;
                    boolValue = dateInt > 0;
                } else if (dateValue instanceof List) {
                    List<?> list = (List<?>)dateValue;
                    // A list is true when it has at least one element.
                    boolValue = list.size() > 0;
                }
                if(dateValue == null){
                    boolValue = false;
                }
                return boolValue;
            } else if(dateType==DataTypeEnum.MAP){
                JSONObject jsonObject = new JSONObject();
                if (dateValue instanceof String){
                    //JSON字符串
                    String string = dateValue.toString();
                    try {
                        // A valid JSON object string is parsed. Text that cannot be parsed, such
                        // as "hello", is wrapped instead as {"value":"hello"}.
                        jsonObject = JSON.parseObject(string);
                    } catch (Exception e) {
                        jsonObject.put("value",string);
                    }
                } else if (dateValue instanceof JSONObject) {
                    jsonObject = (JSONObject) dateValue;
                } else if (dateValue instanceof Map) {
                    Map map = (Map)dateValue;
                    // A plain Map is copied into a JSONObject by a round trip through a JSON
                    // string. Values of any other type leave the empty JSONObject created above.
                    jsonObject = JSONObject.parseObject(JSON.toJSONString(map));
                }
                return jsonObject;
            }else{
                return dateValue;
            }
        }catch (Exception e){
            log.error("数据类型转换异常",e);
            throw new AutoDesignException(String.format("节点参数值转换错误，参数编码：%s,数据类型转换失败: %s -> %s",paramCode,dateType.name(),dateValue));
        }
    }

}
