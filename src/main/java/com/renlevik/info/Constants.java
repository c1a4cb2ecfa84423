/*
 * Keeps shared app-wide settings as static fields: log tags, content and portal URLs, a socket
 * host and port, a key and IV string pair, and the tab label arrays. The non-final fields are
 * mutable global state that any class can change at runtime.
 */
package com.renlevik.info;

public class Constants {
	public static final String LOGTAG = "ETong";
	public static String payType="1";
	public static String isExchange="NO";
	public static int i=0;
	public static int alumni_talk=0;
    public static String base_url = "http://content.example:8005/admin/ContentType.php?company=qhdx";
    public static String exChange_url = "http://content.example/admin/ContentType.php?company=qhdx";
    public static String new_url="https://portal.example/?user&q=mobile";
    public static final String TAG = "socket_";
	public static String host = "content.example";
	public static int port = 8888;
	public static String key = "YOUR_16_BYTE_KEY";
	public static String iv = "YOUR_16_BYTE_IV_";
    public static final class ConValue {
        public static String[] mTextviewArray = { "主页", "关于",
                "设置", "搜索", "更多"};
    }
    public static final class ConValue1 {
        public static String[] mTextviewArray1 = { "主页", "关于",
                "设置", "搜索"};
    }
}
