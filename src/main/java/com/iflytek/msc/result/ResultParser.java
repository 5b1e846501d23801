/*
 * Parses recognizer result payloads into RecognizerResult lists or plain text, after decoding the
 * bytes with a charset the caller gives. parseJsonResult gathers every "cw" candidate under each
 * "ws" entry into one list, which insertSorted keeps in descending "sc" order. parseTextResult
 * reads a format of lines and tab-separated fields instead. parseSemanticResult attaches an "sr"
 * array to an existing result, and parseResultText joins the first candidate of each word. The two
 * list parsers turn nearly every failure into SpeechError(10, 30000), while the other two swallow
 * JSON errors. The static isLast flag is written only on the parseResultText path.
 */
package com.iflytek.msc.result;

import android.text.TextUtils;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Helpers for parsing recognizer results.
 */
public class ResultParser {

    /**
     * Set from the "ls" flag of the most recently parsed result.
     * 
     * @hide
     */
    public static boolean isLast = false;

    /**
     * Builds one candidate from a "cw" entry: "sc" becomes the confidence, "w" the text, and an
     * optional "mn" array the semantic maps. A missing "sc" or "w" throws JSONException.
     */
    private static RecognizerResult parseWordResult(JSONObject objJson) throws SpeechError, JSONException {
        RecognizerResult rs = new RecognizerResult();
        rs.confidence = objJson.getInt("sc");
        rs.text = objJson.getString("w");
        // Any text containing "nomatch", even inside a longer word, is rejected, and
        // parseJsonResult turns this into its generic error.
        if (rs.text.contains("nomatch")) {
            throw new SpeechError(10, 30000);
        }
        JSONArray array = objJson.optJSONArray("mn");
        if (array != null) {
            rs.semanteme = parseSemanticArray(array);
        }
        return rs;
    }

    /**
     * Converts each object in the array to a flat string map and keeps the array order; an empty
     * array yields an empty list.
     */
    private static ArrayList<HashMap<String, String>> parseSemanticArray(JSONArray jsonArray) throws JSONException {
        ArrayList<HashMap<String, String>> arr_map = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < jsonArray.length(); i++) {
            HashMap<String, String> map = jsonToMap(jsonArray.getJSONObject(i));
            arr_map.add(map);
        }
        return arr_map;
    }

    /**
     * 解析Json结果
     * 
     * @param results 结果数据
     * @param mEncoding 结果编码
     * @return 按置信度从高到低排序的识别结果，解析失败时抛出SpeechError
     * @hide
     */
    public static ArrayList<RecognizerResult> parseJsonResult(byte[] results, String mEncoding) throws SpeechError, UnsupportedEncodingException {
        ArrayList<RecognizerResult> rsLst = new ArrayList<RecognizerResult>();
        if (results == null) {
            throw new SpeechError(10, 30000);
        }
        String msg = new String(results, mEncoding);

        if (TextUtils.isEmpty(msg)) {
            throw new SpeechError(10, 30000);
        }

        // Any exception in this block, including the nomatch SpeechError from parseWordResult, is
        // replaced by the same SpeechError(10, 30000).
        try {
            JSONTokener tokener = new JSONTokener(msg);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");

            // Candidates from all words go into one list, so ws=[{cw:[sc 40, sc 90]},{cw:[sc 70]}]
            // gives the order 90, 70, 40.
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject obj = items.getJSONObject(j);
                    RecognizerResult rs = parseWordResult(obj);

                    insertSorted(rsLst, rs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SpeechError(10, 30000);
        }

        // Valid JSON whose "ws" holds no candidates still counts as a failure.
        if (rsLst.size() <= 0) {
            throw new SpeechError(10, 30000);
        }

        return rsLst;
    }

    /**
     * 解析语义理解结果
     * 
     * @param result 写入语义结果的识别结果
     * @param results 结果数据
     * @param mEncoding 结果编码
     * @hide
     */
    public static void parseSemanticResult(RecognizerResult result, byte[] results, String mEncoding) throws UnsupportedEncodingException {
        // Null or empty input, a missing "sr" key or any parse error leaves result.semanteme
        // unchanged; only an unsupported encoding name escapes.
        if (results == null) {
            return;
        }
        String msg = new String(results, mEncoding);

        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            JSONTokener tokener = new JSONTokener(msg);

            JSONObject joResult = new JSONObject(tokener);
            if (joResult.has("sr")) {
                JSONArray joSrArray = joResult.getJSONArray("sr");
                if (joSrArray != null) {
                    ArrayList<HashMap<String, String>> rs = parseSemanticArray(joSrArray);
                    result.semanteme = rs;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e.toString());
            return;
        }
    }

    /**
     * Inserts before the first element with strictly lower confidence, which keeps the list
     * descending. Ties go after the existing equal entries, so with [80, 60] inserting 70 gives
     * [80, 70, 60] and inserting 60 gives [80, 60, 60].
     */
    private static void insertSorted(ArrayList<RecognizerResult> rsLst, RecognizerResult rs) {
        if (rsLst.size() == 0) {
            rsLst.add(rs);
            return;
        }

        for (int i = 0; i < rsLst.size(); i++) {
            RecognizerResult tmp = rsLst.get(i);

            if (rs.confidence > tmp.confidence) {
                rsLst.add(i, rs);
                return;
            }
        }

        rsLst.add(rs);
    }

    // 解析语音 文本结果
    public static ArrayList<RecognizerResult> parseTextResult(byte[] results, String mEncoding) throws SpeechError, UnsupportedEncodingException {
        ArrayList<RecognizerResult> rsLst = new ArrayList<RecognizerResult>();
        if (results == null) {
            throw new SpeechError(10, 30000);
        }
        String msg = new String(results, mEncoding);

        if (TextUtils.isEmpty(msg)) {
            throw new SpeechError(10, 30000);
        }

        // Only a payload that is exactly "nomatch" once spaces and newlines are removed and it is
        // lowercased is rejected here, e.g. " NoMatch\n".
        if (msg.replace(" ", "").replace("\n", "").toLowerCase().equals("nomatch")) {
            throw new SpeechError(10, 30000);
        }

        try {
            // Each CRLF-separated line becomes one result, and each tab-separated field on it is
            // matched by substring.
            String[] segs = msg.split("\r\n");

            for (int i = 0; i < segs.length; i++) {
                String[] items = segs[i].split("\t");
                // split drops trailing empty strings, so a line made only of tabs yields no fields
                // and is skipped.
                if (items.length == 0) {
                    continue;
                }

                RecognizerResult rs = new RecognizerResult();

                for (int j = 0; j < items.length; j++) {
                    if (-1 != items[j].indexOf("confidence")) {
                        // Skips the key plus one separator character, so "confidence=85" gives
                        // "85". A non-numeric value throws and becomes the generic error.
                        String df = items[j].substring("confidence".length() + 1);
                        rs.confidence = Integer.parseInt(df);
                    } else if (-1 != items[j].indexOf("contact=")) {
                        rs.text = items[j].substring("contact=".length());
                    } else if (-1 != items[j].indexOf("input=")) {
                        String input = items[j].substring("input=".length());
                        HashMap<String, String> semantic_ret = new HashMap<String, String>();
                        // The map key keeps the "=" sign.
                        semantic_ret.put("input=", input);
                        rs.semanteme.add(semantic_ret);
                    }

                }

                rsLst.add(rs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SpeechError(10, 30000);
        }

        if (rsLst.size() <= 0) {
            throw new SpeechError(10, 30000);
        }

        return rsLst;
    }

    /**
     * Copies every key of one JSON object; getString turns non-string values into their string
     * form, and key order is not kept.
     */
    private static HashMap<String, String> jsonToMap(JSONObject json) throws JSONException {
        HashMap<String, String> semantic = new HashMap<String, String>();

        Iterator<String> iterator = json.keys();
        String key;
        String value;
        while (iterator.hasNext()) {
            key = iterator.next();
            value = json.getString(key);
            semantic.put(key, value);
        }

        return semantic;
    }

    /**
     * Joins the "w" of the first candidate in each "ws" entry, so
     * ws=[{cw:[{w:"good"},{w:"could"}]},{cw:[{w:" day"}]}] gives "good day". isLast is read from
     * "ls" first, so a missing "ls" throws even when "ws" is absent.
     */
    private static String extractResultText(JSONObject joResult) throws JSONException {

        String str = "";
        isLast = joResult.getBoolean("ls");
        if (!joResult.has("ws")) {

            return str;
        }
        JSONArray words = joResult.getJSONArray("ws");
        for (int i = 0; i < words.length(); i++) {
            JSONArray items = words.getJSONObject(i).getJSONArray("cw");
            // A "ws" entry with an empty "cw" adds nothing.
            if (items.length() > 0) {
                JSONObject obj = items.getJSONObject(0);
                str += obj.getString("w");
            }
        }
        return str;
    }

    /**
     * 拼接结果及其"fs"各段中的首选文字
     * 
     * @hide
     */
    public static String parseResultText(byte[] results, String mEncoding) throws UnsupportedEncodingException {
        // Null input returns "" before isLast is reset; empty text returns "" after the reset.
        if (results == null) {
            return "";
        }
        String msg = new String(results, mEncoding);
        isLast = false;

        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        String str = "";
        try {
            JSONTokener tokener = new JSONTokener(msg);

            JSONObject joResult = new JSONObject(tokener);
            str += extractResultText(joResult);
            // Each "fs" entry is read like the top object and appended in order, and each one
            // overwrites isLast.
            if (joResult.has("fs")) {
                JSONArray ja = joResult.getJSONArray("fs");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    str += extractResultText(obj);
                }
            }
        } catch (Exception e) {
            // On a parse error the text gathered so far is returned, not an empty string.
            e.printStackTrace();
        }
        return str;
    }

}
