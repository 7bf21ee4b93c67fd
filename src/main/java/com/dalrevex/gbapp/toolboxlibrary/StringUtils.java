package com.dalrevex.gbapp.toolboxlibrary;

public class StringUtils {

    /**
     * null 或只有空白
     */
    public static boolean isStringToNUll(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * 链接（去掉参数后）是否为 fileType 类型的文件
     */
    public static boolean checkIsHasFileTypeUrl(String url, String fileType) {
        if (isStringToNUll(url)) {
            return false;
        }
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        return path.toLowerCase().endsWith("." + fileType.toLowerCase());
    }
}
