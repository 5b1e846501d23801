/*
 * Maps city names to two-letter pinyin codes, codes back to Chinese names, and names to a section
 * title, all over the same fixed list of eleven cities checked in the same order. isHighlightCity
 * tests a code against a fixed subset of five. Matching uses substrings, so the first listed city
 * found anywhere in the input wins.
 */
package cn.albevex.gzcity.util;

public class CityUtil {

    /**
     * 根据城市名称得到城市拼音代号
     */
    public static String cityCodeOf(String cityName){
        // A null name returns null rather than the default code.
        if(cityName == null)
            return null;

        // Fallback returned unchanged when no listed city name appears in the input.
        String cityCode = "mmq";
        // contains, not equals, so full names also match: "广州市" holds "广州" and yields "gz".
        if(cityName.contains("北京")){
            cityCode="bj";
        }else if(cityName.contains("广州")){
            cityCode="gz";
        }else if(cityName.contains("天津")){
            cityCode="tj";
        }else if(cityName.contains("长沙")){
            cityCode="cs";
        }else if(cityName.contains("济南")){
            cityCode="jn";
        }else if(cityName.contains("重庆")){
            cityCode="cq";
        }else if(cityName.contains("沈阳")){
            cityCode="sy";
        }else if(cityName.contains("青岛")){
            cityCode="qd";
        }else if(cityName.contains("深圳")){
            cityCode="sz";
        }else if(cityName.contains("西安")){
            cityCode="xa";
        }else if(cityName.contains("无锡")){
            cityCode="wx";
        }
        return cityCode;

    }

    /**
     * 根据城市拼音代号获得城市中文名
     */
    public static String cityNameOf(String cityCode){
        // Unknown codes yield the empty string. There is no null check, so a null cityCode throws
        // NullPointerException at the first contains call.
        String cityName = "";
        // Substring match on the code: "gz" gives "广州", and so does any longer string containing
        // "gz", unless a code checked earlier also appears in it.
        if(cityCode.contains("bj")){
            cityName="北京";
        }else if(cityCode.contains("gz")){
            cityName="广州";
        }else if(cityCode.contains("tj")){
            cityName="天津";
        }else if(cityCode.contains("cs")){
            cityName="长沙";
        }else if(cityCode.contains("jn")){
            cityName="济南";
        }else if(cityCode.contains("cq")){
            cityName="重庆";
        }else if(cityCode.contains("sy")){
            cityName="沈阳";
        }else if(cityCode.contains("qd")){
            cityName="青岛";
        }else if(cityCode.contains("sz")){
            cityName="深圳";
        }else if(cityCode.contains("xa")){
            cityName="西安";
        }else if(cityCode.contains("wx")){
            cityName="无锡";
        }
        return cityName;

    }
    /**
     * 返回城市生活专区的标题
     */
    public static String cityTitleOf(String cityName){
        if(cityName == null)
            return null;

        String cityCode;
        // A listed city yields its name plus "生活", e.g. "深圳市" gives "深圳生活". The variable holds the
        // title despite its name.
        if(cityName.contains("北京")){
            cityCode="北京生活";
        }else if(cityName.contains("广州")){
            cityCode="广州生活";
        }else if(cityName.contains("天津")){
            cityCode="天津生活";
        }else if(cityName.contains("长沙")){
            cityCode="长沙生活";
        }else if(cityName.contains("济南")){
            cityCode="济南生活";
        }else if(cityName.contains("重庆")){
            cityCode="重庆生活";
        }else if(cityName.contains("沈阳")){
            cityCode="沈阳生活";
        }else if(cityName.contains("青岛")){
            cityCode="青岛生活";
        }else if(cityName.contains("深圳")){
            cityCode="深圳生活";
        }else if(cityName.contains("西安")){
            cityCode="西安生活";
        }else if(cityName.contains("无锡")){
            cityCode="无锡生活";
        }else{
            // Unlisted cities get no suffix and lose every "市": "苏州市" becomes "苏州".
            cityCode = cityName.replace("市", "");
        }
        return cityCode;
    }

    /**
     * Exact match against five codes. Calling equals on the literal makes a null code return false
     * instead of throwing.
     */
    public static boolean isHighlightCity(String cityCode){
        return "gz".equals(cityCode) || "cs".equals(cityCode)
                || "sz".equals(cityCode) || "cq".equals(cityCode) || "wx".equals(cityCode);
    }
}
