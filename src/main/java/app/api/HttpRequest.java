package app.api;

import java.util.Map;

/**
 * 网络请求的基本定义。
 */
public abstract class HttpRequest {

    //Request method.
    public abstract int getMethod();

    //与该请求相关的URL。
    public abstract String getUrl();

    //返回此POST或PUT请求的Content-Type Header的值。
    public abstract String getBodyContentType();

    //请求的标题
    public abstract Map<String, String> getHeaders();

    //原始POST或PUT请求的主体
    public abstract byte[] getBody();
}
