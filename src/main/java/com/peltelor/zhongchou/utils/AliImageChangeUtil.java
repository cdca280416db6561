/*
 * Rewrites an image address into a sized variant by keeping its last two dot-separated pieces,
 * putting the configured host in front and adding width, height and quality. Local file addresses,
 * names ending in gif and a fixed list of known addresses pass through unchanged. Three known
 * relative paths only gain the site root.
 */
package com.peltelor.zhongchou.utils;

public class AliImageChangeUtil {

    // The image host's address before the last pieces of an image address; the setting zc.oss_host points it elsewhere (a server stand-in).
    private static final String OSS_HOST = System.getProperty("zc.oss_host", "http://oss.app-host.");

    /**
     * oriString must be non-null and contain at least one dot, because the loop below starts at
     * split.length - 2. Width, height and quality go into the suffix as given, with no range
     * check.
     */
    public static String changeString(String oriString, int width, int height, int quality) {

        if (oriString.startsWith("file:")) {
            // file 开头不裁剪
            return oriString;
        } else {
            StringBuffer splitString = new StringBuffer();
            String[] split = oriString.split("\\.");
            String[] replace = oriString.split("\\/");

            // 判断为 gif 不进行处理
            if (split[split.length - 1].equals("gif")) {
                return oriString;
            }
            // These matches are exact and case-sensitive, and a match is returned as it is, so
            // these images are never resized.
            if (oriString.equals("http://www.app-host.example/images/sys.png")) {
                return oriString;
            }
            if (oriString.equals("http://www.app-host.example/img/ewm.png")) {
                return oriString;
            }
            if (oriString.equals("http://static.app-host.example/eventbanner/20150630/e5876fd46addbab0f8bec054172275d2.jpg")) {
                return oriString;
            }
            if (oriString.equals("http://static.app-host.example/eventbanner/20150602/edc3f748b8667666c09e79212e7f83fe.jpg")) {
                return oriString;
            }
            if (oriString.equals("http://static.app-host.example/eventbanner/20150518/1730ac03d8964caab749ab430047277b.jpg")) {
                return oriString;
            }
            if (oriString.equals("http://static.app-host.example/data/attachment/image/20150609/5aaf11053e9204b3b6a57ad1bbea2bfe.JPG")) {
                return oriString;
            }

            if (oriString.equals("http://www.app-host.example/site/wwwroot/images/header.png")) {
                return oriString;
            }
            if (oriString.equals("data/attachment/image/20150701/cd834a9dae397f92a34ef9513689c4a3.png") || oriString.equals("data/attachment/image/20150609/11691c169654c4488249c8c35ff96ab4.png") || oriString.equals("data/attachment/image/20150321/341a83f64f480385df2c708b85283788.png")) {

                oriString = "http://www.app-host.example/" + oriString;

                return oriString;
            }

            for (int i = split.length - 2; i < split.length; i++) {
                splitString.append(split[i]);
                splitString.append(".");
            }
            splitString.deleteCharAt(splitString.length() - 1);
            String finalStr = OSS_HOST + splitString.toString() + "@" + width + "w_" + height + "h_" + quality + "q." + split[split.length - 1];
            // With the default host setting, the prefix is swapped and the case is kept. Any other
            // setting lowercases the whole address, path included.
            if (finalStr.startsWith("http://oss.app-host.example")) {
                return  finalStr.replace("http://oss.app-host.example", "http://img.app-host.example");
            }
            return finalStr.toLowerCase();
        }
    }
}
