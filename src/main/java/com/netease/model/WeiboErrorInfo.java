/*
 * Turns a JSON error response into an object holding its request, error text, numeric error code
 * and message code, with a seven-character message code split into interface and specific parts.
 * Callers go through parse because the constructor is private. The constructor fills the fields
 * and sets status, then applyErrorMessage replaces the error text with a Chinese message chosen by
 * the specific code, unless status is INVALID_CODE. toString joins the fields with carriage
 * returns and is what the constructor logs once parsing ends.
 */
package com.netease.model;

import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.common.log.Logger;

/**
 * Read status before the other fields: with INVALID_CODE, any field read after the point of
 * failure is unset.
 */
public class WeiboErrorInfo {
    public String request;
    public String error;
    /**
     * Stays 0 if parsing fails before error_code is read, and a 0 here also marks the result
     * invalid.
     */
    public int errorCode = 0;
    /**
     * Drives both the interface/specific split and the validity check, while errorCode is only
     * compared with zero.
     */
    public String messageCode;
    public String interfaceCode;
    public String specificCode;
    /**
     * NO_ERROR_CODE is the default status; INVALID_CODE marks input that failed to parse or lacks
     * a nonzero error code or a message code.
     */
    public static int NO_ERROR_CODE = 0;
    public static int INVALID_CODE = -1;
    public int status = NO_ERROR_CODE;

    /**
     * Private, so every instance comes from parse and has its error text mapped.
     */
    private WeiboErrorInfo(String string) {
        // Logs the raw input first, so it is recorded even when JSON parsing fails.
        Logger.log("MBErrorInfo", "before:" + string);
        try {
            // A JsonException from building the object or from any read below goes to the same
            // catch, and fields after the failing read keep their defaults.
            JsonObject jsonObj = new JsonObject(string);
            this.request = jsonObj.getString("request");
            this.error = jsonObj.getString("error");
            this.errorCode = jsonObj.getInt("error_code");
            this.messageCode = jsonObj.getString("message_code");
            // A 7-character message code is a 2-digit interface code followed by a 5-digit specific code
            if (this.messageCode != null && this.messageCode.length() == 7) {
                // Example: message code 4240003 gives interface code 42 and specific code 40003.
                // Any other length leaves both null, so applyErrorMessage later fails to parse the
                // specific code and keeps the server's error text.
                this.interfaceCode = this.messageCode.substring(0, 2);
                this.specificCode = this.messageCode.substring(2);
            }
            // A zero error code or missing message code cannot be mapped, so applyErrorMessage
            // skips it. A message code of the wrong length still passes this check and stays
            // NO_ERROR_CODE.
            if (errorCode == 0 || messageCode == null) {
                status = INVALID_CODE;
            }
        } catch (JsonException e) {
            // Fields read before the failure stay set even though the whole result is marked
            // invalid.
            status = INVALID_CODE;
            e.printStackTrace();
        }
        // Runs before applyErrorMessage, so the logged error is still the text the server sent.
        Logger.log("MBErrorInfo", "end:" + this.toString());
    }

    /**
     * Never returns null: even unparseable input yields an instance, with status INVALID_CODE and
     * the error text as read.
     */
    public static WeiboErrorInfo parse(String string) {
        WeiboErrorInfo info = new WeiboErrorInfo(string);
        // Must run after construction, since the mapping reads the status, interface code and
        // specific code that the constructor sets.
        applyErrorMessage(info);
        return info;
    }

    // Replaces the error text with a readable message for the specific code
    private static void applyErrorMessage(WeiboErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }
        // Invalid results keep the server's error text, or null if it was never read.
        if (errorInfo.status == INVALID_CODE) {
            return;
        }

        try {
            // A specific code of 40003 parses to the int 40003 and selects its case. Leading zeros
            // are dropped, so a specific code of 00042 would select 42, which no case matches.
            int eCode = Integer.parseInt(errorInfo.specificCode);
            // There is no default branch, so codes missing from the list, such as 40033, 40408 or
            // 50004, leave the error text unchanged.
            switch (eCode) {
                case 40001:
                    errorInfo.error = "参数格式错误";
                    break;
                case 40002:
                    errorInfo.error = "缺少参数";
                    break;
                case 40003:
                    // 40003 is the only code whose message depends on the interface code:
                    // interface 42 gets a message naming the description length limit, and every
                    // other interface gets the general over-length message.
                    if (errorInfo.interfaceCode.equals("42")) {
                        errorInfo.error = "参数超过限制长度, 描述不能超过163字";
                    } else {
                        errorInfo.error = "超过限制长度";
                    }
                    break;
                // Same text as 40001, so these two codes cannot be told apart from the error text
                // alone.
                case 40004:
                    errorInfo.error = "参数格式错误";
                    break;
                case 40005:
                    errorInfo.error = "经度错误";
                    break;
                case 40006:
                    errorInfo.error = "纬度错误";
                    break;
                case 40007:
                    errorInfo.error = "字符串格式错误";
                    break;
                case 40008:
                    errorInfo.error = "不合法的外域邮箱";
                    break;
                case 40009:
                    errorInfo.error = "用户名已经被占用";
                    break;
                case 40010:
                    errorInfo.error = "真实姓名长度不正确";
                    break;
                case 40011:
                    errorInfo.error = "真实姓名格式不正确";
                    break;
                case 40012:
                    errorInfo.error = "真实姓名内容被禁止使用";
                    break;
                case 40013:
                    errorInfo.error = "手机号码格式不正确";
                    break;
                case 40014:
                    errorInfo.error = "身份证号码格式不正确";
                    break;
                case 40015:
                    errorInfo.error = "昵称已经被占用";
                    break;
                case 40016:
                    errorInfo.error = "昵称内容被禁止使用";
                    break;
                case 40017:
                    errorInfo.error = "昵称格式不正确（12中文汉字，24英文数字之内）";
                    break;
                case 40018:
                    errorInfo.error = "密码不能为空";
                    break;
                case 40019:
                    errorInfo.error = "密码格式不合法";
                    break;
                case 40020:
                    errorInfo.error = "新密码不能和旧密码相同";
                    break;
                case 40021:
                    errorInfo.error = "email不能为空";
                    break;
                case 40022:
                    errorInfo.error = "email格式不正确";
                    break;
                case 40023:
                    errorInfo.error = "省（自治区，直辖市）不能为空";
                    break;
                case 40024:
                    errorInfo.error = "省（自治区，直辖市）不正确";
                    break;
                case 40025:
                    errorInfo.error = "市不能为空";
                    break;
                case 40026:
                    errorInfo.error = "市不正确";
                    break;
                case 40027:
                    errorInfo.error = "不支持的图片文件格式";
                    break;
                case 40028:
                    errorInfo.error = "上传图片的文件参数名不正确";
                    break;
                case 40029:
                    errorInfo.error = "上传图片参数错误";
                    break;
                case 40030:
                    errorInfo.error = "文件过大";
                    break;
                case 40031:
                    errorInfo.error = "激活用户的时间过长，已过期";
                    break;
                case 40032:
                    errorInfo.error = "图片文件格式不正确或上传数据已损坏";
                    break;
                case 40101:
                    errorInfo.error = "登录错误，用户不存在";
                    break;
                case 40102:
                    errorInfo.error = "登录错误，用户已被禁止";
                    break;
                case 40103:
                    errorInfo.error = "登录错误，用户名密码不正确";
                    break;
                case 40104:
                    errorInfo.error = "认证失败";
                    break;
                case 40105:
                    errorInfo.error = "认证失败,参数缺失";
                    break;
                case 40106:
                    errorInfo.error = "认证失败,参数错误";
                    break;
                case 40107:
                    errorInfo.error = "认证失败,时间错误";
                    break;
                case 40108:
                    errorInfo.error = "认证失败,随机字符串重复";
                    break;
                case 40109:
                    errorInfo.error = "认证失败,签名算法不支持";
                    break;
                case 40110:
                    errorInfo.error = "认证失败,签名错误";
                    break;
                // 40111 through 40121 all share the text used for 40104, so the specific code
                // cannot be recovered from error; messageCode still holds it.
                case 40111:
                    errorInfo.error = "认证失败";
                    break;
                case 40112:
                    errorInfo.error = "认证失败";
                    break;
                case 40113:
                    errorInfo.error = "认证失败";
                    break;
                case 40114:
                    errorInfo.error = "认证失败";
                    break;
                case 40115:
                    errorInfo.error = "认证失败";
                    break;
                case 40116:
                    errorInfo.error = "认证失败";
                    break;
                case 40117:
                    errorInfo.error = "认证失败";
                    break;
                case 40118:
                    errorInfo.error = "认证失败";
                    break;
                case 40119:
                    errorInfo.error = "认证失败";
                    break;
                case 40120:
                    errorInfo.error = "认证失败";
                    break;
                case 40121:
                    errorInfo.error = "认证失败";
                    break;
                case 40301:
                    errorInfo.error = "微博帐号已经被激活过";
                    break;
                case 40302:
                    errorInfo.error = "不能修改用户密码，因为启用了密码保护";
                    break;
                case 40303:
                    errorInfo.error = "你的ip地址已经被禁止使用";
                    break;
                case 40304:
                    errorInfo.error = "网易通行证帐号已经被锁定";
                    break;
                case 40305:
                    errorInfo.error = "旧密码错误";
                    break;
                case 40306:
                    errorInfo.error = "内容存在违禁词";
                    break;
                case 40307:
                    errorInfo.error = "应用程序不具备访问这个接口的权限";
                    break;
                case 40308:
                    errorInfo.error = "超出了访问频率限制";
                    break;
                case 40309:
                    errorInfo.error = "超出了网易通行证的访问限制";
                    break;
                case 40310:
                    errorInfo.error = "不能关注该用户 (帐号被锁定)";
                    break;
                case 40311:
                    errorInfo.error = "不能关注该用户 (被加黑名单了)";
                    break;
                case 40312:
                    errorInfo.error = "不能关注该用户 (超出频率限制)";
                    break;
                case 40313:
                    errorInfo.error = "不能获取该用户的收藏列表 (被加黑名单)";
                    break;
                case 40314:
                    errorInfo.error = "不能给未关注你的人发送私信";
                    break;
                case 40315:
                    errorInfo.error = "不能关注自己";
                    break;
                case 40316:
                    errorInfo.error = "不能删除私信，因为不是发送者";
                    break;
                case 40317:
                    errorInfo.error = "被加黑名单了";
                    break;
                case 40318:
                    errorInfo.error = "注册用户不允许的参数";
                    break;
                case 40319:
                    errorInfo.error = "私信数量超过上线3000封";
                    break;
                case 40320:
                    errorInfo.error = "微博长度超过限制";
                    break;
                case 40401:
                    errorInfo.error = "用户不存在";
                    break;
                case 40402:
                    errorInfo.error = "微博不存在";
                    break;
                case 40403:
                    errorInfo.error = "这个地点的微博不存在";
                    break;
                case 40404:
                    errorInfo.error = "私信不存在";
                    break;
                case 40405:
                    errorInfo.error = "该用户不在你的黑名单列表中";
                    break;
                case 40406:
                    errorInfo.error = "没有该用户的网易通行证";
                    break;
                case 40407:
                    errorInfo.error = "用户已经被删除";
                    break;
                case 50001:
                    errorInfo.error = "微博服务器错误";
                    break;
                case 50002:
                    errorInfo.error = "用户服务器错误";
                    break;
                case 50003:
                    errorInfo.error = "图片服务器错误";
                    break;
            }
        } catch (Exception e) {
            // a missing or non-numeric specific code leaves the error text unchanged
        }
    }

    @Override
    public String toString() {
        // Each field is followed by a carriage return, not a newline, and null fields print as
        // "null" through string concatenation.
        StringBuffer buffer = new StringBuffer();
        buffer.append("request = " + request).append("\r");
        buffer.append("error = " + error).append("\r");
        buffer.append("error_code = " + errorCode).append("\r");
        buffer.append("message_code = " + messageCode).append("\r");
        buffer.append("interface_code = " + interfaceCode).append("\r");
        buffer.append("specific_code = " + specificCode).append("\r");
        return buffer.toString();
    }

}
