package com.lorsalio.libhttpjson;

import com.lorsalio.libhttpjson.http.HttpUtil;
import com.lorsalio.libhttpjson.message.Message;
import com.lorsalio.libhttpjson.message.MsgFactory;
import com.lorsalio.libhttpjson.message.MsgResponseHeader;

import java.lang.reflect.Type;

/**
 * <h3>描述</h3> 用于Http通信的类
 * <p>
 * <h3>使用示例:</h3> 请求消息的字段都没赋值.
 * <pre class="code">HttpJson httpJson = new HttpJson();
 * ReqBody reqBody = new ReqBody();
 * RespBody respBody = new RespBody();
 * Type respType = new TypeToken&lt;Message&lt;MsgResponseHeader, RespBody&gt;&gt;() {}.getType();
 * Message&lt;MsgResponseHeader, RespBody&gt; respMessage = httpJson.postRequestWithHeader("URL", "setfeedback", reqBody, respBody, respType);
 * if (respMessage != null) {
 *     respBody = respMessage.getBody();
 * }
 * if (respBody == null) {
 *     Log.i("respBody", "null");
 * }</pre>
 */
public class HttpJson {
    /**
     * 得到应答的message body的内容.
     * @param url     网络通信的URL
     * @param action  请求消息的协议command
     * @param request 请求消息的body
     * @param response 应答消息的body
     * @param responseType 应答消息的类型
     *
     * @return 应答消息的body
     */
    public <Request, Response> Response postRequest(String url, String action, Request request,
                                                   Response response, Type responseType) {

        MsgFactory factory = new MsgFactory(); // 工作者对象
        HttpUtil httpUtil = new HttpUtil();

        // 产生请求JSON字符串
        String reqJSON = factory.createRequestMessage(action, request);

        // 发送http数据
        String respJSON = httpUtil.httpPost(url, reqJSON);

        Response tmpBody = null;
        if (respJSON != null) {
            // 从JSON字符串解析到Response message
            Message<MsgResponseHeader, Response> msg = null;
            msg = factory.createResponseMessage(respJSON, msg, responseType);
            if (msg != null) {
                // 从Response message得到Response body
                tmpBody = msg.getBody();
            }
        }
        return tmpBody; // 返回Response body
    }


    /**
     * 得到应答的message对象.
     * @param url     网络通信的URL
     * @param action  请求消息的协议command
     * @param request 请求消息的对象
     * @param response 应答消息的对象
     * @param responseType 应答消息的类型
     *
     * @return 应答消息对象
     */
    public <Request, Response> Message<MsgResponseHeader, Response> postRequestWithHeader(String url,
                                                                                          String action, Request request, Response response,
                                                                                          Type responseType) {

        MsgFactory factory = new MsgFactory(); // 工作者对象
        HttpUtil httpUtil = new HttpUtil();

        // 产生请求JSON字符串
        String reqJSON = factory.createRequestMessage(action, request);

        // 发送http数据
        String respJSON = httpUtil.httpPost(url, reqJSON);

        Message<MsgResponseHeader, Response> msg = null;
        if (respJSON != null) {
            // 从JSON字符串解析到Response message
            msg = factory.createResponseMessage(respJSON, msg, responseType);
        }
        return msg;
    }
}
